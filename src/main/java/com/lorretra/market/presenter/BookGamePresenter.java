/*
 * Drives a booked-games list: refreshBookGames asks a BookingModelImpl for the list with itself as
 * the callback, and the callbacks switch the BookView to content and then show either the list or
 * an empty state.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.network.BookGameLoader;
import com.lorretra.market.network.BookingModelImpl;
import com.lorretra.market.network.ViewContracts;
import com.lorretra.xysdk.bean.BookGameBean;

import java.util.List;

public class BookGamePresenter extends BasePresenter<MarketView.BookView> implements BookGameRefresh, ViewContracts.BookGameView {
    private BookGameLoader model;

    public BookGamePresenter(MarketView.BookView view) {
        super(view);
        model = new BookingModelImpl();
    }

    @Override
    public void refreshBookGames() {
        view.hideLoading();
        model.loadBookGames(this);
    }
    @Override
    public void error() {
        view.showContent();
        view.showEmpty();
    }

    @Override
    public void onBookGamesLoaded(List<BookGameBean.BookGameInfo> datas) {
        view.showContent();
        view.showFinish();
        // A null list and an empty list both lead to showEmpty2, which is separate from the
        // showEmpty used on error.
        if(datas!=null&&!datas.isEmpty()){
            view.showBookList(datas);
        }else{
            view.showEmpty2();
        }
    }

}
