package com.lorretra.xysdk.bean;

/**
 * 短信发送结果. The reply carries success as "true"/"false" (Gson reads it as a boolean) and, on
 * failure, the SMS gateway's errorcode ("isv.BUSINESS_LIMIT_CONTROL" = sent too often).
 */
public class SmsInfoBean {
    private boolean success;
    private String errorcode;

    public boolean getSuccess() {
        return success;
    }

    public String getErrorcode() {
        return errorcode;
    }
}
