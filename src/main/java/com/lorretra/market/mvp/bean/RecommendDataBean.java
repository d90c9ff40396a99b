/*
 * Holds a recommendation list as plain fields with getters and setters and no logic of its own.
 * The outer object carries a list of RecommendModuleData entries. Each entry keeps a name,
 * imageUrl, specialtopicname, type and an apk list of AppBean.AppInfo, plus l_ and r_ copies of
 * the name, image URL, specialtopicname and apk list. Nothing is checked: every setter stores the
 * given reference, null included, and every getter returns it unchanged.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

public class RecommendDataBean {

    private List<RecommendModuleData> recommendList;

    public List<RecommendModuleData> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RecommendModuleData> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing
     * RecommendDataBean; creating one with new needs an outer instance, as in outer.new
     * RecommendModuleData().
     */
    public class RecommendModuleData{

        private String imageUrl;
        private String name;
        private String l_name;
        private String r_name;
        private String l_imageUrl;
        private String r_imageUrl;
        private String l_specialtopicname;
        private String r_specialtopicname;
        private String specialtopicname;

        /**
         * Unprefixed app list; the l_apk and r_apk lists below hold the same AppBean.AppInfo
         * element type.
         */
        private List<AppBean.AppInfo> apk;


        private List<AppBean.AppInfo> l_apk;
        private List<AppBean.AppInfo> r_apk;

        public List<AppBean.AppInfo> getApk() {
            return apk;
        }

        public void setApk(List<AppBean.AppInfo> apk) {
            this.apk = apk;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Reads type, whose field is declared after these accessors; that order has no effect in
         * Java, and the value stays null until setType is called.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private String type;


        public List<AppBean.AppInfo> getL_apk() {
            return l_apk;
        }

        public void setL_apk(List<AppBean.AppInfo> l_apk) {
            this.l_apk = l_apk;
        }

        public List<AppBean.AppInfo> getR_apk() {
            return r_apk;
        }

        public void setR_apk(List<AppBean.AppInfo> r_apk) {
            this.r_apk = r_apk;
        }

        public String getL_name() {
            return l_name;
        }

        public void setL_name(String l_name) {
            this.l_name = l_name;
        }

        public String getR_name() {
            return r_name;
        }

        public void setR_name(String r_name) {
            this.r_name = r_name;
        }

        public String getL_imageUrl() {
            return l_imageUrl;
        }

        public void setL_imageUrl(String l_imageUrl) {
            this.l_imageUrl = l_imageUrl;
        }

        public String getR_imageUrl() {
            return r_imageUrl;
        }

        public void setR_imageUrl(String r_imageUrl) {
            this.r_imageUrl = r_imageUrl;
        }

        public String getL_specialtopicname() {
            return l_specialtopicname;
        }

        public void setL_specialtopicname(String l_specialtopicname) {
            this.l_specialtopicname = l_specialtopicname;
        }

        public String getR_specialtopicname() {
            return r_specialtopicname;
        }

        public void setR_specialtopicname(String r_specialtopicname) {
            this.r_specialtopicname = r_specialtopicname;
        }

        public String getSpecialtopicname() {
            return specialtopicname;
        }

        public void setSpecialtopicname(String specialtopicname) {
            this.specialtopicname = specialtopicname;
        }
    }
}
