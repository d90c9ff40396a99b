/*
 * Shows a VIP level screen: a header with the user's level, experience, progress bar and perks,
 * then a list of every level's experience range and recharge rebate. onCreate picks a portrait or
 * landscape layout and records the orientation, and initViews adds the fixed header to the list.
 * onResume then fills the screen at once if BillParser already holds the level list, or requests
 * it and lets the handler fill the screen when message 2014 arrives. Both paths run bindViews,
 * which looks up the header widgets and calls refreshLevelInfo, then attach a title row and a
 * LevelAdapter that reads rows straight from BillParser.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.bean.LevelListResultBean.LevelInfo;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.utils.DensityUtils;
import com.lorretra.xysdk.tools.AppSession;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.List;

import org.json.JSONObject;

public class VIPActivity extends Activity
{
    /**
     * Runs on the main thread, so it can touch views directly; it only reacts to message 2014,
     * which is the reply to the level-list request made in onResume.
     */
    @SuppressLint("HandlerLeak")
    private Handler                           handler = new Handler()
                                                      {
        
                                                          @Override
                                                          public void handleMessage(Message msg)
                                                          {
                                                              super.handleMessage(msg);
                                                              if (msg.what == 2014)
                                                              {
                                                                  try
                                                                  {
                                                                      // The cast expects msg.obj to be a String. A parse
                                                                      // failure is only logged, so the screen is still
                                                                      // built below.
                                                                      JSONObject obj = new JSONObject((String)msg.obj);
                                                                  }
                                                                  catch (Exception e)
                                                                  {
                                                                      e.printStackTrace();
                                                                  }
                                                                  // The header widgets are bound, and level data is
                                                                  // read from BillParser, before the adapter is set;
                                                                  // bindViews needs headerView from initViews to exist
                                                                  // already.
                                                                  bindViews();
                                                                  LevelAdapter levelAdapter = new LevelAdapter();
                                                                  View titleItemView = null;
                                                                  // The title row's layout follows the orientation
                                                                  // saved in onCreate, matching the header and row
                                                                  // layouts chosen elsewhere.
                                                                  if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                                                                  {
                                                                      titleItemView = LayoutInflater
                                                                          .from(VIPActivity.this)
                                                                          .inflate(
                                                                                   ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_vip_center_title_list_item"),
                                                                                   null);
                                                                  }
                                                                  else
                                                                  {
                                                                      titleItemView = LayoutInflater
                                                                          .from(VIPActivity.this)
                                                                          .inflate(
                                                                                   ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_vip_center_title_list_item_portrait"),
                                                                                   null);
                                                                  }
                                                                  // Unlike onResume, this path adds the title header
                                                                  // without checking the header count.
                                                                  centerListView.addHeaderView(titleItemView);
                                                                  centerListView.setAdapter(levelAdapter);
                                                              }
                                                          }
                                                      };
    private LinearLayout                      middleRightLayout;
    private TextView                          documentText, currentExperienceText, bigLevelText, descriptionText,
            integralText, monthRechargeText;
    private ImageView                         progressImage;
    /**
     * The top header inflated once in initViews; every widget in bindViews is found inside it.
     */
    View                                      headerView;
    private RelativeLayout                    progressLayout;
    private ListView                          centerListView;
    /**
     * userLevel and levelExperience are set by refreshLevelInfo; orientation is set once in
     * onCreate and picks every layout in this class.
     */
    int                                       userLevel, levelExperience, orientation;
    View                                      titleItemView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Saved here because onResume, the handler and the adapter all branch on it to choose
        // layouts.
        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only the portrait and landscape values pick a content view; any other orientation value
        // sets none.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_vip_center_portrait"));
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_vip_center_landscape"));
        }
        // Must run after setContentView, since it looks up the back button and the list view in
        // that layout.
        initViews();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first press counts; auto-repeats while the key is held are passed to the
        // default handling, so the exit report is sent once. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            exitWithReport();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // While the level list is empty, the list is built later from message 2014 posted to this
        // handler. Otherwise it is built right away.
        if (BillParser.isLevelListEmpty())
        {
            ApiClient.requestLevelList(handler);
        }
        else
        {
            // Same steps as the handler path, run at once because the level list is already
            // loaded.
            bindViews();
            LevelAdapter levelAdapter = new LevelAdapter();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                titleItemView = LayoutInflater
                    .from(VIPActivity.this)
                    .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_vip_center_title_list_item"),
                             null);
            }
            else
            {
                titleItemView = LayoutInflater
                    .from(VIPActivity.this)
                    .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_vip_center_title_list_item_portrait"),
                             null);
            }
            // initViews has already added headerView, so the count is 1 the first time and the
            // title row is added. On a later resume the count is 2 and no second title row is
            // added.
            if (centerListView.getHeaderViewsCount() < 2)
            {
                centerListView.addHeaderView(titleItemView);
            }
            centerListView.setAdapter(levelAdapter);
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    /**
     * Shared by the back key and the back button so both send the same click report before
     * closing.
     */
    private void exitWithReport()
    {
        ReportHelper.reportClick(this, "vip", "98", "");
        finish();
    }
    
    /**
     * Sets up only what does not need level data: the back button, the list view and the top
     * header. The widgets inside the header are bound later in bindViews.
     */
    private void initViews()
    {
        ((LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_back_btn")))
            .setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    exitWithReport();
                }
            });
        // The list view holds the whole screen body: header, title row and level rows all scroll
        // together.
        centerListView = (ListView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "vipCenterListView"));
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            headerView = LayoutInflater.from(this)
                .inflate(ResourceUtils.getIdentifier(this, "layout", "xysdk_vip_center_header_portrait"), null);
        }
        else
        {
            headerView = LayoutInflater.from(this).inflate(ResourceUtils.getIdentifier(this, "layout", "xysdk_vip_center_header"),
                                                           null);
        }
        centerListView.addHeaderView(headerView);// 自定义的布局文件顶部内容部分
    }
    
    /**
     * Fills the header from BillParser's level list, current experience and level, and wires the
     * header's three click targets. It needs the level list to be loaded and bindViews to have set
     * the widget fields.
     */
    private void refreshLevelInfo()
    {
        List<LevelInfo> levelInfos = BillParser.levelList();
        int experience = BillParser.currentExp;
        // BillParser.level is a string. It is parsed here and also shown unparsed as "LV" plus
        // that text.
        userLevel = Integer.parseInt(BillParser.level);
        // The level number is 1-based, so entry userLevel - 1 is the user's own level; its
        // experience value is used as the target for the bar and the remaining-points text.
        levelExperience = Integer.parseInt(levelInfos.get(userLevel - 1).getExperience());
        // Points still needed. For example, a target of 1000 with 820 earned gives 180.
        final int upExp = levelExperience - experience;
        bigLevelText.setText("LV" + BillParser.level);
        // The bar's width depends on the container's measured width, which is 0 until layout has
        // run, so the work is deferred to the first global layout.
        progressLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
        {
            
            @Override
            public void onGlobalLayout()
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                     DensityUtils.dpToPx(20.0F, VIPActivity.this));
                float width1 = progressLayout.getMeasuredWidth();
                // Filled share of the container. For example, 300 of 1000 points in a 600 px
                // container gives 180 px.
                float right = (float) experience / levelExperience * width1;
                // A floor of 30 px keeps the bar visible at low or zero experience; 40 of 1000
                // points in 600 px would give 24 px and is raised to 30.
                right = right > 30 ? right : 30;
                params.width = (int) right;
                progressImage.setLayoutParams(params);
                // The listener is removed after one pass so that later layouts do not resize the
                // bar again; each call of this method registers a new listener.
                progressLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Above level 9 a fixed sentence is shown, with no points-to-next-level text and no
        // coloured spans.
        if (userLevel > 9)
        {
            descriptionText.setText("您的等级已领先 99% 的逐飞用户");
        }
        else
        {
            final String text = String.valueOf(upExp);
            // Digit count of the next level number, needed to find where the coloured level text
            // ends.
            final int nextLevelLength = String.valueOf(userLevel + 1).length();
            SpannableStringBuilder builder = new SpannableStringBuilder("还需 " + upExp + " 经验值升至 VIP"
                + (userLevel + 1) + "   \n您的等级已领先 15% 的逐飞用户");
            ForegroundColorSpan expSpan = new ForegroundColorSpan(0xFFFE463C);
            ForegroundColorSpan levelSpan = new ForegroundColorSpan(0xFFFE463C);
            ForegroundColorSpan percentSpan = new ForegroundColorSpan(0xFFFE463C);
            // The span offsets are counted by hand against the literal text. "还需 " is three
            // characters, so the number starts at index 3, and a need of 180 colours [3, 6).
            // Rewording the sentence means recounting every offset below.
            builder.setSpan(expSpan, 3, 3 + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This span runs from the space before "VIP" through the next-level digits. With a
            // three-digit need and next level 4, it covers [12, 17).
            builder.setSpan(levelSpan,
                            6 + text.length() + 3,
                            6 + text.length() + 3 + 4 + nextLevelLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colours the two-digit percentage in the second line. In the same example it starts
            // at 6 + 3 + 3 + 4 + 1 + 12 = 29 and covers [29, 31).
            builder.setSpan(percentSpan,
                            6 + text.length() + 3 + 4 + nextLevelLength + 12,
                            6 + text.length() + 3 + 4 + nextLevelLength + 12 + 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionText.setText(builder);
        }
        currentExperienceText.setText("当前经验值：" + experience);
        // The rebate percentage comes from the user's own level entry, the same one used for the
        // experience target.
        documentText.setText("当前的特权\n月首充返币" + levelInfos.get(userLevel - 1).getMonthrechargerebate() + "%，本周可兑换10逐飞币");
        integralText.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                ReportHelper.reportClick(VIPActivity.this, "vip-points", "", "");
                // This flag decides whether the points entry opens the exchange screen or only
                // shows a toast. The activity finishes in both cases.
                if (SdkConfig.bindPhoneOptional)
                {
                    AppSession.pendingSource = "";
                    Intent intent = new Intent(VIPActivity.this, ExchangeDetailActivity.class);
                    intent.putExtra("parent", "vip-points");
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(VIPActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
        // The recharge entry sends the user to ID verification first when the config requires it,
        // otherwise straight to the recharge screen. Both intents get the same extras.
        monthRechargeText.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                // Set before the next screen starts; AppSession.reset() is called after it, below.
                AppSession.needRefresh = true;
                Intent intent = null;
                if (SdkConfig.needsIdVerification())
                {
                    intent = new Intent(VIPActivity.this, IDActivity.class);
                    // The type value 2 is passed to IDActivity along with the parent and category
                    // extras added below.
                    intent.putExtra("type", 2);
                }
                else
                {
                    intent = new Intent(VIPActivity.this, RechargeActivity.class);
                }
                ReportHelper.reportClick(VIPActivity.this, "vip-charge", "", "");
                AppSession.reset();
                intent.putExtra("parent", "vip");
                intent.putExtra("Category", "recharge");
                startActivity(intent);
                finish();
            }
        });
        // Opens the check-in details screen and closes this one, like the other header entries.
        middleRightLayout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                ReportHelper.reportClick(VIPActivity.this, "vip-signdetail", "", "");
                Intent intent = new Intent(VIPActivity.this, CheckinInfoActivity.class);
                intent.putExtra("parent", "vip-signdetail");
                startActivity(intent);
                finish();
            }
        });
    }
    
    /**
     * Every lookup searches headerView rather than the activity layout, because these widgets live
     * in the list's header. It ends by filling them through refreshLevelInfo, so callers must only
     * call it once level data is loaded.
     */
    private void bindViews()
    {
        documentText = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "documentTextView"));
        currentExperienceText = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "currentExperienceTextView"));
        bigLevelText = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "bigLevelTextView"));
        descriptionText = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "descriptionTextView"));
        progressImage = (ImageView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "progressImageView"));
        integralText = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(),"id","integralTextView"));
        monthRechargeText = (TextView) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "monthRechargeTextView"));
        middleRightLayout = (LinearLayout) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "middleRightLayout"));
        progressLayout = (RelativeLayout) headerView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xyProgressLayout"));
        refreshLevelInfo();
    }
    
    /**
     * Reads BillParser's level list on every call instead of keeping a copy, so rows reflect
     * whatever list BillParser holds when the list view asks.
     */
    private class LevelAdapter extends BaseAdapter
    {
        
        @Override
        public int getCount()
        {
            // An empty level list yields zero rows, so getView is not called for a list that has
            // no entries.
            return BillParser.isLevelListEmpty() ? 0 : BillParser.levelList().size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return BillParser.levelList().get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View listView = null;
            ViewHolder holder = null;
            LevelInfo levelInfo = BillParser.levelList().get(position);// LIST获取的数据--显示
            // A new row view is inflated only when the list view has none to recycle. The holder
            // caches its three text views so recycled rows skip the lookups.
            if (convertView == null)
            {
                holder = new ViewHolder();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    listView = LayoutInflater
                        .from(VIPActivity.this)
                        .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_vip_center_list_item"),
                                 null);
                }
                else
                {
                    listView = LayoutInflater
                        .from(VIPActivity.this)
                        .inflate(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_vip_center_list_item_portrait"),
                                 null);
                }
                holder.monthRechargeText = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "monthRechargeTextView"));
                holder.levelUpText = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "levelUpTextView"));
                holder.levelNumText = (TextView) listView.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "vip_level_num"));
                listView.setTag(holder);
            }
            else
            {
                // A recycled row already carries the holder set by setTag in the branch above.
                listView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null)
            {
                holder.levelNumText.setText("LV" + levelInfo.getLevel());
                holder.monthRechargeText.setText("月首充返币" + levelInfo.getMonthrechargerebate() + "%");
                // The range runs from the previous level's experience to one below this level's
                // own value. With values 100 and 500, row 0 shows 0~99 and row 1 shows 100~499.
                holder.levelUpText.setText(position == 0 ? "0~"
                    + String.valueOf(Integer.parseInt(levelInfo.getExperience()) - 1)
                    : BillParser.levelList().get(position - 1).getExperience() + "~"
                        + (Integer.parseInt(levelInfo.getExperience()) - 1));
            }
            return listView;
        }
        
        /**
         * Holds one row's text views, stored as the row's tag so recycled rows can reuse them.
         */
        class ViewHolder
        {
            private TextView monthRechargeText, levelUpText, levelNumText;
        }
    }
}
