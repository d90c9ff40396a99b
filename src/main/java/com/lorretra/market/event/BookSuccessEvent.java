package com.lorretra.market.event;

/**
 * A game was booked: id is the game's id.
 */
public class BookSuccessEvent {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
