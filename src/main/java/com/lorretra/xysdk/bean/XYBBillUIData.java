package com.lorretra.xysdk.bean;

import java.util.LinkedList;
import java.util.List;

/**
 * One row of the 序元宝 bill list: the records of one event merged, with their total and one
 * detail line each. showDetails is the row's expanded state.
 */
public class XYBBillUIData {
    private String subject;
    private String info;
    private String date;
    private String billCategory;
    private String totalAmount;
    private boolean showDetails;
    private List<Details> lstDetails = new LinkedList<>();

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBillCategory() {
        return billCategory;
    }

    public void setBillCategory(String billCategory) {
        this.billCategory = billCategory;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isShowDetails() {
        return showDetails;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    public List<Details> getLstDetails() {
        return lstDetails;
    }

    /**
     * One record of the event: its order number, 序元宝 number and signed amount as text.
     */
    public static class Details {
        private String orderNumber;
        private String xybId;
        private String amount;

        public Details(String orderNumber, String xybId, String amount) {
            this.orderNumber = orderNumber;
            this.xybId = xybId;
            this.amount = amount;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getXybId() {
            return xybId;
        }

        public String getAmount() {
            return amount;
        }
    }
}
