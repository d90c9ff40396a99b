/*
 * Scratch screen with two buttons: one shows a long toast anchored at the bottom start corner, the
 * other increments a counter and writes it into test_tv.
 */
package com.lorretra.market.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.market.R;

public class TestActivity extends BaseActivity {
    int count = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView contentTv = (TextView) findViewById(R.id.test_tv);
        findViewById(R.id.test_click_toast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(getApplicationContext(), "Your message here", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.START | Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        });
        findViewById(R.id.test_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // count starts at 0 and is rendered in decimal, so after three clicks the text
                // reads 3; the value lives only in this activity instance.
                count++;
                contentTv.setText(count + "");
            }
        });
    }

}
