/*
 * Runs an Android VpnService that configures the native Tun2tornado engine from a TornadoSetting
 * passed in the start intent, builds a TUN interface and hands its file descriptor to the engine.
 * onStartCommand calls startVpn, which sets up broadcasts, logging, network state, environment and
 * credentials on the calling thread and calls Tun2tornado.prepare. It then moves interface setup
 * to a single worker thread that blocks inside Tun2tornado.start. When the engine returns, or when
 * startup fails, teardown goes through stopVpn, which always ends the whole process. The flags
 * started, stopRequested and broadcastRegistered stop a second start, a second stop report and a
 * second receiver registration.
 */
package com.baidu.yunjiasu.tornadosdk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.VpnService
import android.os.Build
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.util.Log
import com.baidu.yunjiasu.tornadosdk.TornadoConstants.VpnActions
import tun2tornado.Tun2tornado
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

class TrdVpnService : VpnService() {
    companion object {
        /**
         * Set true when a bind or rebind intent names the SDK package and false on unbind from it;
         * it lives in the companion, so it is shared by every instance, and JvmField exposes it to
         * Java as a static field.
         */
        @JvmField
        var clientBound = false
    }

    /**
     * Stays open while the engine runs on its descriptor; stopVpn closes it and clears it.
     */
    private var vpnInterface: ParcelFileDescriptor? = null
    private var broadcastRegistered = false

    private var started = false
    private var stopRequested = false
    private var prepared = false

    /**
     * A single thread, so the blocking Tun2tornado.start call stays off the caller's thread and
     * only one session task runs at a time.
     */
    private val executor = Executors.newFixedThreadPool(1)

    private var setting = TornadoSetting()

    private val binder = TrdVpnBinder(this)

    private val connectivityManager by lazy {
        (getSystemService(CONNECTIVITY_SERVICE)) as ConnectivityManager
    }

    private val broadcast = TrdVpnBroadcast()

    fun startVpn(intent: Intent): Boolean {
        val keySetting = TornadoENV::class.simpleName
        // The extra is looked up under the simple class name of TornadoENV, so the sender must use
        // that key; a missing extra makes !! throw and startVpn does not return.
        setting = intent.getParcelableExtra<TornadoSetting>(keySetting)!!
        val channelID = setting.channelName

        // Registration happens at most once per instance; a null or empty channel name falls back
        // to the fixed "ybb" channel.
        if (!broadcastRegistered) {
            @Suppress("DEPRECATION")
            when {
                (channelID == null || channelID.isEmpty()) -> {
                    TrdVpnBroadcast.register(this, broadcast, "ybb")
                }

                else -> {
                    TrdVpnBroadcast.register(this, broadcast, channelID)
                }
            }
            broadcastRegistered = true
        }

        // Any path other than "stdout" gets "-vpn" inserted, e.g. "/data/t.log" becomes
        // "/data/t-vpn.log"; replace rewrites every ".log" occurrence in the path.
        if (setting.logPath != "stdout") {
            setting.logPath = setting.logPath.replace(".log", "-vpn.log")
        } else {
            LogTo.setLogDefault(true)
        }

        Tun2tornado.setLog(setting.logLevel, setting.logPath)

        LogTo.i(
            "VpnService",
            "startVPN(): {Region: ${setting.region}, GameID: ${setting.gameID}, GameName: ${setting.gameName}}",
        )

        Tun2tornado.setOperationInterface(OperationCallback(this))

        val tryIPv6 = setting.tryIPv6

        VpnNetworkState.vpn = this
        VpnNetworkState.connectivity = connectivityManager

        // type becomes 6 only when tryIPv6 is set; otherwise it keeps whatever value
        // VpnNetworkState already held, and both selections below use it.
        if (tryIPv6) {
            VpnNetworkState.type = 6
        }
        VpnNetworkState.ipv4 = ConnectivityHelper.selectNetworkAvailableForDNSVPN(
            connectivityManager,
            1,
            VpnNetworkState.type,
            true,
        )
        VpnNetworkState.ipv6 = ConnectivityHelper.selectNetworkAvailableForDNSVPN(
            connectivityManager,
            0,
            VpnNetworkState.type,
            true,
        )

        // Candidates are networks for which getCellularNetwork returns non-null; among them the
        // first accepted by getPreferredNetwork wins. With candidates [A, B] where only B is
        // accepted, net is B; with no candidates, net stays null.
        val allNetworks = connectivityManager.allNetworks
        var list: MutableList<Network> = mutableListOf()
        for (network in allNetworks) {
            val v4 = ConnectivityHelper.NetworkSelector.getCellularNetwork(connectivityManager, network, 4)
            if (v4 != null) {
                list.add(network)
            }
        }
        var net: Network? = null
        if (list.isNotEmpty()) {
            for (network in list) {
                val preferred = ConnectivityHelper.NetworkSelector.getPreferredNetwork(connectivityManager, network, 4)
                if (preferred != null) {
                    net = network
                    break
                }
            }
            // no network passed the second check: fall back to the first candidate
            if (net == null) {
                net = list[0]
            }
        }

        VpnNetworkState.network = net
        // acquire and release the state's monitor
        synchronized(VpnNetworkState) {}
        // stopVpn unregisters both the binder and the callback registered here.
        VpnNetworkState.register(VpnNetworkState.binder, 1)
        VpnNetworkState.register(VpnNetworkState.callback, 0)

        Tun2tornado.setEnv("CHANNEL_NAME", setting.channelName)
        Tun2tornado.setEnv("SYSTEM_VERSION", Build.VERSION.RELEASE)
        // Values are read with getString, so an entry that is not a String is passed on as null.
        for (key in setting.env.keySet()) {
            val value = setting.env.getString(key)
            Tun2tornado.setEnv(key, value)
            LogTo.d("VpnService", "vpn service set $key = $value")
        }

        // Credentials are chosen in order: user token, then passport, else agency values, which
        // are passed even if empty.
        if (setting.userToken.isNotEmpty()) {
            Tun2tornado.setUserToken(setting.userToken)
        } else if (setting.passportId.isNotEmpty()) {
            Tun2tornado.setPassport(setting.passportId, setting.passportToken)
        } else {
            Tun2tornado.setAgency(setting.agencyId, setting.agencyToken, setting.agencyUserId)
        }

        LogTo.d("VpnService", "Pre prepare()")
        // A false result returns without broadcasting, while an exception also broadcasts
        // actionError; either way onStartCommand then calls reportStopEvent, which stops and
        // exits.
        try {
            if (!Tun2tornado.prepare()) {
                LogTo.e("VpnService", "Tun2tornado.prepare() failed")
                return false
            }
        } catch (e: Exception) {
            LogTo.e("VpnService", "prepare(): Exception: $e")
            TrdVpnBroadcast.send(VpnActions.actionError)
            return false
        }

        LogTo.d("VpnService", "After prepare()")
        prepared = true

        // submit returns at once, so startVpn reports true before the interface exists; failures
        // inside this task are only broadcast as actionError.
        executor.submit {
            val builder = Builder()
            builder.setSession("Tornado").setMtu(1500)
            if (!setting.tryIPv6) {
                builder.addAddress("10.233.233.233", 30)
            } else {
                builder.addAddress("2400::A:A:A:00AA", 64)
            }

            // In the default mode routes, DNS and per-app rules come from the setting; in
            // useTunIPList mode the engine supplies a comma-separated address list and no routes
            // or DNS servers are added here.
            if (!setting.useTunIPList) {
                LogTo.d("VpnService", "enableCNOpt = " + setting.enableCNOpt)
                // With enableCNOpt set, no routes, DNS servers or app rules are added before
                // establish.
                if (!setting.enableCNOpt) {
                    for ((address, prefixLength) in ReservedIpRanges.prefixLengths) {
                        builder.addRoute(address, prefixLength)
                    }

                    val tryIPv6 = setting.tryIPv6
                    if (!tryIPv6) {
                        builder.addDnsServer("9.9.9.9").addDnsServer("6.6.6.6")
                    } else {
                        builder.addDnsServer("2400:3200::1")
                        builder.addRoute("::", 0)
                    }

                    // The platform does not allow mixing allowed and disallowed apps, so a
                    // non-empty disallowed list wins; otherwise gameName plus allowedApps are
                    // allowed. An uninstalled package name throws and aborts the session.
                    if (!setting.allowAllApps) {
                        try {
                        if (setting.disallowedApps.isNotEmpty()) {
                            LogTo.d("VpnService", "addDisallowedApplication: " + setting.disallowedApps.size)
                            for (p in setting.disallowedApps) {
                                builder.addDisallowedApplication(p)
                            }
                        } else {
                            LogTo.d("VpnService", "addAllowedApplication: " + setting.allowedApps.size)
                            builder.addAllowedApplication(setting.gameName)
                            for (p in setting.allowedApps) {
                                builder.addAllowedApplication(p)
                            }
                        }
                        } catch (e: Exception) {
                            LogTo.e("VpnService", "application rules failed: Exception: $e")
                            TrdVpnBroadcast.send(VpnActions.actionError)
                            return@submit
                        }
                    }
                }
                LogTo.d("VpnService", "Pre establish()")

                try {
                    // establish returns null when the app has not been granted VPN permission,
                    // which is handled separately below.
                    vpnInterface = builder.establish()
                } catch (e: Exception) {
                    LogTo.e("VpnService", "establish() failed: Exception: $e")
                    TrdVpnBroadcast.send(VpnActions.actionError)
                    return@submit
                }

                if (vpnInterface == null) {
                    LogTo.e("VpnService", "establish() failed: return null")
                    TrdVpnBroadcast.send(VpnActions.actionError)
                    return@submit
                }
                LogTo.d("VpnService", "After establish()")

                LogTo.d("VpnService", "Pre start()")
                // Blocks for the whole session; the code after the if/else runs only once the
                // engine has stopped.
                Tun2tornado.start(vpnInterface!!.fd.toLong(), setting.region, setting.gameID, setting.gameName)
            } else {
                try {
                    val ips = Tun2tornado.getTunIPList(setting.gameID)
                    // Each entry becomes a /32 address, e.g. "a,b" adds two addresses; an
                    // exception from the engine call or from addAddress aborts like a failed
                    // establish.
                    for (ip in ips.split(",")) {
                        builder.addAddress(ip, 32)
                    }

                    vpnInterface = builder.establish()
                } catch (e: Exception) {
                    LogTo.e("VpnService", "establish() failed: Exception: $e")
                    TrdVpnBroadcast.send(VpnActions.actionError)
                    return@submit
                }
                if(vpnInterface == null){
                    LogTo.e("VpnService", "establish() failed")
                    TrdVpnBroadcast.send(VpnActions.actionError)
                    return@submit
                }
                Tun2tornado.start(vpnInterface!!.fd.toLong(), setting.region, setting.gameID, setting.gameName)
            }

            LogTo.i("VpnService", "executor: tun2tornado had stopped -> vpn exit")
            // When reportStopEvent has already set stopRequested, its own stopVpn call handles
            // teardown, so the worker just returns.
            if (stopRequested) {
                LogTo.i("VpnService", "executor exit")
                return@submit
            }

            // Otherwise the engine exited on its own: a STOP event with ERR_EXIT_WITHOUT_STOP is
            // reported, and a failed report is only logged before teardown.
            val eventType = TornadoEventType.STOP
            val errCode = TornadoEventName.ERR_EXIT_WITHOUT_STOP
            val extraInfo = 4L

            do {
                try {
                    Tun2tornado.onEventReport(
                        setting.gameID,
                        setting.gameName,
                        setting.region,
                        eventType.name,
                        errCode.name,
                        extraInfo,
                        "",
                    )
                } catch (e:Exception){
                    LogTo.e("Tornado", "onEventReport(): Exception: $e")
                    break
                }
            } while (false)

            stopVpn()
        }
        return true
    }

    /**
     * All cleanup steps share one try, so the first step that throws skips the rest. The finally
     * block always calls stopSelf, waits 500 ms, sends actionExit and unregisters the receiver if
     * it was registered, then kills the process, so this never returns normally. When the worker
     * calls it, shutdown lets the running task finish.
     */
    fun stopVpn(){
        LogTo.i("VpnService", "-- stopVPN --")
        try {
            VpnNetworkState.unregister(VpnNetworkState.binder)
            VpnNetworkState.unregister(VpnNetworkState.callback)
            Tun2tornado.stop()
            if (!(executor.isShutdown && executor.isTerminated)) {
                LogTo.d("VpnService", "stopVPN(): shutdown --")
                executor.shutdown()
            }
            vpnInterface?.close()
            vpnInterface = null
        } catch (e: Exception){
            LogTo.e("VpnService", "stopVPN(): Exception: $e")
        } finally {
            LogTo.d("VpnService", "stopSelf() --")
            stopSelf()
            TimeUnit.MILLISECONDS.sleep(500)
            LogTo.i("VpnService", "exit --")
            if(broadcastRegistered) {
                TrdVpnBroadcast.send(VpnActions.actionExit)
                TrdVpnBroadcast.unregister(broadcast)
            }
            exitProcess(0)
        }
    }

    /**
     * A system bind with SERVICE_INTERFACE gets the platform binder, a null intent gets null, and
     * any other intent gets TrdVpnBinder; clientBound is set only when that intent names the SDK
     * package.
     */
    override fun onBind(intent: Intent?): IBinder? {
        Log.i("VpnService", "-- onBind() --")
        if (intent != null && VpnService.SERVICE_INTERFACE == intent.action) {
            return super.onBind(intent)
        } else if (intent == null) {
            Log.i("VpnService", "onBind(): intent=null")
            return null
        }

        if ("com.baidu.yunjiasu.tornadosdk" == intent.`package`) {
            clientBound = true
        }
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Log.i("VpnService", "-- onCreate() --")
        // On Android O and later the service puts itself in the foreground with a bare
        // notification on channel "211".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("VpnService", "-- onCreate() : notification")
            val notMgr = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            notMgr.createNotificationChannel(NotificationChannel("211", "ybb", NotificationManager.IMPORTANCE_HIGH))
            val notif = Notification.Builder(applicationContext, "211").build()
            startForeground(1, notif)
        }
    }

    /**
     * Sends actionExit and unregisters without checking broadcastRegistered, then ends the
     * process.
     */
    override fun onDestroy() {
        LogTo.i("VpnService", "-- onDestroy() --")
        TrdVpnBroadcast.send(VpnActions.actionExit)
        TrdVpnBroadcast.unregister(broadcast)
        super.onDestroy()
        exitProcess(0)
    }

    override fun onRebind(intent: Intent?) {
        LogTo.i("VpnService", "-- onRebind() --")
        if ("com.baidu.yunjiasu.tornadosdk" == intent?.`package`) {
            clientBound = true
        }
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("VpnService", "-- onStartCommand() --")

        Log.i("VpnService", "-- start() --")
        // Only the first start command per instance does any work. A null intent still sets
        // started without starting anything, and START_NOT_STICKY keeps the system from recreating
        // the service after it is killed.
        if (started) {
            Log.e("VpnService", "start() failed: started already")
        } else {
            started = true
            if (intent != null) {
                Tun2tornado.init()
                if(!startVpn(intent)) {
                    reportStopEvent()
                }
            }
        }
        return START_NOT_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        if ("com.baidu.yunjiasu.tornadosdk" == intent?.`package`) {
            clientBound = false
        }
        LogTo.i("VpnService", "-- onUnbind() --")
        super.onUnbind(intent)
        // Returning true makes the system call onRebind for later binds instead of onBind.
        return true
    }

    /**
     * Reached when startVpn returns false. Only the first call reports: it reports STOP with an
     * empty error name and extra info 0, then stops. Setting stopRequested first makes a worker
     * that is still running return without sending its own report.
     */
    fun reportStopEvent() {
        if (stopRequested) {
            return
        }
        stopRequested = true

        val eventType = TornadoEventType.STOP
        val extraInfo = 0L

        do {
            try {
                Tun2tornado.onEventReport(
                    setting.gameID,
                    setting.gameName,
                    setting.region,
                    eventType.name,
                    "",
                    extraInfo,
                    "",
                )
            } catch (e:Exception){
                LogTo.e("Tornado", "onEventReport(): Exception: $e")
                break
            }
        } while (false)

        stopVpn()
    }
}
