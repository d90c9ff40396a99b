/*
 * Reply to a welfare-activity request: the BaseResultBean fields plus list, whose Info entries
 * hold a title, a type, the activity link and start and end times. The fields are only ever read
 * through getters.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 福利活动列表.
 */
public class WelfareActivityBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    /**
     * type "activity" or "activityEx" opens activityUrl in a web page. Dates are in seconds.
     */
    public static class Info {
        private String title;
        private String type;
        private String activityUrl;
        /**
         * Kept as a number of seconds; a reply that leaves a date out reads as 0.
         */
        private long startdate;
        private long enddate;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        public long getStartdate() {
            return startdate;
        }

        public long getEnddate() {
            return enddate;
        }
    }
}
