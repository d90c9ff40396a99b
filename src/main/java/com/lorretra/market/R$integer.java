/*
 * Holds twelve public int constants in a final class, numbered one apart from 0x7f080000 to
 * 0x7f08000b in character order of the names. Because they are literal-set static final fields,
 * Java copies them into any class that reads them.
 */
package com.lorretra.market;

public final class R$integer {
    public static final int abc_config_activityDefaultDur=0x7f080000;
    public static final int abc_config_activityShortDur=0x7f080001;
    public static final int app_bar_elevation_anim_duration=0x7f080002;
    public static final int apps_customize_cling_focused_x=0x7f080003;
    public static final int apps_customize_cling_focused_y=0x7f080004;
    public static final int apps_customize_widget_cell_count_x=0x7f080005;
    public static final int apps_customize_widget_cell_count_y=0x7f080006;
    public static final int bottom_sheet_slide_duration=0x7f080007;
    public static final int cancel_button_image_alpha=0x7f080008;
    public static final int design_snackbar_text_max_lines=0x7f080009;
    public static final int status_bar_notification_info_maxnum=0x7f08000a;
    public static final int test=0x7f08000b;
}
