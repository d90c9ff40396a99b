package com.lorretra.market.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.b_2;

public interface MarketService {
    /**
     * The path is relative to the service URL from ChannelUtils, not the API URL used by
     * MarketApi2.
     */
    @POST("new_market/service.php")
    b_2<ResponseBody> postReport(@Body RequestBody body);
}
