package com.lorretra.market.presenter;

/**
 * Loads the game-gift page by page; results go to the BookDataContract.GiftLoadView it was made for.
 */
public interface GiftDataSource {

    /** Requests count games with gifts starting at offset. */
    void loadGiftList(int offset, int count);
}
