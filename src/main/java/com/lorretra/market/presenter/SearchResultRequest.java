/*
 * Requests for the search results page: recommendations by key, and a search for the input.
 */
package com.lorretra.market.presenter;

public interface SearchResultRequest {
    void loadSearchResults(String key);
    void searchResults(String input);
}
