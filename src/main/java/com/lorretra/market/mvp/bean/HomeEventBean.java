/*
 * Holds a list of home event entries, each a BaseAppBean extended with seven strings for a
 * category name, an image, a mark's text and colors, a tag URL and a title. The list has only a
 * getter, so it stays null unless filled without a setter.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

public class HomeEventBean {
    private List<Info> apps;

    public List<Info> getApps() {
        return apps;
    }

    /**
     * Only categoryName and imageurl have setters; the other five added strings can only be read
     * here.
     */
    public static class Info extends BaseAppBean{
        private String categoryName;
        private String imageurl;
        /**
         * The mark colors are kept as raw strings; nothing in this class parses or checks them.
         */
        private String markbgcolor;
        private String marktext;
        private String marktextcolor;
        private String tagurl;
        private String title;

        public String getCategoryName() {
            return categoryName;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getMarkbgcolor() {
            return markbgcolor;
        }

        public String getMarktext() {
            return marktext;
        }

        public String getMarktextcolor() {
            return marktextcolor;
        }

        public String getTagurl() {
            return tagurl;
        }

        public String getTitle() {
            return title;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        /**
         * Prints only the fields inherited from BaseAppBean; none of the seven strings added in
         * this class appear in the output.
         */
        @Override
        public String toString() {
            return "Info{" +
                    "apkSize='" + apkSize + '\'' +
                    ", bitLimit=" + bitLimit +
                    ", category=" + category +
                    ", categoryMark='" + categoryMark + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", from='" + from + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", id='" + id + '\'' +
                    ", markid=" + markid +
                    ", name='" + name + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", versionName='" + versionName + '\'' +
                    '}';
        }
    }
}
