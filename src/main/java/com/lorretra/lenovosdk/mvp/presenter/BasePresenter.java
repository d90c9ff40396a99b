/*
 * Presenter contract for starting a reservation or a reservation-details lookup.
 */
package com.lorretra.lenovosdk.mvp.presenter;

public interface BasePresenter {
    interface BookPresenter{
        void fetchBookApp(String gameId, String bookId);

        void fetchBookDetails(String bookId);
    }
}
