package com.lorretra.market.mvp.bean;

import java.util.List;

/**
 * Search words: the hot list or the suggestions for a typed word.
 */
public class SearchListBean {
    private List<SearchListInfo> infos;

    public List<SearchListInfo> getInfos() {
        return infos;
    }

    /**
     * hot is "1" for a hot word.
     */
    public static class SearchListInfo {
        private String name;
        private String hot;

        public String getName() {
            return name;
        }

        public String getHot() {
            return hot;
        }
    }
}
