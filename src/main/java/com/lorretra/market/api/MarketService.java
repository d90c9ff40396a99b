/*
 * Retrofit contract with one POST endpoint that sends a prebuilt body and returns the raw,
 * unparsed response.
 */
package com.lorretra.market.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MarketService {
    @POST("new_market/service.php")
    Observable<ResponseBody> postReport(@Body RequestBody body);
}
