/*
 * Shows the terms page full-screen, with a portrait or landscape layout, and reports that it was
 * opened. Both the button and the Back key go back to the registration screen it came from:
 * UserRegisterDialog when the parent is "register-username", otherwise PhoneRegisterDialog. It
 * passes "Clause" as the parent and then finishes this page.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

public class ClauseActivity extends Activity {

    private LinearLayout registerButton;
    private String parentName;
    private int orientation;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This must come before setContentView, which the orientation branch below calls.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        orientation = getResources().getConfiguration().orientation;
        // Only portrait and landscape choose a layout.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setContentView(ResourceUtils.getResId(getApplicationContext(), "layout",
                "xysdk_clause_dialog_portrait"));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setContentView(ResourceUtils.getResId(getApplicationContext(), "layout",
                "xysdk_clause_dialog_landscape"));
        }
        parentName = getIntent().getStringExtra("parent");
        ReportHelper.reportDetail(this, "Clause", parentName);
        registerButton = (LinearLayout) findViewById(
            ResourceUtils.getResId(this.getApplicationContext(), "id", "xysdk_user_register_out"));
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent;
                // Calling equals on the constant handles a null parent, which then leads to the
                // phone registration screen.
                if ("register-username".equals(parentName)) {
                    intent = new Intent(ClauseActivity.this, UserRegisterDialog.class);
                } else {
                    intent = new Intent(ClauseActivity.this, PhoneRegisterDialog.class);
                }
                intent.putExtra("parent", "Clause");
                startActivity(intent);
                // Finishing keeps the terms page off the back stack once registration reopens.
                finish();
            }
        });
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press, not key repeats, follows the same path as the button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent;
            if ("register-username".equals(parentName)) {
                intent = new Intent(this, UserRegisterDialog.class);
            } else {
                intent = new Intent(this, PhoneRegisterDialog.class);
            }
            intent.putExtra("parent", "Clause");
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
