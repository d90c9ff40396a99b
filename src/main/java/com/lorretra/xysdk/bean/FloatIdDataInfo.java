/*
 * Pairs an id with a show count.
 */
package com.lorretra.xysdk.bean;

public class FloatIdDataInfo {

    String id;
    int showTime;

    /**
     * Two instances are equal when the other FloatIdDataInfo has the same id, whatever the show
     * counts; any other object falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof FloatIdDataInfo){
            return ((FloatIdDataInfo) obj).getId().equals(this.id);
        }
        return super.equals(obj);
    }

    public String getId() {
        return id;
    }

    public int getShowTimes() {
        return showTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
}
