/*
 * Declares one load call whose results go to a BookGameView.
 */
package com.lorretra.market.network;

public interface BookGameLoader {

    void loadBookGames(ViewContracts.BookGameView view);
}
