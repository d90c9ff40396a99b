package com.lorretra.market.presenter;

/**
 * Requests of the mini-game page. The int id goes back unchanged with the section's answer.
 */
public interface GamePagePresenterContract {
    void loadPageData();

    void loadCategoryApps(int id, String action, String category);

    void loadMiniAppPage(int id, String name, String action, String category, int offset, int pageSize);
}
