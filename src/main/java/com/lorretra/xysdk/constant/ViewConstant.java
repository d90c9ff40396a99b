package com.lorretra.xysdk.constant;

/**
 * Look constants of the SDK's pages. Resources are named, since the SDK looks them up by name
 * (tools/ResourceUtils).
 */
public class ViewConstant {

    /**
     * The VIP level ranges (by their top level) in the order the server lists its level groups (0, 1-6, 7-12, then 13
     * to 16 one level each, as the market's VipBean.VIP_LEVEL_BEAN), each with the page colors and
     * background of that range. The VIP pages index these by the group's position.
     */
    public enum VIP_INFO {
        VIP_0(0, "xy_vip_0_level_bg", "xy_vip_0_level_text_color", "xy_vip_0_level_gradient_color"),
        VIP_1_6(6, "xy_vip_1_6_level_bg", "xy_vip_1_6_level_text_color", "xy_vip_1_6_level_gradient_color"),
        VIP_7_12(12, "xy_vip_7_12_level_bg", "xy_vip_7_12_level_text_color", "xy_vip_7_12_level_gradient_color"),
        VIP_13(13, "xy_vip_13_level_bg", "xy_vip_13_level_text_color", "xy_vip_13_level_gradient_color"),
        VIP_14(14, "xy_vip_14_level_bg", "xy_vip_14_level_text_color", "xy_vip_14_level_gradient_color"),
        VIP_15(15, "xy_vip_15_level_bg", "xy_vip_15_level_text_color", "xy_vip_15_level_gradient_color"),
        VIP_16(16, "xy_vip_16_level_bg", "xy_vip_16_level_text_color", "xy_vip_16_level_gradient_color");

        private final int endLevel;
        /** drawable name */
        private final String bgID;
        /** color name */
        private final String textColorID;
        /** color name */
        private final String gradientColorID;

        VIP_INFO(int endLevel, String bgID, String textColorID, String gradientColorID) {
            this.endLevel = endLevel;
            this.bgID = bgID;
            this.textColorID = textColorID;
            this.gradientColorID = gradientColorID;
        }

        public int getEndLevel() {
            return endLevel;
        }

        public String getBgID() {
            return bgID;
        }

        public String getTextColorID() {
            return textColorID;
        }

        public String getGradientColorID() {
            return gradientColorID;
        }
    }
}
