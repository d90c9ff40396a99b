package com.lorretra.xysdk.bean;

/**
 * 活动说明 / 活动图: the activity shown in a popup after login. activity is null when there is none.
 */
public class ActivityDescBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private Info activity;

    public Info getActivity() {
        return activity;
    }

    /**
     * A recharge activity has url and displaycount (times a day); an image activity has imageurl,
     * link and displaytime.
     */
    public static class Info {
        private String url;
        private int displaycount;
        private String imageurl;
        private String link;
        private int displaytime;

        public String getUrl() {
            return url;
        }

        public int getDisplaycount() {
            return displaycount;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getLink() {
            return link;
        }

        public int getDisplaytime() {
            return displaytime;
        }
    }
}
