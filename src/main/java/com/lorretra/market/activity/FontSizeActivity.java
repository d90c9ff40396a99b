/*
 * Shows the activity_font_size layout in a plain AppCompat activity, with no behaviour beyond
 * setting that content view.
 */
package com.lorretra.market.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorretra.market.R;

public class FontSizeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
    }
}
