/*
 * Holds the topic page's modules as a list of UIBean entries. UIBean carries an icon, a selected
 * icon and a module, as the rank page's UIBean does. It also adds arr, a nested list of BaseUIBean
 * children. None of these four fields takes part in equals, hashCode or the Parcel data inherited
 * from BaseUIBean.
 */
package com.lorretra.market.mvp.bean;

import android.os.Parcel;

import java.util.List;

/**
 * Description: 专题的模块parser.
 */

public class TopicUIBean {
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
        private List<BaseUIBean> arr;

        /**
         * Prints arr through each child's own toString, but leaves out module and link.
         */
        @Override
        public String toString() {
            return "UIBean{" +
                    "icon='" + icon + '\'' +
                    ", iconSelect='" + iconSelect + '\'' +
                    ", arr=" + arr +
                    ", type=" + type +
                    ", name='" + name + '\'' +
                    ", action='" + action + '\'' +
                    ", category='" + category + '\'' +
                    ", vendor='" + vendor + '\'' +
                    '}';
        }

        public List<BaseUIBean> getArr() {
            return arr;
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

        public void setArr(List<BaseUIBean> arr) {
            this.arr = arr;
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
         * Restores only the six base fields. arr, icon, iconSelect and module all stay null after
         * unparcelling.
         */
        protected UIBean(Parcel in) {
            super(in);
        }
    }
}
