/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.net.Inet4Address;

/** Picks the underlying networks the VPN's DNS and tunnel go out on. */
public final class ConnectivityHelper {
    private ConnectivityHelper() {
    }

    /**
     * The first network with an address of the asked family (ipv4 1 for IPv4, 0 for IPv6; type 6
     * asks for IPv6 either way), leaving VPNs out when excludeVpn is set; null when none has one.
     */
    public static Network selectNetworkAvailableForDNSVPN(ConnectivityManager cm, int ipv4, int type, boolean excludeVpn) {
        int version = (ipv4 == 1 && type != 6) ? 4 : 6;
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (excludeVpn && caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                continue;
            }
            if (hasAddress(cm, network, version)) {
                return network;
            }
        }
        return null;
    }

    static boolean hasAddress(ConnectivityManager cm, Network network, int version) {
        LinkProperties properties = cm.getLinkProperties(network);
        if (properties == null) {
            return false;
        }
        for (LinkAddress address : properties.getLinkAddresses()) {
            if ((address.getAddress() instanceof Inet4Address) == (version == 4)) {
                return true;
            }
        }
        return false;
    }

    public static final class NetworkSelector {
        private NetworkSelector() {
        }

        /** The network when it is a cellular one with an address of this IP version, else null. */
        public static Network getCellularNetwork(ConnectivityManager cm, Network network, int version) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            boolean cellular = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            return cellular && hasAddress(cm, network, version) ? network : null;
        }

        /** The network when the system has validated it, else null. */
        public static Network getPreferredNetwork(ConnectivityManager cm, Network network, int version) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ? network : null;
        }
    }
}
