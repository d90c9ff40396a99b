/*
 * Shows the account center: a header with the user name, balance, points, experience, sign-in
 * state, ID-verification icon and an app QR code, above a menu that is a ListView in portrait and
 * a GridView in landscape, where each item opens another screen. onCreate picks the layout and the
 * menu icons from the orientation and SdkConfig.rechargeEnabled, then has to call initViews,
 * bindClickListeners and setupAdapter in that order, because each step uses views found by the one
 * before. Data comes in through MessageHandler on the main thread. onResume and the "Refresh"
 * broadcast post message 1, which redraws the header from BillParser's static fields. ApiClient
 * replies post result codes that parse JSON into BillParser and then post 1 or 2 again. Menu
 * positions must stay in step across titles, drawables, onItemClick and updateBindItem.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.bean.GuessBean;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.ResultCallback;
import com.lorretra.xysdk.callback.TipsCallback;
import com.lorretra.xysdk.tools.AppSession;
import com.lorretra.xysdk.tools.BitmapDownloader;
import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.CheckinRecord;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.TintUtils;
import com.lorretra.xysdk.view.common.ViewHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so one onItemClick serves whichever of listView or gridView the
 * orientation created; the portrait header shifts its positions by one.
 */
public class AccountCenterActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * True only when SdkConfig.phoneNumber is non-empty and passes AppUtils.isPhoneNumber. It
     * decides whether the phone menu item shows a badge or the masked number.
     */
    private boolean phoneBound = false;

    private TextView creditView;
    private TextView experienceView;
    private TextView balanceView;
    private TextView rewardCreditView;
    private TextView rewardExperienceView;
    private TextView rewardTextView;
    private TextView signinTextView;
    private TextView userNameView;
    private TextView couponTextView;
    private TextView calendarTextView;

    private LinearLayout rechargeLayout;
    private LinearLayout purchaseLayout;
    private LinearLayout rewardLayout;
    private LinearLayout signinLayout;
    private LinearLayout signLayout;
    
    private ImageView logoImageView;
    private ImageView giftBagView;
    private ImageView levelImageView;
    private ImageView verifyIdView;
    private ListView listView;
    private GridView gridView;
    
    /**
     * Filled in onCreate and read by both adapters to size rows, icons and badges in proportion to
     * the screen.
     */
    private DisplayMetrics displayMetrics;
    private ImageView qrcodeView;
    private LinearLayout qrIconLayout;
    /**
     * Wraps the QR code area; hidden for one account type in initViews, otherwise shown while
     * infoFetchTask loads its content.
     */
    RelativeLayout qrParentLayout;
    private ImageView qrIconView;
    /**
     * Registered in onCreate and unregistered in onDestroy; the pair must stay together or the
     * receiver outlives the activity.
     */
    RefreshReceiver refreshReceiver;
    /**
     * Read once in onCreate and never updated. It decides the layout, which of listView or
     * gridView exists, the adapter type and the index shift in onItemClick.
     */
    private int orientation;
    /**
     * Shared by every failure code in MessageHandler; dismissed in onDestroy so its window does
     * not outlive the activity.
     */
    private HintDialog tipsDialog;
    private ImageLoader imageLoader;
    /**
     * Created on the main thread in onCreate, so its messages are handled on the main looper and
     * may touch views; ApiClient calls and infoFetchTask post their results here.
     */
    private MessageHandler messageHandler;
    /**
     * Only one of listAdapter and gridAdapter is created in setupAdapter, depending on
     * orientation; the other stays null.
     */
    ListAdapter listAdapter;
    GridAdapter gridAdapter;
    
    /**
     * Parallel to drawables: index i gives the title and icon of menu item i, and getCount takes
     * its length from drawables, so both arrays must have the same length (8 with recharge, 4
     * without).
     */
    private String[] titles;
    /**
     * Menu icons by position. The "game default" entry (index 3 with recharge, 0 without) is
     * replaced at runtime by the icon downloaded in onResume.
     */
    private Drawable[] drawables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; once content is set, Android
        // rejects feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Drawable expIcon = getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_experience_small"));
        Drawable integralIcon = getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_points_small"));
        TintUtils.tint(expIcon, ColorStateList.valueOf(0xffffb100));
        TintUtils.tint(integralIcon, ColorStateList.valueOf(0xffffb100));
        
        // A layout is set only for portrait and landscape; any other orientation value leaves the
        // content view empty.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_account_center_portrait"));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // In landscape the recharge and no-recharge screens use different layouts, because
                // the recharge one also holds the balance, coupon and recharge views that
                // initViews looks up.
                if (SdkConfig.rechargeEnabled) {
                    setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", ""));
                }else {
                    setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_account_center_landscape_no_recharge"));
                }
                break;
        }
        // The order here must match titles in setupAdapter and the cases in onItemClick and
        // updateBindItem. For example, index 4 in the recharge set is the phone-binding item,
        // whose icon updateBindItem may swap.
        if (SdkConfig.rechargeEnabled) {
            drawables = new Drawable[]{
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_account_integral_mall_selector")),
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_account_vip_selector")),
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_account_excharge_selector")),
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_game_default")),
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_account_bind_selector")),
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_account_coupon_selector")),
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_account_change_password_selector")),
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_account_help_center_selector"))
            };
        }else {
            drawables = new Drawable[]{
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_game_default")),
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_account_bind_selector")),
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_account_change_password_selector")),
                    getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_account_help_center_selector"))
            };
        }
        
        // Kept in a field because the adapters' getView uses heightPixels and widthPixels for
        // every row.
        displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 1024x576 screens reporting density 191 are treated as 420
        if ((displayMetrics.heightPixels == 576 && displayMetrics.widthPixels == 1024) 
                || (displayMetrics.widthPixels == 576 && displayMetrics.heightPixels == 1024)) {
            // Changes the shared SdkConfig.screenDensity, which the adapters' text-size formula
            // reads later, so this must run before any row is built.
            if (SdkConfig.screenDensity == 191) {
                SdkConfig.screenDensity = 420;
            }
        } 
        
        // Shared loader used by MessageHandler case 100 to show the app icon under the QR code.
        imageLoader = ImageLoader.getInstance(this);
        // The second argument is the dialog's style or theme name as this HintDialog constructor
        // expects it.
        tipsDialog = new HintDialog(this, "XYSDKHintDialog");
        messageHandler = new MessageHandler();
        refreshReceiver = new RefreshReceiver();
        // Listens for the action "Refresh"; each broadcast makes RefreshReceiver post message 1
        // and redraw the header.
        registerReceiver(refreshReceiver, new IntentFilter("Refresh"));
        // Must come first: bindClickListeners and setupAdapter use the views found here. The
        // portrait header and footer must also be on listView before setupAdapter calls
        // setAdapter.
        initViews();
        bindClickListeners();
        setupAdapter();
    }
    
    @Override
    protected void onDestroy() {
        // Cleans up after the superclass call; the dialog and the receiver would otherwise stay
        // tied to a finished activity.
        super.onDestroy();
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // In portrait, listView's header row is position 0, so one is subtracted to reach the
        // adapter index. For example, the first menu row is position 1 and becomes 0; a tap on the
        // header becomes -1 and matches no case. The grid has no header, so it needs no shift.
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            position--;
        }
        // Default report and "parent" tag for the phone items; the rebinding branches replace it
        // before use.
        String parent2 = "account-bindingphone";
        switch (position) {
            case 0:
                // With recharge, item 0 is the latest-activity web page; without it, item 0 is the
                // guess-you-like entry, which matches the drawables order.
                if (SdkConfig.rechargeEnabled) {
                    ReportHelper.reportClick(this, "account-activity", "", "");
                    intent = new Intent(this, XYWebActivity.class);
                    intent.putExtra("title", "最新活动");
                    intent.putExtra("url", "http://www.portal.example/event/activity.html");
                    startActivity(intent);
                }else {
                    intent = new Intent(this, RecommendFavoriteActivity.class);
                    intent.putExtra("parent", "account-RecommendFavorite");
                    startActivity(intent);
                }
                break;
            case 1:
                if (SdkConfig.rechargeEnabled) {
                    ReportHelper.reportClick(this, "account-privilege", "", "");
                    intent = new Intent(this, MyPrerogativeActivity.class);
                    intent.putExtra("parent", "account-privilege");
                    startActivity(intent);
                }else {
                    // An empty stored number opens the binding flow. Any other value, including
                    // one that failed AppUtils.isPhoneNumber, opens the change-phone flow.
                    if ("".equals(SdkConfig.phoneNumber)) {
                        intent = new Intent(this, BindPhoneActivity.class);
                        intent.putExtra("action", "Account");
                    }else {
                        intent = new Intent(this, ChangePhoneActivity.class);
                        parent2 = "account-rebindingphone";
                    }
                    // The click is reported with the same tag that is passed as "parent", so the
                    // report and the opened screen agree on bind or rebind.
                    ReportHelper.reportClick(this, parent2, "", "");
                    intent.putExtra("parent", parent2);
                    startActivity(intent);
                }
                break;
            case 2:
                if (SdkConfig.rechargeEnabled) {
                    ReportHelper.reportClick(this, "pointsconvert", "", "");
                    // Points exchange opens only when SdkConfig.bindPhoneOptional is set;
                    // otherwise a short placeholder toast is shown. The creditView click uses the
                    // same gate.
                    if (SdkConfig.bindPhoneOptional) {
                        // The shared AppSession.exchangeCategory is reset to empty before the
                        // exchange screen opens, as the points text click also does.
                        AppSession.exchangeCategory = "";
                        intent = new Intent(this, ExchangeDetailActivity.class);
                        intent.putExtra("parent", "account-pointsconvert");
                        startActivity(intent);
                    }else {
                        Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    ReportHelper.reportClick(this, "account-changepassword", "", "");
                    intent = new Intent(this, ChangePassWordActivity.class);
                    intent.putExtra("parent", "account-changepassword");
                    startActivity(intent);
                }
                break;
            case 3:
                // In the recharge menu, the guess-you-like entry sits at index 3, matching the
                // icon slot that onResume replaces.
                if (SdkConfig.rechargeEnabled) {
                    intent = new Intent(this, RecommendFavoriteActivity.class);
                    intent.putExtra("parent", "account-RecommendFavorite");
                    startActivity(intent);
                }else {
                    ReportHelper.reportClick(this, "account-helpcenter", "", "");
                    intent = new Intent(this, XYWebActivity.class);
                    intent.putExtra("title", "帮助中心");
                    intent.putExtra("url", "http://www.portal.example/help/sdk-help.html");
                    startActivity(intent);
                }
                break;
            case 4:
                // Same routing as case 1 of the no-recharge menu: an empty number opens binding
                // with action "Account", any other value opens the change-phone screen under the
                // rebinding tag.
                if (SdkConfig.phoneNumber.equals("")) {
                    intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("action", "Account");
                }else {
                    intent = new Intent(this, ChangePhoneActivity.class);
                    parent2 = "account-rebindingphone";
                }
                ReportHelper.reportClick(this, parent2, "", "");
                intent.putExtra("parent", parent2);
                startActivity(intent); 
                break;
            // Cases 5 to 7 exist only in the recharge menu, where the titles have eight entries;
            // the four-item menu never reaches them.
            case 5:
                ReportHelper.reportClick(this, "account-coupon", "", "");
                intent = new Intent(this, CouponsActivity.class);
                intent.putExtra("parent", "account-wallet");
                startActivity(intent);
                break;
            case 6:
                ReportHelper.reportClick(this, "account-changepassword", "", "");
                intent = new Intent(this, ChangePassWordActivity.class);
                intent.putExtra("parent", "account-changepassword");
                startActivity(intent);
                break;
            case 7:
                ReportHelper.reportClick(this, "account-helpcenter", "", "");
                intent = new Intent(this, XYWebActivity.class);
                intent.putExtra("title", "帮助中心");
                intent.putExtra("url", "http://www.portal.example/help/sdk-help.html");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Redraws the header at once from whatever BillParser already holds, so the screen is
        // filled before any network reply comes back.
        messageHandler.sendEmptyMessage(1);
        // Each request is sent only when its BillParser check returns true. Replies come back to
        // messageHandler as success codes (2004, 2007, 2005, 2028-style) or failure codes (300x).
        if (BillParser.needsUserInfo()) {
            ApiClient.checkAccountStatus(messageHandler);
        }
        if (BillParser.needsCheckinInfo()) {
            ApiClient.requestCheckinInfo(messageHandler);
        }
        if (BillParser.needsActivityInfo()) {
            ApiClient.requestExtraInfo(messageHandler);
        }
        if (BillParser.needsCoupons()) {
            ApiClient.requestCoupons(messageHandler);
        }
        // Sent on every resume with no check; its reply is handled as 3034 (update the
        // ID-verification icon) or 3033 (show a failure tip).
        ApiClient.queryIdInfoAsync(messageHandler);
        // Replaces the guess-you-like icon with the first suggested app's icon. The icon is
        // fetched synchronously inside onSuccess; errors are only logged, so the default icon
        // stays.
        ApiClient.requestGuessLike("getguesslike", "sdk", "icon", new ResultCallback<List<GuessBean.AppBean>>() {
            @Override
            public void onSuccess(List<GuessBean.AppBean> t) {
                if (t != null && t.size() > 0) {
                    // Only the first returned app is used; an empty or null list leaves the icons
                    // unchanged.
                    Bitmap iconBit = BitmapDownloader.download(t.get(0).getAppInfo().getIconUrl());
                    BitmapDrawable iconDrawable = new BitmapDrawable(iconBit);
                    // Writes into the slot that holds the game-default icon in the current
                    // drawables layout (index 3 with recharge, 0 without).
                    if (SdkConfig.rechargeEnabled) {
                        drawables[3] = iconDrawable;
                    } else {
                        drawables[0] = iconDrawable;
                    }
                    // The adapter refresh is posted to the main thread, because
                    // notifyDataSetChanged must run there whichever thread delivered onSuccess.
                    AccountCenterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the adapter for the current orientation exists, so this branch
                            // picks the non-null one.
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                listAdapter.notifyDataSetChanged();
                            }else {
                                gridAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e("yb", "error ... error code = " + errorCode + " message = " + errorMsg);
            }
        });
        // super.onResume runs after the requests are sent; Android only requires that it be called
        // during this method.
        super.onResume();
    }   
    
    /**
     * Builds the menu titles, computes phoneBound and attaches the adapter for the current
     * orientation. Called once from onCreate, after initViews has found listView or gridView.
     */
    private void setupAdapter() {
        if (SdkConfig.rechargeEnabled) {
            // Titles line up index by index with drawables; the recharge menu has eight items and
            // the other has four.
            titles = new String[]{"最新活动", "我的特权", "积分兑换", "猜你喜欢", "绑定手机", "我的优惠", "修改密码", "帮助中心"};
        }else {
            titles = new String[]{"猜你喜欢", "绑定手机", "修改密码", "帮助中心"};
        }
        // An empty number or one rejected by AppUtils.isPhoneNumber counts as unbound.
        if ("".equals(SdkConfig.phoneNumber) || !AppUtils.isPhoneNumber(SdkConfig.phoneNumber)) {
            // phoneBound is set only here, during onCreate. The rows read it through
            // updateBindItem every time they are rebuilt.
            phoneBound = false;
        }else {
            phoneBound = true;
        }
        // The adapter and the click listener go on the same widget, so onItemClick sees positions
        // from that widget; the list's header and footer were already added in initViews.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridAdapter = new GridAdapter();
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(this);
        }else {
            listAdapter = new ListAdapter();
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * Attaches click handlers to the header views. The recharge-only views are looked up only when
     * rechargeEnabled, so their listeners sit inside the same check. The sign-in button's listener
     * is not set here; MessageHandler case 1 sets it according to today's sign-in state.
     */
    private void bindClickListeners() {
        ViewHelper.setTouchFeedback(this, signinLayout);
        if (SdkConfig.rechargeEnabled) {
            ViewHelper.setTouchFeedback(this, rechargeLayout);
            rechargeLayout.setOnClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View v) {
                    ReportHelper.reportClick(AccountCenterActivity.this, "charge", "", "");
                    // Recharge state in AppSession is reset and marked as not started from a game
                    // payment before either recharge path opens.
                    AppSession.reset();
                    AppSession.fromGamePay = false;
                    Intent intent;
                    // When SdkConfig.needsIdVerification returns true, the ID screen opens with
                    // type 2 instead of the recharge screen; the ID icon below opens the same
                    // screen with type 0.
                    if (SdkConfig.needsIdVerification()) {
                        intent = new Intent(AccountCenterActivity.this, IDActivity.class);
                        intent.putExtra("type", 2);
                    } else {
                        intent = new Intent(AccountCenterActivity.this, RechargeActivity.class);
                    }
                    intent.putExtra("parent", "account");
                    intent.putExtra("Category", "recharge");
                    AccountCenterActivity.this.startActivity(intent);

                }
            });
            purchaseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ReportHelper.reportClick(AccountCenterActivity.this, "account-wallet", "", "");
                    Intent intent = new Intent(AccountCenterActivity.this, PurseActivity.class);
                    intent.putExtra("parent", "account-wallet");
                    startActivity(intent);
                }
            });
            logoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ReportHelper.reportClick(AccountCenterActivity.this, "account-logo-vip", "", "");
                    Intent intent = new Intent(AccountCenterActivity.this, VIPActivity.class);
                    intent.putExtra("parent", "account-points");
                    startActivity(intent);
                }
            });
            levelImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ReportHelper.reportClick(AccountCenterActivity.this, "account-level-vip", "", "");
                    Intent intent = new Intent(AccountCenterActivity.this, VIPActivity.class);
                    intent.putExtra("parent", "account-points");
                    startActivity(intent);
                }
            });
            // A tap on the user name opens the wallet screen, as the balance area does, but with
            // its own report and "parent" tags.
            userNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ReportHelper.reportClick(AccountCenterActivity.this, "account-useraname-wallet", "", "");
                    Intent intent = new Intent(AccountCenterActivity.this, PurseActivity.class);
                    intent.putExtra("parent", "account-useraname");
                    startActivity(intent);
                }
            });
            experienceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ReportHelper.reportClick(AccountCenterActivity.this, "account-exps", "", "");
                    Intent intent = new Intent(AccountCenterActivity.this, MyPrerogativeActivity.class);
                    intent.putExtra("parent", "account-exps");
                    startActivity(intent);
                }
            });
            // Uses the same bindPhoneOptional gate and exchangeCategory reset as menu item 2 of
            // the recharge menu.
            creditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ReportHelper.reportClick(AccountCenterActivity.this, "account-points", "", "");
                    if(SdkConfig.bindPhoneOptional){
                        AppSession.exchangeCategory = "";
                        Intent intent = new Intent(AccountCenterActivity.this, ExchangeDetailActivity.class);
                        intent.putExtra("parent", "account-points");
                        startActivity(intent);
                    }else{
                        Toast.makeText(AccountCenterActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
                    }                                     
                }
            });
        }
        giftBagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ReportHelper.reportClick(AccountCenterActivity.this, "account-gamegift", "", "");
                Intent intent = new Intent(AccountCenterActivity.this, GameGiftActivity.class);
                intent.putExtra("parent", "account-gamegift");
                startActivity(intent);
            }
        });
        // signLayout opens the sign-in details, while signinLayout is the sign-in button whose
        // listener changes with state in MessageHandler.
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ReportHelper.reportClick(AccountCenterActivity.this, "account-signdetail", "", "");
                Intent intent = new Intent(AccountCenterActivity.this, CheckinInfoActivity.class);
                intent.putExtra("parent", "account-signdetail");
                startActivity(intent);      
            }
        });
        // Type 0 marks this as the plain account-center entry to the ID screen, unlike the type 2
        // used before recharge.
        verifyIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ReportHelper.reportClick(AccountCenterActivity.this, "account-ID", "", "");
                Intent intent = new Intent(AccountCenterActivity.this, IDActivity.class);
                intent.putExtra("parent", "account-ID");
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        
    }

    /**
     * Looks up every header view for the current orientation. Landscape finds them in the content
     * view; portrait inflates a separate header (and a footer) and searches that header.
     * Afterwards it starts the QR code fetch unless the account type hides it.
     */
    private void initViews() {
        LinearLayout backBtn = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_back_btn"));//返回按钮
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Balance, recharge, purchase and coupon views exist only in the recharge layouts, so they
        // stay null otherwise; every later use of them checks rechargeEnabled.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(SdkConfig.rechargeEnabled){
                balanceView = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyPurcherseTextView"));//余额文本
                rechargeLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyRechargeLayout"));//充值布局
                purchaseLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "purcherseLayout"));//余额布局
                couponTextView = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyCouponsTextView"));//折扣券文本  
            }
            gridView = (GridView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyGridView"));
            userNameView = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyUserNameTextView"));//用户名文本
            giftBagView = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyGiftBagImageView"));//礼包按钮
            levelImageView = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyLevelImageView"));//会员等级按钮
            logoImageView = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyLogoImageView"));//会员logo
            qrcodeView = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_account_qrcode"));//二维码
            qrIconView = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_account_qr_icon"));//二维码下方图标
            qrIconLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_account_qr_icon_layout"));//二维码图标文本布局
            qrParentLayout = (RelativeLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_qr_parent_ll"));//二维码父布局
            experienceView = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyExperienceTextView"));//经验文本
            creditView = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyCreditTextView"));//积分文本  
            rewardCreditView = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyRewardCreditTextView"));//获取积分文本
            rewardExperienceView = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyRewardExperienceTextView"));//经验文本
            rewardTextView = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyRewardTextView"));//已签到文本
            signinTextView = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xySigninTextView"));//签到文本
            calendarTextView = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyCanlenderTextView"));//已签到天数文本
            rewardLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyRewardLayout"));//已签到布局
            signinLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", ""));//签到布局
            signLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xySignLayout"));
            verifyIdView = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyVerifyID"));
        }else {
            View headerView;
            // The recharge header also carries balance, coupon and recharge views; the no-recharge
            // header does not, so those fields stay null in that case.
            if (SdkConfig.rechargeEnabled) {
                headerView = LayoutInflater.from(this).inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_account_center_portrait_header"), null);//头布局，包含充值，余额，优惠券
                purchaseLayout = (LinearLayout) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "purcherseLayout"));//余额布局
                balanceView = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyPurcherseTextView"));//余额文本
                couponTextView = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyCouponsTextView"));//折扣券文本
                rechargeLayout = (LinearLayout) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyRechargeLayout"));//充值布局
            }else {
                headerView = LayoutInflater.from(this).inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_account_center_portrait_no_recharge_header"), null);
            }
            // The list comes from the content view, while all other views below come from
            // headerView, which is not in the hierarchy yet and so cannot be found through the
            // activity's findViewById.
            listView = (ListView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyAccountCenterListView"));
            View footerView = LayoutInflater.from(this).inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_account_center_portrait_footer"), null);//脚布局
            qrcodeView = (ImageView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_account_qrcode"));//二维码
            qrIconView = (ImageView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_account_qr_icon"));//二维码下方图标
            qrIconLayout = (LinearLayout) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_account_qr_icon_layout"));//二维码图标文本布局
            qrParentLayout = (RelativeLayout) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_qr_parent_ll"));//二维码父布局
            userNameView = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyUserNameTextView"));//用户名文本
            giftBagView = (ImageView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyGiftBagImageView"));//礼包按钮
            levelImageView = (ImageView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyLevelImageView"));//会员等级按钮
            logoImageView = (ImageView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyLogoImageView"));//会员logo
            experienceView = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyExperienceTextView"));//经验文本
            creditView = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyCreditTextView"));//积分文本  
            rewardCreditView = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyRewardCreditTextView"));//获取积分文本
            rewardExperienceView = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyRewardExperienceTextView"));//经验文本
            rewardTextView = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyRewardTextView"));//已签到文本
            signinTextView = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xySigninTextView"));//签到文本
            calendarTextView = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyCanlenderTextView"));//已签到天数文本
            rewardLayout = (LinearLayout) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyRewardLayout"));//已签到布局
            signinLayout = (LinearLayout) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xySigninLayout"));//签到布局
            signLayout = (LinearLayout) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xySignLayout"));
            verifyIdView = (ImageView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyVerifyID"));
            // The header becomes list position 0 and the footer follows the last item; this is the
            // shift onItemClick undoes in portrait. Both are added before setupAdapter sets the
            // adapter.
            listView.addHeaderView(headerView);
            listView.addFooterView(footerView);
        }
        userNameView.setText(SdkConfig.username);
        // Account type "123" hides the QR area and starts no fetch. Any other type shows the area
        // and loads its data on a new thread, because infoFetchTask blocks on the network.
        if ("123".equals(SdkConfig.accountType)) {
            qrParentLayout.setVisibility(View.GONE);
        }else {
            qrParentLayout.setVisibility(View.VISIBLE);
            new Thread(infoFetchTask).start();
        }
    }

    /**
     * Reports the back click with code "98" before finishing, so the report is sent while the
     * activity is still alive.
     */
    private void goBack() {
        ReportHelper.reportClick(this, "account", "98", "");
        finish();
    }
    
    /**
     * Runs on its own thread because HttpClient.get blocks. It only posts to messageHandler and
     * never touches views.
     */
    Runnable infoFetchTask = new Runnable() {
        @Override
        public void run() {
            // Without gameParams no message is sent, so the QR area keeps its layout default.
            if (SdkConfig.gameParams==null) {
                return;
            }
            // The request needs SdkConfig.gameParams for the app id. A null reply posts 101 (QR
            // error image); otherwise the raw body goes to message 100 as msg.obj.
            String apkInfo = HttpClient.get(SdkConfig.marketIndexUrl+"action=GetInfoFromAppid&appid="+SdkConfig.gameParams.getAppid());
            Message message = messageHandler.obtainMessage();
            if (apkInfo == null) {
                messageHandler.sendEmptyMessage(101);
            }else {
                message.obj = apkInfo;
                message.what = 100;
                messageHandler.sendMessage(message);    
            }
        }
    };
    
    /**
     * Inner, non-static receiver, so it can reach messageHandler; it is registered only for
     * "Refresh", and the action check repeats that filter.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Refresh".equals(intent.getAction())) {
                // Refreshes only from cached BillParser data; no new request is made.
                messageHandler.sendEmptyMessage(1);
            }
        }
    }
    
    @SuppressLint("HandlerLeak") 
    private class MessageHandler extends Handler {
        @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"}) @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    if (SdkConfig.rechargeEnabled) {
                        // A couponCount of -1 is shown as a question mark and treated as not
                        // loaded; any other value is shown as a count.
                        if (BillParser.couponCount != -1) {
                            couponTextView.setText("折扣券：" + BillParser.couponCount + "张");
                        }else {
                            couponTextView.setText("折扣券：？");
                        }                                        
                    }
                    ArrayList<CheckinRecord> record = BillParser.checkinRecords;
                    ArrayList reward = BillParser.rewardList;
                    // With no sign-in records or no reward list, the button resets to its plain
                    // green look with no listeners, the day count shows 0 and the reward line is
                    // cleared.
                    if (record == null || record.size() == 0 || reward == null) {
                        signinTextView.setText("签到");
                        signinLayout.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        signinLayout.setOnClickListener(null);
                        signinLayout.setOnTouchListener(null);
                        calendarTextView.setText("0");
                        rewardTextView.setText("");
                    }else {
                        // currentDay is a 1-based day index into checkinRecords, so it must be
                        // between 1 and the record count. For example, currentDay 3 reads the
                        // state of checkinRecords[2].
                        final int totalDays = BillParser.checkinRecords.size();
                        final int checkDays = BillParser.getCheckedDays();
                        final int continueDays = BillParser.currentDay;
                        int signinStatus = BillParser.checkinRecords.get(continueDays-1).getState();
                        calendarTextView.setText(checkDays + "");
                        // A state of 1 means today is already signed. The three branches show: all
                        // days done (7 checked of 7), today is the last day with some missed (5
                        // checked, currentDay 7, so a make-up prompt), or otherwise tomorrow's
                        // reward.
                        if (signinStatus == 1) {//已签到
                            if (checkDays == totalDays) {
                                rewardLayout.setVisibility(View.GONE);
                                rewardTextView.setVisibility(View.VISIBLE);
                                rewardTextView.setText("七天签到任务已完成");
                            } else if (continueDays == totalDays) {
                                rewardLayout.setVisibility(View.GONE);
                                rewardTextView.setVisibility(View.VISIBLE);
                                rewardTextView.setText("补签即可获得额外奖励");
                            } else {
                                rewardLayout.setVisibility(View.VISIBLE);
                                // getSigninReward's first argument picks points (0) or experience
                                // (1). When signed, currentDay itself is used as the 0-based index
                                // of tomorrow; for currentDay 3 that is index 3, the fourth day.
                                int rewardPoint = BillParser.getSigninReward(0, continueDays);
                                int rewardExp = BillParser.getSigninReward(1, continueDays);
                                rewardExperienceView.setText("  +"+rewardExp);
                                rewardCreditView.setText("明日签到：+" + rewardPoint);
                            }
                            signinTextView.setText("已签到");
                            signinLayout.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                            // Both listeners are removed so a signed button cannot send another
                            // check-in.
                            signinLayout.setOnClickListener(null);
                            signinLayout.setOnTouchListener(null);
                        } else {//未签到
                            rewardLayout.setVisibility(View.VISIBLE);
                            // When not signed, the 0-based index of today is currentDay-1; for
                            // currentDay 3 that is index 2, the third day's reward.
                            int rewardPoint = BillParser.getSigninReward(0, continueDays-1);
                            int rewardExp = BillParser.getSigninReward(1, continueDays-1);
                            rewardExperienceView.setText(" +"+rewardExp);
                            rewardCreditView.setText("今日签到：+" + rewardPoint);
                            signinTextView.setText("签到");
                            ViewHelper.setTouchFeedback(AccountCenterActivity.this, signinLayout);
                            signinLayout.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                            // The click disables itself, greys the button and sends the check-in.
                            // The 2008 reply parses the result and posts 1, which rebuilds the
                            // button from the new records.
                            signinLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    ReportHelper.reportClick(AccountCenterActivity.this, "account-sign", "5", "");
                                    signinTextView.setText("签到中");
                                    signinLayout.setOnClickListener(null);
                                    signinLayout.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                                    ApiClient.checkin(messageHandler);
                                }
                            });
                        }
                    }
                    // A negative balance, points or experience, or a null vipLevel, is treated as
                    // not loaded: every figure shows a question mark and the level icon is hidden.
                    if (BillParser.balance < 0 || BillParser.points < 0 || BillParser.experience < 0 || BillParser.vipLevel == null) {
                        if(SdkConfig.rechargeEnabled){
                            balanceView.setText("余额：？");
                        }
                        levelImageView.setVisibility(View.GONE);
                        creditView.setText("？");
                        experienceView.setText("？");
                    }else {
                        levelImageView.setVisibility(View.VISIBLE);
                        // The drawable name is built by appending vipLevel; for example, level 3
                        // looks up "xysdk_vip_center_level3".
                        levelImageView.setImageDrawable(getResources().getDrawable(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_vip_center_level"+BillParser.vipLevel)));
                        creditView.setText("积分：" + BillParser.points);
                        // The balance is stored in hundredths and shown with at least one integer
                        // digit and exactly two decimals: 1234 shows "12.34" and 5 shows "0.05".
                        DecimalFormat df = new DecimalFormat("######0.00");
                        double balance = (double)BillParser.balance / 100;
                        if (SdkConfig.rechargeEnabled) {
                            // Any orientation other than these two leaves the balance text
                            // unchanged.
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                balanceView.setText("余额："+df.format(balance));
                            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                balanceView.setText("余额："+df.format(balance));
                            }                        
                        }
                        experienceView.setText("经验：" + BillParser.experience);                          
                    }
                    break;
                case 2:
                    String activityUrl = BillParser.activityUrl;
                    // The activity detail opens only with a non-empty URL and with both
                    // rechargeEnabled and realNameOptional set; every other case shows the
                    // placeholder toast.
                    if (activityUrl == null || "".equals(activityUrl) || BillParser.activityUrl.length() == 0 || !SdkConfig.rechargeEnabled || !SdkConfig.realNameOptional) {
                        Toast.makeText(AccountCenterActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intentHeadline = new Intent(AccountCenterActivity.this, ActivityDetailDialog.class);
                        intentHeadline.putExtra("Mode", "click_ad");
                        intentHeadline.putExtra("url", BillParser.activityUrl);
                        intentHeadline.putExtra("parent", "account-activity");
                        startActivity(intentHeadline);                       
                    }
                    break;
                case 2004:
                   // A malformed body is ignored and the header is redrawn from whatever
                   // BillParser already holds, so a bad reply leaves the previous values on
                   // screen.
                   try {
                        JSONObject json = new JSONObject((String)msg.obj);
                        BillParser.parseUserInfo(json);
                    } catch (JSONException e) {
                    }                
                    messageHandler.sendEmptyMessage(1);                                      
                    break;
                case 2005:
                    try {
                        JSONObject redeem = new JSONObject((String)msg.obj);
                        BillParser.parseActivityInfo(redeem);
                    } catch (JSONException e) {
                    }    
                    // After activity info is parsed, case 2 runs at once and either launches the
                    // detail dialog or shows the toast.
                    messageHandler.sendEmptyMessage(2);
                    break;
                case 2006:
                    try {
                        JSONObject charge = new JSONObject((String) msg.obj);
                        BillParser.parseChargeInfo(charge);
                    } catch (JSONException e) {
                    }  
                    messageHandler.sendEmptyMessage(1);
                    break;
                case 2007:
                   try {
                        JSONObject signin = new JSONObject((String)msg.obj);
                        BillParser.parseCheckinInfo(signin);
                    }catch (JSONException e) {
                    }                       
                    messageHandler.sendEmptyMessage(1);
                    break;
                case 2008:
                    try {
                        JSONObject rewardJson = new JSONObject((String)msg.obj);
                        BillParser.parseSignInResult(AccountCenterActivity.this, rewardJson);   
                        // When the check-in reward includes coupons, the coupon count is requested
                        // again so the header count is updated on the next redraw.
                        int presentTicketCount = rewardJson.optInt("presentticketcount");
                        if (presentTicketCount > 0) {
                            ApiClient.requestCoupons(messageHandler);
                        }
                    }catch (JSONException e) {
                    }
                    messageHandler.sendEmptyMessage(1);
                    break;
                case 2025:
                    try {
                        JSONObject redeemLogs = new JSONObject((String) msg.obj);
                        BillParser.parseRedeemLogs(redeemLogs);
                    } catch (JSONException e) {
                    }
                    messageHandler.sendEmptyMessage(1);
                    break;
                case 3001:
                    // The tips use an empty callback, so nothing happens once a tip closes; the
                    // first argument and the delay in milliseconds are passed to
                    // HintDialog.showTimed as given.
                    tipsDialog.showTimed(3, "网络连接失败", 1000, new TipsCallback() {
                        @Override
                        public void onTipsFinished() { 
                        } 
                    }); 
                    break;
                case 3004:
                    tipsDialog.showTimed(3, "用户信息获取失败，未知错误", 1500, new TipsCallback() {
                        @Override
                        public void onTipsFinished() { 
                        }
                    });  
                    break;
                // A failed activity-info reply still goes through case 2, which finds no usable
                // URL and shows the toast.
                case 3005:
                    messageHandler.sendEmptyMessage(2);
                    break;
                case 3007:
                    tipsDialog.showTimed(3, "签到信息获取失败，未知错误", 1500, new TipsCallback() {
                        @Override
                        public void onTipsFinished() { 
                        }
                    }); 
                    break;
                // Both codes fall through to the same step: account status and check-in info are
                // requested again, and their replies redraw through codes 2004 and 2007.
                case 3008:
                case 3009:
                    ApiClient.checkAccountStatus(messageHandler);
                    ApiClient.requestCheckinInfo(messageHandler);
                    break;
                case 3028:
                    tipsDialog.showTimed(3, "折扣券信息获取失败，未知错误", 1500, new TipsCallback() {
                        @Override
                        public void onTipsFinished() { 
                        }
                    });
                    break;
                case 3033:
                    tipsDialog.showTimed(3, "身份信息获取失败，未知错误", 1000, new TipsCallback() {
                        @Override
                        public void onTipsFinished() {
                        }
                    });
                    break;
                case 3034:
                    // The "idcard" field holds a nested JSON string that is parsed a second time.
                    // If the field is missing, optString gives "" and parsing throws, leaving the
                    // icon as it was. The success icon is shown only when both idnumber and name
                    // are non-empty.
                    try {
                        String result = (String) msg.obj;
                        JSONObject info = new JSONObject(result);
                        String idcard = info.optString("idcard");
                        JSONObject cardInfo = new JSONObject(idcard);
                        String idNumber = cardInfo.optString("idnumber");
                        String name = cardInfo.optString("name");
                        if (!"".equals(idNumber) && !"".equals(name)) {
                            verifyIdView.setImageResource(ResourceUtils.getIdentifier(AccountCenterActivity.this, "drawable", "xysdk_id_verify_success"));
                        }else {
                            verifyIdView.setImageResource(ResourceUtils.getIdentifier(AccountCenterActivity.this, "drawable", "xysdk_id_verify"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 100:
                    try {
                        // After the loop, only the last entry's iconUrl and id remain; with an
                        // empty array both stay empty strings.
                        JSONArray appNames = new JSONObject(msg.obj.toString()).getJSONArray("apk");
                        String appName = "";
                        String id = "";
                        for (int i = 0; i < appNames.length(); i++) {
                            JSONObject jsonObject = (JSONObject) appNames.opt(i);
                            appName = jsonObject.optString("iconUrl");
                            id = jsonObject.optString("id");
                        }
                        // The QR bitmap is made from the app page address built with the id, with
                        // a size argument of 500 and a margin argument of 2. A null bitmap or a
                        // JSON error shows the error image and hides the icon row, the same as
                        // code 101.
                        Bitmap qrBitmap = QrCodeUtil.encodeQrCodeWithMargin("http://www.portal.example/apps-" + id + "-1.html", 500, 2);
                        if (qrBitmap == null) {
                            qrcodeView.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                            qrIconLayout.setVisibility(View.GONE);
                        } else {
                            qrcodeView.setImageBitmap(qrBitmap);
                            imageLoader.display(qrIconView, appName);
                        }
                    } catch (JSONException e) {
                        qrcodeView.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                        qrIconLayout.setVisibility(View.GONE);
                    }
                    break;
                case 101:
                    qrcodeView.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                    qrIconLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
    
    @SuppressLint("SetTextI18n") 
    private void updateBindItem(ImageView iconImage, ImageView ponitImage, TextView itemText, TextView bindText, int position) {
        if (SdkConfig.rechargeEnabled) {
            // Row 0 gets the activity corner badge only when realNameOptional is set and
            // BillParser.hasNoActivity returns false.
            if (position == 0 && SdkConfig.realNameOptional && !BillParser.hasNoActivity()) {
                ponitImage.setVisibility(View.VISIBLE);
                ponitImage.setImageDrawable(getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_corner_activity")));
            }else if (position == 4) {
                if (!phoneBound) {
                    ponitImage.setVisibility(View.VISIBLE);
                    ponitImage.setImageDrawable(getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_corner_point")));
                }else {
                    String phone = SdkConfig.phoneNumber;
                    // The number is checked again before masking, because substring(7, ...) needs
                    // at least seven characters; phoneBound being set already means the number
                    // passed AppUtils.isPhoneNumber.
                    if (phone != null && phone.length() > 0 && AppUtils.isPhoneNumber(phone)) {
                        bindText.setVisibility(View.VISIBLE);
                        // Keeps the first three and the eighth-onward characters: "12345678901"
                        // becomes "123****8901". The icon and title then switch to the
                        // change-phone versions.
                        String hidePhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            bindText.setText(hidePhone);
                        }else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            bindText.setText("已绑定   " + hidePhone);
                        }
                        iconImage.setImageDrawable(getResources().getDrawable(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_account_unbind_selector")));
                        itemText.setText("换绑手机");
                    }
                    ponitImage.setVisibility(View.GONE);
                }
            }
        }else {
            // The no-recharge menu has no activity badge; its phone item at index 1 follows the
            // same badge-or-masked-number rule as index 4 above.
            if (position == 1) {
                if (!phoneBound) {
                    ponitImage.setVisibility(View.VISIBLE);
                    ponitImage.setImageDrawable(getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_corner_point")));
                }else {
                    String phone = SdkConfig.phoneNumber;
                    if (phone != null && phone.length() > 0 && AppUtils.isPhoneNumber(phone)) {
                        bindText.setVisibility(View.VISIBLE);
                        String hidePhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            bindText.setText(hidePhone);
                        }else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            bindText.setText("已绑定   " + hidePhone);
                        }
                        iconImage.setImageDrawable(getResources().getDrawable(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_account_unbind_selector")));
                        itemText.setText("换绑手机");
                    }
                    ponitImage.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Landscape menu. getItem returns null because onItemClick works from positions alone. Every
     * getView inflates a new row and ignores convertView, so each row starts from layout defaults.
     */
    private class GridAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder") @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            double param = 0.128;
            View view = LayoutInflater.from(AccountCenterActivity.this).inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_account_center_grid_item"), null);
            AbsListView.LayoutParams layout = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Row height is 12.8% of the screen height: 720 px gives 92 px.
            layout.height = (int) (displayMetrics.heightPixels * param);
            view.setLayoutParams(layout);
            
            ImageView iconImage = (ImageView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyItemImageView"));
            ImageView ponitImage = (ImageView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyConerImageView"));
            TextView itemText = (TextView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyItemTextView"));
            TextView bindText = (TextView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyPhoneNumberTextView"));
            iconImage.setImageDrawable(drawables[position]);
            // In the grid, row 0 always shows a fixed resource, replacing whatever drawables[0]
            // holds, including the downloaded guess-you-like icon in the four-item menu.
            if (position == 0) {
                if (SdkConfig.rechargeEnabled) {
                    iconImage.setImageResource(ResourceUtils.getIdentifier(AccountCenterActivity.this, "drawable", "xysdk_account_integral_mall_selector"));
                }else {
                    iconImage.setImageResource(ResourceUtils.getIdentifier(AccountCenterActivity.this, "drawable", "xysdk_icon"));
                }
            } 
            itemText.setText(titles[position]);

            // Called after the default icon and title are set, so it can override both for the
            // phone row.
            updateBindItem(iconImage, ponitImage, itemText, bindText, position);
            
            // The icon is sized from screen fractions: a 1280x720 screen gives 40 x 41 px
            // (1280/31.25 = 40.96 and 720/17.24 = 41.76, both truncated).
            ViewHelper.setSize(iconImage, (int)(displayMetrics.widthPixels / 31.25), (int)(displayMetrics.heightPixels / 17.24));
            // setTextSize(float) takes sp; the factor shrinks as density rises. Density 420 gives
            // (1.35 - 0.336) x 12 = 12.17 sp, and density 240 gives 13.90 sp.
            itemText.setTextSize((float) (1.35 - 0.0008 * SdkConfig.screenDensity) * 12);
            bindText.setTextSize((float) (1.35 - 0.0008 * SdkConfig.screenDensity) * 11);
            // The corner badge is a square one fifteenth of the screen height: 720 px gives 48 px.
            ViewHelper.setSize(ponitImage, displayMetrics.heightPixels / 15, displayMetrics.heightPixels / 15);
            return view;
        }

        @Override
        public int getCount() {
            // The count comes from drawables, so titles must have at least as many entries or
            // getView fails at titles[position].
            return drawables.length;
        }
    }
    
    /**
     * Portrait menu, placed between listView's header and footer. Like GridAdapter, it inflates a
     * new row on every call and reports positions without the header offset that onItemClick
     * subtracts.
     */
    private class ListAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder") @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            double param = 0.071;
            View view = LayoutInflater.from(AccountCenterActivity.this).inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_account_center_list_item"), null);
            AbsListView.LayoutParams layout = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Row height is 7.1% of the screen height: 1280 px gives 90 px (90.88 truncated).
            layout.height = (int) (displayMetrics.heightPixels * param);
            view.setLayoutParams(layout);
            
            ImageView iconImage = (ImageView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyItemImageView"));
            ImageView ponitImage = (ImageView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyConerImageView"));
            TextView itemText = (TextView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyItemTextView"));
            TextView bindText = (TextView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyPhoneNumberTextView"));
            // Unlike the grid, row 0 keeps drawables[0], so the downloaded guess-you-like icon
            // shows here in the four-item menu.
            iconImage.setImageDrawable(drawables[position]);
            itemText.setText(titles[position]);
            
            updateBindItem(iconImage, ponitImage, itemText, bindText, position);
            
            // On a 720x1280 portrait screen both sides come to 34 px (720/20.83 = 34.57 and
            // 1280/37.04 = 34.56, truncated).
            ViewHelper.setSize(iconImage, (int)(displayMetrics.widthPixels / 20.83), (int)(displayMetrics.heightPixels / 37.04));
            itemText.setTextSize((float) (1.35 - 0.0008 * SdkConfig.screenDensity) * 12);
            bindText.setTextSize((float) (1.35 - 0.0008 * SdkConfig.screenDensity) * 11);
            // The portrait badge is sized from the width rather than the height: 720 px wide gives
            // 48 px.
            ViewHelper.setSize(ponitImage, displayMetrics.widthPixels / 15, displayMetrics.widthPixels / 15);
            return view;
        }

        @Override
        public int getCount() {
            // Must match the length of titles; both arrays are built together in onCreate and
            // setupAdapter from the same rechargeEnabled flag.
            return drawables.length;
        }
    }
}
