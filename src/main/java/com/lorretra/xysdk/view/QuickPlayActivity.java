/*
 * Shows the current account's username and password in a dialog-style activity. It can save a
 * screenshot of itself, then lets the user either continue into the game or go on to phone
 * binding. Input comes from the intent extras "password", "json", "screenShot" and "parent". The
 * "json" extra is parsed for experience and points, which decide whether that JSON is forwarded to
 * phone binding. The back key is swallowed, so the dialog closes only through its buttons.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickPlayActivity extends Activity {
    private LinearLayout bindPhoneLayout;
    private LinearLayout enterGameLayout;
    private TextView demoUsernameText;
    private TextView demoPasswordText;
    private TextView enterGameText;
    private TextView noTipsAgainText;
    private CheckBox noTipsAgainCheckBox;
    /**
     * Filled from the "json" extra by parseUserInfo and stays 0 when that extra is absent or
     * unparsable; used together with points to choose what bind-phone receives.
     */
    private int experience;
    private int points;
    private String userJson;
    private String password;
    private String parentSource;

    /**
     * Set from the "screenShot" extra; when true, each onResume schedules a capture.
     */
    private Boolean screenShot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate; it keeps taps outside the window from closing the dialog.
        this.setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtils.getResId(getApplicationContext(), "layout",
                "xysdk_quickplay_dialog"));
        Intent intent = getIntent();
        password = intent.getStringExtra("password");
        userJson = intent.getStringExtra("json");
        screenShot = intent.getBooleanExtra("screenShot", false);
        parentSource = intent.getStringExtra("parent");

        ReportHelper.reportDetail(this, "quickplay", parentSource);

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Consumes the first back press and does nothing else, so this screen cannot be
            // dismissed with the back key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(screenShot) {
            // The 1000 ms delay gives the layout time to draw before the decor view is captured.
            // Because the check sits in onResume, the capture repeats each time the activity
            // resumes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    takeScreenshot();
                }
            }, 1000);
        }
    }

    private void takeScreenshot() {
        View currentView = getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns a bitmap;
        // when it is still null, nothing is saved.
        currentView.setDrawingCacheEnabled(true);
        currentView.buildDrawingCache();
        Bitmap bitmap = currentView.getDrawingCache();
        if (bitmap != null) {
            try
            {
                // The file name depends only on SdkConfig.username, and FileOutputStream truncates
                // by default, so a later capture for the same user replaces the earlier file.
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "screenshot-" + SdkConfig.username + ".png";
                File file = new File(path);
                FileOutputStream fos = new FileOutputStream(file);
                // The finally block closes the stream even if compress or flush throws. The outer
                // catch then logs the error, as it also does when the file cannot be opened.
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                Toast.makeText(this, "临时账号截图已保存" + path, Toast.LENGTH_LONG).show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * optInt yields 0 for missing or non-numeric keys, and a parse error leaves both fields
     * unchanged, so bad input reads as 0 experience and 0 points.
     */
    public void parseUserInfo(String userjson) {
        try {
            JSONObject jsonObject = new JSONObject(userjson);
            experience=jsonObject.optInt("experience");
            points=jsonObject.optInt("points");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        bindPhoneLayout = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_bangdings_phone"));
        enterGameLayout = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_enter_game_btn"));
        enterGameText = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_enter_game_text"));
        demoUsernameText = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_demo_username"));
        demoPasswordText = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_demo_password"));
        noTipsAgainCheckBox = (CheckBox) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_notips_again"));
        noTipsAgainText = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_notips_again_text"));

        // For a logged-in account, the stored password is shown only when its MD5 equals the
        // current token. Otherwise the field is masked.
        if (AccountStore.isAccountLogin()) {
            demoUsernameText.setText(AccountStore.getCurrentUsername());
            String mPassword = AccountStore.getPref(SdkConfig.username);
            String mToken = AccountStore.getCurrentToken();
            String encryptionPassword = AppUtils.md5(mPassword);
            if (encryptionPassword.equals(mToken)) {
                demoPasswordText.setText(mPassword);
            } else {
                demoPasswordText.setText("********");
            }
        } else {
            demoUsernameText.setText(SdkConfig.username);
            // A null, empty or whitespace-only password extra is masked rather than shown blank.
            if (password == null || "".equals(password.trim()) || password.trim().length() == 0) {
                demoPasswordText.setText("********");
            } else {
                demoPasswordText.setText(password);
            }
        }
        if(userJson != null && !userJson.equals("")) {
            parseUserInfo(userJson);
        }
        enterGameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportHelper.reportClick(QuickPlayActivity.this, "quickplay", "17", "");
                // Only a checked box writes the preference; an unchecked box leaves any earlier
                // setting unchanged.
                if(noTipsAgainCheckBox.isChecked()) {
                    PreferenceHelper.setBindTips(QuickPlayActivity.this, false);
                }
                // finish is called first, but the rest of this handler still runs. The ID screen
                // is started with SdkConfig.currentActivity as its context, and otherwise the
                // login result 200 is delivered.
                finish();
                if (SdkConfig.needsIdVerification()) {
                    Intent intent = new Intent(SdkConfig.currentActivity, IDActivity.class);
                    intent.putExtra("parent", "quickplay-ID");
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    SdkConfig.onLoginResult(200);
                }
            }
        });

        // For any host type other than 2000, the button label is replaced with a different text.
        if (SdkConfig.hostType != 2000) {
            enterGameText.setText("进入市场");
        }

        bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportClick(QuickPlayActivity.this, "quickplay", "11", "");
                // The user JSON is forwarded only when experience or points is nonzero. For
                // example, JSON holding experience 0 and points 0 sends "" instead.
                Navigator.startBindPhoneSimple(
                        QuickPlayActivity.this,
                        "Demo",
                        "quickplay",
                        experience != 0 || points != 0 ? userJson : "");
                finish();
            }
        });

        // Tapping the label flips the checkbox, so the text acts as part of the checkbox's touch
        // target.
        noTipsAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(noTipsAgainCheckBox.isChecked()) {
                    noTipsAgainCheckBox.setChecked(false);
                } else {
                    noTipsAgainCheckBox.setChecked(true);
                }
            }
        });
    }
}
