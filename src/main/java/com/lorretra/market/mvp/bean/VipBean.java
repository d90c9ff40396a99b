/*
 * Maps an integer VIP level to one of seven enum buckets that carry the resource IDs for that
 * level's icons, colors, backgrounds and description. The constructor and setLevel both store the
 * level and then look up its bucket, so level and vip_level agree after either call. setVip_level
 * writes the bucket alone, so after it the two can disagree.
 */
package com.lorretra.market.mvp.bean;

import com.lorretra.market.R;

public class VipBean {
    private int level;//vip等级
    private VIP_LEVEL_BEAN vip_level;//vip等级description

    public VipBean(int level) {
        this.level = level;
        setVipLevel(level);
    }

    /**
     * Scans the constants in declaration order and stops at the first bucket whose inclusive range
     * contains the level. The ranges 0, 1-6, 7-12, 13, 14, 15 and 16 do not overlap, so at most
     * one matches. Example: for 9, LEVEL0 fails 9 <= 0, LEVEL_1_6 fails 9 <= 6, and LEVEL_7_12
     * matches. A level below 0 or above 16 matches nothing and leaves vip_level as it was: null
     * after the constructor, or the previous bucket after setLevel.
     */
    private void setVipLevel(int level) {
        VipBean.VIP_LEVEL_BEAN[] values = VIP_LEVEL_BEAN.values();
        for (VIP_LEVEL_BEAN vip_level : values){
            if (level >= vip_level.getStartLevel() && level <= vip_level.getEndLevel()){
                setVip_level(vip_level);
                break;
            }
        }
    }

    public int getLevel() {
        return level;
    }

    public VIP_LEVEL_BEAN getVip_level() {
        return vip_level;
    }

    public void setLevel(int level) {
        this.level = level;
        setVipLevel(level);
    }

    public void setVip_level(VIP_LEVEL_BEAN vip_level) {
        this.vip_level = vip_level;
    }

    /**
     * Each constant holds eight resource IDs plus its inclusive level range. Enum constants are
     * single shared instances, so calling one of the public setters below changes that value for
     * every VipBean that refers to the constant.
     */
    public enum VIP_LEVEL_BEAN {
        LEVEL0(R.drawable.vip_0_level_icon,R.color.vip_0_level_tag_color,R.drawable.vip_0_level_bg,0,0,R.drawable.vip_0_level_icon_center,R.color.vip_0_level_text_color,R.string.vip_0_level_description),
        LEVEL_1_6(R.drawable.vip_1_6_level_icon,R.color.vip_1_6_level_tag_color,R.drawable.vip_1_6_level_bg,1,6,R.drawable.vip_1_6_level_icon_center,R.color.vip_1_6_level_text_color,R.string.vip_1_6_level_description),
        LEVEL_7_12(R.drawable.vip_7_12_level_icon,R.color.vip_7_12_level_tag_color,R.drawable.vip_7_12_level_bg,7,12,R.drawable.vip_7_12_level_icon_center,R.color.vip_7_12_level_text_color,R.string.vip_7_12_level_description),
        LEVEL_13(R.drawable.vip_13_level_icon,R.color.vip_13_level_tag_color,R.drawable.vip_13_level_bg,13,13,R.drawable.vip_13_level_icon_center,R.color.vip_13_level_text_color,R.string.vip_13_level_description),
        LEVEL_14(R.drawable.vip_14_level_icon,R.color.vip_14_level_tag_color,R.drawable.vip_14_level_bg,14,14,R.drawable.vip_14_level_icon_center,R.color.vip_14_level_text_color,R.string.vip_14_level_description),
        LEVEL_15(R.drawable.vip_15_level_icon,R.color.vip_15_level_tag_color,R.drawable.vip_15_level_bg,15,15,R.drawable.vip_15_level_icon_center,R.color.vip_15_level_text_color,R.string.vip_15_level_description),
        LEVEL_16(R.drawable.vip_16_level_icon,R.color.vip_16_level_tag_color,R.drawable.vip_16_level_bg,16,16,R.drawable.vip_16_level_icon_center,R.color.vip_16_level_text_color,R.string.vip_16_level_description);

        private int tagColorStateID;//vip图标单位（V?）颜色选择器资源
        private int tagColorID;//vip图标单位（V?）颜色资源
        private int bgID;//bg背景图片id
        private int startLevel;//开始等级
        private int endLevel;//结束等级
        private int centerBgID;//中间背景
        private int textColorID;//文字颜色
        private int descriptionStrID;//文字描述

        /**
         * The parameters arrive in a different order from the field declarations and are routed by
         * position. The first argument goes to tagColorStateID, and in every constant it is a
         * drawable; the second goes to tagColorID, the fourth and fifth form the range, and the
         * last three are the center background, text color and description string.
         */
        VIP_LEVEL_BEAN(int tagColorStateID, int tagColorID, int bgID, int startLevel, int endLevel, int centerBgID, int textColorID, int descriptionStrID) {
            this.setTagColorID(tagColorID);
            this.setBgID(bgID);
            this.setStartLevel(startLevel);
            this.setEndLevel(endLevel);
            this.setTagColorStateID(tagColorStateID);
            this.setCenterBgID(centerBgID);
            this.setTextColorID(textColorID);
            this.setDescriptionStrID(descriptionStrID);
        }

        public int getBgID() {
            return bgID;
        }

        public int getCenterBgID() {
            return centerBgID;
        }

        public int getDescriptionStrID() {
            return descriptionStrID;
        }

        public int getEndLevel() {
            return endLevel;
        }

        public int getStartLevel() {
            return startLevel;
        }

        public int getTagColorID() {
            return tagColorID;
        }

        public int getTagColorStateID() {
            return tagColorStateID;
        }

        public int getTextColorID() {
            return textColorID;
        }

        public void setBgID(int bgID) {
            this.bgID = bgID;
        }

        public void setCenterBgID(int centerBgID) {
            this.centerBgID = centerBgID;
        }

        public void setDescriptionStrID(int descriptionStrID) {
            this.descriptionStrID = descriptionStrID;
        }

        public void setEndLevel(int endLevel) {
            this.endLevel = endLevel;
        }

        public void setStartLevel(int startLevel) {
            this.startLevel = startLevel;
        }

        public void setTagColorID(int tagColorID) {
            this.tagColorID = tagColorID;
        }

        public void setTagColorStateID(int tagColorStateID) {
            this.tagColorStateID = tagColorStateID;
        }

        public void setTextColorID(int textColorID) {
            this.textColorID = textColorID;
        }
    }
}
