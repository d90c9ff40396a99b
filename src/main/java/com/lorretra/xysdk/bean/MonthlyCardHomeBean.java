/*
 * Models the monthly card home response, nested under data. It holds purchase options, supported
 * apps, an end time, a notice, an agreement link, two benefit blocks with voucher tickets, and two
 * title-only blocks. The types are mostly read-only holders filled from JSON, with @SerializedName
 * covering the hyphenated keys. The only logic is Option.getShowPrice and Data.toString.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 包月卡首页
 */
public class MonthlyCardHomeBean extends BaseResultBean implements Serializable {

    /**
     * data is null until filled, so getData can return null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Option> options;

        private List<AppBean.AppInfo> apps;

        private String endtime;

        private Notice notice;

        private Agreement agreement;

        @SerializedName("first-benefit")
        private Benefit firstBenefit;

        @SerializedName("second-benefit")
        private Benefit secondBenefit;

        @SerializedName("app-support")
        private Support support;

        /**
         * product-name is read into a Support, so the product name string is
         * getProductName().getTitle().
         */
        @SerializedName("product-name")
        private Support productName;

        public Agreement getAgreement() {
            return agreement;
        }

        public List<AppBean.AppInfo> getApps() {
            return apps;
        }

        public String getEndtime() {
            return endtime;
        }

        public Benefit getFirstBenefit() {
            return firstBenefit;
        }

        public Notice getNotice() {
            return notice;
        }

        public List<Option> getOptions() {
            return options;
        }

        public Support getProductName() {
            return productName;
        }

        public Benefit getSecondBenefit() {
            return secondBenefit;
        }

        public Support getSupport() {
            return support;
        }

        /**
         * Lists print through List.toString. Option, Notice, Agreement, Benefit and Support don't
         * override toString, so they appear in Object's default class@hash form.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "options=" + options +
                    ", apps=" + apps +
                    ", endtime='" + endtime + '\'' +
                    ", notice=" + notice +
                    ", agreement=" + agreement +
                    ", firstBenefit=" + firstBenefit +
                    ", secondBenefit=" + secondBenefit +
                    ", support=" + support +
                    ", productName=" + productName +
                    '}';
        }
    }


    public static class Option {

        private String description;

        private String duration;

        private String name;

        /**
         * price is a string; getShowPrice depends on it parsing as an int.
         */
        private String price;

        private String unit;

        public String getDescription() {
            return description;
        }

        public String getDuration() {
            return duration;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Parses price and divides it by 100 with integer division, so the remainder is dropped:
         * "1999" gives "19" and "50" gives "0". A null or non-numeric price throws
         * NumberFormatException.
         */
        public String getShowPrice() {
            return String.valueOf(Integer.parseInt(price) / 100);
        }

        public String getUnit() {
            return unit;
        }

        /**
         * description is the only Option field with a setter, so it alone can be replaced after
         * parsing.
         */
        public void setDescription(String description) {
            this.description = description;
        }
    }

    public static class Support {
        private String title;

        public String getTitle() {
            return title;
        }

    }

    public static class Agreement {
        private String title;

        private String link;

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class Benefit {
        private String title;

        private List<Ticket> tickets;

        /**
         * Benefit.startdate is an int, whereas Ticket.enddate is a long.
         */
        private int startdate;

        public int getStartdate() {
            return startdate;
        }

        public List<Ticket> getTickets() {
            return tickets;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class Notice {

        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * Read-only voucher record. Every number is an int except enddate, which is a long, and
     * validitytime is a string.
     */
    public static class Ticket {

        private String category;

        private String desc;

        private int count;

        private long enddate;

        private int id;

        private int overamount;

        private int mothed;

        private int rate;

        private String mark;

        private int reduceamount;

        private int total;

        private int used;

        private String validitytime;

        public String getCategory() {
            return category;
        }

        public int getCount() {
            return count;
        }

        public String getDesc() {
            return desc;
        }

        public long getEnddate() {
            return enddate;
        }

        public int getId() {
            return id;
        }

        public String getMark() {
            return mark;
        }

        public int getMothed() {
            return mothed;
        }

        public int getOveramount() {
            return overamount;
        }

        public int getRate() {
            return rate;
        }

        public int getReduceamount() {
            return reduceamount;
        }

        public int getTotal() {
            return total;
        }

        public int getUsed() {
            return used;
        }

        public String getValiditytime() {
            return validitytime;
        }
    }
}
