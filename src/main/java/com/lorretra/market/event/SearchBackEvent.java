/*
 * Holds no fields, so an instance carries nothing beyond its type.
 */
package com.lorretra.market.event;

public class SearchBackEvent {
    public SearchBackEvent(){}
}
