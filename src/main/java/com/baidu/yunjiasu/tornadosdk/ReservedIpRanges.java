/*
 * Holds a fixed table of IPv4 CIDR blocks, each written as its network address mapped to a prefix
 * length, exposed through a singleton INSTANCE and a static map.
 */
package com.baidu.yunjiasu.tornadosdk;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ReservedIpRanges {
    public static final ReservedIpRanges INSTANCE = new ReservedIpRanges();
    public static Map<String, Integer> prefixLengths = MapsKt.mapOf(TuplesKt.to("1.0.0.0", 8), TuplesKt.to("2.0.0.0", 7), TuplesKt.to("4.0.0.0", 6), TuplesKt.to("8.0.0.0", 7), TuplesKt.to("11.0.0.0", 8), TuplesKt.to("12.0.0.0", 6), TuplesKt.to("16.0.0.0", 4), TuplesKt.to("32.0.0.0", 3), TuplesKt.to("64.0.0.0", 3), TuplesKt.to("96.0.0.0", 4), TuplesKt.to("112.0.0.0", 5), TuplesKt.to("120.0.0.0", 6), TuplesKt.to("124.0.0.0", 7), TuplesKt.to("126.0.0.0", 8), TuplesKt.to("128.0.0.0", 3), TuplesKt.to("160.0.0.0", 5), TuplesKt.to("168.0.0.0", 8), TuplesKt.to("169.0.0.0", 9), TuplesKt.to("169.128.0.0", 10), TuplesKt.to("169.192.0.0", 11), TuplesKt.to("169.224.0.0", 12), TuplesKt.to("169.240.0.0", 13), TuplesKt.to("169.248.0.0", 14), TuplesKt.to("169.252.0.0", 15), TuplesKt.to("169.255.0.0", 16), TuplesKt.to("170.0.0.0", 7), TuplesKt.to("172.0.0.0", 12), TuplesKt.to("172.32.0.0", 11), TuplesKt.to("172.64.0.0", 10), TuplesKt.to("172.128.0.0", 9), TuplesKt.to("173.0.0.0", 8), TuplesKt.to("174.0.0.0", 7), TuplesKt.to("176.0.0.0", 4), TuplesKt.to("192.0.0.0", 9), TuplesKt.to("192.128.0.0", 11), TuplesKt.to("192.160.0.0", 13), TuplesKt.to("192.169.0.0", 16), TuplesKt.to("192.170.0.0", 15), TuplesKt.to("192.172.0.0", 14), TuplesKt.to("192.176.0.0", 12), TuplesKt.to("192.192.0.0", 10), TuplesKt.to("193.0.0.0", 8), TuplesKt.to("194.0.0.0", 7), TuplesKt.to("196.0.0.0", 6), TuplesKt.to("200.0.0.0", 5), TuplesKt.to("208.0.0.0", 4), TuplesKt.to("224.0.0.0", 3));
}
