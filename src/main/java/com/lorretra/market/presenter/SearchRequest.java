/*
 * Search-page requests: load hot searches, report a picked entry or a typed search, and fetch
 * fuzzy suggestions for the input.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.mvp.bean.SearchListBean;

public interface SearchRequest {
    void loadHotSearch();
    void reportSearchClick(SearchListBean.SearchListInfo info, int index, boolean fromHotList);

    void reportSearchEvent(String input, String tag, String index);

    void searchFuzzy(String input);
}
