/*
 * A namespace for RecommendInfo only: a recommended app's name, icon URL and apptype. With getters
 * only, its private fields are filled through reflection, as a JSON mapper does.
 */
package com.lorretra.market.mvp.bean;

public class RecommendBean {

    public static class RecommendInfo {
        private String name;
        private String iconUrl;
        private int apptype;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getApptype() {
            return apptype;
        }
    }
}
