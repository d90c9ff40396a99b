/*
 * Single entry point for asking a presenter to reload the booked-games list.
 */
package com.lorretra.market.presenter;

public interface BookGameRefresh {
    void refreshBookGames();
}
