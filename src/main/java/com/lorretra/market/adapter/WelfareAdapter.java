package com.lorretra.market.adapter;

import android.content.Context;

/**
 * The welfare images of the all-activities page; rows as in WelfareListAdapter.
 */
public class WelfareAdapter extends WelfareListAdapter {

    public WelfareAdapter(Context context) {
        super(null);
        this.context = context;
    }
}
