package com.lorretra.xysdk.tools;

/**
 * One day of this week's check-in as BillParser reads it from the attendance reply: its state
 * ("done": 1 checked in, 0 not) and its day ("taskdate", a timestamp in seconds).
 */
public class CheckinRecord {
    private int state;
    private String timestamp;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
