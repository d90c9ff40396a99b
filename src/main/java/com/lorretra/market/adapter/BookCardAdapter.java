package com.lorretra.market.adapter;

import android.support.v7.app.AppCompatActivity;

import com.lorretra.market.R;

/**
 * The leading upcoming games on the booking page as large cards, at most maxCount of them; rows as
 * in BookGameAdapter.
 */
public class BookCardAdapter extends BookGameAdapter {

    private final int maxCount;

    public BookCardAdapter(int maxCount, AppCompatActivity activity, String source) {
        super(R.layout.item_book_card, source);
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        return Math.min(super.getItemCount(), maxCount);
    }
}
