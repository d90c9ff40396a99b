/*
 * Maps each layout resource name to the integer id that Android resource calls take, as public
 * constants with no methods or mutable state, so callers only ever read fields. Every value uses
 * Android's packed form 0xPPTTEEEE: 0x7f for the app's own package, 0x09 as the type byte shared
 * by all entries, and a 16-bit entry index. The indices run without gaps from 0x0000 to 0x00f0 in
 * listing order, 241 ids in all. Menu and mipmap ids in the other two classes use type bytes 0x0a
 * and 0x0b, so no value here can equal one of theirs.
 */
package com.lorretra.market;

/**
 * The class is final and holds only constants, so nothing extends or configures it. Every field is
 * a primitive static final int with a literal value, which makes each one a compile-time constant
 * that javac copies into the calling class. A changed value therefore reaches a caller only after
 * that caller is recompiled as well.
 */
public final class R$layout {
    /**
     * This is entry index 0 of the layout type. Each following field adds one to the low 16 bits,
     * so abc_alert_dialog_material, ten fields further on, carries 0x000a.
     */
    public static final int abc_action_bar_title_item = 0x7f090000;
    public static final int abc_action_bar_up_container = 0x7f090001;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f090002;
    public static final int abc_action_menu_item_layout = 0x7f090003;
    public static final int abc_action_menu_layout = 0x7f090004;
    public static final int abc_action_mode_bar = 0x7f090005;
    public static final int abc_action_mode_close_item_material = 0x7f090006;
    public static final int abc_activity_chooser_view = 0x7f090007;
    public static final int abc_activity_chooser_view_list_item = 0x7f090008;
    public static final int abc_alert_dialog_button_bar_material = 0x7f090009;
    public static final int abc_alert_dialog_material = 0x7f09000a;
    public static final int abc_dialog_title_material = 0x7f09000b;
    public static final int abc_expanded_menu_layout = 0x7f09000c;
    public static final int abc_list_menu_item_checkbox = 0x7f09000d;
    public static final int abc_list_menu_item_icon = 0x7f09000e;
    public static final int abc_list_menu_item_layout = 0x7f09000f;
    public static final int abc_list_menu_item_radio = 0x7f090010;
    public static final int abc_popup_menu_header_item_layout = 0x7f090011;
    public static final int abc_popup_menu_item_layout = 0x7f090012;
    public static final int abc_screen_content_include = 0x7f090013;
    public static final int abc_screen_simple = 0x7f090014;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f090015;
    public static final int abc_screen_toolbar = 0x7f090016;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f090017;
    public static final int abc_search_view = 0x7f090018;
    public static final int abc_select_dialog_material = 0x7f090019;
    /**
     * activity_vpn takes 0x001a, decimal 26, directly after the last abc_ entry at 0x0019. In this
     * file an id follows from its position in the sequence, not from its name prefix.
     */
    public static final int activity_vpn = 0x7f09001a;
    public static final int common_web = 0x7f09001b;
    /**
     * The design_ entries start at 0x001c, decimal 28, and run through
     * design_text_input_password_icon at 0x0029, fourteen consecutive ids.
     */
    public static final int design_bottom_navigation_item = 0x7f09001c;
    public static final int design_bottom_sheet_dialog = 0x7f09001d;
    public static final int design_layout_snackbar = 0x7f09001e;
    public static final int design_layout_snackbar_include = 0x7f09001f;
    public static final int design_layout_tab_icon = 0x7f090020;
    public static final int design_layout_tab_text = 0x7f090021;
    public static final int design_menu_item_action_area = 0x7f090022;
    public static final int design_navigation_item = 0x7f090023;
    public static final int design_navigation_item_header = 0x7f090024;
    public static final int design_navigation_item_separator = 0x7f090025;
    public static final int design_navigation_item_subheader = 0x7f090026;
    public static final int design_navigation_menu = 0x7f090027;
    public static final int design_navigation_menu_item = 0x7f090028;
    public static final int design_text_input_password_icon = 0x7f090029;
    /**
     * Every id here shares the upper half 0x7f09, so two layouts differ only in the low 16 bits.
     * Reusing a low half would make two names resolve to the same layout.
     */
    public static final int dialog_image_content = 0x7f09002a;
    public static final int dialog_message = 0x7f09002b;
    /**
     * fragment_app_center is entry 44 (0x2c = 2*16 + 12). The fragment_ group covers the thirteen
     * ids 0x002c through 0x0038 and ends at fragments_layout, with no gap in the numbering.
     */
    public static final int fragment_app_center = 0x7f09002c;
    public static final int fragment_app_details = 0x7f09002d;
    public static final int fragment_download_center = 0x7f09002e;
    public static final int fragment_game_page = 0x7f09002f;
    public static final int fragment_home_page = 0x7f090030;
    public static final int fragment_installed = 0x7f090031;
    public static final int fragment_rank_page = 0x7f090032;
    public static final int fragment_rank_page_book = 0x7f090033;
    public static final int fragment_rank_page_common = 0x7f090034;
    public static final int fragment_vpn_center = 0x7f090035;
    public static final int fragment_vpn_pay = 0x7f090036;
    public static final int fragment_welfare_page = 0x7f090037;
    public static final int fragments_layout = 0x7f090038;
    /**
     * The item_ ids run from 0x0039 to 0x005a, which is thirty-four consecutive entries. The
     * highest index in the class, 0x00f0, stays well inside the 16-bit entry range of 0xffff.
     */
    public static final int item_app_serach = 0x7f090039;
    public static final int item_banner_tab = 0x7f09003a;
    public static final int item_category = 0x7f09003b;
    public static final int item_channel = 0x7f09003c;
    public static final int item_detail_recommend = 0x7f09003d;
    public static final int item_download_center = 0x7f09003e;
    public static final int item_draw_task = 0x7f09003f;
    public static final int item_footer = 0x7f090040;
    public static final int item_game_booster_region = 0x7f090041;
    public static final int item_game_gift = 0x7f090042;
    public static final int item_game_search = 0x7f090043;
    public static final int item_home_game = 0x7f090044;
    public static final int item_home_rank_book = 0x7f090045;
    public static final int item_home_rank_common = 0x7f090046;
    public static final int item_home_rank_title = 0x7f090047;
    public static final int item_home_recommend = 0x7f090048;
    public static final int item_home_recommend_sub_title = 0x7f090049;
    public static final int item_installed = 0x7f09004a;
    public static final int item_main_banner = 0x7f09004b;
    public static final int item_quick_install = 0x7f09004c;
    public static final int item_rank_book = 0x7f09004d;
    public static final int item_rank_common = 0x7f09004e;
    public static final int item_rank_tab = 0x7f09004f;
    public static final int item_search_guess_like = 0x7f090050;
    public static final int item_search_result = 0x7f090051;
    public static final int item_selected_tag = 0x7f090052;
    public static final int item_sub_banner = 0x7f090053;
    public static final int item_title_tab_layout = 0x7f090054;
    public static final int item_topic_banner = 0x7f090055;
    public static final int item_topic_game = 0x7f090056;
    public static final int item_topic_welfare = 0x7f090057;
    public static final int item_vpn_game = 0x7f090058;
    public static final int item_vpn_goods = 0x7f090059;
    public static final int item_welfare_page = 0x7f09005a;
    /**
     * main_layout at 0x005b is entry 91 (5*16 + 11), one past item_welfare_page at 0x005a.
     */
    public static final int main_layout = 0x7f09005b;
    public static final int main_title_layout = 0x7f09005c;
    /**
     * The notification_ entries, 0x005d through 0x006b, are ordinary layout ids. They use the same
     * type byte 0x09, so nothing in the value sets them apart from other layouts.
     */
    public static final int notification_action = 0x7f09005d;
    public static final int notification_action_tombstone = 0x7f09005e;
    public static final int notification_media_action = 0x7f09005f;
    public static final int notification_media_cancel_action = 0x7f090060;
    public static final int notification_template_big_media = 0x7f090061;
    public static final int notification_template_big_media_custom = 0x7f090062;
    public static final int notification_template_big_media_narrow = 0x7f090063;
    public static final int notification_template_big_media_narrow_custom = 0x7f090064;
    public static final int notification_template_custom_big = 0x7f090065;
    public static final int notification_template_icon_group = 0x7f090066;
    public static final int notification_template_lines_media = 0x7f090067;
    public static final int notification_template_media = 0x7f090068;
    public static final int notification_template_media_custom = 0x7f090069;
    public static final int notification_template_part_chronometer = 0x7f09006a;
    public static final int notification_template_part_time = 0x7f09006b;
    /**
     * pager_navigator_layout and its no_scroll counterpart are separate resources with adjacent
     * ids, 0x006c and 0x006d, so each is reached only through its own constant.
     */
    public static final int pager_navigator_layout = 0x7f09006c;
    public static final int pager_navigator_layout_no_scroll = 0x7f09006d;
    public static final int popup_dialog_channel = 0x7f09006e;
    public static final int popup_vpn_region = 0x7f09006f;
    public static final int quick_install = 0x7f090070;
    public static final int search_flow_item = 0x7f090071;
    public static final int search_list_layout = 0x7f090072;
    public static final int search_result_layout = 0x7f090073;
    /**
     * The three select_dialog_ layouts take 0x0074, 0x0075 and 0x0076. Passing one in place of
     * another selects a different layout, not a variant of the same one.
     */
    public static final int select_dialog_item_material = 0x7f090074;
    public static final int select_dialog_multichoice_material = 0x7f090075;
    public static final int select_dialog_singlechoice_material = 0x7f090076;
    public static final int support_simple_spinner_dropdown_item = 0x7f090077;
    /**
     * test_main_layout gets an ordinary entry, 0x0078, like every other field, so its id alone
     * cannot tell it apart from the rest.
     */
    public static final int test_main_layout = 0x7f090078;
    /**
     * These numbers must agree with the resource table packaged alongside the code. A value edited
     * here alone would look up a different layout or none at all. The view_ group runs from 0x0079
     * to 0x008d, twenty-one ids.
     */
    public static final int view_game_tag = 0x7f090079;
    public static final int view_header = 0x7f09007a;
    public static final int view_home_banner = 0x7f09007b;
    public static final int view_home_book = 0x7f09007c;
    public static final int view_home_game = 0x7f09007d;
    public static final int view_home_rank = 0x7f09007e;
    public static final int view_home_recommend = 0x7f09007f;
    public static final int view_load_data = 0x7f090080;
    public static final int view_loading = 0x7f090081;
    public static final int view_lucky_draw = 0x7f090082;
    public static final int view_more_text = 0x7f090083;
    public static final int view_network_error = 0x7f090084;
    public static final int view_no_data = 0x7f090085;
    public static final int view_qr_code = 0x7f090086;
    public static final int view_register_guide = 0x7f090087;
    public static final int view_selected_tag = 0x7f090088;
    public static final int view_toast = 0x7f090089;
    public static final int view_topic_banner = 0x7f09008a;
    public static final int view_topic_game = 0x7f09008b;
    public static final int view_topic_recommend = 0x7f09008c;
    public static final int view_topic_welfare = 0x7f09008d;
    /**
     * vpn_common_title sits at 0x008e, between the last view_ entry at 0x008d and the first xy_
     * entry at 0x008f.
     */
    public static final int vpn_common_title = 0x7f09008e;
    /**
     * The xy_dialog_ entries span 0x008f to 0x009c, fourteen ids. Their prefix has no effect on
     * the value; only position counts.
     */
    public static final int xy_dialog_about_xyb = 0x7f09008f;
    public static final int xy_dialog_auth = 0x7f090090;
    public static final int xy_dialog_bind_phone = 0x7f090091;
    public static final int xy_dialog_cancel_account = 0x7f090092;
    public static final int xy_dialog_change_password = 0x7f090093;
    public static final int xy_dialog_change_phone = 0x7f090094;
    public static final int xy_dialog_common_ensure = 0x7f090095;
    public static final int xy_dialog_hint = 0x7f090096;
    public static final int xy_dialog_login = 0x7f090097;
    public static final int xy_dialog_push_coupons = 0x7f090098;
    public static final int xy_dialog_quick_register = 0x7f090099;
    public static final int xy_dialog_retrieve_password = 0x7f09009a;
    public static final int xy_dialog_tips = 0x7f09009b;
    public static final int xy_dialog_user_register = 0x7f09009c;
    /**
     * The xy_fragment_ ids run from 0x009d to 0x00b2, twenty-two entries. xy_fragment_pay at
     * 0x00ab, decimal 171, falls in the middle of them.
     */
    public static final int xy_fragment_activity_recharge = 0x7f09009d;
    public static final int xy_fragment_activity_shot = 0x7f09009e;
    public static final int xy_fragment_bill = 0x7f09009f;
    public static final int xy_fragment_coupons = 0x7f0900a0;
    public static final int xy_fragment_download = 0x7f0900a1;
    public static final int xy_fragment_gift_code = 0x7f0900a2;
    public static final int xy_fragment_level_up = 0x7f0900a3;
    public static final int xy_fragment_lucky_draw = 0x7f0900a4;
    public static final int xy_fragment_member = 0x7f0900a5;
    public static final int xy_fragment_member_exchange = 0x7f0900a6;
    public static final int xy_fragment_member_privilege = 0x7f0900a7;
    public static final int xy_fragment_member_rules = 0x7f0900a8;
    public static final int xy_fragment_message = 0x7f0900a9;
    public static final int xy_fragment_order = 0x7f0900aa;
    public static final int xy_fragment_pay = 0x7f0900ab;
    public static final int xy_fragment_pay_qr_code = 0x7f0900ac;
    public static final int xy_fragment_pay_result = 0x7f0900ad;
    public static final int xy_fragment_receive_coupons = 0x7f0900ae;
    public static final int xy_fragment_recharge = 0x7f0900af;
    public static final int xy_fragment_sdk_center = 0x7f0900b0;
    public static final int xy_fragment_user = 0x7f0900b1;
    public static final int xy_fragment_welfare = 0x7f0900b2;
    /**
     * The xy_item_ group covers 0x00b3 through 0x00bf, thirteen ids.
     */
    public static final int xy_item_coupons = 0x7f0900b3;
    public static final int xy_item_member_growth = 0x7f0900b4;
    public static final int xy_item_member_privilege = 0x7f0900b5;
    public static final int xy_item_msg = 0x7f0900b6;
    public static final int xy_item_pay_mode = 0x7f0900b7;
    public static final int xy_item_privilege = 0x7f0900b8;
    public static final int xy_item_privileges_info = 0x7f0900b9;
    public static final int xy_item_recharge = 0x7f0900ba;
    public static final int xy_item_rmb_bill = 0x7f0900bb;
    public static final int xy_item_user_name = 0x7f0900bc;
    public static final int xy_item_welfare = 0x7f0900bd;
    public static final int xy_item_xyb_bill = 0x7f0900be;
    public static final int xy_item_xyb_details_bill = 0x7f0900bf;
    /**
     * xy_main_layout at 0x00c0 and main_layout at 0x005b have different names, so they are two
     * resources with separate ids.
     */
    public static final int xy_main_layout = 0x7f0900c0;
    public static final int xy_pop_user_list = 0x7f0900c1;
    public static final int xy_popup_layout = 0x7f0900c2;
    public static final int xy_simple_pager_title_layout = 0x7f0900c3;
    public static final int xy_view_common_title = 0x7f0900c4;
    public static final int xy_view_load_data = 0x7f0900c5;
    public static final int xy_view_loading = 0x7f0900c6;
    public static final int xy_view_network_error = 0x7f0900c7;
    public static final int xy_view_no_data = 0x7f0900c8;
    public static final int xy_view_recharge = 0x7f0900c9;
    /**
     * The xysdk_ entries fill 0x00ca through 0x00f0, thirty-nine ids, and close the class.
     */
    public static final int xysdk_bind_dialog = 0x7f0900ca;
    public static final int xysdk_bonus_dialog = 0x7f0900cb;
    public static final int xysdk_change_phone_dialog = 0x7f0900cc;
    public static final int xysdk_changepassword_dialog = 0x7f0900cd;
    public static final int xysdk_common_web = 0x7f0900ce;
    public static final int xysdk_coupons_detail_dialog = 0x7f0900cf;
    public static final int xysdk_coupons_history_landscape = 0x7f0900d0;
    public static final int xysdk_coupons_history_portrait = 0x7f0900d1;
    public static final int xysdk_coupons_item = 0x7f0900d2;
    public static final int xysdk_coupons_landscape = 0x7f0900d3;
    public static final int xysdk_coupons_portrait = 0x7f0900d4;
    public static final int xysdk_delete_dialog = 0x7f0900d5;
    public static final int xysdk_dialog_recharge_info_landscape = 0x7f0900d6;
    public static final int xysdk_dialog_xypay_plugin = 0x7f0900d7;
    public static final int xysdk_discount_history_item = 0x7f0900d8;
    public static final int xysdk_discount_item = 0x7f0900d9;
    public static final int xysdk_discount_tips_item = 0x7f0900da;
    public static final int xysdk_download_dialog_landscape = 0x7f0900db;
    public static final int xysdk_download_dialog_portrait = 0x7f0900dc;
    public static final int xysdk_download_ensure_dialog = 0x7f0900dd;
    /**
     * xysdk_download_notification_view is entry 222 (0xde = 13*16 + 14) and, like all the others,
     * is read only as a constant.
     */
    public static final int xysdk_download_notification_view = 0x7f0900de;
    public static final int xysdk_ensure_dialog = 0x7f0900df;
    public static final int xysdk_explain_item = 0x7f0900e0;
    public static final int xysdk_float_window_background = 0x7f0900e1;
    public static final int xysdk_float_window_big_left = 0x7f0900e2;
    public static final int xysdk_float_window_big_right = 0x7f0900e3;
    public static final int xysdk_float_window_small = 0x7f0900e4;
    public static final int xysdk_forget_dialog = 0x7f0900e5;
    public static final int xysdk_id_activity = 0x7f0900e6;
    public static final int xysdk_item_recharge_count = 0x7f0900e7;
    public static final int xysdk_pay_item = 0x7f0900e8;
    public static final int xysdk_pay_more_item = 0x7f0900e9;
    public static final int xysdk_pay_success_dialog_landscape = 0x7f0900ea;
    public static final int xysdk_pay_success_dialog_portrait = 0x7f0900eb;
    public static final int xysdk_qr_down = 0x7f0900ec;
    public static final int xysdk_qrpay_dialog = 0x7f0900ed;
    public static final int xysdk_quickplay_dialog = 0x7f0900ee;
    public static final int xysdk_recharge_dialog_landscape = 0x7f0900ef;
    /**
     * This is the last entry, 0x00f0 or decimal 240, so 241 ids are counted from index 0. The next
     * unused entry index in this type is 0x00f1.
     */
    public static final int xysdk_recharge_dialog_portrait = 0x7f0900f0;
}
