package com.lorretra.market.config;

import java.util.Arrays;
import java.util.List;

/**
 * The orders a category's "more" page asks its apps in. The page walks them in turn, each from
 * offset 0, dropping apps it already holds, until it has 36. Like the other list requests
 * (HomeModelImpl's strorder, MarketPresenter's orderType), the order goes to the backend as the
 * request's action.
 */
public class AppSortConfig {

    // "getrecommendapp" is the action the code sends with a category (MustInstallPresenterImpl);
    // "gethotapp" and "getnewapp" are guesses: the code names no other app-list order.
    private static final List<String> SORT_TYPES = Arrays.asList("getrecommendapp", "gethotapp", "getnewapp");

    public static List<String> getSortTypes() {
        return SORT_TYPES;
    }
}
