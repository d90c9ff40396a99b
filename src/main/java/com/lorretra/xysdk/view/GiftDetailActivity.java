/*
 * Shows one gift's details in a dialog-styled, full-screen window sized to a fraction of the
 * display. onCreate reads four intent extras, binds the views, reports the page view and asks
 * ApiClient for the gifts of the named game. The callback picks the entry whose name matches the
 * requested gift and passes it to showGift on the UI thread. The redemption code that is shown and
 * copied comes from the intent, not from the server entry. Until a match arrives, the views keep
 * their layout defaults and the copy button has no listener.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftDetailActivity extends Activity {
    private String gameName;
    private String giftName;
    /**
     * Caller label from the intent. It is passed to the page-view report and prefixed to the
     * copy-click report name.
     */
    private String parent;
    /**
     * Redemption code from the intent. showGift hides the code row when it is blank, and the copy
     * listener copies it.
     */
    private String code;
    private LinearLayout backButton;
    private ImageView gameIcon;
    private TextView giftTitle;
    private TextView giftCount;
    private TextView giftTime;
    private LinearLayout copyButton;
    private TextView codeText;
    private TextView giftContent;
    private TextView deadlineDate;
    private TextView giftMethod;
    private Context context;
    /**
     * Read once in onCreate and used only to size the detail panel.
     */
    private int orientation;
    private ImageLoader imageLoader;
    private LinearLayout codeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.imageLoader = ImageLoader.getInstance(this);
        // Window features must be requested before setContentView. 1 is Window.FEATURE_NO_TITLE,
        // and 1024 on the next line is WindowManager.LayoutParams.FLAG_FULLSCREEN, so the window
        // has no title bar or status bar.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(1024, 1024);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.orientation = this.getResources().getConfiguration().orientation;
        // The theme is set before setContentView so the inflated layout picks it up. Resources are
        // looked up by name through ResourceUtils rather than by generated R ids.
        this.setTheme(ResourceUtils.getResourceId(this.getApplicationContext(), "style", "XYSDKFullHeightDialog"));
        this.setContentView(ResourceUtils.getResourceId(this.getApplicationContext(), "layout", "xysdk_detail_gift_landscape"));
        LinearLayout detailLayout = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_gift_details_landscape"));
        ViewGroup.LayoutParams layoutParams = detailLayout.getLayoutParams();
        // Half the screen width in landscape, two thirds otherwise
        if (2 == this.orientation) {
            // For example, a 1920-pixel-wide landscape screen gives a 960 px panel, and a
            // 1080-pixel portrait screen gives 1080 * 2 / 3 = 720 px.
            layoutParams.width = metrics.widthPixels / 2;
        } else {
            layoutParams.width = metrics.widthPixels * 2 / 3;
        }

        detailLayout.setLayoutParams(layoutParams);
        Intent intent = this.getIntent();
        this.parent = intent.getStringExtra("parent");
        this.gameName = intent.getStringExtra("gameName");
        this.giftName = intent.getStringExtra("giftName");
        this.code = intent.getStringExtra("code");
        // initViews must run before requestGift, because showGift writes into the view fields that
        // initViews binds.
        this.initViews();
        ReportHelper.reportDetail(this.context, "giftdetail", this.parent);
        this.requestGift();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Only the first press, not auto-repeats, goes through
        // exitPage, so the exit is reported once before finishing.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            this.exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void requestGift() {
        ApiClient.queryGiftByName(this.gameName, new OperationStatus<GameGiftEntity>() {
            @Override
            public void setValue(final GameGiftEntity entity) {
                // A null or empty list leaves the screen unfilled, and setState below ignores
                // errors in the same way.
                if (entity.getName() != null && entity.getName().size() != 0) {
                    for (final GameGiftEntity.NameBean giftEntity : entity.getName()) {
                        // Only the first entry whose name equals giftName is shown. showGift
                        // touches views, so it is posted to the UI thread, and the return ends the
                        // search.
                        if (giftEntity.getName().equals(GiftDetailActivity.this.giftName)) {
                            GiftDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GiftDetailActivity.this.showGift(giftEntity);
                                }
                            });
                            return;
                        }
                    }

                } else {
                    return;
                }
            }

            @Override
            public void setState(int code, String message) {
            }
        });
    }

    private void initViews() {
        this.backButton = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_back_btn"));
        this.codeLayout = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "rl_show_code"));
        this.gameIcon = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_game_icon"));
        this.giftTitle = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_gift_title"));
        this.giftCount = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_gift_count"));
        this.giftTime = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_gift_time"));
        this.codeText = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_code_show"));
        this.copyButton = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_gift_copy"));
        this.giftContent = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_gift_content"));
        this.deadlineDate = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_deadline_date"));
        this.giftMethod = this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_method"));
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftDetailActivity.this.exitPage();
            }
        });
    }

    private void exitPage() {
        // Both the back key and the back button come here, so every exit is reported before the
        // activity finishes.
        ReportHelper.reportClick(this, "giftdetail", "98", "");
        this.finish();
    }

    private void showGift(GameGiftEntity.NameBean giftEntity) {
        this.imageLoader.display(this.gameIcon, giftEntity.getIcon());
        // For example, game "A" with gift "B" gives the title "A [B]".
        this.giftTitle.setText(giftEntity.getGame_name() + " [" + giftEntity.getName() + "]");
        // The remaining share uses integer division: 30 left of 120 total gives 30 * 100 / 120 =
        // 25, shown as "25%". A total of 0 gives "0%" instead of dividing by zero.
        this.giftCount.setText((giftEntity.getTotal() == 0 ? 0 : giftEntity.getLeft() * 100 / giftEntity.getTotal()) + "%");
        // A null, empty or blank code hides the code row.
        if (this.code == null || this.code.trim().equals("") || this.code.trim().length() == 0) {
            this.codeLayout.setVisibility(View.GONE);
        } else {
            this.codeLayout.setVisibility(View.VISIBLE);
            this.codeText.setText(this.code);
        }

        // Only the days-left text depends on this block. A date that fails to parse leaves
        // giftTime at its layout text while the remaining fields still fill in.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date now = new Date(System.currentTimeMillis());
            // The date is parsed as midnight local time on that day, so the count runs from now to
            // the start of the deadline day.
            Date deadline = format.parse(giftEntity.getDate());
            String daysLeft = this.formatDaysLeft(deadline, now);
            this.giftTime.setText(daysLeft);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.giftContent.setText(giftEntity.getContent());
        this.deadlineDate.setText(giftEntity.getDate());
        this.giftMethod.setText(giftEntity.getMethod());
        this.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copying happens only when a code came in with the intent, and this listener
                // exists only after showGift has run.
                if (GiftDetailActivity.this.code != null && !GiftDetailActivity.this.code.equals("") && GiftDetailActivity.this.code.length() != 0) {
                    ReportHelper.reportClick(GiftDetailActivity.this.context, GiftDetailActivity.this.parent + "-" + "giftdetail", "13", "");
                    // "clipboard" is the clipboard service name. Duration 0 on the toast below is
                    // Toast.LENGTH_SHORT.
                    ClipboardManager cmb = (ClipboardManager) GiftDetailActivity.this.context.getSystemService("clipboard");
                    cmb.setText(GiftDetailActivity.this.code);
                    Toast.makeText(GiftDetailActivity.this.context, "复制成功", 0).show();
                }

            }
        });
    }

    // Whole days from "now" until the deadline, or expired if the deadline has passed
    private String formatDaysLeft(Date deadline, Date now) {
        // Division truncates toward zero. 36 hours left gives 1, and 10 hours past the deadline
        // gives 0, which still passes the check below and shows "0天" rather than the expired text.
        long days = (deadline.getTime() - now.getTime()) / 86400000L;
        return days >= 0.0F ? days + "天" : "已过期";
    }
}
