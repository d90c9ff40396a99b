/*
 * Handles search results: searchResults runs a search through a CommentModel, and
 * loadSearchResults loads recommendations for a key. onSearchResults merges the separate app and
 * game results into one list of at most three entries, preferring items not installed on the
 * device, and hands it to the view.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.mvp.bean.SearchResultBean;
import com.lorretra.market.network.CommentModel;
import com.lorretra.market.network.ViewContracts;
import com.lorretra.market.utils.PackageUtils;

import java.util.LinkedList;
import java.util.List;

public class SearchResultPresenter extends BasePresenter<MarketView.SearchResultView> implements SearchResultRequest, ViewContracts.SearchResultView {
    private CommentModel model;

    public SearchResultPresenter(MarketView.SearchResultView view) {
        super(view);
        model = new com.lorretra.market.network.SearchResultPresenter();
    }

    @Override
    public void loadSearchResults(String key) {
        model.loadRecommendations(key, this);
    }

    @Override
    public void searchResults(String input) {
        view.hideLoading();
        model.search(input, this);
    }

    @Override
    public void error() {
        view.showEmpty();
    }

    @Override
    public void onSearchResults(List<SearchResultBean.SearchResultInfo> appsResult, List<SearchResultBean.SearchResultInfo> gamesResult) {
        view.showFinish();
        // Up to two not installed apps, then filled up to three entries from the games
        List<SearchResultBean.SearchResultInfo> uiBeenList = new LinkedList<SearchResultBean.SearchResultInfo>();
        int count = 0;
        if(appsResult!=null&&appsResult.size()!=0){
            for (int i = 0; i < appsResult.size(); i++) {
                if(PackageUtils.isPackageInstalled(appsResult.get(i).getPackageName())){
                    continue;
                }
                if (count >= 2) {
                    break;
                }
                uiBeenList.add(appsResult.get(i));
                 count++;
              }
              }
        // count2 is the quota for games: it is 3 when no app was picked and 1 when two apps were
        // taken.
        int count2 = 3 - uiBeenList.size();
        int count3 = 0;
        if(gamesResult!=null&&gamesResult.size()!=0){
            for (int i = 0; i < gamesResult.size(); i++) {
                if(PackageUtils.isPackageInstalled(gamesResult.get(i).getPackageName())){
                    continue;
                }
                if(count3 >= count2){
                    break;
                }
                uiBeenList.add(gamesResult.get(i));
                // Each taken game is removed from gamesResult and i is stepped back, so the loop
                // does not skip the next item and the fill step below cannot add the same game
                // twice.
                gamesResult.remove(gamesResult.get(i));
                i--;
                count3++;
            }
            if(uiBeenList.size()<3){
                int count4 = 3 - uiBeenList.size();
                // The fill step takes the first remaining games in order, installed or not. For
                // example, with games A and B installed and C not, C is taken first and then A and
                // B fill the list, giving C, A, B.
                for (int i = 0; i < count4 && i < gamesResult.size(); i++) {
                    uiBeenList.add(gamesResult.get(i));
                }
            }

        }

          view.onSearchResultLoaded(uiBeenList);
    }

    @Override
    public void onRecommendLoaded(List<SearchResultBean.SearchResultInfo> uiBeen) {
        view.showContent();
        view.onGuessLoaded( uiBeen);
    }
}
