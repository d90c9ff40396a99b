package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 充值记录: one page of records and the total count.
 */
public class RMBBillResultBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private int maxcount;
    private List<Record> record;

    public int getMaxcount() {
        return maxcount;
    }

    public List<Record> getRecord() {
        return record;
    }

    /**
     * amount is in cents; createdtime is in seconds, as text; channel is the payment channel.
     */
    public static class Record {
        private String orderno;
        private String appname;
        private String subject;
        private int amount;
        private String channel;
        private String createdtime;

        public String getOrderno() {
            return orderno;
        }

        public String getAppname() {
            return appname;
        }

        public String getSubject() {
            return subject;
        }

        public int getAmount() {
            return amount;
        }

        public String getChannel() {
            return channel;
        }

        public String getCreatedtime() {
            return createdtime;
        }
    }
}
