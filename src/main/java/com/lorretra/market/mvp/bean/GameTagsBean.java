package com.lorretra.market.mvp.bean;

import java.util.List;

/**
 * The tag rows of the game page.
 */
public class GameTagsBean {
    private List<ITEM> items;

    public List<ITEM> getItems() {
        return items;
    }

    /**
     * One tag row: its query key, its title, its values. showAll is 1 when the row offers "all".
     */
    public static class ITEM {
        private String key;
        private String name;
        private List<String> values;
        private int showAll;

        public int isShowAll() {
            return showAll;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public List<String> getValues() {
            return values;
        }
    }
}
