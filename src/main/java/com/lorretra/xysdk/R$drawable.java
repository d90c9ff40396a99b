/*
 * Maps drawable names to fixed int identifiers, one public static final constant per name, read
 * directly by other code without creating an instance. Names fall into groups sharing a stem, with
 * suffixes such as _normal, _hover, _pressed, _disabled, _selector, _click or _light, and each
 * suffix is a distinct constant rather than a derived value. All ids begin with 0x7f06 and, being
 * compile-time constants, are copied into the classes that read them, so those classes see a
 * changed number only after recompiling.
 */
package com.lorretra.xysdk;

public final class R$drawable {
	/**
	 * The two recharge_ names hold 0x7f060108 and 0x7f060109; the next value, 0x7f060128, leaves a
	 * gap, so ids cannot be counted across this boundary.
	 */
	public static final int recharge_item_count_text_color_selector = 0x7f060108;
	public static final int recharge_question_icon = 0x7f060109;
	/**
	 * From this line on every value is one above the line before it, 0x7f060128 through
	 * 0x7f06021c, 245 entries without a gap.
	 */
	public static final int xy_about_xyb_title_bg = 0x7f060128;
	public static final int xy_arrow_down = 0x7f060129;
	public static final int xy_back_dialog = 0x7f06012a;
	/**
	 * Within a state group, entries follow name order rather than any state order:
	 * xy_back_normal_btn is 0x7f06012b, xy_back_pressed_btn 0x7f06012c, and xy_back_selector
	 * 0x7f06012d.
	 */
	public static final int xy_back_normal_btn = 0x7f06012b;
	public static final int xy_back_pressed_btn = 0x7f06012c;
	public static final int xy_back_selector = 0x7f06012d;
	/**
	 * The blue button set shows the four-part pattern hover, normal, pressed, selector at
	 * 0x7f06012e to 0x7f060131; the green, light blue, orange, login, register, lucky draw and my
	 * item sets repeat it.
	 */
	public static final int xy_blue_btn_hover_shape = 0x7f06012e;
	public static final int xy_blue_btn_normal_shape = 0x7f06012f;
	public static final int xy_blue_btn_pressed_shape = 0x7f060130;
	public static final int xy_blue_btn_selector = 0x7f060131;
	/**
	 * Two checkbox families exist, a _black one and a plain one, each with normal, pressed and
	 * select entries, six ids in all.
	 */
	public static final int xy_checkbox_black_normal = 0x7f060132;
	public static final int xy_checkbox_black_pressed = 0x7f060133;
	public static final int xy_checkbox_black_select = 0x7f060134;
	public static final int xy_checkbox_normal = 0x7f060135;
	public static final int xy_checkbox_pressed = 0x7f060136;
	public static final int xy_checkbox_select = 0x7f060137;
	/**
	 * xy_clean_input and xy_clear_input differ by one letter and hold different ids, 0x7f060138
	 * and 0x7f060139, so the spelling decides which entry is used.
	 */
	public static final int xy_clean_input = 0x7f060138;
	public static final int xy_clear_input = 0x7f060139;
	public static final int xy_common_dialog_bg_shape = 0x7f06013a;
	public static final int xy_common_dialog_body_bg_gray_shape = 0x7f06013b;
	public static final int xy_common_dialog_body_bg_white_shape = 0x7f06013c;
	public static final int xy_common_dialog_white_bg_shape = 0x7f06013d;
	public static final int xy_common_foot_loading_bg_shape = 0x7f06013e;
	public static final int xy_common_item_normal_shape = 0x7f06013f;
	public static final int xy_common_item_selected_shape = 0x7f060140;
	public static final int xy_common_title_bg_shape = 0x7f060141;
	public static final int xy_coupons_title_bg = 0x7f060142;
	public static final int xy_dash_line = 0x7f060143;
	/**
	 * The close entries come in black, gray and white forms plus xy_dialog_close_selector1; the
	 * xysdk_ set has its own xysdk_dialog_close_selector further down, a separate id.
	 */
	public static final int xy_dialog_close_black = 0x7f060144;
	public static final int xy_dialog_close_gray = 0x7f060145;
	public static final int xy_dialog_close_selector1 = 0x7f060146;
	public static final int xy_dialog_close_white = 0x7f060147;
	public static final int xy_enable_gray = 0x7f060148;
	public static final int xy_enable_yellow = 0x7f060149;
	public static final int xy_frg_common_bg_shape = 0x7f06014a;
	public static final int xy_green_btn_hover_shape = 0x7f06014b;
	public static final int xy_green_btn_normal_shape = 0x7f06014c;
	public static final int xy_green_btn_pressed_shape = 0x7f06014d;
	public static final int xy_green_btn_selector = 0x7f06014e;
	public static final int xy_growth_value_pb_shape = 0x7f06014f;
	public static final int xy_hint_dialog_bg_shape = 0x7f060150;
	/**
	 * The xy_icon_ names run alphabetically from ali to xy, 21 consecutive ids.
	 */
	public static final int xy_icon_ali = 0x7f060151;
	public static final int xy_icon_auth = 0x7f060152;
	public static final int xy_icon_back = 0x7f060153;
	public static final int xy_icon_bill = 0x7f060154;
	public static final int xy_icon_coupons = 0x7f060155;
	public static final int xy_icon_exit = 0x7f060156;
	public static final int xy_icon_expand = 0x7f060157;
	public static final int xy_icon_gift = 0x7f060158;
	public static final int xy_icon_key = 0x7f060159;
	public static final int xy_icon_left_green_indicator = 0x7f06015a;
	public static final int xy_icon_member = 0x7f06015b;
	public static final int xy_icon_mini_activity = 0x7f06015c;
	public static final int xy_icon_mini_coupon = 0x7f06015d;
	public static final int xy_icon_mini_gift = 0x7f06015e;
	public static final int xy_icon_pay_success = 0x7f06015f;
	public static final int xy_icon_phone = 0x7f060160;
	public static final int xy_icon_right_green_indicator = 0x7f060161;
	public static final int xy_icon_union = 0x7f060162;
	public static final int xy_icon_user = 0x7f060163;
	public static final int xy_icon_wechat = 0x7f060164;
	public static final int xy_icon_xy = 0x7f060165;
	public static final int xy_info = 0x7f060166;
	/**
	 * Input backgrounds come in a default and a _white set, each with hover, normal and selector
	 * but no pressed entry.
	 */
	public static final int xy_input_bg_hover_shape = 0x7f060167;
	public static final int xy_input_bg_normal_shape = 0x7f060168;
	public static final int xy_input_bg_selector = 0x7f060169;
	public static final int xy_input_white_bg_hover_shape = 0x7f06016a;
	public static final int xy_input_white_bg_normal_shape = 0x7f06016b;
	public static final int xy_input_white_bg_selector = 0x7f06016c;
	public static final int xy_item_coupons = 0x7f06016d;
	public static final int xy_item_coupons_disable = 0x7f06016e;
	public static final int xy_item_coupons_select = 0x7f06016f;
	/**
	 * The user name item has a background selector with hover and normal shapes, plus a separate
	 * text selector at 0x7f060173.
	 */
	public static final int xy_item_user_name_bg_hover_shape = 0x7f060170;
	public static final int xy_item_user_name_bg_normal_shape = 0x7f060171;
	public static final int xy_item_user_name_bg_selector = 0x7f060172;
	public static final int xy_item_user_name_text_selector = 0x7f060173;
	public static final int xy_label_bg = 0x7f060174;
	/**
	 * The last and next button sets add a _disabled entry and drop the _shape suffix, five ids
	 * each: disabled, hover, normal, pressed, selector.
	 */
	public static final int xy_last_btn_disabled = 0x7f060175;
	public static final int xy_last_btn_hover = 0x7f060176;
	public static final int xy_last_btn_normal = 0x7f060177;
	public static final int xy_last_btn_pressed = 0x7f060178;
	public static final int xy_last_btn_selector = 0x7f060179;
	public static final int xy_light_blue_btn_hover_shape = 0x7f06017a;
	public static final int xy_light_blue_btn_normal_shape = 0x7f06017b;
	public static final int xy_light_blue_btn_pressed_shape = 0x7f06017c;
	public static final int xy_light_blue_btn_selector = 0x7f06017d;
	/**
	 * The light green and theme button sets likewise carry a _disabled_shape beside hover, normal
	 * and pressed, then a selector last.
	 */
	public static final int xy_light_green_btn_disabled_shape = 0x7f06017e;
	public static final int xy_light_green_btn_hover_shape = 0x7f06017f;
	public static final int xy_light_green_btn_normal_shape = 0x7f060180;
	public static final int xy_light_green_btn_pressed_shape = 0x7f060181;
	public static final int xy_light_green_btn_selector = 0x7f060182;
	public static final int xy_login_btn_bg_hover_shape = 0x7f060183;
	public static final int xy_login_btn_bg_normal_shape = 0x7f060184;
	public static final int xy_login_btn_bg_pressed_shape = 0x7f060185;
	public static final int xy_login_btn_bg_selector = 0x7f060186;
	public static final int xy_login_title = 0x7f060187;
	public static final int xy_lucky_draw_btn_hover_shape = 0x7f060188;
	public static final int xy_lucky_draw_btn_normal_shape = 0x7f060189;
	public static final int xy_lucky_draw_btn_pressed_shape = 0x7f06018a;
	public static final int xy_lucky_draw_btn_selector = 0x7f06018b;
	public static final int xy_mask_bg = 0x7f06018c;
	public static final int xy_member_bg = 0x7f06018d;
	public static final int xy_member_logo = 0x7f06018e;
	public static final int xy_my_item_hover_shape = 0x7f06018f;
	public static final int xy_my_item_normal_shape = 0x7f060190;
	public static final int xy_my_item_pressed_shape = 0x7f060191;
	public static final int xy_my_item_selector = 0x7f060192;
	public static final int xy_next_btn_disabled = 0x7f060193;
	public static final int xy_next_btn_hover = 0x7f060194;
	public static final int xy_next_btn_normal = 0x7f060195;
	public static final int xy_next_btn_pressed = 0x7f060196;
	public static final int xy_next_btn_selector = 0x7f060197;
	/**
	 * The xy_no_ entries are four separate ids in a row, coupons, msg, welfare and wifi.
	 */
	public static final int xy_no_coupons = 0x7f060198;
	public static final int xy_no_msg = 0x7f060199;
	public static final int xy_no_welfare = 0x7f06019a;
	public static final int xy_no_wifi = 0x7f06019b;
	public static final int xy_orange_btn_hover_shape = 0x7f06019c;
	public static final int xy_orange_btn_normal_shape = 0x7f06019d;
	public static final int xy_orange_btn_pressed_shape = 0x7f06019e;
	public static final int xy_orange_btn_selector = 0x7f06019f;
	/**
	 * xy_pay_check and xy_pay_uncheck are a pair of neighbouring ids, 0x7f0601a0 and 0x7f0601a1.
	 */
	public static final int xy_pay_check = 0x7f0601a0;
	public static final int xy_pay_uncheck = 0x7f0601a1;
	public static final int xy_pop_user_list_bg_shape = 0x7f0601a2;
	public static final int xy_progress = 0x7f0601a3;
	public static final int xy_recharge_indicator2 = 0x7f0601a4;
	public static final int xy_red_point = 0x7f0601a5;
	public static final int xy_register_btn_bg_hover_shape = 0x7f0601a6;
	public static final int xy_register_btn_bg_normal_shape = 0x7f0601a7;
	public static final int xy_register_btn_bg_pressed_shape = 0x7f0601a8;
	public static final int xy_register_btn_bg_selector = 0x7f0601a9;
	public static final int xy_right_arrow = 0x7f0601aa;
	public static final int xy_selected_blue = 0x7f0601ab;
	public static final int xy_selected_orange = 0x7f0601ac;
	public static final int xy_super_light_gray_bg_shape = 0x7f0601ad;
	public static final int xy_tag_discounts = 0x7f0601ae;
	public static final int xy_tag_surprised = 0x7f0601af;
	public static final int xy_theme_btn_disabled_shape = 0x7f0601b0;
	public static final int xy_theme_btn_hover_shape = 0x7f0601b1;
	public static final int xy_theme_btn_normal_shape = 0x7f0601b2;
	public static final int xy_theme_btn_pressed_shape = 0x7f0601b3;
	public static final int xy_theme_btn_selector = 0x7f0601b4;
	/**
	 * xy_theme_btn_text_selector follows the theme button shapes but is its own constant, one
	 * above xy_theme_btn_selector.
	 */
	public static final int xy_theme_btn_text_selector = 0x7f0601b5;
	public static final int xy_tips_dialog_bg_shape = 0x7f0601b6;
	/**
	 * Each xy_user_ name has a _light twin placed right after it, so in this group the plain and
	 * light forms of a name always differ by one: xy_user_download 0x7f0601b7,
	 * xy_user_download_light 0x7f0601b8.
	 */
	public static final int xy_user_download = 0x7f0601b7;
	public static final int xy_user_download_light = 0x7f0601b8;
	public static final int xy_user_message = 0x7f0601b9;
	public static final int xy_user_message_light = 0x7f0601ba;
	public static final int xy_user_my = 0x7f0601bb;
	public static final int xy_user_my_light = 0x7f0601bc;
	public static final int xy_user_pres = 0x7f0601bd;
	public static final int xy_user_pres_light = 0x7f0601be;
	public static final int xy_user_wallet = 0x7f0601bf;
	public static final int xy_user_wallet_light = 0x7f0601c0;
	public static final int xy_white_info = 0x7f0601c1;
	/**
	 * Here the xysdk_ set begins at 0x7f0601c2, directly after xy_white_info at 0x7f0601c1, with
	 * no break in numbering between the two prefixes.
	 */
	public static final int xysdk_account_close_button = 0x7f0601c2;
	public static final int xysdk_account_close_button_click = 0x7f0601c3;
	public static final int xysdk_account_select = 0x7f0601c4;
	public static final int xysdk_alipay = 0x7f0601c5;
	public static final int xysdk_book_button_normal_shape = 0x7f0601c6;
	public static final int xysdk_cancel_button_shape = 0x7f0601c7;
	public static final int xysdk_cancel_selector = 0x7f0601c8;
	public static final int xysdk_cancel_text_selector = 0x7f0601c9;
	public static final int xysdk_cellphone = 0x7f0601ca;
	public static final int xysdk_close_select = 0x7f0601cb;
	public static final int xysdk_count_progressbar = 0x7f0601cc;
	public static final int xysdk_coupon_expire = 0x7f0601cd;
	public static final int xysdk_coupon_small = 0x7f0601ce;
	public static final int xysdk_coupon_used = 0x7f0601cf;
	public static final int xysdk_coupons_bg = 0x7f0601d0;
	public static final int xysdk_coupons_detail_shape = 0x7f0601d1;
	public static final int xysdk_coupons_effective_bg = 0x7f0601d2;
	public static final int xysdk_coupons_expired_bg = 0x7f0601d3;
	public static final int xysdk_coupons_notify_bg = 0x7f0601d4;
	public static final int xysdk_coupons_notify_bg_landscape = 0x7f0601d5;
	public static final int xysdk_coupons_notify_bg_portrait = 0x7f0601d6;
	public static final int xysdk_coupons_tips_bg2 = 0x7f0601d7;
	public static final int xysdk_dialog_close_selector = 0x7f0601d8;
	public static final int xysdk_experience_small = 0x7f0601d9;
	public static final int xysdk_failure = 0x7f0601da;
	/**
	 * Most float entries pair a base name with a _click name one id above it, as
	 * xysdk_float_account 0x7f0601db and its _click 0x7f0601dc; xysdk_float_coupons also has a
	 * _select entry and xysdk_float_recharge a _selector.
	 */
	public static final int xysdk_float_account = 0x7f0601db;
	public static final int xysdk_float_account_click = 0x7f0601dc;
	public static final int xysdk_float_big_bg = 0x7f0601dd;
	public static final int xysdk_float_close = 0x7f0601de;
	public static final int xysdk_float_close_click = 0x7f0601df;
	public static final int xysdk_float_coupons = 0x7f0601e0;
	public static final int xysdk_float_coupons_click = 0x7f0601e1;
	public static final int xysdk_float_coupons_select = 0x7f0601e2;
	public static final int xysdk_float_logout = 0x7f0601e3;
	public static final int xysdk_float_logout_click = 0x7f0601e4;
	public static final int xysdk_float_moredownload = 0x7f0601e5;
	public static final int xysdk_float_moredownload_click = 0x7f0601e6;
	public static final int xysdk_float_recharge = 0x7f0601e7;
	public static final int xysdk_float_recharge_click = 0x7f0601e8;
	public static final int xysdk_float_recharge_selector = 0x7f0601e9;
	public static final int xysdk_float_scandownload = 0x7f0601ea;
	public static final int xysdk_float_scandownload_click = 0x7f0601eb;
	public static final int xysdk_float_window = 0x7f0601ec;
	public static final int xysdk_float_window_click = 0x7f0601ed;
	/**
	 * xysdk_float_window_empty follows the window and its _click form as a third, separate id.
	 */
	public static final int xysdk_float_window_empty = 0x7f0601ee;
	public static final int xysdk_horizontal_progress = 0x7f0601ef;
	public static final int xysdk_icon = 0x7f0601f0;
	public static final int xysdk_info = 0x7f0601f1;
	public static final int xysdk_loading_icon = 0x7f0601f2;
	public static final int xysdk_login_bg = 0x7f0601f3;
	public static final int xysdk_logout = 0x7f0601f4;
	public static final int xysdk_logout_select = 0x7f0601f5;
	public static final int xysdk_more = 0x7f0601f6;
	public static final int xysdk_more2 = 0x7f0601f7;
	public static final int xysdk_ok_down = 0x7f0601f8;
	public static final int xysdk_ok_selector = 0x7f0601f9;
	public static final int xysdk_ok_up = 0x7f0601fa;
	/**
	 * The _hint names for password, sms code and the two verifyid fields are spread through the
	 * list by name order, not kept together.
	 */
	public static final int xysdk_password_hint = 0x7f0601fb;
	public static final int xysdk_pay_icon = 0x7f0601fc;
	public static final int xysdk_points_small = 0x7f0601fd;
	public static final int xysdk_qr_icon_shape = 0x7f0601fe;
	public static final int xysdk_qrcode_error = 0x7f0601ff;
	public static final int xysdk_recharge_info_bg = 0x7f060200;
	public static final int xysdk_recharge_info_cancel = 0x7f060201;
	public static final int xysdk_recharge_item_activity_shape = 0x7f060202;
	public static final int xysdk_recharge_item_normal_shape = 0x7f060203;
	public static final int xysdk_recharge_item_portrait_normal_shape = 0x7f060204;
	public static final int xysdk_recharge_item_portrait_selector = 0x7f060205;
	public static final int xysdk_recharge_item_selector = 0x7f060206;
	public static final int xysdk_recharge_more_info_icon = 0x7f060207;
	/**
	 * xysdk_red_point at 0x7f060208 and xy_red_point at 0x7f0601a5 share a stem under different
	 * prefixes and are distinct ids.
	 */
	public static final int xysdk_red_point = 0x7f060208;
	public static final int xysdk_resume_text_selector = 0x7f060209;
	public static final int xysdk_scan_download = 0x7f06020a;
	public static final int xysdk_scan_download_select = 0x7f06020b;
	public static final int xysdk_scan_more_download_select = 0x7f06020c;
	/**
	 * The shape_green set mixes _click, _solid and _gray suffixes; xysdk_shape_green_solid_gray is
	 * a fifth separate id, not a state of the solid entry.
	 */
	public static final int xysdk_shape_green = 0x7f06020d;
	public static final int xysdk_shape_green_click = 0x7f06020e;
	public static final int xysdk_shape_green_solid = 0x7f06020f;
	public static final int xysdk_shape_green_solid_click = 0x7f060210;
	public static final int xysdk_shape_green_solid_gray = 0x7f060211;
	public static final int xysdk_smscode_hint = 0x7f060212;
	public static final int xysdk_success = 0x7f060213;
	public static final int xysdk_unionpay = 0x7f060214;
	public static final int xysdk_verifyid_id_hint = 0x7f060215;
	public static final int xysdk_verifyid_name_hint = 0x7f060216;
	/**
	 * The name xysdk_webview_proress_shape is spelled as shown, and code must use that exact
	 * spelling to reach this constant.
	 */
	public static final int xysdk_webview_proress_shape = 0x7f060217;
	public static final int xysdk_wechat_pay = 0x7f060218;
	public static final int xysdk_wechat_qr = 0x7f060219;
	/**
	 * xysdk_wechatpay and xysdk_wechat_pay, two lines apart, hold different ids, 0x7f06021a and
	 * 0x7f060218, so the underscore matters.
	 */
	public static final int xysdk_wechatpay = 0x7f06021a;
	public static final int xysdk_xypay_plugin_bottom_bg = 0x7f06021b;
	/**
	 * The final entry, 0x7f06021c, closes the run that started at 0x7f060128.
	 */
	public static final int xysdk_xypay_plugin_up_bg = 0x7f06021c;

	/**
	 * The private constructor keeps the class from being instantiated; it exists only to hold the
	 * constants.
	 */
	private R$drawable() {}
}
