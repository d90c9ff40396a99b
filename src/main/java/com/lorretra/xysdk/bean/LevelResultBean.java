package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * 用户等级信息. levelinfo is null when the reply has none.
 */
public class LevelResultBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private Info levelinfo;

    public Info getLevelinfo() {
        return levelinfo;
    }

    /**
     * Every number starts at -1, so a key the reply leaves out reads as "not sent".
     */
    public static class Info implements Serializable {
        private static final long serialVersionUID = 1L;
        private int level = -1;                 //VIP等级
        private int experience = -1;            //经验值
        private int nextlevelexperience = -1;   //升级所需经验值
        private int monthrechargerebate = -1;   //月充值返利

        public int getLevel() {
            return level;
        }

        public int getExperience() {
            return experience;
        }

        public int getNextlevelexperience() {
            return nextlevelexperience;
        }

        public int getMonthrechargerebate() {
            return monthrechargerebate;
        }
    }
}
