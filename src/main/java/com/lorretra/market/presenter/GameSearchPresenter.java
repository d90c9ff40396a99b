/*
 * Runs a tag-driven game search: requestGameTerms loads the tag list with the getgameterms action,
 * and searchGamesByTerms sends the chosen term map, page and page count under getgamebyterms. Both
 * calls go through a SearchApi model with this presenter as the callback.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.mvp.bean.GameSearchBean;
import com.lorretra.market.mvp.bean.GameTagsBean;
import com.lorretra.market.network.GameTagModelImpl;
import com.lorretra.market.network.SearchApi;
import com.lorretra.market.network.ViewContracts;

import java.util.Map;

public class GameSearchPresenter extends BasePresenter<MarketView.GameSearchView> implements TopicRequest, ViewContracts.GameSearchView {
    private SearchApi model;

    public GameSearchPresenter(MarketView.GameSearchView view) {
        super(view);
        model = new GameTagModelImpl();
    }

    @Override
    public void requestGameTerms() {
        view.hideLoading();
        model.loadGameTags("getgameterms", this);
    }

    @Override
    public void error() {
        view.showContent();
        view.showEmpty();
    }

    @Override
    public void searchGamesByTerms(Map<String, String> map, int page, int pageCount) {
        view.hideLoading();
        model.searchGames("getgamebyterms", map, page, pageCount, this);

    }

    @Override
    public void onGameTagsLoaded(GameTagsBean datas) {
        view.showContent();
        view.onTagsLoaded(datas);
    }

    @Override
    public void onGameSearchLoaded(GameSearchBean datas) {
        view.showContent();
        view.showFinish();
        // A null bean, a null app list and an empty app list all end in showError, whereas error()
        // shows the empty state instead.
        if (datas != null && datas.getApps() != null && !datas.getApps().isEmpty()) {
            view.onGameSearchLoaded(datas);
        }else{
            view.showError();
        }
    }
}
