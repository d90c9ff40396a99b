/*
 * Shows the user's VIP level, experience points, monthly rebate rate and a once-a-month privilege
 * recharge button. onCreate picks the layout for the current orientation, binds the views and
 * reports the page visit with the caller's "parent" tag. onResume posts message 1, which shows the
 * loading image, and message 2, which renders from BillParser's static fields. It may also start
 * requests that are given messageHandler. All later view changes happen in that handler: codes
 * 2009 and 2010 parse a JSON reply into BillParser and re-post 2, while 3001 and 3011 turn into 3,
 * the failure state.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.AppSession;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.common.ViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPrerogativeActivity extends Activity {
    private TextView experienceText;
    private LinearLayout backButton;
    private LinearLayout rechargeButton;
    private LinearLayout prerogativeLayout;
    private TextView rateText;
    private LinearLayout levelInfoButton;
    private TextView actionText;
    private int orientation;
    private String parentName;
    private ImageView loadingImage;
    private Animation loadingAnimation;
    private TextView levelValueText;
    private ImageView svipImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is chosen once here from the orientation at creation, and initViews runs only
        // for portrait or landscape.
        orientation = this.getResources().getConfiguration().orientation;
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceUtils.getIdentifier(this.getApplicationContext(), "layout", "xysdk_rerogative_portrait"));
            initViews();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceUtils.getIdentifier(this.getApplicationContext(), "layout", "xysdk_rerogative_landscape"));
            initViews();
        }
        // The "parent" extra is reused as the prefix of every report tag and of the "parent" extra
        // passed to the next screen, so each screen extends the trail, e.g. "home" becomes
        // "home-exps".
        parentName = getIntent().getStringExtra("parent");
        ReportHelper.reportDetail(this, "exps", parentName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 means a held back key reports and finishes only once.
        // Returning true consumes the event so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            reportAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // These messages go onto the handler's queue and run after onResume returns, in order. The
        // loading image appears first, then any values BillParser already holds replace it at
        // once.
        messageHandler.sendEmptyMessage(1);
        messageHandler.sendEmptyMessage(2);
        // The requests start only when BillParser asks for fresh data. Otherwise the screen shows
        // the values already held.
        if(BillParser.needsLevelUpdate()){
            ApiClient.fetchUserInfo(messageHandler);
        }
        if(BillParser.needsPrerogativeUpdate()){
            ApiClient.fetchRebateStatus(messageHandler);
        }
        super.onResume();
    }

    private void initViews() {
        experienceText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_user_experience"));
        backButton = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_back_btn"));
        ScrollView scrollView = (ScrollView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_main"));
        LinearLayout noNetworkLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_no_network"));
        rechargeButton = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_recharge_btn"));
        prerogativeLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_prerogative_ll"));
        rateText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_user_rerogative"));
        levelInfoButton = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_level_info_btn"));
        actionText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_rerogative_text"));
        loadingImage = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_img"));
        levelValueText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_level_value"));

        svipImage = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_svip_image"));
        RelativeLayout vipLayout = (RelativeLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_vip_layout"));
        //默认不可点击
        rechargeButton.setOnClickListener(null);
        rechargeButton.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable",
                "xysdk_shape_green_solid_gray"));
        rechargeButton.setOnTouchListener(null);
        // The button and its section show only when both rechargeEnabled and realNameOptional are
        // true. When hidden, message 2 still sets up the button, but it cannot be seen.
        rechargeButton.setVisibility(SdkConfig.rechargeEnabled && SdkConfig.realNameOptional ? View.VISIBLE : View.GONE);
        prerogativeLayout.setVisibility(SdkConfig.rechargeEnabled && SdkConfig.realNameOptional ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                reportAndFinish();
            }
        });
        levelInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportClick(MyPrerogativeActivity.this, parentName +
                        "-exps_instruction", "", "");
                Intent intent = new Intent(MyPrerogativeActivity.this,
                        ExperienceActivity.class);
                intent.putExtra("parent", parentName + "-exps");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * A Handler made with no Looper uses the Looper of the thread that creates it, here the main
     * thread while the activity is built. Its messages can therefore touch views directly.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // 显示加载动画
                    if(loadingAnimation==null ||!loadingAnimation.hasStarted()){
                        loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), ResourceUtils.getIdentifier(getApplicationContext(), "anim", "xysdk_loading_animation"));
                        loadingImage.startAnimation(loadingAnimation);
                        loadingImage.setVisibility(View.VISIBLE);
                        loadingImage.getBackground().setAlpha(255);
                    }
                    break;
                case 2:
                    // 刷新等级与特权信息
                    if (BillParser.experience >= 0&&BillParser.vipLevel!=null) {
                        loadingImage.setVisibility(View.GONE);
                        loadingImage.clearAnimation();
                        svipImage.setVisibility(View.VISIBLE);
                        experienceText.setVisibility(View.VISIBLE);
                        svipImage.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "vip_center_level"+BillParser.vipLevel));
                        experienceText.setText(BillParser.experience + "");
                        levelValueText.setVisibility(View.VISIBLE);
                    }
                    // A rate of 0 or less leaves the previous text in place. A rate of 5 displays
                    // "月首充返币率5%".
                    if (BillParser.rebateRate > 0) {
                        rateText.setText("月首充返币率" + BillParser.rebateRate + "%");
                    }
                    // State 0 makes the button active, 1 shows the used-this-month label, and any
                    // negative value disables it with the default label. Other positive values
                    // leave the button as it was.
                    if (BillParser.prerogativeState == 0){
                        //没有继续用特权充值的时候
                        ViewHelper.setTouchFeedback(MyPrerogativeActivity.this,rechargeButton);
                        rechargeButton.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        actionText.setText("特权充值");
                        rechargeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent;
                                // The session is reset before the two flags are set, so the
                                // recharge that follows starts from a clean state marked as a
                                // privilege recharge.
                                AppSession.reset();
                                AppSession.isRecharging=true;
                                AppSession.isPrerogativeRecharge=true;
                                // When ID verification is required, the user goes to IDActivity
                                // with type 2 first. Otherwise they go straight to
                                // RechargeActivity. Both get the same parent and "monthrecharge"
                                // category extras.
                                if(SdkConfig.needsIdVerification()) {
                                    intent = new Intent(MyPrerogativeActivity.this,
                                            IDActivity.class);
                                    intent.putExtra("type",2);

                                }else{
                                    intent = new Intent(MyPrerogativeActivity.this,
                                            RechargeActivity.class);
                                }
                                ReportHelper.reportClick(MyPrerogativeActivity.this, parentName + "-exps_charge", "", "");
                                intent.putExtra("parent", parentName + "-exps");
                                intent.putExtra("Category", "monthrecharge");
                                startActivity(intent);
                                // Finishing here means this screen is rebuilt, and its data
                                // rechecked, the next time it is opened.
                                finish();
                            }
                        });
                    }else if(BillParser.prerogativeState == 1){
                        //本月特权已使用
                        rechargeButton.setOnClickListener(null);
                        rechargeButton.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                        actionText.setText("本月特权已使用");
                        rechargeButton.setOnTouchListener(null);
                    }else if(BillParser.prerogativeState <0){
                        rechargeButton.setOnClickListener(null);
                        rechargeButton.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                        actionText.setText("特权充值");
                        rechargeButton.setOnTouchListener(null);
                    }
                    break;
                case 3:
                    // 请求失败时恢复为不可点击状态
                    loadingImage.setVisibility(View.GONE);
                    loadingImage.clearAnimation();
                    rechargeButton.setOnClickListener(null);
                    rechargeButton.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    rechargeButton.setOnTouchListener(null);
                    levelValueText.setVisibility(View.VISIBLE);
                    experienceText.setText("？");
                    svipImage.setVisibility(View.GONE);
                    rateText.setText("");
                    break;
                case 2009: {
                    try {
                        // msg.obj is taken as the raw JSON reply text.
                        String result = (String) msg.obj;
                        BillParser.parseUserLevel(new JSONObject(result));
                    } catch (JSONException e) {
                        // 解析失败时仍刷新界面
                    }
                    // Message 2 is re-posted even after a parse error, so the screen renders
                    // whatever BillParser holds and the loading image can be replaced.
                    messageHandler.sendEmptyMessage(2);
                    break;
                }
                case 2010: {
                    try {
                        String result = (String) msg.obj;
                        BillParser.parsePrerogative(new JSONObject(result));
                    } catch (JSONException e) {
                        // 解析失败时仍刷新界面
                    }
                    messageHandler.sendEmptyMessage(2);
                    break;
                }
                case 3001:
                // Both codes lead to the same failure state through message 3, not by changing
                // views here.
                case 3011:
                    messageHandler.sendEmptyMessage(3);
                    break;
            }
        }
    };

    /**
     * The back button and the back key both use this method, so leaving the screen is reported the
     * same way with the "-exps" tag and the "98" value.
     */
    private void reportAndFinish(){
        ReportHelper.reportClick(MyPrerogativeActivity.this,parentName+"-exps","98","");
        finish();
    }
}
