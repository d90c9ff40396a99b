package com.lorretra.market.utils;

import android.text.TextUtils;

import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.DeviceUtils;

/**
 * Channel, host version and backend addresses of the market. Every MarketApi request sends
 * getChannel() as "channel" and getHardwareVersion() as "hver".
 */
public class ChannelUtils {
    /**
     * Default host of the market backend. The three URL getters are kept apart because their
     * callers keep them apart (Retrofit API, report service, raw channel-order request).
     */
    private static final String MARKET_HOST = "https://www.market.example/";
    /**
     * A system property that, when set (an URL ending in "/"), points every market backend at one
     * server, such as this machine's.
     */
    public static final String BACKEND_PROPERTY = "lorretra.backend";
    /**
     * The device's channel, a number such as 44 or 51 (see PackageUtils.matchesMode). It is the
     * system property the SDK reads first for its own channel.
     */
    private static final String CHANNEL_PROPERTY = "lorretra.channel";
    /**
     * Sent when the device names no channel; it falls in no partner channel.
     */
    private static final String DEFAULT_CHANNEL = "0";
    /**
     * Self-update switch: on unless this system property is "0".
     */
    private static final String UPDATE_PROPERTY = "lorretra.market_update";
    /**
     * GIF switch: GIFs are shown as still, rounded images when this system property is "1".
     */
    private static final String GIF_PROPERTY = "lorretra.gif_disabled";

    /**
     * The channel the device names, else DEFAULT_CHANNEL (DeviceUtils answers "-1" for a property
     * that is not set).
     */
    public static String getChannel() {
        String channel = DeviceUtils.getSystemProperty(CHANNEL_PROPERTY, DEFAULT_CHANNEL);
        return TextUtils.isEmpty(channel) || "-1".equals(channel) ? DEFAULT_CHANNEL : channel;
    }

    /**
     * Version of the host the market runs in, as the SDK reads it.
     */
    public static String getHardwareVersion() {
        return AppUtils.getMemuVersion();
    }

    /**
     * Base URL of MarketApi2 (Retrofit requires it to end in "/").
     */
    public static String getApiUrl() {
        return System.getProperty(BACKEND_PROPERTY, MARKET_HOST);
    }

    /**
     * Base URL of MarketService, which takes the reports.
     */
    public static String getServiceUrl() {
        return System.getProperty(BACKEND_PROPERTY, MARKET_HOST);
    }

    /**
     * Base URL of requests built by hand, such as the channel-order sync.
     */
    public static String getServerUrl() {
        return System.getProperty(BACKEND_PROPERTY, MARKET_HOST);
    }

    /**
     * Whether the market may offer its own updates.
     */
    public static boolean isEnabled() {
        return !"0".equals(DeviceUtils.getSystemProperty(UPDATE_PROPERTY, "1"));
    }

    public static boolean isGifDisabled() {
        return "1".equals(DeviceUtils.getSystemProperty(GIF_PROPERTY, "0"));
    }
}
