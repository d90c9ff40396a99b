/*
 * Shows the level-privilege page: a table of levels with their experience ranges and perks, and a
 * list of ways to earn experience, both drawn from static state in BillParser. All view updates go
 * through messageHandler. onResume posts message 1 to render whatever is already cached, then
 * requests level info and user data only when BillParser reports they are needed, handing the
 * handler to ApiClient. Reply messages either parse into BillParser or simply trigger another
 * message 1, and message 3 swaps the content for a no-network view. Each refresh rebuilds
 * explainItems and creates new adapters, which read BillParser and explainItems directly.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.callback.TipsCallback;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.MyListView;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//等级特权
public class LevelInfoActivity extends Activity {
    /**
     * Dialog used only to show a timed failure hint when message 3001 arrives.
     */
    private HintDialog hintDialog;
    private MyListView levelList;
    private MyListView explainList;

    private LevelAdapter levelAdapter;
    private ExplainAdapter explainAdapter;

    private LinearLayout backButton;

    private LinearLayout noNetworkLayout;
    private ScrollView mainScroll;

    /**
     * Page trail from the launching intent's "parent" extra, used in the detail report and in the
     * back-click tag.
     */
    private String parentName;

    /**
     * Rows for the explain list, each a String[] taken from BillParser.experienceRules. The
     * adapter reads index 0 as the rule type, 1 as points, 2 as the bonus or rate, and 3 as the
     * day number for attendance rules.
     */
    private ArrayList<String[]> explainItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_level_info"));
        initViews();
        parentName = getIntent().getStringExtra("parent");
        ReportHelper.reportDetail(this, "instruction", parentName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Renders cached data straight away so the page is filled before any network reply. The
        // requests below then refresh it through the same handler.
        messageHandler.sendEmptyMessage(1);

        // needLevelInfo is a method call while needUserData is a field read. Either request, or
        // neither, may be sent on a given resume.
        if (BillParser.needLevelInfo()) {
            ApiClient.requestLevelInfo(messageHandler);
        }
        if (BillParser.needUserData) {
            ApiClient.requestUserData(messageHandler);
        }
        super.onResume();
    }

    private void initViews() {
        hintDialog = new HintDialog(this, "XYSDKHintDialog");
        levelList = (MyListView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_level_list"));
        explainList = (MyListView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_explain_list"));

        backButton = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_back_btn"));
        noNetworkLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_no_network"));
        mainScroll = (ScrollView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_main"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    // Collects attendance rules, the payrecharge rules with the highest rate, then login/allattendance/bindphonenumber rules
    private void buildExplainItems() {
        explainItems.clear();
        ArrayList<String[]> payrecharges = new ArrayList<>();
        for (int i = 0; i < BillParser.experienceRules.size(); i++) {
            if (BillParser.experienceRules.get(i)[0].equals("attendance")) {
                explainItems.add(BillParser.experienceRules.get(i));
            }
            if (BillParser.experienceRules.get(i)[0].equals("payrecharge")) {
                payrecharges.add(BillParser.experienceRules.get(i));
            }
        }

        // Only the payrecharge rules with the highest rate are kept, including ties. For example,
        // rates 5, 10 and 10 keep both 10 entries. maxPercentage starts at 0, so rates of 0 are
        // kept if none is higher and negative rates never are. Integer.parseInt throws on a
        // non-numeric rate, and nothing here catches it.
        int maxPercentage = 0;
        for (int i = 0; i < payrecharges.size(); i++) {
            if (Integer.parseInt(payrecharges.get(i)[2]) > maxPercentage) {
                maxPercentage = Integer.parseInt(payrecharges.get(i)[2]);
            }
        }
        for (int i = 0; i < payrecharges.size(); i++) {
            if (Integer.parseInt(payrecharges.get(i)[2]) == maxPercentage) {
                explainItems.add(payrecharges.get(i));
            }
        }
        // This third pass runs last, so explainItems is ordered as attendance rules, then the top
        // payrecharge rules, then login, allattendance and bindphonenumber rules in their
        // rule-list order.
        for (int i = 0; i < BillParser.experienceRules.size(); i++) {
            if (BillParser.experienceRules.get(i)[0].equals("login")
                    || BillParser.experienceRules.get(i)[0].equals("allattendance")
                    || BillParser.experienceRules.get(i)[0].equals("bindphonenumber")) {
                explainItems.add(BillParser.experienceRules.get(i));
            }
        }
    }

    private void goBack() {
        ReportHelper.reportClick(this, parentName + "-charge", "98", "");
        finish();
    }

    /**
     * A Handler created with no Looper binds to the thread creating the activity, the main thread,
     * so handleMessage may touch views directly.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 刷新列表
                    // With no experience rules the explain list is hidden and explainItems is not
                    // rebuilt.
                    if (BillParser.experienceRules == null || BillParser.experienceRules.size() == 0) {
                        explainList.setVisibility(View.GONE);
                    } else {
                        buildExplainItems();
                        // A new adapter is set on each refresh instead of calling
                        // notifyDataSetChanged on the old one.
                        explainAdapter = new ExplainAdapter();
                        explainList.setAdapter(explainAdapter);
                        explainList.setVisibility(View.VISIBLE);
                    }
                    if (!BillParser.isLevelListEmpty()) {
                        levelList.setVisibility(View.VISIBLE);
                        levelAdapter = new LevelAdapter();
                        levelList.setAdapter(levelAdapter);
                    } else {
                        levelList.setVisibility(View.GONE);
                    }
                    break;

                // The reply arrives as a JSON string in msg.obj and is parsed into BillParser's
                // static state. A JSONException is ignored, and the refresh is posted either way.
                case 2006:
                    try {
                        String response006 = (String) msg.obj;
                        JSONObject getSignStatusResponse = new JSONObject(response006);
                        BillParser.parseResponse(getSignStatusResponse);
                    } catch (JSONException e) {
                    }
                    messageHandler.sendEmptyMessage(1);
                    break;

                // The reply string is turned into a JSONObject but not stored. Only the refresh
                // that follows changes the screen.
                case 2014:
                    try {
                        String response = (String) msg.obj;
                        JSONObject getUnreadMsgResponse = new JSONObject(response);
                    } catch (JSONException e) {
                    }
                    messageHandler.sendEmptyMessage(1);
                    break;

                // Switches to the no-network view through message 3 and shows a timed hint whose
                // finish callback does nothing.
                case 3001:
                    messageHandler.sendEmptyMessage(3);
                    hintDialog.showTimed(3, "获取数据失败", 1000, new TipsCallback() {
                        @Override
                        public void onTipsFinished() {

                        }
                    });
                    break;

                // These replies need no parsing here, only a re-render of BillParser's current
                // data.
                case 3006:
                    messageHandler.sendEmptyMessage(1);
                    break;

                case 3015:
                    messageHandler.sendEmptyMessage(1);
                    break;

                // Replaces the scrolling content with the no-network layout. No message in this
                // handler switches it back.
                case 3: // 显示无网络界面
                    mainScroll.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Reads BillParser.getLevelList() on every call rather than keeping a copy, so its rows follow
     * BillParser's state at bind time.
     */
    class LevelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (BillParser.isLevelListEmpty())
                return 0;
            return BillParser.getLevelList().size();
        }

        @Override
        public Object getItem(int position) {
            return BillParser.getLevelList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LevelHolder holder;
            List<LevelListResultBean.LevelInfo> data = BillParser.getLevelList();
            if (convertView == null) {
                holder = new LevelHolder();
                convertView = LayoutInflater.from(LevelInfoActivity.this).inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_level_item"), null);
                holder.badge = (ImageView) convertView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_svip_image"));
                holder.experience = (TextView) convertView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_experience"));
                holder.privilege = (TextView) convertView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_rerogative"));
                holder.ticketInfo = (TextView) convertView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_ticket_info"));
                convertView.setTag(holder);
            } else {
                holder = (LevelHolder) convertView.getTag();
            }

            // Each level's experience value is its threshold. Row 0 shows 0 to the first threshold
            // minus 1, middle rows show the previous threshold to their own minus 1, and the last
            // row shows the previous threshold to its own, inclusive. Thresholds 100, 500 and 2000
            // give "0~99", "100~499" and "500~2000". With a single level, the row 0 branch is the
            // one taken.
            if (position == 0) {
                holder.experience.setText("0~" + (Integer.parseInt(data.get(position).getExperience()) - 1));
            } else if (position == data.size() - 1) {
                holder.experience.setText(Integer.parseInt(data.get(position - 1).getExperience()) + "~" + Integer.parseInt(data.get(position).getExperience()));
            } else {
                holder.experience.setText(Integer.parseInt(data.get(position - 1).getExperience()) + "~" + (Integer.parseInt(data.get(position).getExperience()) - 1));
            }

            // The badge drawable name is built from the level value, so each level needs a
            // matching "xysdk_vip_" drawable.
            holder.badge.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_vip_" + data.get(position).getLevel()));
            holder.privilege.setText("月首充返币率" + data.get(position).getMonthrechargerebate() + "%");
            // The ticket line shows only for a non-empty ticket name and is set to GONE otherwise,
            // so a recycled row never keeps the previous level's ticket text.
            if (!data.get(position).getTicketname().equals("")) {
                holder.ticketInfo.setVisibility(View.VISIBLE);
                holder.ticketInfo.setText("可获得" + data.get(position).getTicketcount() + "张" + data.get(position).getTicketname());
            } else {
                holder.ticketInfo.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class LevelHolder {
            private ImageView badge;
            private TextView experience;
            private TextView privilege;
            private TextView ticketInfo;
        }
    }

    /**
     * Reads the activity's explainItems directly, so it must be created after buildExplainItems,
     * as message 1 does.
     */
    class ExplainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return explainItems.size();
        }

        @Override
        public Object getItem(int position) {
            return explainItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExplainHolder holder;
            if (convertView == null) {
                holder = new ExplainHolder();
                convertView = LayoutInflater.from(LevelInfoActivity.this).inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_explain_item"), null);
                holder.bonus = (TextView) convertView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_explain_experience"));
                holder.name = (TextView) convertView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_explain_name"));
                holder.points = (TextView) convertView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_explain_points"));
                convertView.setTag(holder);
            } else {
                holder = (ExplainHolder) convertView.getTag();
            }

            // payrecharge rows show field 2 as a percentage of the amount. Every other type shows
            // field 2 as "+" and the value, and attendance rows also use field 3 as the day number
            // in the name. Field 1 always goes into the points view.
            String type = explainItems.get(position)[0];
            if (type.equals("payrecharge")) {
                holder.name.setText("购买游戏道具");
                holder.bonus.setText("金额" + explainItems.get(position)[2] + "%");
            } else {
                if (type.equals("attendance")) {
                    holder.name.setText("第" + explainItems.get(position)[3] + "天签到");
                } else if (type.equals("login")) {
                    holder.name.setText("每日登录");
                } else if (type.equals("allattendance")) {
                    holder.name.setText("连续签到七天");
                } else if (type.equals("bindphonenumber")) {
                    holder.name.setText("首次绑定手机");
                }
                holder.bonus.setText("+" + explainItems.get(position)[2]);
            }
            holder.points.setText("+" + explainItems.get(position)[1]);
            return convertView;
        }

        private class ExplainHolder {
            private TextView bonus;
            private TextView name;
            private TextView points;
        }
	}
}
