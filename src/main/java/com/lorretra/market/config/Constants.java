package com.lorretra.market.config;

import com.lorretra.market.utils.ChannelUtils;

/**
 * Fixed addresses of the market.
 */
public class Constants {
    /**
     * The market's own update check. The reply is the XML that UpdateInfoParser reads (version,
     * downloadurl, changelog); UpdateCheckTask appends the channel and version query.
     */
    public static final String UPDATE_URL = ChannelUtils.getServerUrl() + "new_market/v2/update.php";
}
