/*
 * Holds the one mipmap resource id: type byte 0x0b, entry index 0.
 */
package com.lorretra.market;

public final class R$mipmap {
    public static final int ic_launcher = 0x7f0b0000;
}
