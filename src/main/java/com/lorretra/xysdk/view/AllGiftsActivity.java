/*
 * Lists games that have gifts in a full-screen grid. The list comes from
 * ApiClient.fetchGameNameList and is copied into a shared list that the adapter reads. Tapping a
 * game reports the tap, opens GameGiftActivity for that game name and closes this page. Back, or
 * the back button, reports a close and finishes. The landscape layout is always used; orientation
 * only picks the column count.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.bean.GiftBean.GameNameInfo;
import com.lorretra.xysdk.callback.ResultCallback;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AllGiftsActivity extends Activity implements AdapterView.OnItemClickListener {

    private String parentName;
    private GridView gameGrid;
    /**
     * Package-private and set in initViews; onItemClick and the load callbacks read it.
     */
    GiftAdapter adapter;
    private List<GameNameInfo> gifts;
    private ImageLoader imageLoader;
    private int orientation;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The landscape layout is used whatever the orientation.
        this.setContentView(ResourceUtils.getResId(this.getApplicationContext(), "layout",
            "xysdk_all_gift_landscape"));
        imageLoader = ImageLoader.getInstance(this);
        parentName = getIntent().getStringExtra("parent");
        initViews();
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The grid position is sent as a string in the report.
        ReportHelper.reportClick(this, parentName + "-allgift-gamegift", "", position + "");
        // Reads from the adapter's list, the same instance as gifts after the first load.
        GameNameInfo nameInfo = adapter.getItem(position);
        Intent intent = new Intent(this, GameGiftActivity.class);
        intent.putExtra("parent", parentName + "-allgift");
        intent.putExtra("gameName", nameInfo.getGameName());
        startActivity(intent);
        // Finishing here means Back from the game page does not return to this grid.
        this.finish();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; key repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        ReportHelper.reportClick(this, "allgift", "98", "");
        this.finish();
    }

    /**
     * 获取游戏名称
     */
    private void loadGifts() {
        // Both callbacks post their work with runOnUiThread, so the views and the list are touched
        // only on the main thread.
        ApiClient.fetchGameNameList(new ResultCallback<List<GameNameInfo>>() {
            @Override public void onSuccess(final List<GameNameInfo> result) {
                // A null result closes the page with a toast; an empty list instead shows an empty
                // grid.
                if (result == null) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            Toast.makeText(AllGiftsActivity.this, "暂无更多礼包", Toast.LENGTH_SHORT)
                                .show();
                            AllGiftsActivity.this.finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // Clearing and refilling keeps the same list instance, which the
                            // adapter already holds after the first load.
                            gifts.clear();
                            gifts.addAll(result);
                            // setData also supplies the context that getView needs to inflate
                            // items; until then the adapter's list is null and it reports 0 items.
                            adapter.setData(AllGiftsActivity.this, gifts);
                        }
                    });
                }
            }

            // An error closes the page with a toast, so it can be opened again to retry.
            @Override public void onError(int code, String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        Toast.makeText(AllGiftsActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT)
                            .show();
                        AllGiftsActivity.this.finish();
                    }
                });
            }
        });
    }

    private void initViews() {
        gameGrid = (GridView) this.findViewById(
            ResourceUtils.getResId(this.getApplicationContext(), "id", "xyAllGiftGridView"));
        gameGrid.setOnItemClickListener(this);
        orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 4 columns in landscape, 2 in any other orientation.
            gameGrid.setNumColumns(4);
        } else {
            gameGrid.setNumColumns(2);
        }

        LinearLayout backButton = (LinearLayout) findViewById(
            ResourceUtils.getResId(this.getApplicationContext(), "id", "xysdk_back_btn"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                exitPage();
            }
        });

        // The list and the adapter exist before loadGifts, so the callbacks always find them.
        gifts = new ArrayList<>();
        adapter = new GiftAdapter();
        gameGrid.setAdapter(adapter);

        loadGifts();
    }

    private class GiftAdapter extends BaseAdapter {
        private Context context;
        private List<GameNameInfo> gifts;

        public void setData(Context context, List<GameNameInfo> gifts) {
            this.context = context;
            this.gifts = gifts;
            notifyDataSetChanged();
        }

        @Override public int getCount() {
            // The adapter's list is null until the first setData, which gives an empty grid.
            if (gifts == null) {
                return 0;
            } else {
                return gifts.size();
            }
        }

        @Override public GameNameInfo getItem(int position) {
            if (gifts != null) {
                return gifts.get(position);
            }
            return null;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new item view is inflated only when none is being recycled, and its holder is
                // kept in the tag for reuse.
                convertView = LayoutInflater.from(context)
                    .inflate(ResourceUtils.getResId(context, "layout", "xysdk_item_all_gift"), null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Skips binding when the list is null or empty.
            if (gifts != null && gifts.size() > 0) {
                holder.nameText.setText(gifts.get(position).getGameName());
                holder.countText.setText(gifts.get(position).getGiftCount());
                imageLoader.display(holder.icon, gifts.get(position).getIconUrl());
            }

            return convertView;
        }

        /**
         * Looks up the icon, name and count views once per inflated item, so recycled views skip
         * the lookups.
         */
        class ViewHolder {
            ImageView icon;
            TextView nameText;
            TextView countText;

            public ViewHolder(View itemView) {
                icon = (ImageView) itemView.findViewById(ResourceUtils.getResId(
                    AllGiftsActivity.this.getApplicationContext(), "id", "gift_item_gameicon"));
                nameText = (TextView) itemView.findViewById(ResourceUtils.getResId(
                    AllGiftsActivity.this.getApplicationContext(), "id", "gift_item_gamename"));
                countText = (TextView) itemView.findViewById(ResourceUtils.getResId(
                    AllGiftsActivity.this.getApplicationContext(), "id", "gift_item_giftcount"));
            }
        }

    }
}
