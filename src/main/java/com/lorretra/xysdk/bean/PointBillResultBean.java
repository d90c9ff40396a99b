/*
 * Serializable points bill page: a count and a list of Record entries, each holding changepoints,
 * eventtype and finalpoints as strings and a createtime as a long.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class PointBillResultBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class Record implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Record fields are package-private, so classes in this package can read and write them
         * directly; from outside, only changepoints has a setter.
         */
        String changepoints;
        long createtime;
        String eventtype;
        String finalpoints;

        public String getChangepoints() {
            return changepoints;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getEventtype() {
            return eventtype;
        }

        public String getFinalpoints() {
            return finalpoints;
        }

        public void setChangepoints(String changepoints) {
            this.changepoints = changepoints;
        }
    }

    /**
     * count is a separate field, not derived from the size of data, so the two can differ.
     */
    private int count;

    private List<Record> data;

    public int getCount() {
        return count;
    }

    public List<Record> getData() {
        return data;
    }

}
