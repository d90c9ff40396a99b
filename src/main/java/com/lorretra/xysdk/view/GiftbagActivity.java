/*
 * Shows the user's claimed gift codes, as a list in portrait or a grid in landscape, with the
 * choice made once in onCreate from the current orientation. onCreate sets the layout, calls
 * initViews to find views and create the shared giftList and its GiftAdapter, then binds that
 * adapter and calls loadGifts. loadGifts shows a spinner and requests the user's gifts. The reply
 * is split into unexpired and expired gifts, and the result is written into the same giftList on
 * the UI thread before the adapter is notified. Each row can copy its code while it is unexpired,
 * and tapping a row opens GameGiftActivity with that gift's details.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.callback.ResultCallback;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GiftbagActivity extends Activity {
    private Context context;
    private ImageLoader imageLoader;

    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private Animation loadingAnimation;

    private ListView giftListView;
    private GridView giftGrid;
    /**
     * Backing list shared with giftAdapter. It is created in initViews and only ever cleared and
     * refilled in place, so the adapter keeps seeing the same instance.
     */
    private List<GiftbagEntity.UsergiftsBean> giftList;
    private GiftAdapter giftAdapter;

    /**
     * Orientation read once at creation. It decides which layout is inflated and which of
     * giftListView or giftGrid gets found and bound, so only one of those two fields is set.
     */
    private int orientation;
    private DisplayMetrics displayMetrics;
    private LinearLayout backButton;

    private LinearLayout noGiftLayout;
    private ImageView noGiftIcon;
    private LinearLayout quickGetLayout;

    /**
     * Page trail taken from the launching intent's "parent" extra. It is used as the detail-report
     * source, and with "-mygift" appended it becomes a report tag and the "parent" extra passed
     * on.
     */
    String parentPage = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        imageLoader = ImageLoader.getInstance(this);
        // Android requires the no-title feature to be requested before setContentView, so these
        // window calls must stay above the layout selection.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Screen size is captured before initViews, which uses it to size the empty-state icon.
        displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        orientation = getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_giftbag_portrait"));
            // initViews has to run after setContentView, because it looks up views in the inflated
            // layout, and before setAdapter, because it creates giftAdapter.
            initViews();
            giftListView = (ListView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_giftbag_lv"));
            giftListView.setAdapter(giftAdapter);
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_giftbag_landscape"));
            initViews();
            giftGrid = (GridView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_giftbag_gv"));
            giftGrid.setAdapter(giftAdapter);
        }
        parentPage = getIntent().getStringExtra("parent");
        ReportHelper.reportDetail(this, "mygift", parentPage);
        // Called last so the loading views that initViews found already exist when showLoading
        // touches them.
        loadGifts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held-down back key triggers goBack only once, not for each
        // auto-repeat event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideLoading() {
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    private void loadGifts() {
        showLoading();
        // Every branch of the callback touches views only through runOnUiThread, so the reply may
        // arrive on any thread.
        ApiClient.requestUserGifts(new ResultCallback<GiftbagEntity>() {
            @Override
            public void onSuccess (final GiftbagEntity giftbagEntity) {
                // A null or empty gift list skips the partition and shows the empty-state layout
                // instead.
                if (giftbagEntity.getUsergifts() != null && giftbagEntity.getUsergifts().size() != 0) {
                    final List<GiftbagEntity.UsergiftsBean> availableGifts = new ArrayList<GiftbagEntity.UsergiftsBean>();
                    final List<GiftbagEntity.UsergiftsBean> expiredGifts = new ArrayList<GiftbagEntity.UsergiftsBean>();
                    // Each gift is sorted into one of two buckets, and server order is kept inside
                    // each bucket. For example, [A expired, B valid, C valid] becomes [B, C, A]
                    // once both buckets are appended below.
                    for (GiftbagEntity.UsergiftsBean giftsBean : giftbagEntity.getUsergifts()) {
                        if (isNotExpired(giftsBean.getDate()))
                            availableGifts.add(giftsBean);
                        else
                            expiredGifts.add(giftsBean);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared and refilled rather than reassigned because the
                            // adapter holds this exact list object. A new list would leave the
                            // adapter showing stale data.
                            giftList.clear();
                            giftList.addAll(availableGifts);
                            giftList.addAll(expiredGifts);
                            giftAdapter.notifyDataSetChanged();
                            hideLoading();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            noGiftLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String errModel) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request only stops the spinner and sets the empty-state layout
                        // to INVISIBLE. The list stays as it was.
                        hideLoading();
                        noGiftLayout.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    private void initViews() {
        // The list and adapter are created fresh here, so only the ListView or GridView bound
        // after this call in onCreate shows them.
        giftList = new ArrayList<GiftbagEntity.UsergiftsBean>();
        giftAdapter = new GiftAdapter(context, giftList);

        backButton = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_back_btn"));

        noGiftLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_no_gift"));
        noGiftIcon = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_no_gift_icon"));

        int iconLength;
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // The empty-state icon is a square whose side is half the shorter screen dimension. For
        // example, 1080x1920 gives 540 and 1920x1080 also gives 540.
        if (screenWidth > screenHeight)
            iconLength = screenHeight / 2 ;
        else
            iconLength = screenWidth / 2 ;

        // The existing layout params are changed in place during onCreate, before the icon is
        // first laid out, so no setLayoutParams call follows.
        noGiftIcon.getLayoutParams().height = iconLength;
        noGiftIcon.getLayoutParams().width = iconLength;

        quickGetLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_quick_get"));

        loadingLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
        loadingImage = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_loading_image_bottom"));
        loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), ResourceUtils.getIdentifier(getApplicationContext(), "anim", "xysdk_loading_animation"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        quickGetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry only shows a fixed toast and does not navigate anywhere.
                Toast.makeText(context, "功能开发中，敬请期待...", Toast.LENGTH_SHORT).show();
            }
        });

        TextView gameGiftSet = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_gamegift"));
        gameGiftSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the game-gift page from the header finishes this screen, so it replaces
                // this page instead of stacking on it. Row taps below keep this page open.
                ReportHelper.reportClick(GiftbagActivity.this, parentPage + "-mygift-gamegift", "", "");
                Intent intent = new Intent(context, GameGiftActivity.class);
                intent.putExtra("parent", parentPage + "-mygift");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Caches one row's subviews. Each instance is stored as the tag of the row view it was built
     * from, so recycled rows skip the findViewById lookups.
     */
    private class GiftHolder {
        private ImageView icon;
        private TextView gameName;
        private TextView giftName;
        private TextView code;
        private LinearLayout copyButton;
        private TextView copyText;

        public GiftHolder(View view) {
            icon = (ImageView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_game_icon"));
            gameName = (TextView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_game_name"));
            giftName = (TextView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_giftbag_name"));
            code = (TextView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_giftbag_code"));
            copyButton = (LinearLayout) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_giftcode_copy"));
            copyText = (TextView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_copy_text"));
        }
    }

    // True while the current time is before the given "yyyy-MM-dd" date; false on parse errors
    private boolean isNotExpired(String dateString) {
        // The parsed date is midnight at the start of that day in the device's time zone, so a
        // gift already counts as expired during its listed day. A null or unparsable string throws
        // inside the try and falls through to false.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date expireTime;
        try {
            expireTime = simpleDateFormat.parse(dateString);
            Date currentTime = new Date(System.currentTimeMillis());
            return currentTime.before(expireTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Paired with hideLoading. The spinner animation is started here and cleared there, so the two
     * calls must stay balanced.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnimation);
    }

    private void goBack() {
        // The click is reported before finish, while the activity is still valid.
        ReportHelper.reportClick(this, "mygift", "98", "");
        finish();
    }

    /**
     * Reads the list passed in, which is the activity's giftList, rather than a copy, so getCount
     * reflects whatever loadGifts last put into it.
     */
    class GiftAdapter extends BaseAdapter {
        private Context context;
        private List<GiftbagEntity.UsergiftsBean> gifts;

        public GiftAdapter(Context context, List<GiftbagEntity.UsergiftsBean> gifts) {
            this.context = context;
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions act as ids, so ids are not stable across a refill that reorders gifts.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GiftHolder giftHolder;
            // Only a fresh inflation builds a GiftHolder. A recycled view reuses the holder kept
            // in its tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_item_giftbag"), null);
                giftHolder = new GiftHolder(convertView);
                convertView.setTag(giftHolder);
            } else {
                giftHolder = (GiftHolder) convertView.getTag();
            }


            imageLoader.display(giftHolder.icon, gifts.get(position).getIcon());
            giftHolder.gameName.setText(gifts.get(position).getGameName());
            giftHolder.giftName.setText(gifts.get(position).getGiftsName());
            giftHolder.code.setText(gifts.get(position).getCode());

            // Expiry is checked again on every bind because a recycled row may move between an
            // expired and an unexpired gift. Both branches set clickability, background and label,
            // so none of these carry over from the previous gift.
            if (isNotExpired(gifts.get(position).getDate())) {
                giftHolder.copyButton.setClickable(true);

                giftHolder.copyButton.setBackground(getResources().getDrawable(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_shape_green_solid")));
                giftHolder.copyText.setText("复制");
                giftHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final and captured, so the report and the copied code refer
                        // to the gift this row was bound to.
                        ReportHelper.reportClick(GiftbagActivity.this.context, parentPage + "-mygift", "13", "" + position);
                        // Uses the legacy android.text.ClipboardManager, whose setText puts plain
                        // text on the clipboard.
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                        clipboardManager.setText(gifts.get(position).getCode());
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                giftHolder.copyButton.setClickable(false);
                giftHolder.copyButton.setBackground(getResources().getDrawable(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray")));
                giftHolder.copyText.setText("已过期");
            }

            // The whole row opens GameGiftActivity with this gift's name, game and code. This
            // screen is not finished here, unlike the header link.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportHelper.reportClick(GiftbagActivity.this.context, parentPage + "-mygift-gamegift", "", "" + position);
                    Intent intent = new Intent();
                    intent.putExtra("giftName", gifts.get(position).getGiftsName());
                    intent.putExtra("gameName", gifts.get(position).getGameName());
                    intent.putExtra("code", gifts.get(position).getCode());
                    intent.putExtra("parent", parentPage + "-mygift");
                    intent.setClass(context, GameGiftActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
