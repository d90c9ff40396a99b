package com.lorretra.lenovosdk;

import android.content.Context;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lorretra.lenovosdk.bean.AppBookDetailBeanLe;
import com.lorretra.lenovosdk.bean.AppBookResultBeanLe;
import com.lorretra.lenovosdk.network.LenovoNetwork;

import rx.Observable;

/**
 * Entry of the Lenovo game service: the signed-in state of the Lenovo ID, and reservations through
 * the book host, which need the ID's realm and token.
 */
public class SDK {
    public static final String REALM = "gamereserve.lenovo.com";
    private static final String SOURCE = "market";

    /**
     * Told by LenovoAccountReceiver when the Lenovo ID logs in or out.
     */
    public static LenovoAccountListener accountListener;

    public static boolean checkLoginStatus(Context context) {
        return LenovoIDApi.STATUS_LOGIN.equals(LenovoIDApi.getStatus(context));
    }

    public static Observable<AppBookResultBeanLe> sendAppBook(String id) {
        return LenovoNetwork.getBookServiceApi().sendAppBook(REALM, LenovoIDApi.getToken(REALM), id, null, SOURCE);
    }

    public static Observable<AppBookDetailBeanLe> getAppBookDetails(String id) {
        return LenovoNetwork.getBookServiceApi().getAppBookDetails(REALM, LenovoIDApi.getToken(REALM), id);
    }
}
