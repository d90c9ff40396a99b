package com.lorretra.xysdk.bean;

/**
 * 加速器信息 of the user: the accelerator's app id, when the bought time ends (seconds), and the
 * user code the accelerator is configured with.
 */
public class VpnInfoBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private Info data;

    public Info getData() {
        return data;
    }

    public static class Info {
        private String appId;
        private long endTime;
        private String code;

        public String getAppId() {
            return appId;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getCode() {
            return code;
        }
    }
}
