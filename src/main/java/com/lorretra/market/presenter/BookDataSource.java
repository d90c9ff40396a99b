package com.lorretra.market.presenter;

/**
 * Loads the booking page page by page; results go to the BookDataContract.BookLoadView it was made
 * for.
 */
public interface BookDataSource {

    /** Requests count bookable games starting at offset. */
    void loadBookList(int offset, int count);
}
