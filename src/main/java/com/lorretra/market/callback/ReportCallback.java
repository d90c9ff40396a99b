/*
 * Passes back a submitted id and reason, optionally with extra text, or a failure reason.
 */
package com.lorretra.market.callback;

public interface ReportCallback {
    void onReport(String id, String reason);
    void onReportWithExtra(String id, String reason, String extra);
    void onReportFailed(String reason);
}
