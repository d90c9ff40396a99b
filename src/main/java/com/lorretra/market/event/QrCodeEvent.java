package com.lorretra.market.event;

/**
 * Asks the main screen to show a QR code for url, with a title and tips.
 */
public class QrCodeEvent {
    private String title;
    private String tips;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
