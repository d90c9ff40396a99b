package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 用户中心首页横幅.
 */
public class HomeBannerBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private List<BannerInfo> list;

    public List<BannerInfo> getList() {
        return list;
    }

    /**
     * type "activity", "webview" or "product"; linkurl is the page, or the product id.
     */
    public static class BannerInfo {
        private String type;
        private String imageurl;
        private String linkurl;

        public String getType() {
            return type;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
