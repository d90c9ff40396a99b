/*
 * Reply of recommended games: apps pairs each recommendation image URL with a market AppInfo.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 猜你喜欢: recommended games, each with its recommendation image.
 */
public class GuessBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private List<AppBean> apps;

    public List<AppBean> getApps() {
        return apps;
    }

    /**
     * This nested AppBean hides the package's AppBean inside GuessBean, which is why appInfo
     * spells out the full class name.
     */
    public static class AppBean {
        private String imageUrl;
        private com.lorretra.xysdk.bean.AppBean.AppInfo appInfo;

        public String getImageUrl() {
            return imageUrl;
        }

        public com.lorretra.xysdk.bean.AppBean.AppInfo getAppInfo() {
            return appInfo;
        }
    }
}
