/*
 * Declares four loaders that each take a position, an id and string page and pagesize values and
 * report to a BannerAppView; loadCategoryAppsPaged also takes a category string and an int type.
 */
package com.lorretra.market.network;

public interface CategoryModel {
    void loadTopicWelfare(int position, String id, String page, String pagesize, ViewContracts.BannerAppView view);
    void loadCategoryAppsPaged(int position, String id, String page, String pagesize, String category, int type, ViewContracts.BannerAppView view);
    void loadBanners(int position, String id, String page, String pagesize, ViewContracts.BannerAppView view);
    void loadCategoryRanking(int position, String id, String page, String pagesize, ViewContracts.BannerAppView view);
}
