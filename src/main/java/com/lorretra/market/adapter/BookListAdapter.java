package com.lorretra.market.adapter;

import android.support.v7.app.AppCompatActivity;

import com.lorretra.market.R;

/**
 * The list of upcoming games on the booking page; rows as in BookGameAdapter.
 */
public class BookListAdapter extends BookGameAdapter {

    public BookListAdapter(AppCompatActivity activity, String source) {
        super(R.layout.item_book_list, source);
    }
}
