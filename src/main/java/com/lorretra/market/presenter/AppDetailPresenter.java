/*
 * Connects an app detail screen to an AppDetailApi model: each request goes to the model with this
 * presenter as the callback, and the model's results are relayed to the DetailView. The user name
 * sent with a detail request depends on the XYSDK login state.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.mvp.bean.AppDetailInfo;
import com.lorretra.market.network.AppDetailApi;
import com.lorretra.market.network.ViewContracts;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.BookGameBean;

public class AppDetailPresenter extends BasePresenter<MarketView.DetailView> implements AppDetailActions, ViewContracts.AppDetailView {
    private AppDetailApi model;

    public AppDetailPresenter(MarketView.DetailView view) {
        super(view);
        model = new com.lorretra.market.network.AppDetailPresenter();
    }

    @Override
    public void loadAppDetail(String appId,String appFrom,String bookFlag) {
        view.hideLoading();
        // Logged-in users send their XYSDK user name; otherwise an empty string takes its place
        // and the other arguments stay the same.
        if(XYSDK.checkLoginStatus()) {
            model.loadAppDetailWithTags(XYSDK.getUserName(),appId,appFrom, bookFlag,this);
        }else{
            model.loadAppDetailWithTags("",appId,appFrom, bookFlag,this);
        }
    }

    @Override
    public void queryBookGame(String appId,String appFrom) {
        model.loadAppDetail(appId,appFrom,this);
    }

    @Override
    public void onAppDetailLoaded(AppDetailInfo info) {

        view.showContent();
        view.hideLoading();
        // Details with an empty apk value are not shown, although the content state has already
        // been set above.
        if(!info.getApk().isEmpty()){
         view.showDetail(info);
        }
    }

    @Override
    public void error() {
      view.showError();
    }

    @Override
    public void onBookGameLoaded(BookGameBean.BookGameInfo info) {
        view.showBookInfo(info);
    }
}
