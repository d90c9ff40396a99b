/*
 * Game search by a term map with paging, and loading of the terms.
 */
package com.lorretra.market.presenter;

import java.util.Map;

public interface TopicRequest {
    void searchGamesByTerms(Map<String,String> map, int page, int pageCount);
    void requestGameTerms();
}
