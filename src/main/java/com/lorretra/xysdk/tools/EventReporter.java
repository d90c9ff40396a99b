package com.lorretra.xysdk.tools;

import android.content.Context;

/**
 * The click statistics report under the name the account and pay pages use;
 * ReportHelper.reportClick builds and posts it.
 */
public class EventReporter {

    public static void report(Context context, String module, String resourceType, String position) {
        ReportHelper.reportClick(context, module, resourceType, position);
    }
}
