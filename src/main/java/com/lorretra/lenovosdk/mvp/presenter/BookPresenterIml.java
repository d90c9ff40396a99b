/*
 * Connects a BookView to a BookModelIml: fetch calls go to the model with the presenter itself as
 * the BookData callback, and each callback is forwarded unchanged to the view. Because the model
 * is created per presenter, its retry counters are not shared with other presenters.
 */
package com.lorretra.lenovosdk.mvp.presenter;

import com.lorretra.lenovosdk.bean.BookBeanLe;
import com.lorretra.lenovosdk.mvp.model.BaseDataBridge;
import com.lorretra.lenovosdk.mvp.model.BaseModel;
import com.lorretra.lenovosdk.mvp.model.BookModelIml;
import com.lorretra.lenovosdk.mvp.view.BaseView;

public class BookPresenterIml extends BasePresenterIml<BaseView.BookView> implements BasePresenter.BookPresenter, BaseDataBridge.BookData {
    private final BaseModel.BookModel model;

    public BookPresenterIml(BaseView.BookView view) {
        super(view);
        model = new BookModelIml();
    }

    @Override
    public void fetchBookApp(String gameId, String bookId) {
        model.requestBookApp(gameId,bookId,this);
    }

    @Override
    public void fetchBookDetails(String bookId) {
        model.requestBookDetails(bookId,this);
    }

    @Override
    public void setBookAppError(String error) {
        // Both error paths pass the message through as is, including an empty string from the
        // model.
        view.setBookAppError(error);
    }

    @Override
    public void setBookAppSuccess(String gameId, String bookId) {
        view.setBookAppSuccess(gameId,bookId);
    }

    @Override
    public void setBookDetails(BookBeanLe bookBeanLe) {
        view.setBookDetails(bookBeanLe);
    }

    @Override
    public void setBookDetailsError(String error) {
        view.setBookDetailsError(error);
    }

    @Override
    public void error() {

    }
}
