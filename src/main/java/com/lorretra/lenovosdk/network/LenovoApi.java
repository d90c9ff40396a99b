/*
 * Retrofit description of the gift and reservation endpoints, each returning an RxJava Observable
 * that the call adapter in LenovoNetwork supports. The same interface backs both hosts, so which
 * endpoints make sense depends on which service instance is used.
 */
package com.lorretra.lenovosdk.network;

import com.lorretra.lenovosdk.bean.AppBookDetailBeanLe;
import com.lorretra.lenovosdk.bean.AppBookResultBeanLe;
import com.lorretra.lenovosdk.bean.GiftCodeBeanLe;
import com.lorretra.lenovosdk.bean.GiftListBeanLe;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LenovoApi {
    @GET("cloud-gamegiftbag/api/v1/giftBag/appgift")
    Observable<GiftListBeanLe> getAppDetails(
            @Query("pn") String pn ,
            @Query("uid") String uid);

    @POST("cloud-gamegiftbag/api/v1/giftBag/receive")
    Observable<GiftCodeBeanLe> getGiftBag(
            @Query("giftid") String giftid,
            @Query("ip") String ip,
            @Query("mac") String mac,
            @Query("source") String source,
            @Query("uid") String uid,
            @Query("uname") String uname);


    /**
     * Everything goes in query parameters or headers; the POST sends no body. The realm and token
     * headers accompany both reservation calls.
     */
    @POST("cloud-gamereserve/api/v1/app/reserve")
    Observable<AppBookResultBeanLe> sendAppBook(
            @Header("realm")String realm,
            @Header("token")String token,
            @Query("id")String id,
            @Query("imei")String imei,
            @Query("source")String source);

    @GET("cloud-gamereserve/api/v1/app/detail")
    Observable<AppBookDetailBeanLe> getAppBookDetails(
            @Header("realm")String realm,
            @Header("token")String token,
            @Query("id")String id);

}
