/*
 * Refresh code response wrapping one CodeData, which holds code, order number and sign strings,
 * each with a getter and setter.
 */
package com.lorretra.xysdk.bean;

public class RefreshCodeBean extends BaseResultBean {
    public static class CodeData {

        private String code;

        private String orderno;

        private String sign;

        public String getCode() {
            return code;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getSign() {
            return sign;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    /**
     * Package-private with no setter, so only this package can assign data; it is null until
     * filled.
     */
    CodeData data;

    public CodeData getData() {
        return data;
    }
}
