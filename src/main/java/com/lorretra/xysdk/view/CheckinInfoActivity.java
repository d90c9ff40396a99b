/*
 * An Android activity that shows an eight-cell check-in grid with the user's streak, credits,
 * experience and level. From it the user can check in, retroactively check in a missed day, or
 * move to the exchange, wallet, privilege and gift screens. onCreate picks a portrait or landscape
 * layout and binds views in initViews; unless SdkConfig.accountType is "123", it also starts a
 * worker thread that fetches app info to draw a QR code. onResume posts message 1 to redraw from
 * BillParser's static state and asks ApiClient to refresh stale data; replies come back through
 * the shared handler, whose parsing cases update BillParser and post message 1 again.
 * CheckinAdapter reads the same static BillParser lists, so each redraw shows whatever was parsed
 * last.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.callback.TipsCallback;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.AppSession;
import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.CheckinRecord;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.TintUtils;
import com.lorretra.xysdk.view.common.ViewHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示签到信息的UI
 */
public class CheckinInfoActivity extends Activity {
    /**
     * Message 1 switches its background between the green and grey drawables and sets or clears
     * its listeners, based on today's check-in state.
     */
    private LinearLayout checkinButton;
    private LinearLayout exchangeButton;
    private TextView checkinText;
    private TextView checkinDaysText;
    private GridView checkinGrid;
    private String parentName;
    /**
     * Its length (eight entries) sets the grid's cell count through CheckinAdapter.getCount, and
     * the last index, 7, is the special eighth-day cell; each entry is also the text of that
     * cell's label.
     */
    private String[] dayLabels = new String[]{"", "", "", "",
            "", "", "", ""};
    /** 屏幕方向 */
    private int orientation;
    /**
     * Message 1 fills both from BillParser, and initViews makes both clickable only when
     * SdkConfig.bindPhoneOptional is set.
     */
    private TextView creditText,experienceText;
    /** 补签弹窗 */
    private Dialog retroactiveDialog;
    private ImageView levelImage;
    private ImageView qrcodeImage,qrIconImage;
    private LinearLayout qrLayout;
    /** 屏幕信息 */
    private DisplayMetrics displayMetrics;
    /**
     * Shown while a retroactive check-in request runs; handler cases 2018, 3001, 3019, 3020 and
     * 3021 dismiss it.
     */
    private HintDialog progressDialog;
    /**
     * Created in initViews rather than onCreate, and used by the 3xxx handler cases for timed tips
     * of 1000 ms.
     */
    private HintDialog tipsDialog;
    /**
     * Built with the extra true flag, unlike the other two hint dialogs, and used only to show a
     * successful retroactive check-in result.
     */
    private HintDialog resultDialog;
    /**
     * Pattern "######0.00" always prints two decimals, so a retroactive cost of 250 divided by 100
     * shows as 2.50.
     */
    private DecimalFormat decimalFormat;
    /** 图片加载 */
    private ImageLoader imageLoader;
    private RelativeLayout bannerLayout;
    /** 消息队列 */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        // Runs on the main thread, so it may touch views directly. Case 1 redraws from BillParser;
        // cases 2006, 2007, 2008, 2012 and 2018 parse a JSON reply into BillParser and then post
        // 1; the 3xxx cases show timed tips or re-request data; cases 100 and 101 come from
        // fetchInfoTask.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A new adapter is set on every redraw, so the grid rebinds every cell from the
                // current BillParser lists.
                case 1:
                    CheckinAdapter checkinAdapter = new CheckinAdapter();
                    checkinGrid.setAdapter(checkinAdapter);
                    ArrayList<CheckinRecord> records = BillParser.checkinRecords;
                    // With no records the grid still shows default cells, but the streak count,
                    // button state, exchange listener and level views are left as they were.
                    if (records == null || records.size() == 0) {
                        break;
                    }
                    int checkinDays = BillParser.getCheckinCount();
                    int dayCount = BillParser.checkinDayCount;
                    // checkinDayCount is used as the one-based position of today in the record
                    // list, so a count of 3 reads index 2; this needs the count to be between 1
                    // and the list size.
                    int todayStatus = BillParser.checkinRecords.get(dayCount - 1).getState();
                    checkinDaysText.setText(checkinDays + "");
                    // State 1 marks a day as checked in, the same test CheckinAdapter uses, so the
                    // button greys out and loses both its click and touch listeners.
                    if (todayStatus == 1) {
                        checkinText.setText("");
                        checkinButton.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                        checkinButton.setOnClickListener(null);
                        checkinButton.setOnTouchListener(null);
                    } else {
                        checkinText.setText("");
                        checkinButton.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        // Touch feedback is reapplied here because the checked-in branch clears
                        // the touch listener on an earlier redraw.
                        ViewHelper.setTouchFeedback(CheckinInfoActivity.this, checkinButton);
                        checkinButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReportHelper.reportClick(CheckinInfoActivity.this, parentName + "-sign", "5", "");
                                checkinText.setText("");
                                // The listener is cleared and the button greyed before the request
                                // is sent, so a second tap cannot send another check-in while the
                                // first reply is pending.
                                checkinButton.setOnClickListener(null);
                                checkinButton.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                                // The result comes back as a message on this same handler.
                                ApiClient.checkin(handler);
                            }
                        });
                    }
                    /* 积分兑换 */
                    exchangeButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReportHelper.reportClick(CheckinInfoActivity.this, "checkinfo-points", "", "");
                            if (SdkConfig.bindPhoneOptional) {// 直接跳兑换页面
                                AppSession.exchangeCategory = "";
                                Intent intent = new Intent(CheckinInfoActivity.this,ExchangeDetailActivity.class);
                                intent.putExtra("parent", "checkinfo-points");
                                startActivity(intent);
                            } else {
                                Toast.makeText(CheckinInfoActivity.this, "", Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        }
                    });
                    /* 特权 */
                    if (BillParser.levelNumber >= 0 && BillParser.creditValue >= 0 && BillParser.experienceValue >= 0 &&
                            BillParser.levelCode != null) {
                        levelImage.setVisibility(View.VISIBLE);
                        // The drawable name is built by appending the level code, so a code of 3
                        // resolves "xysdk_vip_center_level3".
                        levelImage.setImageDrawable(getResources().getDrawable(
                                ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_vip_center_level" + BillParser.levelCode)));
                        creditText.setText(BillParser.creditValue + "");
                        experienceText.setText(BillParser.experienceValue + "");
                    } else {
                        levelImage.setVisibility(View.GONE);
                        creditText.setText("");
                        experienceText.setText("");
                    }
                    break;
                // Parses the check-in records and marks them loaded; a positive presentticketcount
                // in the reply also sets ticketPending to -1.
                case 2008: {
                    JSONObject jsonObject;
                    try {
                        String info = (String) msg.obj;
                        jsonObject = new JSONObject(info);
                        BillParser.parseCheckinRecords(CheckinInfoActivity.this ,jsonObject);
                        BillParser.checkinLoaded = true;
                        if (jsonObject.optInt("presentticketcount") > 0) {
                            BillParser.ticketPending = -1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Posted after the try block, so the grid redraws even when the reply fails to
                    // parse.
                    handler.sendEmptyMessage(1);
                    break;
                }
                // Parses the reward table that getReward reads when the grid shows points and
                // experience.
                case 2006: {
                    JSONObject jsonObject;
                    try {
                        String info = (String) msg.obj;
                        jsonObject = new JSONObject(info);
                        BillParser.parseCheckinRewards(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                    break;
                }
                // Parses gift information into BillParser and then redraws like the other parsing
                // cases.
                case 2007: {
                    JSONObject jsonObject;
                    try {
                        String info = (String) msg.obj;
                        jsonObject = new JSONObject(info);
                        BillParser.parseGiftInfo(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                    break;
                }
                // Parses ticket information into BillParser and then redraws.
                case 2012: {
                    JSONObject jsonObject;
                    try {
                        String info = (String) msg.obj;
                        jsonObject = new JSONObject(info);
                        BillParser.parseTicketInfo(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                    break;
                }
                // The progress dialog is dismissed first so the result tip is not shown under it.
                case 2018: {
                    progressDialog.dismiss();
                    JSONObject jsonObject;
                    // 补签结果
                    try {
                        String info = (String) msg.obj;
                        jsonObject = new JSONObject(info);
                        if (jsonObject.optInt("presentticketcount") > 0) {
                            BillParser.ticketPending = -1;
                        }
                        BillParser.parseRetroactiveResult(CheckinInfoActivity.this,jsonObject);// 解析补签结果
                        // After 1000 ms both the result dialog and retroactiveDialog close;
                        // retroactiveDialog was set by the tap that opened the dialog and started
                        // this request.
                        resultDialog.showTimed(2,"", 1000L, new TipsCallback() {
                            @Override
                            public void onTipsFinished() {
                                resultDialog.dismiss();
                                retroactiveDialog.dismiss();
                            }
                        });
                        // Set only when parsing succeeds; a JSONException skips it and goes
                        // straight to the redraw.
                        BillParser.checkinLoaded = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 数据解析出错
                    }
                    handler.sendEmptyMessage(1);
                    break;
                }
                // Ends a pending request: the progress dialog closes and a tip shows for 1000 ms,
                // with nothing done when it finishes.
                case 3001:
                    progressDialog.dismiss();
                    tipsDialog.showTimed(3, "", 1000L, new TipsCallback() {
                        @Override
                        public void onTipsFinished() {
                        }
                    });
                    break;
                // Both codes ask again for check-in info, and the reply arrives through this same
                // handler.
                case 3008:
                case 3009:
                    ApiClient.requestCheckinInfo(handler);
                    break;
                // Shows a tip without touching the progress dialog.
                case 3007:
                    tipsDialog.showTimed(3, "", 1000L, new TipsCallback() {
                        @Override
                        public void onTipsFinished() {
                        }
                    });
                    break;
                // Cases 3019, 3020 and 3021 behave the same way: they close the progress dialog,
                // show a tip, and close the retroactive dialog when the tip ends.
                case 3019:
                    progressDialog.dismiss();
                    tipsDialog.showTimed(3, "", 1000L, new TipsCallback() {
                        @Override
                        public void onTipsFinished() {
                            retroactiveDialog.dismiss();
                        }
                    });
                    break;
                case 3020:
                    progressDialog.dismiss();
                    tipsDialog.showTimed(3, "", 1000L, new TipsCallback() {
                        @Override
                        public void onTipsFinished() {
                            retroactiveDialog.dismiss();
                        }
                    });
                    break;
                case 3021:
                    progressDialog.dismiss();
                    tipsDialog.showTimed(3, "", 1000L, new TipsCallback() {
                        @Override
                        public void onTipsFinished() {
                            retroactiveDialog.dismiss();
                        }
                    });
                    break;
                // Built from fetchInfoTask's raw response body.
                case 100:
                    // 加载应用信息
                    try {
                        JSONObject jObj = new JSONObject(msg.obj.toString());
                        JSONArray jsonArray = jObj.getJSONArray("apk");
                        String icon ="";// 应用图标
                        String qrcode="";
                        // Each pass overwrites icon and qrcode, so only the last entry of the
                        // "apk" array is used; an empty array leaves both at their initial values.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject job = (JSONObject) jsonArray.opt(i);
                            icon      = job.optString("iconUrl");
                            qrcode    = job.optString("");
                        }
                        // The QR content is qrcode with "-1.html" appended, encoded with size 500
                        // and margin argument 2; a null bitmap falls back to the error drawable
                        // and hides the icon overlay.
                        Bitmap bit = QrCodeUtil.encodeQrCodeWithMargin(qrcode + "-1.html", 500, 2);
                        if (bit == null) {// 二维码加载失败
                            qrcodeImage.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                            qrLayout.setVisibility(View.GONE);
                        } else {
                            qrcodeImage.setImageBitmap(bit);
                            imageLoader.display(qrIconImage, icon);
                        }
                    } catch (JSONException e) {
                        qrcodeImage.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                        qrLayout.setVisibility(View.GONE);
                    }
                    break;
                // Sent by fetchInfoTask when the HTTP call returns null.
                case 101:
                    qrcodeImage.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                    qrLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /** 按appid获取应用信息 */
    Runnable fetchInfoTask = new Runnable() {
        // Runs on the thread started in onCreate and never touches views itself: a null response
        // posts 101, and any other response is posted as message 100 with the body in obj.
        @Override
        public void run() {
            String response = HttpClient.get(SdkConfig.marketIndexUrl
                    + "action=GetInfoFromAppid&appid=" + SdkConfig.gameParams.getAppid());
            // Obtained before the null check; on the null path it is not sent, and an empty 101
            // message goes instead.
            Message message = handler.obtainMessage();
            if (response == null) {
                handler.sendEmptyMessage(101);
                return;
            }
            message.obj = response;
            message.what = 100;
            handler.sendMessage(message);
        }
    };

    /**
     * requestWindowFeature must run before setContentView, so the no-title and fullscreen window
     * setup comes first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read once and kept; it picks both the page layout and the grid item layout. Only
        // portrait and landscape load a layout and call initViews.
        orientation = getResources().getConfiguration().orientation;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /* 获取屏幕信息 */
        displayMetrics = new DisplayMetrics();
        CheckinInfoActivity.this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Drawable xp = getResources().getDrawable(ResourceUtils.getResId(this,"drawable", "xysdk_experience_small"));
        Drawable coin = getResources().getDrawable(ResourceUtils.getResId(this,"drawable", "xysdk_points_small"));
        // Both small icons are tinted the opaque colour 0xFFFFB100 through TintUtils.
        TintUtils.tint(xp, ColorStateList.valueOf(0XFFFFB100));
        TintUtils.tint(coin, ColorStateList.valueOf(0XFFFFB100));

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_checkininfo_portrait"));
            initViews();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_checkininfo_landscape"));
            initViews();
        }
        // These dialogs are created after initViews, which creates tipsDialog; handler messages
        // that use them arrive only after onResume, which follows onCreate.
        imageLoader      = ImageLoader.getInstance(this);
        resultDialog     = new HintDialog(CheckinInfoActivity.this,"XYSDKHintDialog", true);
        progressDialog   = new HintDialog(CheckinInfoActivity.this,"XYSDKHintDialog");
        // Used as a prefix for report tags such as parentName + "-sign"; if the extra is absent,
        // Java string concatenation writes "null" into the tag.
        parentName       = getIntent().getStringExtra("parent");
        ReportHelper.reportDetail(this, "signdetail", parentName);

        // For account type "123" the banner is hidden and the QR fetch thread is never started, so
        // messages 100 and 101 do not occur.
        if ("123".equals(SdkConfig.accountType)) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            new Thread(fetchInfoTask).start();
        }
    }

    /**
     * Dismisses the three hint dialogs before super.onDestroy so their windows are closed along
     * with the activity.
     */
    @Override
    protected void onDestroy() {
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only the first back press, with repeat count 0, goes through exitSignDetail, so it is
     * reported before finishing; returning true consumes it, and repeats from a held key fall
     * through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitSignDetail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posting 1 first draws the cached BillParser data at once; then only the parts BillParser
     * reports as outdated are requested, and each reply triggers a further redraw through the
     * handler.
     */
    @Override
    protected void onResume() {
        handler.sendEmptyMessage(1);
        if (BillParser.isUserInfoOutdated()) {
            ApiClient.loadUserInfo(handler);
        }
        if (BillParser.isCheckinOutdated()) {
            ApiClient.requestCheckinInfo(handler);
        }
        if (BillParser.isRewardInfoOutdated()) {
            ApiClient.fetchEverydayTasks(handler);
        }
        super.onResume();
    }

    /** 退出答签到，返回到上一级页面 */
    private void exitSignDetail() {
        // Reports the exit with code "98" before finishing, on both the back key and the back
        // button.
        ReportHelper.reportClick(this, "signdetail", "98", "");
        finish();
    }

    /**
     * Binds views by resource name through ResourceUtils, creates tipsDialog and decimalFormat,
     * and wires the navigation listeners. Each navigation reports a click, starts the target
     * activity with a "parent" extra naming the source view, then finishes this one. It must run
     * after setContentView and before any handler message, because message 1 and the adapter use
     * the fields set here.
     */
    @SuppressWarnings("deprecation")
    public void initViews() {
        LinearLayout backButton = null;

        tipsDialog = new HintDialog(CheckinInfoActivity.this,"XYSDKHintDialog");
        decimalFormat = new DecimalFormat("######0.00");

        /* 各控件的实例化 */
        checkinButton = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_checkin_btn"));
        exchangeButton = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_exchange_btn"));
        checkinGrid = (GridView) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_checkin_list"));
        backButton = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "", ""));
        checkinText = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_checkin_text"));
        checkinDaysText = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_checkindays"));
        TextView userName = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xyUserNameTextView"));
        creditText = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xyCreditTextView"));
        experienceText = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xyExperienceTextView"));
        levelImage = (ImageView) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xyLevelImageView"));
        ImageView giftBagImageView = (ImageView) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xyGiftBagImageView"));
        qrcodeImage = (ImageView) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_account_qrcode"));
        qrIconImage = (ImageView) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_account_qr_icon"));
        qrLayout    = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_account_qr_icon_layout"));
        bannerLayout = (RelativeLayout)findViewById(ResourceUtils.getResId(getApplicationContext(), "", ""));

        // Filled once from SdkConfig.username and not refreshed by later handler messages.
        userName.setText(SdkConfig.username);
        ViewHelper.setTouchFeedback(this, checkinButton);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSignDetail();
            }
        });
        // This flag decides both whether the exchange button is visible and whether the user name,
        // experience and credit views navigate anywhere.
        if (SdkConfig.bindPhoneOptional) {
            exchangeButton.setVisibility(View.VISIBLE);
            userName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportHelper.reportClick(CheckinInfoActivity.this, "checkinfo-useraname", "", "");
                    Intent intent = new Intent(CheckinInfoActivity.this,PurseActivity.class);
                    intent.putExtra("parent", "checkinfo-useraname");
                    startActivity(intent);
                    finish();
                }
            });

            experienceText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportHelper.reportClick(CheckinInfoActivity.this, "checkinfo-exps", "", "");
                    Intent intent = new Intent(CheckinInfoActivity.this, MyPrerogativeActivity.class);
                    intent.putExtra("parent", "checkinfo-exps");
                    startActivity(intent);
                    finish();
                }
            });
            // Takes the same route as the exchange button set up in message 1, so the credit value
            // also leads to the exchange page.
            creditText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportHelper.reportClick(CheckinInfoActivity.this, "checkinfo-points", "", "");
                    if (SdkConfig.bindPhoneOptional) {// 直接跳兑换页面
                        AppSession.exchangeCategory = "";
                        Intent intent = new Intent(CheckinInfoActivity.this,ExchangeDetailActivity.class);
                        intent.putExtra("parent", "checkinfo-points");
                        startActivity(intent);
                    } else {
                        Toast.makeText(CheckinInfoActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            });
        } else {
            exchangeButton.setVisibility(View.GONE);
        }

        // The gift bag listener is set whatever the value of bindPhoneOptional.
        giftBagImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportClick(CheckinInfoActivity.this, "checkinfo-gamegift", "", "");
                Intent intent = new Intent(CheckinInfoActivity.this,GameGiftActivity.class);
                intent.putExtra("parent", "checkinfo-gamegift");
                startActivity(intent);
                finish();
            }
        });
    }

    /* 签到结果网格  */
    class CheckinAdapter extends BaseAdapter {
        /**
         * The count comes from dayLabels, so the grid always has eight cells, whatever the number
         * of records.
         */
        @Override
        public int getCount() {
            return dayLabels.length;
        }

        /**
         * The item is just the boxed position; cell data is read from BillParser by position in
         * getView.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses cells through a ViewHolder tag and resizes their parts from the screen width. The
         * last cell becomes a bonus cell: a points icon if the seven earlier days are all checked
         * in, otherwise reward text. Each other cell shows its reward, its date, and either a
         * points icon, a retroactive button or a description, depending on the record's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflated with a null parent, choosing the portrait or landscape item layout from the
            // orientation captured in onCreate.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    convertView = LayoutInflater.from(CheckinInfoActivity.this).inflate(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_checkininfo_item_portrait"), null);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    convertView = LayoutInflater.from(CheckinInfoActivity.this).inflate(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_checkininfo_item_landscape"), null);
                }
                viewHolder.labelText = (TextView) convertView.findViewById(ResourceUtils.getResId(getApplicationContext(), "", ""));
                viewHolder.iconImage = (ImageView) convertView.findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_points_img"));
                viewHolder.dateText = (TextView) convertView.findViewById(ResourceUtils.getResId(getApplicationContext(), "", ""));
                viewHolder.retroactiveButton = (LinearLayout) convertView.findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_retroactive_btn"));
                viewHolder.pointsText = (TextView) convertView.findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_attendance_points"));
                viewHolder.experienceText = (TextView) convertView.findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_attendance_experience"));
                viewHolder.descriptionLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getResId(getApplicationContext(), "", "xysdk_description_layout"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Sizes are recomputed on every bind. In portrait at 1080 px wide, the button is 161
            // by 64 and the icon 90 wide; in landscape at 1920 px, the button is 128 by 64 by
            // integer division and the icon 87 wide.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewHelper.setSize(viewHolder.retroactiveButton, (int) (displayMetrics.widthPixels / 6.7), (int) (displayMetrics.widthPixels / 6.7 / 2.5));
                ViewHelper.setSize(viewHolder.iconImage, displayMetrics.widthPixels / 12, (int) (displayMetrics.widthPixels / 6.7 / 2.5));
                ViewHelper.setSize(viewHolder.descriptionLayout, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (displayMetrics.widthPixels / 6.7 / 2.5));
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewHelper.setSize(viewHolder.retroactiveButton, displayMetrics.widthPixels / 15, displayMetrics.widthPixels / 15 / 2);
                ViewHelper.setSize(viewHolder.iconImage, displayMetrics.widthPixels / 22, displayMetrics.widthPixels / 15 / 2);
                ViewHelper.setSize(viewHolder.descriptionLayout, ViewGroup.LayoutParams.WRAP_CONTENT, displayMetrics.widthPixels / 15 / 2);
            }
            viewHolder.labelText.setText(dayLabels[position]);

            // 第8天特别处理
            if (position == getCount() - 1) {
                ArrayList<CheckinRecord> records = BillParser.checkinRecords;
                if (records == null || records.size() == 0) {
                    return convertView;
                }
                // The loop reads records 0 to 6, so it needs at least seven records; one state
                // other than 1 is enough to show the reward text instead of the icon.
                boolean prev7CheckedIn = true;
                for (int i = 0; i < position; i++) {
                    int state = BillParser.checkinRecords.get(i).getState();
                    if (state != 1) {
                        prev7CheckedIn = false;
                        break;
                    }
                }
                if (prev7CheckedIn) {
                    viewHolder.iconImage.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_points_icon_02"));
                } else {
                    ArrayList expRecords = BillParser.expRecords;
                    if (expRecords == null || expRecords.size() == 0) {
                        return convertView;
                    }
                    viewHolder.descriptionLayout.setVisibility(View.VISIBLE);
                    viewHolder.iconImage.setVisibility(View.GONE);
                    // Uses the one-argument getReward with type 0 for points and 1 for experience,
                    // unlike the per-position call used for the other cells.
                    viewHolder.pointsText.setText("+" + BillParser.getReward(0));
                    viewHolder.experienceText.setText("  +" + BillParser.getReward(1));
                }
                return convertView;
            }

            // Rewards for ordinary cells are looked up by position, with type 0 for points and
            // type 1 for experience.
            ArrayList expRecords = BillParser.expRecords;
            if (expRecords != null && expRecords.size() != 0) {
                // 显示签到积分和经验
                viewHolder.pointsText.setText("+" + BillParser.getReward(0, position));
                viewHolder.experienceText.setText("  +" + BillParser.getReward(1, position));
            }
            ArrayList<CheckinRecord> checkinRecords = BillParser.checkinRecords;
            if (checkinRecords != null && checkinRecords.size() != 0) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // The record timestamp is a string of seconds; multiplying by 1000 gives the
                // milliseconds Date expects, and the date is then formatted as yyyy-MM-dd in the
                // device's default time zone.
                long satCheckinTime = Long.parseLong(BillParser.checkinRecords.get(position).getTimestamp()) * 1000;
                String today = formatter.format(new Date(satCheckinTime));
                viewHolder.dateText.setText(today);
                // State 1 shows the points icon. State 0 before today, with retroactive costs
                // loaded, shows the retroactive button, so with checkinDayCount 4 only positions 0
                // to 2 qualify. Other state-0 days show the description instead, and any other
                // state leaves the icon as it is.
                if (BillParser.checkinRecords.get(position).getState() == 1) {
                    viewHolder.iconImage.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_points_icon_02"));
                } else if (BillParser.checkinRecords.get(position).getState() == 0) {
                    if (position < BillParser.checkinDayCount - 1 && BillParser.retroCoinAmounts != null) {
                        viewHolder.iconImage.setVisibility(View.GONE);
                        viewHolder.retroactiveButton.setVisibility(View.VISIBLE);
                        viewHolder.retroactiveButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new dialog is built on each tap and stored in the field, so
                                // the handler's result cases can close it.
                                retroactiveDialog=new Dialog(CheckinInfoActivity.this,ResourceUtils.getStyleId(getApplicationContext(),""));
                                View view=View.inflate(CheckinInfoActivity.this,
                                    ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_retroactive_dialog"), null);
                                TextView coinText=(TextView)view.findViewById(ResourceUtils.getResId(
                                        getApplicationContext(), "", "xysdk_retroactive_coin"));
                                LinearLayout retroOkButton=(LinearLayout)view.findViewById(ResourceUtils.getResId(
                                        getApplicationContext(), "", "xysdk_retroactive_ok"));
                                LinearLayout retroCancelButton=(LinearLayout)view.findViewById(ResourceUtils.getResId(
                                        getApplicationContext(), "", "xysdk_retroactive_cancel"));
                                // The cost is read by the same position and divided by 100 before
                                // formatting, so 150 shows as 1.50.
                                double retroCoins = BillParser.retroCoinAmounts[position];
                                coinText.setText(decimalFormat.format(retroCoins / 100));

                                // 确认补签
                                retroOkButton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The report sends the zero-based position, while the
                                        // request sends position + 1, so tapping the third cell
                                        // reports "2" and asks for day 3.
                                        ReportHelper.reportClick(CheckinInfoActivity.this, parentName+"-signdetail", "6", position + "");
                                        // Stays up until the handler gets 2018 or one of the 3001,
                                        // 3019, 3020 or 3021 replies.
                                        progressDialog.showMessage(1,4,"");
                                        ApiClient.retroactiveCheckin(handler,position + 1);
                                    }
                                });
                                retroCancelButton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling only closes the dialog; no request is sent
                                        // and the progress dialog is never shown.
                                        retroactiveDialog.dismiss();
                                    }
                                });
                                retroactiveDialog.setContentView(view);
                                retroactiveDialog.show();
                            }
                        });
                    } else {
                        viewHolder.descriptionLayout.setVisibility(View.VISIBLE);
                        viewHolder.iconImage.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no records, every ordinary cell shows the points icon and no date.
                viewHolder.iconImage.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_points_icon_02"));
            }
            return convertView;
        }
    }

    /* 签到结果项 */
    private class ViewHolder {
        /** 第几天 */
        public TextView labelText;
        /** 日期 */
        public TextView dateText;
        /**
         * Points and experience reward texts, filled from BillParser.getReward with type 0 and
         * type 1.
         */
        public TextView pointsText;
        public TextView experienceText;
        /** 签到奖励图标，或补签按钮 */
        public ImageView iconImage;
        /**
         * Made visible in place of the icon only for an unchecked day before today, when
         * retroactive costs are loaded.
         */
        public LinearLayout retroactiveButton;
        /** 奖励描述 */
        public LinearLayout descriptionLayout;
    }
}
