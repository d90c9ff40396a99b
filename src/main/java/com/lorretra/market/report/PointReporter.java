package com.lorretra.market.report;

import com.lorretra.market.api.MarketApi;
import com.lorretra.market.point.CommonHeader;

/**
 * Sends one analytics event (a header built by PointEventUtils) to the report endpoint. Failures
 * are ignored, as with every report.
 */
public class PointReporter {

    public static void report(CommonHeader header) {
        MarketApi.reportHeader(header);
    }
}
