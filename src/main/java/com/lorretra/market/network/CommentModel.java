package com.lorretra.market.network;

/**
 * Loads and submits comments for an id; both report to a SearchResultView.
 */
public interface CommentModel {
    void loadComments(String id, ViewContracts.SearchResultView view);

    void submitComment(String id, ViewContracts.SearchResultView view);

}
