package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 序元宝消费记录: one page of records and the total count.
 */
public class XYBBillResultBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private int count;
    private List<Record> recorders;

    public int getCount() {
        return count;
    }

    public List<Record> getRecorders() {
        return recorders;
    }

    /**
     * amount is in cents, signed; createtime is in seconds, as text. Records of one event share
     * eventid and billcategory.
     */
    public static class Record {
        private String billno;
        private String xybno;
        private String eventid;
        private String billcategory;
        private String subject;
        private String appname;
        private int amount;
        private String createtime;

        public String getBillno() {
            return billno;
        }

        public String getXybno() {
            return xybno;
        }

        public String getEventid() {
            return eventid;
        }

        public String getBillcategory() {
            return billcategory;
        }

        public String getSubject() {
            return subject;
        }

        public String getAppname() {
            return appname;
        }

        public int getAmount() {
            return amount;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
