package com.lorretra.xysdk.tools;

import java.util.ArrayList;
import java.util.Map;

/**
 * One coin bill record as BillParser reads it from the getxybbill reply, or, on the bill page, a
 * group of records of one event: its details (one map per record) and whether the row is expanded.
 */
public class BillRecord {
    private String billNo;
    private String xybNo;
    private String eventId;
    private String groupKey;
    private String subject;
    private String appName;
    private int amount;
    private String createTime;
    private final ArrayList<Map<String, String>> details = new ArrayList<>();
    private boolean expanded;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getXybNo() {
        return xybNo;
    }

    public void setXybNo(String xybNo) {
        this.xybNo = xybNo;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /** The bill category; records of one event and one category form one group. */
    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** In cents of a coin; negative for spending. */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void addDetail(Map<String, String> detail) {
        details.add(detail);
    }

    public ArrayList<Map<String, String>> getDetails() {
        return details;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
