/*
 * Builds and caches one Retrofit-backed LenovoApi per host, gift and reservation. The first call
 * to each getter builds an OkHttp client and Retrofit instance for that host and stores the proxy
 * in a static field; later calls return the stored one. Both share the Gson converter and RxJava
 * call adapter factories.
 */
package com.lorretra.lenovosdk.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LenovoNetwork {
    private static final String LENOVO_GIFT_HOST = "https://gift.example/";
    private static final String LENOVO_BOOK_HOST = "https://reserve.example/";
    /**
     * A system property that, when set, points both hosts at one server, such as this machine's.
     */
    public static final String BACKEND_PROPERTY = "lorretra.backend";
    private static LenovoApi giftServiceApi;
    private static LenovoApi bookServiceApi;
    private static final Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static final CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();

    private static Retrofit getBookRetrofit() {
        return getRetrofit(LENOVO_BOOK_HOST);
    }

    public static LenovoApi getBookServiceApi() {
        if (bookServiceApi == null) {
            bookServiceApi = getBookRetrofit().create(LenovoApi.class);
        }
        return bookServiceApi;
    }

    private static Retrofit getGiftRetrofit() {
        return getRetrofit(LENOVO_GIFT_HOST);
    }

    public static LenovoApi getGiftServiceApi() {
        if (giftServiceApi == null) {
            giftServiceApi = getGiftRetrofit().create(LenovoApi.class);
        }
        return giftServiceApi;
    }

    private static Retrofit getRetrofit(String host) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connection failures are retried by OkHttp itself, separate from the 5xx retries done by
        // the model.
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.addInterceptor(new JsonInterceptor());
        final OkHttpClient client = builder.build();
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty(BACKEND_PROPERTY, host))
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxJavaCallAdapterFactory)
                .build();
    }

    private static class JsonInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            // header() replaces any Content-Type already set, so every request claims JSON.
            builder.header("Content-Type", "application/json");
            return chain.proceed(builder.build());
        }
    }
}
