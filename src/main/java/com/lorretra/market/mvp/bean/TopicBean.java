/*
 * A namespace for TopicInfo only: a topic's name, title, description and full image URL. With
 * getters only, its private fields are filled through reflection.
 */
package com.lorretra.market.mvp.bean;

public class TopicBean {

    public static class TopicInfo {
        private String name;
        private String title;
        private String description;
        private String fullImgUrl;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getFullImgUrl() {
            return fullImgUrl;
        }
    }
}
