package com.lorretra.xysdk.bean;

/**
 * 账户信息: balance, points and experience of the signed-in user. Every number starts at -1, so a
 * key the reply leaves out reads as "not sent" (AccountState keeps its cached value then).
 */
public class AccountResultBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private int xymoney = -1;               //序元宝余额
    private int points = -1;                //积分
    private int lastyearpoints = -1;        //去年积分（将过期）
    private int points_overdue_date = -1;   //积分过期日期
    private int experience = -1;            //经验值
    private int nextlevelexperience = -1;   //升级所需经验值
    private int level = -1;                 //VIP等级

    public int getXymoney() {
        return xymoney;
    }

    public int getPoints() {
        return points;
    }

    public int getLastyearpoints() {
        return lastyearpoints;
    }

    public int getPoints_overdue_date() {
        return points_overdue_date;
    }

    public int getExperience() {
        return experience;
    }

    public int getNextlevelexperience() {
        return nextlevelexperience;
    }

    public int getLevel() {
        return level;
    }
}
