/*
 * Maps color names to fixed int identifiers, one public static final constant per name, which
 * other code reads directly without an instance. Every value is a compile-time constant, so the
 * compiler copies it into each class that uses it; changing a number here takes effect there only
 * after those classes are rebuilt. All values start with 0x7f04, unlike the 0x7f01 and 0x7f06
 * tables beside it, so no int is shared between the three.
 */
package com.lorretra.xysdk;

public final class R$color {
	/**
	 * The first two names sit at 0x7f04002c and 0x7f04002d; the next entry jumps to 0x7f0400a0, so
	 * the ids are not one continuous run across the whole class.
	 */
	public static final int btn_download_detail_hover_solid = 0x7f04002c;
	public static final int btn_download_detail_normal_solid = 0x7f04002d;
	/**
	 * From here to the last constant the values rise by exactly one per line, 0x7f0400a0 up to
	 * 0x7f040102, 99 entries in a row.
	 */
	public static final int xy_bg_black = 0x7f0400a0;
	public static final int xy_bg_light_black = 0x7f0400a1;
	public static final int xy_bg_light_green = 0x7f0400a2;
	public static final int xy_bg_mask = 0x7f0400a3;
	public static final int xy_bg_super_light_gray = 0x7f0400a4;
	public static final int xy_black = 0x7f0400a5;
	public static final int xy_common_blue = 0x7f0400a6;
	public static final int xy_common_orange = 0x7f0400a7;
	public static final int xy_dark_gray = 0x7f0400a8;
	public static final int xy_dark_green = 0x7f0400a9;
	public static final int xy_divider_line = 0x7f0400aa;
	public static final int xy_divider_line_2 = 0x7f0400ab;
	public static final int xy_gray = 0x7f0400ac;
	public static final int xy_light_black = 0x7f0400ad;
	public static final int xy_light_blue = 0x7f0400ae;
	public static final int xy_light_gray = 0x7f0400af;
	public static final int xy_popup_bg_mask = 0x7f0400b0;
	public static final int xy_red = 0x7f0400b1;
	/**
	 * Numbered variants such as _2 and _3 are separate constants with their own values, not
	 * offsets to add to the base name: xy_theme_dark_green_2 is 0x7f0400b3, one above the base.
	 */
	public static final int xy_theme_dark_green = 0x7f0400b2;
	public static final int xy_theme_dark_green_2 = 0x7f0400b3;
	public static final int xy_theme_dark_green_3 = 0x7f0400b4;
	public static final int xy_theme_green = 0x7f0400b5;
	public static final int xy_theme_green_2 = 0x7f0400b6;
	public static final int xy_theme_green_3 = 0x7f0400b7;
	public static final int xy_theme_light_green = 0x7f0400b8;
	public static final int xy_theme_light_green_2 = 0x7f0400b9;
	public static final int xy_theme_light_green_3 = 0x7f0400ba;
	public static final int xy_transparent = 0x7f0400bb;
	public static final int xy_white = 0x7f0400bc;
	public static final int xy_yellow = 0x7f0400bd;
	/**
	 * The xysdk_ names form a second set beside the xy_ ones; look-alike pairs such as xy_black
	 * (0x7f0400a5) and xysdk_black (0x7f0400c5) are distinct ids, so swapping the prefix picks a
	 * different entry.
	 */
	public static final int xysdk_account_background = 0x7f0400be;
	public static final int xysdk_account_icon_background = 0x7f0400bf;
	public static final int xysdk_account_logo_background = 0x7f0400c0;
	public static final int xysdk_ad_text = 0x7f0400c1;
	public static final int xysdk_ad_yellow = 0x7f0400c2;
	public static final int xysdk_background_color = 0x7f0400c3;
	public static final int xysdk_bg_color = 0x7f0400c4;
	public static final int xysdk_black = 0x7f0400c5;
	public static final int xysdk_blue = 0x7f0400c6;
	public static final int xysdk_blue_blue = 0x7f0400c7;
	/**
	 * Each _click name is its own constant placed right after its base name, as with
	 * xysdk_btn_blue at 0x7f0400c8 and xysdk_btn_blue_click at 0x7f0400c9.
	 */
	public static final int xysdk_btn_blue = 0x7f0400c8;
	public static final int xysdk_btn_blue_click = 0x7f0400c9;
	public static final int xysdk_btn_color = 0x7f0400ca;
	public static final int xysdk_btn_gray = 0x7f0400cb;
	public static final int xysdk_btn_green = 0x7f0400cc;
	public static final int xysdk_btn_green_click = 0x7f0400cd;
	public static final int xysdk_btn_theme_green = 0x7f0400ce;
	public static final int xysdk_btn_theme_green_click = 0x7f0400cf;
	public static final int xysdk_captcha_background = 0x7f0400d0;
	public static final int xysdk_clause_text = 0x7f0400d1;
	public static final int xysdk_color_accent = 0x7f0400d2;
	public static final int xysdk_cursor = 0x7f0400d3;
	public static final int xysdk_dialog_background = 0x7f0400d4;
	public static final int xysdk_dialog_frame = 0x7f0400d5;
	/**
	 * Java names are case-sensitive, so xysdk_editText and xysdk_edittext_color below are
	 * unrelated constants; the capitalised name sorts first because uppercase letters precede
	 * lowercase ones in character order.
	 */
	public static final int xysdk_editText = 0x7f0400d6;
	public static final int xysdk_edittext_color = 0x7f0400d7;
	public static final int xysdk_edittext_color2 = 0x7f0400d8;
	public static final int xysdk_exchange_text = 0x7f0400d9;
	public static final int xysdk_font_color_black = 0x7f0400da;
	public static final int xysdk_font_color_black_2 = 0x7f0400db;
	/**
	 * Letter suffixes like _a and _b, as in the font color and gray groups, likewise name separate
	 * entries rather than states of one value.
	 */
	public static final int xysdk_font_color_black_a = 0x7f0400dc;
	public static final int xysdk_font_color_gray = 0x7f0400dd;
	public static final int xysdk_font_color_gray_a = 0x7f0400de;
	public static final int xysdk_font_color_gray_b = 0x7f0400df;
	public static final int xysdk_font_color_green = 0x7f0400e0;
	public static final int xysdk_font_color_orange = 0x7f0400e1;
	public static final int xysdk_font_color_white = 0x7f0400e2;
	public static final int xysdk_gray = 0x7f0400e3;
	public static final int xysdk_gray_a = 0x7f0400e4;
	public static final int xysdk_gray_b = 0x7f0400e5;
	public static final int xysdk_gray_c = 0x7f0400e6;
	public static final int xysdk_gray_click = 0x7f0400e7;
	public static final int xysdk_gray_line = 0x7f0400e8;
	public static final int xysdk_gray_line2 = 0x7f0400e9;
	public static final int xysdk_green = 0x7f0400ea;
	public static final int xysdk_green_more = 0x7f0400eb;
	public static final int xysdk_install_btn = 0x7f0400ec;
	public static final int xysdk_install_button_text_color = 0x7f0400ed;
	public static final int xysdk_level_text = 0x7f0400ee;
	public static final int xysdk_level_title = 0x7f0400ef;
	public static final int xysdk_light_gray = 0x7f0400f0;
	public static final int xysdk_light_green = 0x7f0400f1;
	public static final int xysdk_listview_item = 0x7f0400f2;
	public static final int xysdk_listview_pop = 0x7f0400f3;
	public static final int xysdk_my_gray = 0x7f0400f4;
	public static final int xysdk_orig = 0x7f0400f5;
	public static final int xysdk_popview_background = 0x7f0400f6;
	public static final int xysdk_recharge_ad_text = 0x7f0400f7;
	public static final int xysdk_red = 0x7f0400f8;
	public static final int xysdk_red_b = 0x7f0400f9;
	public static final int xysdk_text_color = 0x7f0400fa;
	public static final int xysdk_text_gray = 0x7f0400fb;
	public static final int xysdk_theme_dark_green = 0x7f0400fc;
	public static final int xysdk_title_color = 0x7f0400fd;
	public static final int xysdk_transaction_text_color = 0x7f0400fe;
	/**
	 * xysdk_transparent and xysdk_transparent_black are two entries, 0x7f0400ff and 0x7f040100;
	 * the run carries over the byte boundary without a gap.
	 */
	public static final int xysdk_transparent = 0x7f0400ff;
	public static final int xysdk_transparent_black = 0x7f040100;
	public static final int xysdk_white = 0x7f040101;
	public static final int xysdk_xybdetail = 0x7f040102;

	/**
	 * The private constructor blocks instantiation, leaving only static access to the constants.
	 */
	private R$color() {}
}
