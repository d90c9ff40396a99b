/*
 * Carries one click or long-press action as an int op code plus two optional string arguments. The
 * four constants are op codes for bulk download operations, but nothing checks op against them, so
 * any int can be stored.
 */
package com.lorretra.market.mvp.bean;

/**
 * Description: 用于button 和 item 点击和长按事件.
 */
public class ActionBean {
    public static final int ACTION_DOWNLOAD_SHOW_ALL_OP = 1001;   //显示全部下载
    public static final int ACTION_DOWNLOAD_HIDE_ALL_OP = 1002;   //隐藏全部下载
    public static final int ACTION_DOWNLOAD_START_ALL_OP = 1003;  //开启全部下载
    public static final int ACTION_DOWNLOAD_PAUSE_ALL_OP = 1004;  //暂停全部下载


    private String extras;  //扩展参数
    private String extras2;  //扩展参数2
    private int op;  //动作

    public ActionBean(int op) {
        this.op = op;
    }

    /**
     * Either extra may be null. The one-argument constructor leaves both extras null.
     */
    public ActionBean(int op, String extras, String extras2) {
        this.op = op;
        this.extras = extras;
        this.extras2 = extras2;
    }

    public String getExtras() {
        return extras;
    }

    public String getExtras2() {
        return extras2;
    }

    public int getOp() {
        return op;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setExtras2(String extras2) {
        this.extras2 = extras2;
    }

    public void setOp(int op) {
        this.op = op;
    }
}
