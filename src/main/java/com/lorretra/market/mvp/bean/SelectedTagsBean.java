package com.lorretra.market.mvp.bean;

/**
 * A tag row's name and the tag chosen in it ("" for none).
 */
public class SelectedTagsBean {
    private String name;
    private String tag;

    public SelectedTagsBean(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
