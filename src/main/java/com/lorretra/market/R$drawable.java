/*
 * Holds one public static final int for each of 541 names, as a flat table that other code reads
 * by field name; there are no methods, no mutable state and no call order to keep. The values run
 * without gaps from 0x7f060000 to 0x7f06021c. The names are listed in character-code order, so a
 * name's place in the list alone fixes its value. Every field is a static final int set from a
 * literal, so each is a compile-time constant that Java copies into any class reading it, and a
 * changed value reaches such a class only when that class is recompiled.
 */
package com.lorretra.market;

/**
 * Declared final, so no subclass can add or hide names. No constructor is written, so Java
 * supplies a public no-argument one, but an instance carries nothing because every member is
 * static. The values are distinct constant expressions, so any of them can serve as a case label,
 * and a switch over several of them cannot hit a duplicate-label error.
 */
public final class R$drawable {

    /**
     * First entry, with the low 16 bits at zero. Every later entry equals 0x7f060000 plus its
     * zero-based position, so the 84th name, all_play, is 0x7f060000 + 83 = 0x7f060053. The high
     * byte 0x7f leaves the sign bit clear, so all values are positive ints; the largest is
     * 0x7f06021c, or 2131100188 in decimal.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f060000;

    public static final int abc_action_bar_item_background_material = 0x7f060001;

    public static final int abc_btn_borderless_material = 0x7f060002;

    public static final int abc_btn_check_material = 0x7f060003;

    /**
     * The trailing 000 and 015 are zero-padded to equal width, so text order matches numeric order
     * and 000 gets 0x7f060004 ahead of 015 at 0x7f060005. The switch pair below, 00001 and 00012,
     * sorts the same way and gets 0x7f06000b and 0x7f06000c.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f060004;

    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f060005;

    public static final int abc_btn_colored_material = 0x7f060006;

    public static final int abc_btn_default_mtrl_shape = 0x7f060007;

    public static final int abc_btn_radio_material = 0x7f060008;

    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f060009;

    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f06000a;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f06000b;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f06000c;

    public static final int abc_cab_background_internal_bg = 0x7f06000d;

    public static final int abc_cab_background_top_material = 0x7f06000e;

    public static final int abc_cab_background_top_mtrl_alpha = 0x7f06000f;

    public static final int abc_control_background_material = 0x7f060010;

    public static final int abc_dialog_material_background = 0x7f060011;

    public static final int abc_edit_text_material = 0x7f060012;

    public static final int abc_ic_ab_back_material = 0x7f060013;

    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f060014;

    public static final int abc_ic_clear_material = 0x7f060015;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f060016;

    public static final int abc_ic_go_search_api_material = 0x7f060017;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f060018;

    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f060019;

    public static final int abc_ic_menu_overflow_material = 0x7f06001a;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f06001b;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f06001c;

    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f06001d;

    public static final int abc_ic_search_api_material = 0x7f06001e;

    /**
     * Order goes by characters, not by family. The three star_black sizes take 0x7f06001f to
     * 0x7f060021, and all three star_half_black sizes follow at 0x7f060022 to 0x7f060024, because
     * b sorts before h at the first differing character. Within each set, 16dp, 36dp and 48dp also
     * fall in text order.
     */
    public static final int abc_ic_star_black_16dp = 0x7f06001f;

    public static final int abc_ic_star_black_36dp = 0x7f060020;

    public static final int abc_ic_star_black_48dp = 0x7f060021;

    public static final int abc_ic_star_half_black_16dp = 0x7f060022;

    public static final int abc_ic_star_half_black_36dp = 0x7f060023;

    public static final int abc_ic_star_half_black_48dp = 0x7f060024;

    public static final int abc_ic_voice_search_api_material = 0x7f060025;

    /**
     * Each holo name that comes in dark and light forms has them on adjacent values, with dark
     * first because d sorts before l. Here dark is 0x7f060026 and light is 0x7f060027.
     */
    public static final int abc_item_background_holo_dark = 0x7f060026;

    public static final int abc_item_background_holo_light = 0x7f060027;

    public static final int abc_list_divider_mtrl_alpha = 0x7f060028;

    public static final int abc_list_focused_holo = 0x7f060029;

    public static final int abc_list_longpressed_holo = 0x7f06002a;

    public static final int abc_list_pressed_holo_dark = 0x7f06002b;

    public static final int abc_list_pressed_holo_light = 0x7f06002c;

    public static final int abc_list_selector_background_transition_holo_dark = 0x7f06002d;

    public static final int abc_list_selector_background_transition_holo_light = 0x7f06002e;

    public static final int abc_list_selector_disabled_holo_dark = 0x7f06002f;

    public static final int abc_list_selector_disabled_holo_light = 0x7f060030;

    public static final int abc_list_selector_holo_dark = 0x7f060031;

    public static final int abc_list_selector_holo_light = 0x7f060032;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f060033;

    public static final int abc_popup_background_mtrl_mult = 0x7f060034;

    public static final int abc_ratingbar_indicator_material = 0x7f060035;

    public static final int abc_ratingbar_material = 0x7f060036;

    public static final int abc_ratingbar_small_material = 0x7f060037;

    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f060038;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f060039;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f06003a;

    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f06003b;

    public static final int abc_scrubber_track_mtrl_alpha = 0x7f06003c;

    public static final int abc_seekbar_thumb_material = 0x7f06003d;

    public static final int abc_seekbar_tick_mark_material = 0x7f06003e;

    public static final int abc_seekbar_track_material = 0x7f06003f;

    public static final int abc_spinner_mtrl_am_alpha = 0x7f060040;

    public static final int abc_spinner_textfield_background_material = 0x7f060041;

    public static final int abc_switch_thumb_material = 0x7f060042;

    public static final int abc_switch_track_mtrl_alpha = 0x7f060043;

    public static final int abc_tab_indicator_material = 0x7f060044;

    public static final int abc_tab_indicator_mtrl_alpha = 0x7f060045;

    public static final int abc_text_cursor_material = 0x7f060046;

    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f060047;

    public static final int abc_text_select_handle_left_mtrl_light = 0x7f060048;

    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f060049;

    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f06004a;

    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f06004b;

    public static final int abc_text_select_handle_right_mtrl_light = 0x7f06004c;

    public static final int abc_textfield_activated_mtrl_alpha = 0x7f06004d;

    public static final int abc_textfield_default_mtrl_alpha = 0x7f06004e;

    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f06004f;

    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f060050;

    public static final int abc_textfield_search_material = 0x7f060051;

    /**
     * Last name with the abc_ prefix, at 0x7f060052, so that prefix covers positions 0 through 82,
     * or 83 names. The prefix has no reserved range. A new name that sorts anywhere inside this
     * block, if kept in order, moves all_play and every later entry up by one.
     */
    public static final int abc_vector_test = 0x7f060052;

    public static final int all_play = 0x7f060053;

    public static final int all_stop = 0x7f060054;

    /**
     * A bare name sorts before every longer name that starts with it. So back takes 0x7f060055,
     * and back_hover, back_op and back_selector follow at low bytes 0x56, 0x57 and 0x58.
     */
    public static final int back = 0x7f060055;

    public static final int back_hover = 0x7f060056;

    public static final int back_op = 0x7f060057;

    public static final int back_selector = 0x7f060058;

    public static final int banner_mask = 0x7f060059;

    /**
     * Each tag name is followed directly by its _min form, because adding a suffix keeps a name
     * next to its base. The seven pairs fill 0x7f06005a to 0x7f060067; for example, banner_tag_hot
     * ends in 0x62 and banner_tag_hot_min ends in 0x63.
     */
    public static final int banner_tag_activity = 0x7f06005a;

    public static final int banner_tag_activity_min = 0x7f06005b;

    public static final int banner_tag_booking = 0x7f06005c;

    public static final int banner_tag_booking_min = 0x7f06005d;

    public static final int banner_tag_discounts = 0x7f06005e;

    public static final int banner_tag_discounts_min = 0x7f06005f;

    public static final int banner_tag_first = 0x7f060060;

    public static final int banner_tag_first_min = 0x7f060061;

    public static final int banner_tag_hot = 0x7f060062;

    public static final int banner_tag_hot_min = 0x7f060063;

    public static final int banner_tag_pre_download = 0x7f060064;

    public static final int banner_tag_pre_download_min = 0x7f060065;

    public static final int banner_tag_recommend = 0x7f060066;

    public static final int banner_tag_recommend_min = 0x7f060067;

    /**
     * The four state suffixes on one stem sort as hover, normal, pressed, selector, giving this
     * group 0x7f060068 through 0x7f06006b in that order. The same pattern repeats for the other
     * four-state stems further down.
     */
    public static final int btn_app_book_bg_hover_shape = 0x7f060068;

    public static final int btn_app_book_bg_normal_shape = 0x7f060069;

    public static final int btn_app_book_bg_pressed_shape = 0x7f06006a;

    public static final int btn_app_book_bg_selector = 0x7f06006b;

    public static final int btn_book_bg_hover_shape = 0x7f06006c;

    public static final int btn_book_bg_normal_shape = 0x7f06006d;

    public static final int btn_book_bg_selector = 0x7f06006e;

    public static final int btn_book_text_selector = 0x7f06006f;

    public static final int btn_category_text_selector = 0x7f060070;

    /**
     * Only a 2-suffixed form exists for this stem. The next stem, btn_center_wait_bg_shape at
     * 0x7f060072, is followed directly by its shape2 form at 0x7f060073, since here nothing else
     * shares that base.
     */
    public static final int btn_center_continue_bg_shape2 = 0x7f060071;

    public static final int btn_center_wait_bg_shape = 0x7f060072;

    public static final int btn_center_wait_bg_shape2 = 0x7f060073;

    public static final int btn_channel_bg = 0x7f060074;

    public static final int btn_close_selector = 0x7f060075;

    public static final int btn_common_download_text_selector = 0x7f060076;

    public static final int btn_continue_bg_shape2 = 0x7f060077;

    public static final int btn_main_banner_op_bg_hover_shape = 0x7f060078;

    public static final int btn_main_banner_op_bg_normal_shape = 0x7f060079;

    public static final int btn_main_banner_op_bg_pressed_shape = 0x7f06007a;

    public static final int btn_main_banner_op_bg_selector = 0x7f06007b;

    /**
     * This stem spells its third state press instead of pressed. The value order is the same,
     * 0x7f06007c to 0x7f06007f, but code that reads these fields must use the spelling declared
     * here, since Java resolves a field only by its exact name.
     */
    public static final int btn_quick_install_hover_shape = 0x7f06007c;

    public static final int btn_quick_install_normal_shape = 0x7f06007d;

    public static final int btn_quick_install_press_shape = 0x7f06007e;

    public static final int btn_quick_install_selector = 0x7f06007f;

    public static final int btn_refresh_page_hover_shape = 0x7f060080;

    public static final int btn_refresh_page_normal_shape = 0x7f060081;

    public static final int btn_refresh_page_press_shape = 0x7f060082;

    public static final int btn_refresh_page_selector = 0x7f060083;

    public static final int btn_skip_hover_shape = 0x7f060084;

    public static final int btn_skip_normal_shape = 0x7f060085;

    public static final int btn_skip_press_shape = 0x7f060086;

    public static final int btn_skip_selector = 0x7f060087;

    public static final int btn_sub_banner_op_bg_hover_shape = 0x7f060088;

    public static final int btn_sub_banner_op_bg_normal_shape = 0x7f060089;

    public static final int btn_sub_banner_op_bg_pressed_shape = 0x7f06008a;

    public static final int btn_sub_banner_op_bg_selector = 0x7f06008b;

    public static final int btn_vpn_region_bg = 0x7f06008c;

    public static final int btn_wait_bg_shape = 0x7f06008d;

    public static final int btn_wait_bg_shape2 = 0x7f06008e;

    public static final int category_bg_shape = 0x7f06008f;

    public static final int category_hover_shape = 0x7f060090;

    public static final int category_normal_shape = 0x7f060091;

    public static final int category_selector = 0x7f060092;

    public static final int center_download_btn_hover_shape = 0x7f060093;

    public static final int center_download_btn_normal_shape = 0x7f060094;

    public static final int center_download_btn_press_shape = 0x7f060095;

    public static final int center_download_btn_selector = 0x7f060096;

    public static final int center_green_btn_hover_shape = 0x7f060097;

    public static final int center_green_btn_normal_shape = 0x7f060098;

    public static final int center_green_btn_press_shape = 0x7f060099;

    public static final int center_green_btn_selector = 0x7f06009a;

    public static final int checkbox_normal = 0x7f06009b;

    public static final int checkbox_pressed = 0x7f06009c;

    public static final int checkbox_selector = 0x7f06009d;

    /**
     * close2 at 0x7f06009f comes before close_btn_hover at 0x7f0600a0. The digit 2 has character
     * code 0x32 and the underscore has 0x5f, so in these names digits sort before underscores.
     */
    public static final int close = 0x7f06009e;

    public static final int close2 = 0x7f06009f;

    public static final int close_btn_hover = 0x7f0600a0;

    public static final int close_btn_normal = 0x7f0600a1;

    public static final int close_btn_pressed = 0x7f0600a2;

    public static final int close_btn_selected = 0x7f0600a3;

    /**
     * close_hover lands after all four close_btn_ names, at 0x7f0600a4, because b comes before h.
     * Names that share a start can therefore be separated by other entries.
     */
    public static final int close_hover = 0x7f0600a4;

    public static final int coming_soon = 0x7f0600a5;

    public static final int corner_activity = 0x7f0600a6;

    public static final int corner_book = 0x7f0600a7;

    public static final int corner_bt = 0x7f0600a8;

    public static final int corner_discounts = 0x7f0600a9;

    public static final int corner_first = 0x7f0600aa;

    public static final int corner_gift = 0x7f0600ab;

    public static final int corner_hot = 0x7f0600ac;

    public static final int corner_overseas = 0x7f0600ad;

    public static final int corner_pre_download = 0x7f0600ae;

    /**
     * The design_ names take four consecutive values, 0x7f0600af to 0x7f0600b2. They sit between
     * corner_pre_download and detail_app_mask only because of where they fall alphabetically.
     */
    public static final int design_bottom_navigation_item_background = 0x7f0600af;

    public static final int design_fab_background = 0x7f0600b0;

    public static final int design_ic_visibility = 0x7f0600b1;

    public static final int design_snackbar_background = 0x7f0600b2;

    public static final int detail_app_mask = 0x7f0600b3;

    public static final int download = 0x7f0600b4;

    public static final int download_btn_hover_shape = 0x7f0600b5;

    public static final int download_btn_normal_shape = 0x7f0600b6;

    public static final int download_btn_press_shape = 0x7f0600b7;

    public static final int download_btn_selector = 0x7f0600b8;

    public static final int download_center_btn_selector = 0x7f0600b9;

    public static final int download_center_progressbar_shape = 0x7f0600ba;

    public static final int download_list_qr_code = 0x7f0600bb;

    public static final int download_list_qr_code_hover = 0x7f0600bc;

    public static final int expand = 0x7f0600bd;

    public static final int fix_network_btn_hover_shape = 0x7f0600be;

    public static final int fix_network_btn_normal_shape = 0x7f0600bf;

    public static final int fix_network_btn_press_shape = 0x7f0600c0;

    public static final int fix_network_btn_selector = 0x7f0600c1;

    public static final int game_tag_selected_bg = 0x7f0600c2;

    public static final int gift = 0x7f0600c3;

    public static final int gift_copy_code_hover_shape = 0x7f0600c4;

    public static final int gift_copy_code_normal_shape = 0x7f0600c5;

    public static final int gift_copy_code_selector = 0x7f0600c6;

    public static final int gift_details_hover_shape = 0x7f0600c7;

    public static final int gift_details_normal_shape = 0x7f0600c8;

    public static final int gift_details_selector = 0x7f0600c9;

    public static final int gift_invalid_bg = 0x7f0600ca;

    public static final int gift_invalid_shape = 0x7f0600cb;

    public static final int gift_receive_hover_shape = 0x7f0600cc;

    public static final int gift_receive_normal_shape = 0x7f0600cd;

    public static final int gift_receive_selector = 0x7f0600ce;

    public static final int gift_valid_bg = 0x7f0600cf;

    public static final int gray_btn_hover_shape = 0x7f0600d0;

    public static final int gray_btn_normal_shape = 0x7f0600d1;

    public static final int gray_btn_press_shape = 0x7f0600d2;

    public static final int gray_btn_selector = 0x7f0600d3;

    public static final int gray_point = 0x7f0600d4;

    public static final int green_btn_hover_shape = 0x7f0600d5;

    public static final int green_btn_normal_shape = 0x7f0600d6;

    public static final int green_btn_press_shape = 0x7f0600d7;

    public static final int green_btn_selector = 0x7f0600d8;

    public static final int home_search_bg = 0x7f0600d9;

    public static final int home_search_bg_focus = 0x7f0600da;

    public static final int home_search_icon_selector = 0x7f0600db;

    public static final int home_sub_banner_bg = 0x7f0600dc;

    public static final int item_rank_tab_select_bg = 0x7f0600dd;

    public static final int item_welfare_bg_hover_shape = 0x7f0600de;

    public static final int item_welfare_bg_press_shape = 0x7f0600df;

    public static final int item_welfare_bg_selector = 0x7f0600e0;

    public static final int left_icon = 0x7f0600e1;

    public static final int loading = 0x7f0600e2;

    public static final int loading_bg = 0x7f0600e3;

    public static final int login = 0x7f0600e4;

    public static final int logo = 0x7f0600e5;

    public static final int logout = 0x7f0600e6;

    public static final int market_entry = 0x7f0600e7;

    public static final int more_down = 0x7f0600e8;

    public static final int more_op_btn = 0x7f0600e9;

    public static final int more_op_btn2 = 0x7f0600ea;

    public static final int more_up = 0x7f0600eb;

    public static final int navigate_item_selector = 0x7f0600ec;

    public static final int navigation_empty_icon = 0x7f0600ed;

    public static final int network_error_wifi = 0x7f0600ee;

    public static final int no_data = 0x7f0600ef;

    /**
     * The notification_ names take twelve values, from 0x7f0600f0 to 0x7f0600fb.
     * notify_panel_notification_icon_bg follows them because notific sorts before notify, c
     * against y.
     */
    public static final int notification_action_background = 0x7f0600f0;

    public static final int notification_bg = 0x7f0600f1;

    public static final int notification_bg_low = 0x7f0600f2;

    public static final int notification_bg_low_normal = 0x7f0600f3;

    public static final int notification_bg_low_pressed = 0x7f0600f4;

    public static final int notification_bg_normal = 0x7f0600f5;

    public static final int notification_bg_normal_pressed = 0x7f0600f6;

    public static final int notification_icon_background = 0x7f0600f7;

    public static final int notification_template_icon_bg = 0x7f0600f8;

    public static final int notification_template_icon_low_bg = 0x7f0600f9;

    public static final int notification_tile_bg = 0x7f0600fa;

    public static final int notify_panel_notification_icon_bg = 0x7f0600fb;

    public static final int pop_channel_bg = 0x7f0600fc;

    public static final int qr_bg = 0x7f0600fd;

    public static final int qr_code = 0x7f0600fe;

    public static final int qr_code_btn_hover_shape = 0x7f0600ff;

    /**
     * Here the low byte rolls over. qr_code_btn_hover_shape is 0x7f0600ff, and this next entry is
     * 0x7f060100, so the position carries into the next hex digit while the upper 16 bits stay
     * 0x7f06. That holds as long as the table has fewer than 65536 entries.
     */
    public static final int qr_code_btn_normal_shape = 0x7f060100;

    public static final int qr_code_btn_selector = 0x7f060101;

    public static final int qr_code_hover = 0x7f060102;

    public static final int quick_install_bg_shape = 0x7f060103;

    public static final int quick_install_title = 0x7f060104;

    /**
     * The three rank names sort by their final digit, so they get 0x7f060105, 0x7f060106 and
     * 0x7f060107 in rank order. Under the same text ordering, a name ending in 10 would land
     * between the 1 and 2 forms.
     */
    public static final int rank_no_1 = 0x7f060105;

    public static final int rank_no_2 = 0x7f060106;

    public static final int rank_no_3 = 0x7f060107;

    public static final int recharge_item_count_text_color_selector = 0x7f060108;

    public static final int recharge_question_icon = 0x7f060109;

    public static final int recharge_receive_hover_shape = 0x7f06010a;

    public static final int recharge_receive_normal_shape = 0x7f06010b;

    public static final int recharge_receive_selector = 0x7f06010c;

    public static final int register_guide_btn = 0x7f06010d;

    public static final int right_icon = 0x7f06010e;

    public static final int search_bg = 0x7f06010f;

    public static final int search_default = 0x7f060110;

    public static final int search_flow_item_normal_shape = 0x7f060111;

    public static final int search_flow_item_pressed_shape = 0x7f060112;

    public static final int search_flow_item_selector = 0x7f060113;

    public static final int search_home_selector = 0x7f060114;

    public static final int search_hover_bg = 0x7f060115;

    public static final int search_icon = 0x7f060116;

    public static final int search_icon_hover = 0x7f060117;

    public static final int search_list_item_hot = 0x7f060118;

    public static final int shrink = 0x7f060119;

    public static final int tab_download_bg = 0x7f06011a;

    public static final int tabstrip_bg = 0x7f06011b;

    public static final int toast_bg_shape = 0x7f06011c;

    public static final int view_common_bg_shape = 0x7f06011d;

    public static final int view_load_bg_shape = 0x7f06011e;

    public static final int view_qr_code_bg_shape = 0x7f06011f;

    public static final int view_qr_code_image_bg_shape = 0x7f060120;

    public static final int vpn_account_bg_shape = 0x7f060121;

    public static final int vpn_tag_bg_shape = 0x7f060122;

    /**
     * This name and xysdk_webview_proress_shape at 0x7f060217 differ only by prefix. They sit 244
     * positions apart, 0x217 minus 0x123, because the prefix decides where each one sorts.
     */
    public static final int webview_proress_shape = 0x7f060123;

    public static final int white_btn_hover_shape = 0x7f060124;

    public static final int white_btn_normal_shape = 0x7f060125;

    public static final int white_btn_press_shape = 0x7f060126;

    public static final int white_btn_selector = 0x7f060127;

    /**
     * First of the xy_ names, at 0x7f060128. That block runs to xy_white_info at 0x7f0601c1, 154
     * names, and ends before the xysdk_ names because the underscore after xy (code 0x5f) sorts
     * below the letter s (code 0x73).
     */
    public static final int xy_about_xyb_title_bg = 0x7f060128;

    public static final int xy_arrow_down = 0x7f060129;

    public static final int xy_back_dialog = 0x7f06012a;

    public static final int xy_back_normal_btn = 0x7f06012b;

    public static final int xy_back_pressed_btn = 0x7f06012c;

    public static final int xy_back_selector = 0x7f06012d;

    public static final int xy_blue_btn_hover_shape = 0x7f06012e;

    public static final int xy_blue_btn_normal_shape = 0x7f06012f;

    public static final int xy_blue_btn_pressed_shape = 0x7f060130;

    public static final int xy_blue_btn_selector = 0x7f060131;

    /**
     * The black checkbox trio, 0x7f060132 to 0x7f060134, comes before the plain trio at 0x7f060135
     * to 0x7f060137, because black sorts before normal, b against n.
     */
    public static final int xy_checkbox_black_normal = 0x7f060132;

    public static final int xy_checkbox_black_pressed = 0x7f060133;

    public static final int xy_checkbox_black_select = 0x7f060134;

    public static final int xy_checkbox_normal = 0x7f060135;

    public static final int xy_checkbox_pressed = 0x7f060136;

    public static final int xy_checkbox_select = 0x7f060137;

    /**
     * xy_clean_input (0x7f060138) and xy_clear_input (0x7f060139) are separate entries with
     * separate values. They differ by one letter, n against r, and that letter also sets their
     * order.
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

    public static final int xy_input_bg_hover_shape = 0x7f060167;

    public static final int xy_input_bg_normal_shape = 0x7f060168;

    public static final int xy_input_bg_selector = 0x7f060169;

    public static final int xy_input_white_bg_hover_shape = 0x7f06016a;

    public static final int xy_input_white_bg_normal_shape = 0x7f06016b;

    public static final int xy_input_white_bg_selector = 0x7f06016c;

    public static final int xy_item_coupons = 0x7f06016d;

    public static final int xy_item_coupons_disable = 0x7f06016e;

    public static final int xy_item_coupons_select = 0x7f06016f;

    public static final int xy_item_user_name_bg_hover_shape = 0x7f060170;

    public static final int xy_item_user_name_bg_normal_shape = 0x7f060171;

    public static final int xy_item_user_name_bg_selector = 0x7f060172;

    public static final int xy_item_user_name_text_selector = 0x7f060173;

    public static final int xy_label_bg = 0x7f060174;

    /**
     * With a disabled state added, a stem's five entries run disabled, hover, normal, pressed,
     * selector; here that is 0x7f060175 to 0x7f060179. xy_next_btn follows the same order at
     * 0x7f060193 to 0x7f060197.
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

    public static final int xy_no_coupons = 0x7f060198;

    public static final int xy_no_msg = 0x7f060199;

    public static final int xy_no_welfare = 0x7f06019a;

    public static final int xy_no_wifi = 0x7f06019b;

    public static final int xy_orange_btn_hover_shape = 0x7f06019c;

    public static final int xy_orange_btn_normal_shape = 0x7f06019d;

    public static final int xy_orange_btn_pressed_shape = 0x7f06019e;

    public static final int xy_orange_btn_selector = 0x7f06019f;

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

    /**
     * xy_theme_btn has six entries, 0x7f0601b0 to 0x7f0601b5. These are the five state forms plus
     * xy_theme_btn_text_selector, which comes after selector because s sorts before t.
     */
    public static final int xy_theme_btn_disabled_shape = 0x7f0601b0;

    public static final int xy_theme_btn_hover_shape = 0x7f0601b1;

    public static final int xy_theme_btn_normal_shape = 0x7f0601b2;

    public static final int xy_theme_btn_pressed_shape = 0x7f0601b3;

    public static final int xy_theme_btn_selector = 0x7f0601b4;

    public static final int xy_theme_btn_text_selector = 0x7f0601b5;

    public static final int xy_tips_dialog_bg_shape = 0x7f0601b6;

    /**
     * Each xy_user_ name is followed directly by its _light form. That gives five pairs, from
     * 0x7f0601b7 to 0x7f0601c0.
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
     * First xysdk_ entry, at 0x7f0601c2, directly after xy_white_info. The xysdk_ block runs to
     * the end of the table at 0x7f06021c, 91 names.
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
     * Most float stems come as a base plus a _click form on adjacent values, such as
     * xysdk_float_account at 0x7f0601db and its click form at 0x7f0601dc. The coupons stem adds a
     * third _select form at 0x7f0601e2, and the window stem adds _empty at 0x7f0601ee.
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

    /**
     * xysdk_ok_selector sits between the down and up forms, which are 0x7f0601f8, 0x7f0601f9 and
     * 0x7f0601fa in that order. The letter s falls between d and u, so position follows spelling,
     * not the role a name suggests.
     */
    public static final int xysdk_ok_down = 0x7f0601f8;

    public static final int xysdk_ok_selector = 0x7f0601f9;

    public static final int xysdk_ok_up = 0x7f0601fa;

    public static final int xysdk_password_hint = 0x7f0601fb;

    public static final int xysdk_pay_icon = 0x7f0601fc;

    public static final int xysdk_points_small = 0x7f0601fd;

    public static final int xysdk_qr_icon_shape = 0x7f0601fe;

    public static final int xysdk_qrcode_error = 0x7f0601ff;

    public static final int xysdk_recharge_info_bg = 0x7f060200;

    public static final int xysdk_recharge_info_cancel = 0x7f060201;

    public static final int xysdk_recharge_item_activity_shape = 0x7f060202;

    public static final int xysdk_recharge_item_normal_shape = 0x7f060203;

    /**
     * The portrait normal shape and portrait selector, 0x7f060204 and 0x7f060205, fall between
     * item_normal_shape at 0x7f060203 and item_selector at 0x7f060206, because portrait sorts
     * after normal and before selector.
     */
    public static final int xysdk_recharge_item_portrait_normal_shape = 0x7f060204;

    public static final int xysdk_recharge_item_portrait_selector = 0x7f060205;

    public static final int xysdk_recharge_item_selector = 0x7f060206;

    public static final int xysdk_recharge_more_info_icon = 0x7f060207;

    public static final int xysdk_red_point = 0x7f060208;

    public static final int xysdk_resume_text_selector = 0x7f060209;

    public static final int xysdk_scan_download = 0x7f06020a;

    public static final int xysdk_scan_download_select = 0x7f06020b;

    public static final int xysdk_scan_more_download_select = 0x7f06020c;

    /**
     * The five shape_green names nest by prefix: green (0x7f06020d), green_click, green_solid,
     * green_solid_click, green_solid_gray (0x7f060211). Each longer form comes right after the
     * shorter one it extends, and c sorts before g at the final step.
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

    public static final int xysdk_webview_proress_shape = 0x7f060217;

    public static final int xysdk_wechat_pay = 0x7f060218;

    public static final int xysdk_wechat_qr = 0x7f060219;

    public static final int xysdk_wechatpay = 0x7f06021a;

    /**
     * This entry, at 0x7f06021b, comes before the up form because b sorts before u.
     */
    public static final int xysdk_xypay_plugin_bottom_bg = 0x7f06021b;

    /**
     * Final entry, at position 540 of 0 to 540. A new name that sorts after it would take
     * 0x7f06021d. One that sorts earlier would shift this value up by one, along with every entry
     * in between.
     */
    public static final int xysdk_xypay_plugin_up_bg = 0x7f06021c;
}
