/*
 * Holds a price calculation response: the original and payable amounts, a name and content, an
 * optional ticket and a rebate deduction, a result code and a message, plus a request time the
 * caller can set. The nested Ticket and Rebate classes each carry a deduct value.
 */
package com.lorretra.xysdk.bean;

import com.google.gson.annotations.SerializedName;

public class CalPriceResult {

    @SerializedName("amount")
    private int amount;

    /**
     * Maps the JSON key payamount onto the camel-case field; the other annotated keys match their
     * field names.
     */
    @SerializedName("payamount")
    private int payAmount;

    @SerializedName("name")
    private String name;

    @SerializedName("content")
    private String content;

    @SerializedName("ticket")
    private Ticket ticket;

    /**
     * Fields without annotations rely on Gson's default, which binds the JSON key that equals the
     * field name.
     */
    private Rebate rebate;

    /**
     * Also bound by name if the response has a requestTime key; otherwise it stays 0 until
     * setRequestTime is called.
     */
    private long requestTime;

    private String msg;

    private int rc;

    public int getAmount() {
        return amount;
    }

    public String getContent() {
        return content;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public int getRc() {
        return rc;
    }

    public Rebate getRebate() {
        return rebate;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public static class Rebate {

        /**
         * Deductions are doubles while amount and payAmount are ints, so combining them gives
         * floating-point arithmetic.
         */
        @SerializedName("deduct")
        private double deduct;

        /**
         * rate is a string with no setter, so deduct is the only Rebate value that can change
         * after parsing.
         */
        private String rate;


        public double getDeduct() {
            return deduct;
        }

        public String getRate() {
            return rate;
        }

        public void setDeduct(double deduct) {
            this.deduct = deduct;
        }
    }

    public static class Ticket {

        @SerializedName("deduct")
        private double deduct;

        public double getDeduct() {
            return deduct;
        }

        public void setDeduct(double deduct) {
            this.deduct = deduct;
        }
    }
}
