/*
 * Callback contract through which a model reports reservation and detail-lookup results, success
 * or error, back to its caller.
 */
package com.lorretra.lenovosdk.mvp.model;

import com.lorretra.lenovosdk.bean.BookBeanLe;

public interface BaseDataBridge {
    interface BookData extends BaseDataBridge {
        void setBookAppSuccess(String gameId, String bookId);

        void setBookAppError(String error);

        void setBookDetails(BookBeanLe bookBeanLe);

        void setBookDetailsError(String error);
    }

    void error();
}
