/*
 * Holds 259 public int constants under a final class with no methods, so other code can only read
 * these fixed values. The values run from 0x7f040000 to 0x7f040102 with no gaps, each one greater
 * than the line above, in case-sensitive character order of the names, and all share the upper 16
 * bits 0x7f04. Each field is static final and set from a literal, so Java treats it as a constant
 * variable and copies its value into any class that reads it. A changed value therefore reaches
 * those classes only after they are compiled again.
 */
package com.lorretra.market;

/**
 * The class has only fields fixed where they are declared, so it carries no changing state. Every
 * value is below 0x80000000, so each is a positive Java int. No two values are equal, since each
 * entry is exactly one more than the entry before it.
 */
public final class R$color {
    /**
     * The abc_ names sort first, so the list opens at 0x7f040000. Any entry's value is 0x7f040000
     * plus its zero-based position in the list. For example, abc_search_url_text is the twelfth
     * field, at index 11, and holds 0x7f04000b.
     */
    public static final int abc_background_cache_hint_selector_material_dark=0x7f040000;
    public static final int abc_background_cache_hint_selector_material_light=0x7f040001;
    public static final int abc_btn_colored_borderless_text_material=0x7f040002;
    public static final int abc_color_highlight_material=0x7f040003;
    public static final int abc_hint_foreground_material_dark=0x7f040004;
    public static final int abc_hint_foreground_material_light=0x7f040005;
    public static final int abc_input_method_navigation_guard=0x7f040006;
    public static final int abc_primary_text_disable_only_material_dark=0x7f040007;
    public static final int abc_primary_text_disable_only_material_light=0x7f040008;
    public static final int abc_primary_text_material_dark=0x7f040009;
    public static final int abc_primary_text_material_light=0x7f04000a;
    /**
     * A name that is a prefix of a longer one comes first. abc_search_url_text (0x7f04000b)
     * precedes abc_search_url_text_normal (0x7f04000c), and the same rule puts theme_dark_green
     * before theme_dark_green_2 further down.
     */
    public static final int abc_search_url_text=0x7f04000b;
    public static final int abc_search_url_text_normal=0x7f04000c;
    public static final int abc_search_url_text_pressed=0x7f04000d;
    public static final int abc_search_url_text_selected=0x7f04000e;
    public static final int abc_secondary_text_material_dark=0x7f04000f;
    public static final int abc_secondary_text_material_light=0x7f040010;
    public static final int abc_tint_btn_checkable=0x7f040011;
    public static final int abc_tint_default=0x7f040012;
    public static final int abc_tint_edittext=0x7f040013;
    public static final int abc_tint_seek_thumb=0x7f040014;
    public static final int abc_tint_spinner=0x7f040015;
    public static final int abc_tint_switch_thumb=0x7f040016;
    public static final int abc_tint_switch_track=0x7f040017;
    /**
     * accent_material_dark follows every abc_ entry because the second characters compare 'b'
     * before 'c'. It takes the next free value, 0x7f040018, right after abc_tint_switch_track at
     * 0x7f040017.
     */
    public static final int accent_material_dark=0x7f040018;
    public static final int accent_material_light=0x7f040019;
    public static final int background_floating_material_dark=0x7f04001a;
    public static final int background_floating_material_light=0x7f04001b;
    public static final int background_material_dark=0x7f04001c;
    public static final int background_material_light=0x7f04001d;
    /**
     * bg_black lands at 0x7f04001e because it is the thirty-first name, at index 30. The bg_
     * entries sort ahead of black because, at the second character, 'g' comes before 'l'.
     */
    public static final int bg_black=0x7f04001e;
    public static final int bg_common=0x7f04001f;
    public static final int bg_light_green=0x7f040020;
    public static final int bg_light_orange=0x7f040021;
    public static final int bg_super_light_gray=0x7f040022;
    public static final int bg_super_light_green=0x7f040023;
    public static final int black=0x7f040024;
    public static final int blue=0x7f040025;
    public static final int bright_foreground_disabled_material_dark=0x7f040026;
    public static final int bright_foreground_disabled_material_light=0x7f040027;
    public static final int bright_foreground_inverse_material_dark=0x7f040028;
    public static final int bright_foreground_inverse_material_light=0x7f040029;
    public static final int bright_foreground_material_dark=0x7f04002a;
    public static final int bright_foreground_material_light=0x7f04002b;
    /**
     * btn_download_text_selector (0x7f04002f) sits between btn_download_normal_stroke and
     * btn_download_textcolor_hover. This is because '_' (95) sorts below 'c' (99), so "text_"
     * comes before "textc".
     */
    public static final int btn_download_detail_hover_solid=0x7f04002c;
    public static final int btn_download_detail_normal_solid=0x7f04002d;
    public static final int btn_download_normal_stroke=0x7f04002e;
    public static final int btn_download_text_selector=0x7f04002f;
    public static final int btn_download_textcolor_hover=0x7f040030;
    public static final int btn_download_textcolor_normal=0x7f040031;
    public static final int btn_wait_bg=0x7f040032;
    public static final int btn_wait_text_color=0x7f040033;
    /**
     * button_material_dark (0x7f040034, index 52) comes after every btn_ entry because the second
     * characters compare 't' before 'u'.
     */
    public static final int button_material_dark=0x7f040034;
    public static final int button_material_light=0x7f040035;
    public static final int cardview_dark_background=0x7f040036;
    public static final int cardview_light_background=0x7f040037;
    public static final int cardview_shadow_end_color=0x7f040038;
    public static final int cardview_shadow_start_color=0x7f040039;
    /**
     * The camelCase color names fall between cardview_ and dark_gray by plain character
     * comparison. Their inner capitals affect order only when two names match up to that point, as
     * xysdk_editText shows further down.
     */
    public static final int colorAccent=0x7f04003a;
    public static final int colorBlockTag=0x7f04003b;
    public static final int colorDefaultText=0x7f04003c;
    public static final int colorDirectTag=0x7f04003d;
    public static final int colorPrimary=0x7f04003e;
    public static final int colorPrimaryDark=0x7f04003f;
    public static final int colorProxyTag=0x7f040040;
    public static final int dark_gray=0x7f040041;
    /**
     * The design_ entries run from 0x7f040042 to 0x7f04004d. detail_app_info_color follows them
     * because "des" sorts before "det".
     */
    public static final int design_error=0x7f040042;
    public static final int design_fab_shadow_end_color=0x7f040043;
    public static final int design_fab_shadow_mid_color=0x7f040044;
    public static final int design_fab_shadow_start_color=0x7f040045;
    public static final int design_fab_stroke_end_inner_color=0x7f040046;
    public static final int design_fab_stroke_end_outer_color=0x7f040047;
    public static final int design_fab_stroke_top_inner_color=0x7f040048;
    public static final int design_fab_stroke_top_outer_color=0x7f040049;
    public static final int design_snackbar_background_color=0x7f04004a;
    public static final int design_textinput_error_color_dark=0x7f04004b;
    public static final int design_textinput_error_color_light=0x7f04004c;
    public static final int design_tint_password_toggle=0x7f04004d;
    public static final int detail_app_info_color=0x7f04004e;
    public static final int detail_app_name_color=0x7f04004f;
    public static final int dim_foreground_disabled_material_dark=0x7f040050;
    public static final int dim_foreground_disabled_material_light=0x7f040051;
    public static final int dim_foreground_material_dark=0x7f040052;
    public static final int dim_foreground_material_light=0x7f040053;
    public static final int divide_border=0x7f040054;
    public static final int foreground_material_dark=0x7f040055;
    public static final int foreground_material_light=0x7f040056;
    public static final int gift_info_color=0x7f040057;
    public static final int gray=0x7f040058;
    public static final int highlighted_text_material_dark=0x7f040059;
    public static final int highlighted_text_material_light=0x7f04005a;
    public static final int light_black=0x7f04005b;
    public static final int light_blue=0x7f04005c;
    public static final int light_gray=0x7f04005d;
    public static final int light_orange=0x7f04005e;
    public static final int main_background=0x7f04005f;
    public static final int main_background_white=0x7f040060;
    public static final int material_blue_grey_800=0x7f040061;
    public static final int material_blue_grey_900=0x7f040062;
    public static final int material_blue_grey_950=0x7f040063;
    public static final int material_deep_teal_200=0x7f040064;
    public static final int material_deep_teal_500=0x7f040065;
    /**
     * The grey shades are ordered by characters, not by number. material_grey_50 (0x7f040068)
     * comes right after material_grey_300 (0x7f040067) because '5' is greater than '3'. Adjacent
     * values therefore do not mean adjacent shade numbers.
     */
    public static final int material_grey_100=0x7f040066;
    public static final int material_grey_300=0x7f040067;
    public static final int material_grey_50=0x7f040068;
    public static final int material_grey_600=0x7f040069;
    public static final int material_grey_800=0x7f04006a;
    public static final int material_grey_850=0x7f04006b;
    public static final int material_grey_900=0x7f04006c;
    public static final int must_install_text_color=0x7f04006d;
    public static final int navigate_item_nomal_bg=0x7f04006e;
    public static final int navigate_item_pressed_bg=0x7f04006f;
    public static final int notification_action_color_filter=0x7f040070;
    public static final int notification_icon_bg_color=0x7f040071;
    public static final int notification_material_background_media_default_color=0x7f040072;
    public static final int orange=0x7f040073;
    public static final int primary_dark_material_dark=0x7f040074;
    public static final int primary_dark_material_light=0x7f040075;
    public static final int primary_material_dark=0x7f040076;
    public static final int primary_material_light=0x7f040077;
    public static final int primary_text_default_material_dark=0x7f040078;
    public static final int primary_text_default_material_light=0x7f040079;
    public static final int primary_text_disabled_material_dark=0x7f04007a;
    public static final int primary_text_disabled_material_light=0x7f04007b;
    public static final int ripple_material_dark=0x7f04007c;
    public static final int ripple_material_light=0x7f04007d;
    public static final int search_flow_item_text_color=0x7f04007e;
    public static final int search_item_pressed=0x7f04007f;
    public static final int search_list_text_color=0x7f040080;
    public static final int secondary_text_default_material_dark=0x7f040081;
    public static final int secondary_text_default_material_light=0x7f040082;
    public static final int secondary_text_disabled_material_dark=0x7f040083;
    public static final int secondary_text_disabled_material_light=0x7f040084;
    public static final int separate_line_color=0x7f040085;
    public static final int switch_thumb_disabled_material_dark=0x7f040086;
    public static final int switch_thumb_disabled_material_light=0x7f040087;
    public static final int switch_thumb_material_dark=0x7f040088;
    public static final int switch_thumb_material_light=0x7f040089;
    public static final int switch_thumb_normal_material_dark=0x7f04008a;
    public static final int switch_thumb_normal_material_light=0x7f04008b;
    public static final int tabstrip_bg_pressed=0x7f04008c;
    /**
     * theme_dark_green starts at 0x7f04008d, index 141. Its numbered variants _2 to _4 follow it,
     * and then come theme_green and theme_light_green, ordered by 'd' < 'g' < 'l'.
     */
    public static final int theme_dark_green=0x7f04008d;
    public static final int theme_dark_green_2=0x7f04008e;
    public static final int theme_dark_green_3=0x7f04008f;
    public static final int theme_dark_green_4=0x7f040090;
    public static final int theme_green=0x7f040091;
    public static final int theme_green_2=0x7f040092;
    public static final int theme_green_3=0x7f040093;
    public static final int theme_green_4=0x7f040094;
    public static final int theme_light_green=0x7f040095;
    public static final int theme_light_green_2=0x7f040096;
    public static final int theme_light_green_3=0x7f040097;
    /**
     * title_bar_mask (0x7f040098) precedes title_bar_mask2 (0x7f040099) because it is the shorter
     * prefix.
     */
    public static final int title_bar_mask=0x7f040098;
    public static final int title_bar_mask2=0x7f040099;
    public static final int title_color=0x7f04009a;
    public static final int title_grey=0x7f04009b;
    public static final int transparent=0x7f04009c;
    public static final int transparent_background=0x7f04009d;
    public static final int transparent_black=0x7f04009e;
    /**
     * white takes 0x7f04009f, index 159. Every xy-prefixed name sorts after it because 'w' comes
     * before 'x'.
     */
    public static final int white=0x7f04009f;
    /**
     * All xy_ entries come before all xysdk_ entries, because in the third character '_' (95)
     * sorts below 's' (115). That places xy_bg_black at 0x7f0400a0.
     */
    public static final int xy_bg_black=0x7f0400a0;
    public static final int xy_bg_light_black=0x7f0400a1;
    public static final int xy_bg_light_green=0x7f0400a2;
    public static final int xy_bg_mask=0x7f0400a3;
    public static final int xy_bg_super_light_gray=0x7f0400a4;
    public static final int xy_black=0x7f0400a5;
    public static final int xy_common_blue=0x7f0400a6;
    public static final int xy_common_orange=0x7f0400a7;
    public static final int xy_dark_gray=0x7f0400a8;
    public static final int xy_dark_green=0x7f0400a9;
    public static final int xy_divider_line=0x7f0400aa;
    public static final int xy_divider_line_2=0x7f0400ab;
    public static final int xy_gray=0x7f0400ac;
    public static final int xy_light_black=0x7f0400ad;
    public static final int xy_light_blue=0x7f0400ae;
    public static final int xy_light_gray=0x7f0400af;
    public static final int xy_popup_bg_mask=0x7f0400b0;
    public static final int xy_red=0x7f0400b1;
    public static final int xy_theme_dark_green=0x7f0400b2;
    public static final int xy_theme_dark_green_2=0x7f0400b3;
    public static final int xy_theme_dark_green_3=0x7f0400b4;
    public static final int xy_theme_green=0x7f0400b5;
    public static final int xy_theme_green_2=0x7f0400b6;
    public static final int xy_theme_green_3=0x7f0400b7;
    public static final int xy_theme_light_green=0x7f0400b8;
    public static final int xy_theme_light_green_2=0x7f0400b9;
    public static final int xy_theme_light_green_3=0x7f0400ba;
    public static final int xy_transparent=0x7f0400bb;
    public static final int xy_white=0x7f0400bc;
    public static final int xy_yellow=0x7f0400bd;
    /**
     * The xysdk_ block runs from 0x7f0400be to the final 0x7f040102, which is 69 entries. It is
     * the longest run under a single prefix in this class.
     */
    public static final int xysdk_account_background=0x7f0400be;
    public static final int xysdk_account_icon_background=0x7f0400bf;
    public static final int xysdk_account_logo_background=0x7f0400c0;
    public static final int xysdk_ad_text=0x7f0400c1;
    public static final int xysdk_ad_yellow=0x7f0400c2;
    public static final int xysdk_background_color=0x7f0400c3;
    public static final int xysdk_bg_color=0x7f0400c4;
    public static final int xysdk_black=0x7f0400c5;
    public static final int xysdk_blue=0x7f0400c6;
    public static final int xysdk_blue_blue=0x7f0400c7;
    public static final int xysdk_btn_blue=0x7f0400c8;
    public static final int xysdk_btn_blue_click=0x7f0400c9;
    public static final int xysdk_btn_color=0x7f0400ca;
    public static final int xysdk_btn_gray=0x7f0400cb;
    public static final int xysdk_btn_green=0x7f0400cc;
    public static final int xysdk_btn_green_click=0x7f0400cd;
    public static final int xysdk_btn_theme_green=0x7f0400ce;
    public static final int xysdk_btn_theme_green_click=0x7f0400cf;
    public static final int xysdk_captcha_background=0x7f0400d0;
    public static final int xysdk_clause_text=0x7f0400d1;
    public static final int xysdk_color_accent=0x7f0400d2;
    public static final int xysdk_cursor=0x7f0400d3;
    public static final int xysdk_dialog_background=0x7f0400d4;
    public static final int xysdk_dialog_frame=0x7f0400d5;
    /**
     * xysdk_editText (0x7f0400d6) precedes xysdk_edittext_color (0x7f0400d7) because uppercase 'T'
     * is 84 and lowercase 't' is 116. The order is therefore case-sensitive character order, not
     * alphabetical order that ignores case.
     */
    public static final int xysdk_editText=0x7f0400d6;
    public static final int xysdk_edittext_color=0x7f0400d7;
    public static final int xysdk_edittext_color2=0x7f0400d8;
    public static final int xysdk_exchange_text=0x7f0400d9;
    public static final int xysdk_font_color_black=0x7f0400da;
    public static final int xysdk_font_color_black_2=0x7f0400db;
    public static final int xysdk_font_color_black_a=0x7f0400dc;
    public static final int xysdk_font_color_gray=0x7f0400dd;
    public static final int xysdk_font_color_gray_a=0x7f0400de;
    public static final int xysdk_font_color_gray_b=0x7f0400df;
    public static final int xysdk_font_color_green=0x7f0400e0;
    public static final int xysdk_font_color_orange=0x7f0400e1;
    public static final int xysdk_font_color_white=0x7f0400e2;
    public static final int xysdk_gray=0x7f0400e3;
    public static final int xysdk_gray_a=0x7f0400e4;
    public static final int xysdk_gray_b=0x7f0400e5;
    public static final int xysdk_gray_c=0x7f0400e6;
    public static final int xysdk_gray_click=0x7f0400e7;
    /**
     * xysdk_gray_line (0x7f0400e8) comes right after xysdk_gray_click, since "click" sorts before
     * "line". xysdk_gray_line2 then follows at 0x7f0400e9.
     */
    public static final int xysdk_gray_line=0x7f0400e8;
    public static final int xysdk_gray_line2=0x7f0400e9;
    public static final int xysdk_green=0x7f0400ea;
    public static final int xysdk_green_more=0x7f0400eb;
    public static final int xysdk_install_btn=0x7f0400ec;
    public static final int xysdk_install_button_text_color=0x7f0400ed;
    public static final int xysdk_level_text=0x7f0400ee;
    public static final int xysdk_level_title=0x7f0400ef;
    public static final int xysdk_light_gray=0x7f0400f0;
    public static final int xysdk_light_green=0x7f0400f1;
    public static final int xysdk_listview_item=0x7f0400f2;
    public static final int xysdk_listview_pop=0x7f0400f3;
    public static final int xysdk_my_gray=0x7f0400f4;
    public static final int xysdk_orig=0x7f0400f5;
    public static final int xysdk_popview_background=0x7f0400f6;
    public static final int xysdk_recharge_ad_text=0x7f0400f7;
    public static final int xysdk_red=0x7f0400f8;
    public static final int xysdk_red_b=0x7f0400f9;
    public static final int xysdk_text_color=0x7f0400fa;
    public static final int xysdk_text_gray=0x7f0400fb;
    public static final int xysdk_theme_dark_green=0x7f0400fc;
    public static final int xysdk_title_color=0x7f0400fd;
    public static final int xysdk_transaction_text_color=0x7f0400fe;
    public static final int xysdk_transparent=0x7f0400ff;
    public static final int xysdk_transparent_black=0x7f040100;
    public static final int xysdk_white=0x7f040101;
    /**
     * This last value, 0x7f040102, is index 258, which confirms 259 gap-free entries. To keep the
     * numbering pattern, a name added after this one would take 0x7f040103. A name inserted
     * earlier in sorted order would force every later value up by one.
     */
    public static final int xysdk_xybdetail=0x7f040102;
}
