/*
 * View contract: every view handles progress and network state, and BookView adds the reservation
 * and detail results a presenter forwards.
 */
package com.lorretra.lenovosdk.mvp.view;

import com.lorretra.lenovosdk.bean.BookBeanLe;

public interface BaseView<T> {
    void showProgress();
    void hideProgress();
    void netWorkError();
    void netWorkSuccess();

    interface BookView extends BaseView{
        void setBookDetails(BookBeanLe bookBeanLe);
        void setBookAppSuccess(String gameId, String bookId);
        void setBookAppError(String error);
        void setBookDetailsError(String error);
    }
}
