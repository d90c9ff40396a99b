/*
 * Holds the rank page's modules as a list of UIBean entries. UIBean extends BaseUIBean with a
 * normal icon, a selected-state icon and a module string. These three fields are not part of
 * equals, hashCode or the Parcel data, which stay those of BaseUIBean.
 */
package com.lorretra.market.mvp.bean;

import android.os.Parcel;

import java.util.List;

/**
 * Description: 排行的模块parser.
 */

public class RankUIBean {
    private List<UIBean> list;

    public List<UIBean> getList() {
        return list;
    }

    public void setList(List<UIBean> list) {
        this.list = list;
    }

    public static class UIBean extends BaseUIBean {
        private String icon;  //正常图标
        private String iconSelect;  //选中图标
        private String module;  //模块

        /**
         * Prints the three extra fields and the inherited ones, except link.
         */
        @Override
        public String toString() {
            return "UIBean{" +
                    "icon='" + icon + '\'' +
                    ", iconSelect='" + iconSelect + '\'' +
                    ", module='" + module + '\'' +
                    ", type=" + type +
                    ", name='" + name + '\'' +
                    ", action='" + action + '\'' +
                    ", category='" + category + '\'' +
                    ", vendor='" + vendor + '\'' +
                    '}';
        }

        public String getIcon() {
            return icon;
        }

        public String getIconSelect() {
            return iconSelect;
        }

        public String getModule() {
            return module;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconSelect(String iconSelect) {
            this.iconSelect = iconSelect;
        }

        public void setModule(String module) {
            this.module = module;
        }

        /**
         * Restores only the six base fields from the Parcel. icon, iconSelect and module stay
         * null.
         */
        protected UIBean(Parcel in) {
            super(in);
        }
    }
}
