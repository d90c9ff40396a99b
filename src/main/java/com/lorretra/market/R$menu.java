/*
 * Holds the single menu resource id: type byte 0x0a, entry index 0.
 */
package com.lorretra.market;

public final class R$menu {
    public static final int main = 0x7f0a0000;
}
