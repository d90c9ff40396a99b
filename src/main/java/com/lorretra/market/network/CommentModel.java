package com.lorretra.market.network;

/**
 * Loads recommendations and search results for a keyword; both report to a SearchResultView.
 */
public interface CommentModel {
    void loadRecommendations(String keyword, ViewContracts.SearchResultView view);

    void search(String keyword, ViewContracts.SearchResultView view);

}
