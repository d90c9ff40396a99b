/*
 * Declares a tag lookup and a paged, parameterised game search, both reporting to a
 * GameSearchView.
 */
package com.lorretra.market.network;

import java.util.Map;

public interface SearchApi {
    void loadGameTags(String query, ViewContracts.GameSearchView view);
    void searchGames(String query, Map<String, String> params, int page, int size, ViewContracts.GameSearchView view);
}
