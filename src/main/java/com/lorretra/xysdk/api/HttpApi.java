package com.lorretra.xysdk.api;

import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.tools.RequestCallback;

/**
 * The gift-code requests of the gift dialog, answered through a RequestCallback. They are the
 * ApiClient requests of the same name.
 */
public class HttpApi {

    /** onSuccess(the code bean, null when the reply holds none); onFailure(code, message). */
    public static void getGiftCode(String giftId, String captcha, String captchaKey,
                                   final RequestCallback<GiftResultCode.CodeBean> callback) {
        ApiClient.claimGift(giftId, captcha, captchaKey, new OperationStatus<GiftResultCode.CodeBean>() {
            @Override
            public void setValue(GiftResultCode.CodeBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void setState(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /** Image URL of the captcha for key; no I/O. */
    public static String getCaptchaUrl(String key) {
        return ApiClient.buildCaptchaUrl(key);
    }
}
