/*
 * Declares the ways to load game lists for a GameListView: by type, tag, tag and sort, page,
 * filters or keyword. Results and failures reach the view passed in.
 */
package com.lorretra.market.network;

public interface GameListApi {

    void loadGameListPaged(int position, String name, String tag, String order, int page, ViewContracts.GameListView view);

    void loadGameListByTagAndSort(int position, String name, String tag, ViewContracts.GameListView view);

    void loadGameListByTag(int position, String name, ViewContracts.GameListView view);

    void loadGameListByType(int position, ViewContracts.GameListView view);

    void loadGameListFiltered(int position, String name, String keyword, String category,
                              String tag, int page, ViewContracts.GameListView view);

    void loadGameListByKeyword(String keyword, ViewContracts.GameListView view);
}
