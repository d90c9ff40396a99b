package com.lorretra.xysdk.bean;

/**
 * One payment mode on the pay page: the PaymentTask mode id, its icon and text, and whether it is
 * the selected one.
 */
public class PayModeUIData {
    private int modeId;
    private int iconId;
    private String text;
    private boolean selected;

    public PayModeUIData(int modeId, int iconId, String text) {
        this.modeId = modeId;
        this.iconId = iconId;
        this.text = text;
    }

    public int getModeId() {
        return modeId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
