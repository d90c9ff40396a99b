/*
 * Backs a search input page: it loads the hot-search list and fuzzy suggestions through the
 * network SearchPresenter model. Each user pick becomes a reported search header, followed by a
 * call that opens the search result with a source label.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.api.MarketApi;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.mvp.bean.SearchListBean;
import com.lorretra.market.network.ViewContracts;
import com.lorretra.market.point.PointEventUtils;

import java.util.List;

public class SearchPresenter extends BasePresenter<MarketView.SearchListView> implements SearchRequest, ViewContracts.SearchListView {
    private com.lorretra.market.network.SearchPresenter model;

    public SearchPresenter(MarketView.SearchListView view) {
        super(view);
        model = new com.lorretra.market.network.SearchPresenter();
    }

    @Override
    public void loadHotSearch() {
        model.loadSearchFloating(this);
    }

    /**
     * Errors only hide the loading indicator; no empty or error state is shown.
     */
    @Override
    public void error() {
        view.hideLoading();
    }

    @Override
    public void searchFuzzy(String keyWord) {
        model.loadFuzzySearch(keyWord,this);
    }

    @Override
    public void reportSearchClick(SearchListBean.SearchListInfo info, int index, boolean fromHotList) {
        if(fromHotList){
            // Hot-list picks report tag 6 with source search_hotlist, and suggestion picks report
            // tag 1 with search_associate; the index is sent as its decimal string.
            MarketApi.reportHeader(PointEventUtils.getSearchHeader(info.getName(),"6", String.valueOf(index)));
            view.showSearchResult(info.getName(), "search_hotlist");
        }else{
            MarketApi.reportHeader(PointEventUtils.getSearchHeader(info.getName(), "1", String.valueOf(index)));
            view.showSearchResult(info.getName(),"search_associate");
        }

    }

    @Override
    public void reportSearchEvent(String input, String tag, String index) {
        MarketApi.reportHeader(PointEventUtils.getSearchHeader(input,tag,index));
        // Tags 5 and 2 open results as search_hotdefault and search_direct; any other tag is only
        // reported, and no result is shown.
        if("5".equals(tag)){
            view.showSearchResult(input, "search_hotdefault");
        }else if("2".equals(tag)){
            view.showSearchResult(input, "search_direct");
        }
    }

    @Override
    public void setFuzzyDatas(List<SearchListBean.SearchListInfo> uiBeen) {
        view.setFuzzyDatas(uiBeen);
    }

    @Override
    public void setSearchListDatas(List<SearchListBean.SearchListInfo> uiBeen) {
        view.hideLoading();
        // The first entry is used as the input hint, the rest as the list
        if(!uiBeen.isEmpty()){
            view.setEditHintData(uiBeen.get(0));
            // Removing index 0 changes the list object the model passed in, not a copy.
            uiBeen.remove(0);
        }
        view.setSearchListDatas(uiBeen);



    }
}
