/*
 * Model contract: each request takes a BookData callback that later receives its outcome.
 */
package com.lorretra.lenovosdk.mvp.model;

public interface BaseModel<T> {
    interface BookModel {
        void requestBookApp(String gameId, String bookId, BaseDataBridge.BookData t);

        void requestBookDetails(String bookId, BaseDataBridge.BookData t);
    }
}
