package com.lorretra.market.event;

/**
 * Asks the main screen to show a tab: link is "<tab key>-<extra>".
 */
public class DisplayPageEvent {
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
