/*
 * Takes the SDK's booking-status result and moves it onto the current activity's UI thread. There
 * BookGameSuccessTask delivers the data or BookGameErrorTask calls view.error(). The status code
 * and message of a failure are never passed on to the view.
 */
package com.lorretra.market.network;

import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.callback.OperationStatus;

class BookGameCallback extends OperationStatus<BookGameBean.BookGameInfo> {
    final ViewContracts.AppDetailView view;

    BookGameCallback(AppDetailPresenter presenter,
                     ViewContracts.AppDetailView view) {
        this.view = view;
    }

    @Override
    public void setValue(BookGameBean.BookGameInfo data) {
        ResourceUtils.getCurrentActivity().runOnUiThread(
                new BookGameSuccessTask(this, data));
    }

    @Override
    public void setState(int status, String message) {
        ResourceUtils.getCurrentActivity().runOnUiThread(
                new BookGameErrorTask(this));
    }
}
