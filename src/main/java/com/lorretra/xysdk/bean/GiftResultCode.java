package com.lorretra.xysdk.bean;

/**
 * 领取礼包的结果: data holds the gift code, or the server's message when none was given.
 */
public class GiftResultCode extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private CodeBean data;

    public CodeBean getData() {
        return data;
    }

    /**
     * An empty code means nothing was received; msg says why.
     */
    public static class CodeBean {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
