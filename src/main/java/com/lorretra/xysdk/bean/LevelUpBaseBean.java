/*
 * Holds a VIP level-up reply on top of BaseResultBean: one Info with the new level, its icon URL,
 * a notice text and the privileges it grants, each privilege a name and icon URL. All three types
 * are plain Serializable holders with serialVersionUID 1L and setters for every field.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class LevelUpBaseBean extends BaseResultBean implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Null when not set; getLevelup returns the field as is, so read it only after a null check.
     */
    private Info levelup;

    public Info getLevelup() {
        return levelup;
    }

    public void setLevelup(Info levelup) {
        this.levelup = levelup;
    }

    public static class Info implements Serializable{
        private static final long serialVersionUID = 1L;
        private String iconurl;                     //YVIP等级的图标URL
        /**
         * The level is a String, so it must be parsed before numeric comparison, as with
         * LevelListResultBean.LevelInfo.level.
         */
        private String level;                       //YVIP的等级
        private String notice;                      //Y升级提醒
        private List<Privilege> privileges;         //Y特权列表

        public String getIconurl() {
            return iconurl;
        }
        public String getLevel() {
            return level;
        }
        public String getNotice() {
            return notice;
        }
        public List<Privilege> getPrivileges() {
            return privileges;
        }
        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }
        public void setLevel(String level) {
            this.level = level;
        }
        public void setNotice(String notice) {
            this.notice = notice;
        }
        public void setPrivileges(List<Privilege> privileges) {
            this.privileges = privileges;
        }
    }

    public static class Privilege implements Serializable{
        private static final long serialVersionUID = 1L;

        private String iconurl;  // 特权的图标URL
        private String name;    // 特权的名字

        public String getIconurl() {
            return iconurl;
        }
        public String getName() {
            return name;
        }
        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }
        public void setName(String name) {
            this.name = name;
        }
    }
}
