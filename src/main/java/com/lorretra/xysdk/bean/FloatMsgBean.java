package com.lorretra.xysdk.bean;

/**
 * A message shown next to the floating icon. type says what a tap does ("activity" opens
 * linkurl as an activity page).
 */
public class FloatMsgBean {
    private String id;
    private String type;
    private String text;
    private String linkurl;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
