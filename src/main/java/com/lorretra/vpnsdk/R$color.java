/*
 * Android color resource IDs kept as compile-time int constants and read by field name, with a
 * private constructor so the class is never instantiated.
 */
package com.lorretra.vpnsdk;

public final class R$color {
    public static final int colorAccent = 2130968634;
    public static final int colorBlockTag = 2130968635;
    public static final int colorDefaultText = 2130968636;
    public static final int colorDirectTag = 2130968637;
    public static final int colorPrimary = 2130968638;
    public static final int colorPrimaryDark = 2130968639;
    public static final int colorProxyTag = 2130968640;

    private R$color() {
    }
}
