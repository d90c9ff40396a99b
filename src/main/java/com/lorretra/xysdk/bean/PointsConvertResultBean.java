package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 积分兑换信息: how many points make one 序元宝, until when converted 序元宝 stay valid, and the
 * exchange rules, one line each. ratio starts at -1, so a reply without it reads as "not sent".
 */
public class PointsConvertResultBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private int ratio = -1;
    private String validitytime;
    private List<String> rules;

    public int getRatio() {
        return ratio;
    }

    public String getValiditytime() {
        return validitytime;
    }

    public List<String> getRules() {
        return rules;
    }
}
