/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService

/**
 * The networks under the VPN. binder keeps the VPN on the default network as it changes; callback
 * follows the internet networks, dropping a lost one.
 */
object VpnNetworkState {
    var vpn: VpnService? = null
    var connectivity: ConnectivityManager? = null
    var type = 4
    var ipv4: Network? = null
    var ipv6: Network? = null
    var network: Network? = null

    val binder = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(available: Network) {
            vpn?.setUnderlyingNetworks(arrayOf(available))
        }
    }

    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(available: Network) {
            if (network == null) {
                network = available
            }
        }

        override fun onLost(lost: Network) {
            if (network == lost) {
                network = null
            }
        }
    }

    /** defaultNetwork 1 follows the default network, 0 every network with internet. */
    fun register(networkCallback: ConnectivityManager.NetworkCallback, defaultNetwork: Int) {
        val cm = connectivity ?: return
        if (defaultNetwork == 1) {
            cm.registerDefaultNetworkCallback(networkCallback)
        } else {
            val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
            cm.registerNetworkCallback(request, networkCallback)
        }
    }

    fun unregister(networkCallback: ConnectivityManager.NetworkCallback) {
        try {
            connectivity?.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            // not registered
        }
    }
}
