/*
 * Maps animation names to fixed int identifiers, one public static final constant each, read as
 * R$anim.name; values climb by one in listed order, 0x7f010016 through 0x7f010021.
 */
package com.lorretra.xysdk;

public final class R$anim {
	public static final int xy_fade_in = 0x7f010016;
	public static final int xy_fade_out = 0x7f010017;
	public static final int xy_loading_animation = 0x7f010018;
	public static final int xysdk_float_anim_left = 0x7f010019;
	public static final int xysdk_float_anim_left_normal = 0x7f01001a;
	public static final int xysdk_float_anim_right = 0x7f01001b;
	public static final int xysdk_float_anim_right_normal = 0x7f01001c;
	public static final int xysdk_loading_animation = 0x7f01001d;
	public static final int xysdk_zoom_in = 0x7f01001e;
	public static final int xysdk_zoom_out = 0x7f01001f;
	public static final int xysdk_zoomin = 0x7f010020;
	public static final int xysdk_zoomout = 0x7f010021;

	/**
	 * A private constructor leaves the class usable only through its constants.
	 */
	private R$anim() {}
}
