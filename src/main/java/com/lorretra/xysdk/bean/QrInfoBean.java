package com.lorretra.xysdk.bean;

/**
 * 扫码二维码: one entry of the market's getqrinfo list; qrcode is the content the popup draws as a
 * QR code.
 */
public class QrInfoBean {
    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }
}
