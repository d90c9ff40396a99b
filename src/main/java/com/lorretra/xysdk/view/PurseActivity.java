/*
 * Shows the wallet screen: the balance, an optional activity banner, and entries to coupons, the
 * bill, the detail list and recharge. Each entry reports a click and starts another activity,
 * handing it a "parent" extra built from this one's. onCreate picks a layout by orientation.
 * onResume shows the loading image (1) and draws cached values (2), and asks ApiClient for the
 * balance or activity info only when BillParser says they are needed. Replies 2004 and 2005 parse
 * JSON into BillParser's static fields and post message 2; failure codes 3001 and 3004 post
 * message 3, which shows an unknown balance.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.AppSession;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.common.ViewHelper;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PurseActivity extends Activity {

    private LinearLayout backButton;

    private TextView coinText;

    private Animation loadingAnimation;

    private ImageView loadingImage;

    private TextView adText;

    private LinearLayout activityDetailLayout;

    private LinearLayout closeLayout;

    private TextView rechargeRecordText;

    private LinearLayout xybBillLayout;

    private LinearLayout rechargeLayout;

    private LinearLayout rechargeRecordLayout;

    private LinearLayout couponsLayout;

    private ImageView coinIcon;

    private TextView purseText;

    /**
     * Two-decimal formatter for amounts kept in hundredths, created in initViews before any
     * message can use it.
     */
    private DecimalFormat format;

    private int orientation;

    /**
     * The caller's "parent" extra; child screens get "<parent>-wallet" so their reports extend
     * this chain.
     */
    private String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only portrait and landscape select a layout; initViews runs after setContentView because
        // it finds its views in that layout.
        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_purse_dialog_portrait"));
            initViews();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_purse_dialog_landscape"));
            initViews();
            // Must follow initViews, which assigns coinIcon; the icon is made square from the
            // screen width, e.g. 1920 px / 10.9 = 176.1, cast to 176 px per side.
            ViewHelper.setSize(coinIcon, (int) (dm.widthPixels / 10.9), (int) (dm.widthPixels / 10.9));
        }
        // Read after initViews, which is fine because the listeners read parentId only at click
        // time.
        parentId =  getIntent().getStringExtra("parent");
        ReportHelper.reportDetail(PurseActivity.this, "wallet",parentId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            reportAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Messages run in order: the loading image starts, then cached values are drawn; if
        // BillParser already holds a balance of 0 or more, the image is hidden again at once.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
        // Each request goes out only when BillParser reports its data is needed; otherwise the
        // cached values drawn by message 2 stay.
        if (BillParser.needBalance()) {
            ApiClient.checkAccountStatus(handler);
        }
        if (BillParser.needActivity()) {
            ApiClient.requestExtraInfo(handler);
        }

        super.onResume();
    }


    private void reportAndFinish(){
        ReportHelper.reportClick(PurseActivity.this,parentId + "-wallet","98","");
        finish();
    }


    public void initViews() {
        // Keeps a leading digit and two decimals, e.g. 12345 becomes "123.45".
        format = new DecimalFormat("######0.00");
        rechargeRecordLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_recharge_record"));
        rechargeRecordText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_recharge_record_text"));
        // Adds underline and keeps the paint's other flags; anti-aliasing stays on.
        rechargeRecordText.getPaint().setFlags(rechargeRecordText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rechargeRecordText.getPaint().setAntiAlias(true);
        loadingImage = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_img"));
        rechargeLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_recharge"));
        backButton = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_back_btn"));
        activityDetailLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_activity_detail"));
        coinText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_coin_text"));
        adText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyskd_ad_text"));
        closeLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_close_image"));
        ImageView adIcon = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_ad_icon"));
        coinIcon = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_coin_icon"));
        purseText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_purse_text"));
        TextView overdueCoinText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_overdue_coin"));
        xybBillLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_xybbill"));
        LinearLayout overdueLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_overdue_layout"));
        couponsLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_coupons"));

        // Adds touch feedback to the recharge entry before it is shown or hidden below.
        ViewHelper.setTouchFeedback(PurseActivity.this, rechargeLayout);

        // The recharge entry appears only when SdkConfig.rechargeEnabled is true; coupons appear
        // only when SdkConfig.payLimited is true.
        rechargeLayout.setVisibility(SdkConfig.rechargeEnabled ? View.VISIBLE : View.GONE);

        couponsLayout.setVisibility(SdkConfig.payLimited ? View.VISIBLE : View.GONE);
        couponsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports "<parent>-wallet_coupon" and passes "<parent>-wallet" on, e.g. parent
                // "home" gives the child "home-wallet".
                ReportHelper.reportClick(PurseActivity.this,parentId + "-wallet_coupon","","");
                Intent intent = new Intent(PurseActivity.this, CouponsActivity.class);
                intent.putExtra("parent",parentId + "-wallet");
                startActivity(intent);
            }
        });
        xybBillLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportClick(PurseActivity.this,parentId + "-wallet_xybill","","");
                Intent intent = new Intent(PurseActivity.this, MyBillActivity.class);
                intent.putExtra("parent",parentId + "-wallet");
                startActivity(intent);
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityDetailLayout.setVisibility(View.GONE);
            }
        });

        activityDetailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the detail only when the URL is non-empty and both rechargeEnabled and
                // realNameOptional are true, the same two flags that gate the banner in message 2;
                // otherwise the click does nothing.
                if (BillParser.activityUrl != null && !BillParser.activityUrl.equals("") && BillParser.activityUrl.length() != 0 && SdkConfig.rechargeEnabled && SdkConfig.realNameOptional) {
                    ReportHelper.reportClick(PurseActivity.this,parentId + "-wallet_activity","","");
                    Intent activity = new Intent(PurseActivity.this, ActivityDetailDialog.class);
                    activity.putExtra("Mode", "click_ad");
                    activity.putExtra("url", BillParser.activityUrl);
                    activity.putExtra("parent",parentId + "-wallet");
                    startActivity(activity);
                }
            }
        });

        rechargeRecordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReportHelper.reportClick(PurseActivity.this,parentId + "-wallet_xybdetail","","");
                Intent recharge = new Intent(PurseActivity.this, MyXYBDetailActivity.class);
                recharge.putExtra("parent",parentId + "-wallet");
                startActivity(recharge);
            }
        });


        rechargeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReportHelper.reportClick(PurseActivity.this,parentId + "-wallet_charge","","");
                // Clears AppSession and sets fromGamePay to false before opening either recharge
                // path.
                AppSession.reset();
                AppSession.fromGamePay = false;
                Intent recharge;
                // Real-name verification is required before recharging
                if (SdkConfig.needsIdVerification()) {
                    recharge = new Intent(PurseActivity.this, IDActivity.class);
                    // The ID screen gets type 2; both targets also receive the parent chain and
                    // Category "recharge".
                    recharge.putExtra("type", 2);
                } else {
                    recharge = new Intent(PurseActivity.this, RechargeActivity.class);
                }
                recharge.putExtra("parent",parentId + "-wallet");
                recharge.putExtra("Category","recharge");
                startActivity(recharge);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportAndFinish();

            }
        });

    }

    /**
     * Single dispatch point for wallet updates: 1 to 3 are internal steps, 2004 and 2005 carry
     * JSON reply strings in obj, 3001 and 3004 are failures.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Starts only if no animation has been started yet, and sets the image
                    // background to full opacity (alpha 255); this needs the image to have a
                    // background drawable.
                    if (loadingAnimation == null || !loadingAnimation.hasStarted()) {
                        loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                                ResourceUtils.getIdentifier(getApplicationContext(), "anim", "xysdk_loading_animation"));
                        loadingImage.startAnimation(loadingAnimation);
                        loadingImage.setVisibility(View.VISIBLE);
                        loadingImage.getBackground().setAlpha(255);
                    }
                    break;
                case 2:
                    // A negative balance leaves the loading image running and the amount hidden;
                    // e.g. a balance of 5 shows "0.05".
                    if (BillParser.balance >= 0) {
                        loadingImage.setVisibility(View.GONE);
                        loadingImage.clearAnimation();
                        coinText.setVisibility(View.VISIBLE);
                        coinText.setText(format.format(BillParser.balance / 100.0));
                        purseText.setVisibility(View.VISIBLE);
                    }
                    // The banner needs both title and content plus both flags; this case never
                    // hides it, only the close button does, and the text joins title and content
                    // with a full-width colon.
                    if (BillParser.activityTitle != null && BillParser.activityContent != null && SdkConfig.rechargeEnabled && SdkConfig.realNameOptional) {
                        activityDetailLayout.setVisibility(View.VISIBLE);
                        adText.setText(BillParser.activityTitle + "：" + BillParser.activityContent);
                    }
                    break;
                case 3:
                    // Request failed: show an unknown balance
                    loadingImage.clearAnimation();
                    loadingImage.setVisibility(View.GONE);
                    coinText.setVisibility(View.VISIBLE);
                    coinText.setText("？");
                    purseText.setVisibility(View.VISIBLE);
                    break;
                case 2004:
                    // Balance reply: a malformed string drops the exception, and message 2 still
                    // redraws from whatever BillParser holds.
                    try {
                        String jsonStr = (String) msg.obj;
                        BillParser.parseBalance(new JSONObject(jsonStr));
                    } catch (JSONException e) {
                    }
                    handler.sendEmptyMessage(2);
                    break;
                case 2005:
                    // Activity reply: handled like 2004, redrawing through message 2 even when
                    // parsing fails.
                    try {
                        String jsonStr = (String) msg.obj;
                        BillParser.parseActivity(new JSONObject(jsonStr));
                    } catch (JSONException e) {
                    }
                    handler.sendEmptyMessage(2);
                    break;
                case 3001:
                    // Both failure codes lead to the same unknown-balance view.
                    handler.sendEmptyMessage(3);
                    break;
                case 3004:
                    handler.sendEmptyMessage(3);
                    break;
            }

        }
    };
}
