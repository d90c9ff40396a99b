/*
 * Builds a reward table from BillParser's entries, covering daily login, day one to seven sign-in,
 * weekly sign-in and recharge rows, and shows it either as a vertical list in portrait or as two
 * wide rows (points, then experience) in landscape. onCreate fixes the orientation, picks the
 * layout and wires the back button and the "more" link, which report clicks through ReportHelper
 * before finishing. onResume either calls ApiClient.fetchBill with messageHandler, which parses
 * the response before building the list, or builds the list at once from the entries already
 * parsed. Both paths run loadRecords before setting an adapter, because the adapters read the
 * nine-entry rows list that it fills.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.TintUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExperienceActivity extends Activity {

    private ListView listView;
    /**
     * Entries picked out of BillParser.entries by loadRecords. rows is a subList view over this
     * list, so later structural changes to records also reach rows.
     */
    private ArrayList<String[]> records;
    /**
     * Cleared at the start of every getView and refilled with that row's text views.
     * LandscapeAdapter relies on the order they are added to match column i with rows.get(i).
     */
    private ArrayList<TextView> signTextViews;
    DisplayMetrics metrics;
    /**
     * Nine captions set in onCreate; portrait list row n shows labels[n - 1] next to rows.get(n -
     * 1).
     */
    String[] labels;
    /**
     * Read once in onCreate, then used to choose the layout, the icon tint and the adapter; it is
     * not re-read afterwards.
     */
    int orientation;

    Drawable eIcon;
    Drawable pIcon;
    /**
     * Set only in portrait, to white-tinted copies of the two icons, and shown only by
     * PortraitAdapter's title row.
     */
    Drawable eIconGreen;
    Drawable pIconGreen;

    public ExperienceActivity() {
        records = new ArrayList<>();
        signTextViews = new ArrayList<>();
    }

    /**
     * Holds nine entries after a successful loadRecords and stays null before one. messageHandler
     * uses the null check to decide whether there is anything to show after a failure.
     */
    List<String[]> rows;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Parse first, then rebuild records and rows from the freshly parsed entries; the
            // adapter code below reads rows, so this order matters.
            if (msg.what == 2006) {
                try {
                    String response = (String) msg.obj;
                    JSONObject json = new JSONObject(response);
                    BillParser.parse(json);
                    loadRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                    // With no earlier load there is nothing to show, so the method stops. If rows
                    // already exists, the list is rebuilt from the rows it has now.
                    if (rows == null) {
                        return;
                    }
                }

                // Repeats the adapter setup from onResume, so the list looks the same whether or
                // not a fetch was needed.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    View headerView = LayoutInflater.from(ExperienceActivity.this)
                            .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_experience_document_header"), null);
                    View footerView = LayoutInflater.from(ExperienceActivity.this)
                            .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_experience_document_footer"), null);
                    footerView.findViewById(ResourceUtils.getIdentifier(ExperienceActivity.this, "id", "moreExperienceTextView")).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ReportHelper.reportClick(ExperienceActivity.this, "expsdetail-signdetail", "", "");
                            Intent intent = new Intent(ExperienceActivity.this, CheckinInfoActivity.class);
                            intent.putExtra("parent", "exps-signdetail");
                            startActivity(intent);
                            finish();
                        }
                    });
                    // The header and footer are added only once, so repeated onResume calls or
                    // messages do not stack extra copies; views inflated on later passes are
                    // simply dropped.
                    if (listView.getHeaderViewsCount() < 1) {
                        listView.addHeaderView(headerView);
                    }
                    if (listView.getFooterViewsCount() < 1) {
                        listView.addFooterView(footerView);
                    }
                    PortraitAdapter adapter = new PortraitAdapter();
                    listView.setAdapter(adapter);

                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    LandscapeAdapter adapter = new LandscapeAdapter();
                    listView.setAdapter(adapter);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: rows are indexed to match these nine captions, from the daily login first
        // to the weekly sign-in last.
        labels = new String[]{"每日登陆", "第1天签到", "第2天签到", "第3天签到", "第4天签到", "第5天签到", "第6天签到", "第7天签到", "连续一周签到"};

        //隐藏系统通知栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Orientation is taken once, before setContentView, because it picks which of two layouts
        // to load.
        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);

        eIcon = getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_experience_small"));
        pIcon = getResources().getDrawable(ResourceUtils.getIdentifier(this, "drawable", "xysdk_points_small"));

        // Only portrait keeps the tinted drawables, because only PortraitAdapter's title row shows
        // them.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            eIconGreen = TintUtils.tint(eIcon, ColorStateList.valueOf(0xFFFFFFFF));
            pIconGreen = TintUtils.tint(pIcon, ColorStateList.valueOf(0xFFFFFFFF));
            setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_experience_document_portrait"));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TintUtils.tint(eIcon, ColorStateList.valueOf(0xFFFFB100));
            TintUtils.tint(pIcon, ColorStateList.valueOf(0xFFFFB100));
            setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_experience_document_landscape"));
        }

        metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 1024x576 screens in either orientation get a larger panel height
        if ((metrics.heightPixels == 576 &&
                metrics.widthPixels == 1024) ||
                (metrics.widthPixels == 576 &&
                        metrics.heightPixels == 1024)) {
            // The density is changed only while it still equals 191, so running onCreate again
            // does not change it a second time.
            if (SdkConfig.screenDensity == 191) {
                SdkConfig.screenDensity = 384;
            }
        }

        // Both views come from whichever layout was just set, so each orientation's layout must
        // define these ids.
        LinearLayout backBtn = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_back_btn"));
        TextView marketTextView = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "moreExperienceTextView"));
        marketTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportClick(ExperienceActivity.this, "expsdetail-signdetail", "", "");
                Intent intent = new Intent(ExperienceActivity.this, CheckinInfoActivity.class);
                intent.putExtra("parent", "exps-signdetail");
                startActivity(intent);
                finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // Bound last; only onResume and messageHandler use it, and both run after onCreate.
        listView = (ListView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "experienceListView"));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event of a press, so a held key does not report twice;
        // returning true stops the default finish so that exit() does the reporting.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Vertical list: position 0 is the icon title row, and positions 1 to 9 each show one reward
     * from rows.
     */
    private class PortraitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One title row plus nine reward rows, matching the nine labels and the nine entries
            // of rows.
            return 10;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks the title row; every other position is a reward row.
            if (position == 0) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated fresh on each call and convertView is not reused, so each row
            // gets new views.
            signTextViews.clear();
            if (getItemViewType(position) == 1) {

                View titleView = LayoutInflater.from(ExperienceActivity.this)
                        .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_experience_document_title_list_item_portrait"), null);
                ImageView eImageView = (ImageView) titleView.findViewById(ResourceUtils.getIdentifier(ExperienceActivity.this, "id", "experienceImageView"));
                ImageView gImageView = (ImageView) titleView.findViewById(ResourceUtils.getIdentifier(ExperienceActivity.this, "id", "creditImageView"));
                eImageView.setImageDrawable(eIconGreen);
                gImageView.setImageDrawable(pIconGreen);
                return titleView;
            } else {

                View listView = LayoutInflater.from(ExperienceActivity.this)
                        .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_experience_document_list_item_portrait"), null);
                TextView label = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "activityTextView"));
                TextView creditTextView = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "creditTextView"));
                TextView experienceTextView = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "experienceTextView"));
                signTextViews.add(label);
                signTextViews.add(creditTextView);
                signTextViews.add(experienceTextView);
                // Position 1 shows labels[0] with rows.get(0), through position 9 with labels[8]
                // and rows.get(8). Field 1 is shown as the points gain and field 2 as the
                // experience gain.
                label.setText(labels[position - 1]);

                creditTextView.setText("+" + rows.get(position - 1)[1]);

                // Recharge rows show field 2 as a rate; for example, a field 2 of "10" gives
                // "金额10%", while other types give "+10".
                if (rows.get(position - 1)[0].equals("payrecharge")) {
                    experienceTextView.setText("金额" + rows.get(position - 1)[2] + "%");
                } else {
                    experienceTextView.setText("+" + rows.get(position - 1)[2]);
                }
                return listView;
            }
        }
    }

    /**
     * Landscape table: position 0 is the header row, position 1 is the points row and position 2
     * is the experience row, each with nine columns.
     */
    private class LandscapeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One header row plus the points row and the experience row.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            signTextViews.clear();
            if (getItemViewType(position) == 1) {

                View titleView = LayoutInflater.from(ExperienceActivity.this)
                        .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_experience_document_title_list_item"), null);
                return titleView;
            } else {

                View listView = LayoutInflater.from(ExperienceActivity.this)
                        .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_experience_document_list_item"), null);
                ImageView imageView = (ImageView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "activityImageView"));
                TextView label = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "activityTextView"));
                TextView loginEverydayTextView = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "loginEverydayTextView"));
                TextView sign1TextView = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "sign1TextView"));
                TextView sign2TextView = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "sign2TextView"));
                TextView sign3TextView = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "sign3TextView"));
                TextView sign4TextView = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "sign4TextView"));
                TextView sign5TextView = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "sign5TextView"));
                TextView sign6TextView = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "sign6TextView"));
                TextView sign7TextView = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "sign7TextView"));
                TextView weekSignTextView = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "weekSignTextView"));

                signTextViews.add(loginEverydayTextView);
                signTextViews.add(sign1TextView);
                signTextViews.add(sign2TextView);
                signTextViews.add(sign3TextView);
                signTextViews.add(sign4TextView);
                signTextViews.add(sign5TextView);
                signTextViews.add(sign6TextView);
                signTextViews.add(sign7TextView);
                signTextViews.add(weekSignTextView);

                // Position 1 fills the nine columns from field 1 of each row; position 2 uses
                // field 2.
                if (position == 1) {
                    imageView.setBackground(getResources().getDrawable(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_points_small")));
                    label.setText("积分");
                    // The loop runs over exactly nine columns, which matches the nine text views
                    // added above and the nine entries of rows.
                    for (int i = 0; i < 9; i++) {
                        signTextViews.get(i).setText("+" + rows.get(i)[1]);
                    }
                } else {
                    label.setText("经验值");
                    imageView.setBackground(getResources().getDrawable(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_experience_small")));
                    for (int i = 0; i < 9; i++) {
                        // As in portrait, a recharge entry's field 2 is shown as a percentage
                        // rather than a gain.
                        if (rows.get(i)[0].equals("payrecharge")) {
                            signTextViews.get(i).setText("金额" + rows.get(i)[2] + "%");
                        } else {
                            signTextViews.get(i).setText("+" + rows.get(i)[2]);
                        }
                    }
                }
                return listView;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the flag is set, data is fetched and the list is built later in messageHandler;
        // otherwise the entries already parsed are used right away.
        if (BillParser.needsReload) {
            ApiClient.fetchBill(messageHandler);
        } else {

            // Unlike the handler path, an exception here, for example from too few entries, is not
            // caught.
            loadRecords();

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                View headerView = LayoutInflater.from(ExperienceActivity.this)
                        .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_experience_document_header"), null);
                View footerView = LayoutInflater.from(ExperienceActivity.this)
                        .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_experience_document_footer"), null);
                footerView.findViewById(ResourceUtils.getIdentifier(ExperienceActivity.this, "id", "moreExperienceTextView")).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ReportHelper.reportClick(ExperienceActivity.this, "expsdetail-signdetail", "", "");
                        Intent intent = new Intent(ExperienceActivity.this, CheckinInfoActivity.class);
                        intent.putExtra("parent", "exps-signdetail");
                        startActivity(intent);
                        finish();
                    }
                });

                // Same guard as in messageHandler, so returning to this activity does not add a
                // second header or footer.
                if (listView.getHeaderViewsCount() < 1) {
                    listView.addHeaderView(headerView);
                }
                if (listView.getFooterViewsCount() < 1) {
                    listView.addFooterView(footerView);
                }

                PortraitAdapter adapter = new PortraitAdapter();
                listView.setAdapter(adapter);

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LandscapeAdapter adapter = new LandscapeAdapter();
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Every way out of this screen, through the back button or the back key, reports the same
     * click before finishing.
     */
    private void exit() {
        ReportHelper.reportClick(ExperienceActivity.this, "expsdetail", "98", "");
        finish();
    }

    /**
     * Rebuilds records in three groups, which are attendance entries, recharge entries at the
     * highest rate, and then login, allattendance and bindphonenumber entries, then trims the
     * result and reorders it into rows.
     */
    private void loadRecords() {
        records.clear();
        ArrayList<String[]> payChargeRecords = new ArrayList<String[]>();
        // Attendance and recharge entries are gathered in one pass; each group keeps the order of
        // BillParser.entries.
        for (int i = 0; i < BillParser.entries.size(); i++) {
            if (BillParser.entries.get(i)[0].equals("attendance")) {
                records.add(BillParser.entries.get(i));
            }

            if (BillParser.entries.get(i)[0].equals("payrecharge")) {
                payChargeRecords.add(BillParser.entries.get(i));
            }
        }

        // only the recharge entries with the highest rate are shown
        int highestRate = 0;
        // highestRate starts at 0, so negative rates are never kept, and when every rate is 0, all
        // of them are kept. A non-numeric field 2 throws NumberFormatException.
        for (int i = 0; i < payChargeRecords.size(); i++) {
            if (Integer.parseInt(payChargeRecords.get(i)[2]) > highestRate) {
                highestRate = Integer.parseInt(payChargeRecords.get(i)[2]);
            }
        }

        // Ties are all kept; for example, rates 5, 10 and 10 keep both entries with 10.
        for (int i = 0; i < payChargeRecords.size(); i++) {
            if (Integer.parseInt(payChargeRecords.get(i)[2]) == highestRate) {
                records.add(payChargeRecords.get(i));
            }
        }

        // A second pass over the entries, so these three types always follow the attendance and
        // recharge groups, whatever their order in BillParser.entries.
        for (int i = 0; i < BillParser.entries.size(); i++) {
            String[] record = BillParser.entries.get(i);
            if (record[0].equals("login") ||
                    record[0].equals("allattendance") ||
                    record[0].equals("bindphonenumber")) {
                records.add(record);
            }
        }

        // The second removal counts indexes after the first has shifted the list, so it drops what
        // was index 10 before. At least 11 records are needed, or IndexOutOfBoundsException is
        // thrown.
        records.remove(7);
        records.remove(9);

        // rows is a view of records: entry 7 goes first, entry 8 last
        rows = records.subList(0, 7);
        // Trace with records R0 to R8 after the removals: inserting R7 at the front and appending
        // R8 makes rows R7, R0 to R6, R8, which is nine entries. The inserts go through the view,
        // so records itself grows by two.
        String[] row1 = records.get(7);
        String[] row2 = records.get(8);
        rows.add(0, row1);
        rows.add(row2);
    }
}
