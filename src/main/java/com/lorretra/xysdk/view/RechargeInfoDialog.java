/*
 * Displays a recharge information dialog from a layout found by resource name at runtime. Tapping
 * the text, the cancel image or the root view finishes the activity.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

public class RechargeInfoDialog extends Activity {
    /**
     * Looks views up in the content view, so it must run after setContentView; earlier,
     * findViewById would return null and setOnClickListener would throw.
     */
    private void bindCloseListeners() {
        TextView rechargeTextView = (TextView) findViewById(ResourceUtils.getResId(this.getApplicationContext(), "id", "xyRechargeTextView"));
        ImageView cancelImageView = (ImageView) findViewById(ResourceUtils.getResId(this.getApplicationContext(), "id", "xyCancelImageView"));
        LinearLayout rootView = (LinearLayout) findViewById(ResourceUtils.getResId(this.getApplicationContext(), "id", "rootView"));
        rechargeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The root view fills the layout, so a tap on the dialog's background also closes it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view;
        // Orientation is read once at creation from the current configuration.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A null parent means the inflated root's layout params are not applied from a
            // container; setContentView then supplies the window's defaults.
            view = LayoutInflater.from(this).inflate(ResourceUtils.getResId(this.getApplicationContext(), "layout", "xysdk_dialog_recharge_info_landscape"), null);
        } else {
            view = LayoutInflater.from(this).inflate(ResourceUtils.getResId(this.getApplicationContext(), "layout", "xysdk_dialog_recharge_info_landscape"), null);
        }
        setContentView(view);
        bindCloseListeners();
    }

}
