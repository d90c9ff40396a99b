/*
 * Builds and caches one Retrofit proxy per service: MarketApi2 against ChannelUtils' API URL and
 * MarketService against its service URL. Each getter creates its proxy on its first call and
 * returns that same instance afterwards, so each base URL is read only once.
 */
package com.lorretra.market.api;

import com.lorretra.market.utils.ChannelUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static MarketApi2 marketApiService;
    private static MarketService marketService;

    /**
     * Both Retrofit instances share these two factories: Gson parses replies, and the RxJava
     * adapter turns calls into Observables.
     */
    private static final Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static final CallAdapter.Factory rxCallAdapterFactory = RxJavaCallAdapterFactory.create();

    public static MarketService getMarketService(){
        if(marketService == null){
            marketService = createRetrofit(ChannelUtils.getServiceUrl()).create(MarketService.class);
        }
        return marketService;
    }
    public static MarketApi2 getMarketApiService() {
        if (marketApiService == null) {
            marketApiService = createRetrofit(ChannelUtils.getApiUrl()).create(MarketApi2.class);
        }
        return marketApiService;
    }

    private static Retrofit createRetrofit(String url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        // Only the connect timeout is set; read and write timeouts stay at OkHttp's defaults.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();
       return new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(url)
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxCallAdapterFactory)
                .build();
    }
}
