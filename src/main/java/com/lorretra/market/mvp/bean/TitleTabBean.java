/*
 * Describes one tab in a title bar: its label and three icons for the default, hovered and
 * selected states. All four values are set together through the single constructor and can be
 * replaced later through setters.
 */
package com.lorretra.market.mvp.bean;

/**
 * Description: tab的item数据.
 */

public class TitleTabBean {
    private String title;
    /**
     * Integer rather than int, so each of the three icon fields can be null when a state has no
     * icon. Callers must check before unboxing, or they will get a NullPointerException.
     */
    private Integer defIcon;
    private Integer hoverIcon;
    private Integer selectIcon;

    public TitleTabBean(String title, Integer defIcon, Integer hoverIcon, Integer selectIcon) {
        this.title = title;
        this.defIcon = defIcon;
        this.hoverIcon = hoverIcon;
        this.selectIcon = selectIcon;
    }

    public Integer getDefIcon() {
        return defIcon;
    }

    public Integer getHoverIcon() {
        return hoverIcon;
    }

    public Integer getSelectIcon() {
        return selectIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setDefIcon(Integer defIcon) {
        this.defIcon = defIcon;
    }

    public void setHoverIcon(Integer hoverIcon) {
        this.hoverIcon = hoverIcon;
    }

    public void setSelectIcon(Integer selectIcon) {
        this.selectIcon = selectIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "TitleTabBean{" +
                "title='" + title + '\'' +
                ", defIcon=" + defIcon +
                ", hoverIcon=" + hoverIcon +
                ", selectIcon=" + selectIcon +
                '}';
    }
}
