package com.lorretra.xysdk.bean;

/**
 * One payment channel offered on the pay page: its icon, its name and where it may be used
 * (the "device" value of the pay channel list: 2 = QR code pay), plus whether it is the selected
 * one.
 */
public class PayItem {
    private int resId;
    private String desc;
    private int where;
    private boolean checked;

    public PayItem(int resId, String desc, int where) {
        this.resId = resId;
        this.desc = desc;
        this.where = where;
    }

    public int getResId() {
        return resId;
    }

    public String getDesc() {
        return desc;
    }

    public int getWhere() {
        return where;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
