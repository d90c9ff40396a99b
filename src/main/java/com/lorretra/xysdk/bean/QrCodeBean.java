package com.lorretra.xysdk.bean;

/**
 * Name, icon and download QR code link of a game, as the download page shows them.
 */
public class QrCodeBean {
    private String name;
    private String iconUrl;
    private String qrCodeUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
