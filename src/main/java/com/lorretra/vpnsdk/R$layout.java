/*
 * Holds the int resource ID of the one layout, activity_vpn, for lookup by name.
 */
package com.lorretra.vpnsdk;

public final class R$layout {
    public static final int activity_vpn = 2131296282;

    private R$layout() {
    }
}
