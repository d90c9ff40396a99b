/*
 * The market's main screen: a five-page pager under a tab bar, with a search field, a download
 * entry that shows a count badge, and a login entry. onCreate binds the views, builds the tabs and
 * pager, and passes the launch intent to a MainPresenter, which it keeps as an IntentNavigator.
 * onNewIntent passes later intents to the same presenter. EventBus events posted elsewhere switch
 * pages by link, refresh the badge, show login state, hide the splash and show the QR overlay. The
 * activity registers for them in onCreate and unregisters in onDestroy. Account, attendance and
 * task answers from MarketUtils arrive through messageHandler, which then starts the daily
 * check-in.
 */
package com.lorretra.market.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.download.event.DownloadMessageEvent;
import com.lorretra.market.R;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.adapter.MainPagerAdapter;
import com.lorretra.market.adapter.TitleTabAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.callback.Marker;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.download.DownloadManager;
import com.lorretra.market.event.DisplayPageEvent;
import com.lorretra.market.event.DrawSuccessEvent;
import com.lorretra.market.event.EnterMessageEvent;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.event.QrCodeEvent;
import com.lorretra.market.fragment.AppCenterFragment;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.fragment.GamePageFragment;
import com.lorretra.market.fragment.HomePageFragment;
import com.lorretra.market.fragment.PageBaseFragment;
import com.lorretra.market.fragment.QuickInstallFragment;
import com.lorretra.market.fragment.RankPageFragment;
import com.lorretra.market.fragment.SearchResultFragment;
import com.lorretra.market.fragment.TopicPageFragment;
import com.lorretra.market.fragment.WelfarePageFragment;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.TitleTabBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.presenter.IntentNavigator;
import com.lorretra.market.presenter.MainPresenter;
import com.lorretra.market.utils.FragmentNavigator;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.view.NoScrollViewPager;
import com.lorretra.market.view.QrCodeView;
import com.lorretra.market.view.RegisterGuideView;
import com.lorretra.market.view.SearchEditText;
import com.lorretra.vpnsdk.VpnManager;
import com.lorretra.xysdk.MarketUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.helper.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements MarketView.MainView {

  /**
   * Static foreground flag. onResume sets it true; onPause, onStop, onRestart and onDestroy set it
   * false. onRestart always runs before onResume, so a returning activity ends up true. The
   * delayed quick-install popup reads it so it is not shown while the activity is away.
   */
  public static boolean sVisible = true;
  /**
   * Points at the most recently created activity, set in onCreate. openVpn and showVersionDialog
   * reach the activity through getInstance instead of using this.
   */
  private static MainActivity instance;

  public HashMap<String, String> params;
  private LinearLayout tabBar;
  private RecyclerView tabRecycler;
  private MainPagerAdapter pagerAdapter;
  private TitleTabAdapter titleTabAdapter;
  private SearchEditText searchEditText;
  private TextView searchButton;
  private RelativeLayout downloadEntry;
  private TextView downloadBadge;
  private LinearLayout loginEntry;
  private TextView avatarView;
  private TextView userNameView;
  private NoScrollViewPager viewPager;
  private ImageView splashView;
  private QrCodeView qrCodeView;
  private RegisterGuideView registerGuideView;
  /**
   * The three lists below are filled lazily on first use. Their positions must line up: tab i,
   * fragment i and fragmentNames key i all refer to the same page.
   */
  private List<TitleTabBean> titleTabs;
  private List<Fragment> fragments;
  private HashMap<Integer, String> fragmentNames;
  /**
   * Non-null only after setQuickInstallApps receives a non-empty list. onEnter shows it once, one
   * second after the splash goes away.
   */
  private QuickInstallFragment quickInstallFragment;
  public boolean showMustInstall = true;
  private IntentNavigator intentHandler;
  /**
   * Guards onEnter so the splash is hidden and the entry steps run only once. Both a real ready
   * event and the EnterTimer fallback can arrive.
   */
  private boolean entered = false;
  /**
   * Receives the results of the MarketUtils account, task and attendance requests. Each result is
   * a String in msg.obj. Every code except 2008 sends message 1 afterwards, which makes the check-in.
   */
  private Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // an answer that comes after the market has exited (the SDK's session is ended) is dropped
      if (isFinishing()) return;
      switch (msg.what) {
        case 2004: {
          String result = (String) msg.obj;
          MarketUtils.handleAccountInfo(MainActivity.this, result);
          MainActivity.this.messageHandler.sendEmptyMessage(1);
          break;
        }
        case 2006: {
          String result = (String) msg.obj;
          MarketUtils.handleEverydayTaskResult(MainActivity.this, result);
          MainActivity.this.messageHandler.sendEmptyMessage(1);
          break;
        }
        case 2007: {
          String result = (String) msg.obj;
          MarketUtils.handleAttendance(MainActivity.this, result);
          MainActivity.this.messageHandler.sendEmptyMessage(1);
          break;
        }
        case 2008: {
          String result = (String) msg.obj;
          MarketUtils.handleDoAttendanceResult(MainActivity.this, result);
          break;
        }
        case 1: {
          // Once the account, the attendance and the tasks are in, today's check-in is made if not
          // yet done (once: the other loads' 1 still queued are dropped).
          if (AccountState.points >= 0 && AccountState.taskList != null && AccountState.attendanceList != null
              && !MarketUtils.isSignIn()) {
            removeMessages(1);
            MarketUtils.signIn(messageHandler);
          }
          break;
        }
      }
    }
  };
  /**
   * Stays 0 until the first update check posted by onResume runs, which sets it to -1. After that,
   * onResume posts no further checks.
   */
  private long intentHandledState = 0;

  /**
   * Pops every pushed page from FragmentNavigator, so only the pager remains visible.
   */
  private void clearUtilsState() {
    FragmentNavigator.popAllFragments();
  }

  /**
   * Clears focus, text and the field's own state, then hides the keyboard. Used when switching
   * tabs and when backing out of a search result page.
   */
  private void resetSearch() {
    searchEditText.clearFocus();
    searchEditText.setText("");
    searchEditText.reset();
    hideSoftInput(searchEditText);
  }


  public static MainActivity getInstance() {
    return instance;
  }

  /**
   * Builds the pages only once. List order fixes pager indexes: 0 home, 1 game, 2 rank, 3 welfare,
   * 4 topic. openCouponCenter relies on index 3, and onDisplayPageEvent relies on the name map
   * built alongside.
   */
  private List<Fragment> getFragments() {
    if (fragments == null) {
      fragments = new ArrayList<>();
      HomePageFragment homePageFragment = HomePageFragment.createInstance();
      fragments.add(homePageFragment);
      fragments.add(GamePageFragment.createInstance());
      fragments.add(RankPageFragment.newInstance());
      fragments.add(WelfarePageFragment.newInstance());
      fragments.add(TopicPageFragment.newInstance());

      fragmentNames = new HashMap<>();
      fragmentNames.put(0, HomePageFragment.class.getSimpleName());
      fragmentNames.put(1, GamePageFragment.class.getSimpleName());
      fragmentNames.put(2, RankPageFragment.class.getSimpleName());
      fragmentNames.put(3, WelfarePageFragment.class.getSimpleName());
      fragmentNames.put(4, TopicPageFragment.class.getSimpleName());

      // The home page drives the bar colour itself: dark once scrolled away from the top, light again
      // back at the top.
      homePageFragment.setPageActionListener(new HomePageFragment.PageActionListener() {
        @Override
        public void onScrolledAwayFromTop() {
          setTabBarColor(false);
        }

        @Override
        public void onScrolledToBottom() {

        }

        @Override
        public void onScrolledToTop() {
          setTabBarColor(true);
        }
      });
    }
    return fragments;
  }

  /**
   * Five tab titles, in the same order as the pages from getFragments, so a tab's position is also
   * its pager index.
   */
  private List<TitleTabBean> getTitleTabs() {
    if (titleTabs == null) {
      titleTabs = new ArrayList<>();
      titleTabs.add(new TitleTabBean("首页", 0, 0, 0));
      titleTabs.add(new TitleTabBean("游戏", 0, 0, 0));
      titleTabs.add(new TitleTabBean("排行", 0, 0, 0));
      titleTabs.add(new TitleTabBean("福利", 0, 0, 0));
      titleTabs.add(new TitleTabBean("专区", 0, 0, 0));
    }
    return titleTabs;
  }

  /**
   * bindViews must run first, since every field used here is assigned there.
   */
  private void setupViews() {
    setupTitleTabs();
    setupPager();
    searchEditText.clearFocus();
    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        searchButton.setHovered(true);
        dismissSearch();
        // An empty field searches for the hint text, reported with "5","0". Typed text is reported
        // with "2","-1".
        if (searchEditText.getText().length() == 0) {
          searchEditText.presenter.reportSearchEvent(searchEditText.getHint().toString(), "5","0");
        } else {
          searchEditText.presenter.reportSearchEvent(searchEditText.getText().toString(), "2","-1");
        }
      }
    });
    downloadEntry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MarketApi.reportHeader(PointEventUtils.getClickHeader("download"));
        // Pushed with addToBackStack true, so Back returns from the download centre to the
        // previous screen.
        replaceFragment(AppCenterFragment.newInstance("center_download"), true);
      }
    });
    loginEntry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The same branch as openUserCenter: a logged-in user sees the user view, otherwise the
        // login click is reported and the login view opens.
        if (XYSDK.checkLoginStatus()) {
          XYSDK.showUserView(ResourceUtils.getCurrentActivity());
        } else {
          MarketApi.reportHeader(PointEventUtils.getClickHeader("login"));
          XYSDK.showLoginView(ResourceUtils.getCurrentActivity());
        }
      }
    });
    // Sets the initial badge; onDownloadEvent refreshes it afterwards.
    refreshDownloadBadge();

  }

  private void setupTitleTabs() {
    titleTabAdapter = new TitleTabAdapter(this, getTitleTabs());
    tabRecycler.setLayoutManager(new LinearLayoutManager(getAppContext(), LinearLayoutManager.HORIZONTAL, false));
    tabRecycler.setAdapter(titleTabAdapter);
    titleTabAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<TitleTabBean>() {
      @Override
      public void onItemClick(View view, int position, TitleTabBean data) {
        // Selecting a tab also switches the page. The pager does not scroll on its own, so taps
        // and onDisplayPageEvent are what move it.
        titleTabAdapter.setSelectedIndex(position);
        viewPager.setCurrentItem(position);
        // Pages other than home always get the dark bar. Home gets the light bar only if its list
        // is still scrolled to the top, matching its own scroll listener.
        if (position != 0) {
          setTabBarColor(false);
        } else {
          Fragment fragment = pagerAdapter.getFragments().get(position);
          if (fragment instanceof HomePageFragment) {
            boolean isAtTop = ((HomePageFragment) fragment).isAtTop();
            setTabBarColor(isAtTop);
          }
        }
        // Any tab tap also clears the search and closes pushed pages, so the tapped page is what
        // shows.
        resetSearch();
        clearUtilsState();
      }
    });
  }

  private void bindViews() {
    tabBar = (LinearLayout) findViewById(R.id.tab_bar);
    tabRecycler = (RecyclerView) findViewById(R.id.tab_recycler);
    searchEditText = (SearchEditText) findViewById(R.id.et_search);
    searchButton = (TextView) findViewById(R.id.btn_search);
    downloadEntry = (RelativeLayout) findViewById(R.id.entry__download);
    downloadBadge = (TextView) findViewById(R.id.tv_download_count);
    loginEntry = (LinearLayout) findViewById(R.id.btn_my);
    avatarView = (TextView) findViewById(R.id.tv_avatar);
    userNameView = (TextView) findViewById(R.id.tv_username);
    viewPager = (NoScrollViewPager) findViewById(R.id.vp_content);
    splashView = (ImageView) findViewById(R.id.img_splash);
    registerGuideView = (RegisterGuideView)findViewById(R.id.register_guide);
    qrCodeView = (QrCodeView) findViewById(R.id.qrcode_view);
  }

  /**
   * An offscreen limit of size minus one, which is 4 for five pages, keeps every page loaded, so
   * switching tabs does not recreate them.
   */
  private void setupPager() {
    pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), getFragments());
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOffscreenPageLimit(getFragments().size() - 1);
  }

  /**
   * Treats the keyboard as shown when the visible frame ends above two thirds of the decor height.
   * Example: decor 1080 tall gives a threshold of 720. A keyboard leaving the bottom at 600
   * returns true; no keyboard, bottom at 1080, returns false.
   */
  private boolean isSoftInputVisible() {
    int screenHeight = getWindow().getDecorView().getHeight();
    Rect rect = new Rect();
    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    int twoThirdsHeight = screenHeight * 2 / 3;
    return twoThirdsHeight > rect.bottom;
  }

  /**
   * Counts every record returned by queryAllDownloads, whatever its state. A count of 0 hides the
   * badge, otherwise the number is shown.
   */
  private void refreshDownloadBadge() {
    int count = DownloadManager.getInstance().queryAllDownloads().size();
    if (count == 0) {
      downloadBadge.setVisibility(View.GONE);
    } else {
      downloadBadge.setVisibility(View.VISIBLE);
      downloadBadge.setText(String.valueOf(count));
    }
  }

  // Only navigation keys pass through; other keys are consumed unless the soft keyboard is open.
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Up, down, enter, delete and back always reach the normal dispatch. Any other key, such as
    // left or right, is consumed by returning true, unless the keyboard is open and typing needs
    // it.
    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() ==
        KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
        event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
      return super.dispatchKeyEvent(event);
    }else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
      return super.dispatchKeyEvent(event);
    }
    if (isSoftInputVisible()) {
      return super.dispatchKeyEvent(event);
    }
    return true;
  }

  public void hideSoftInput(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (null != imm) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * False before bindViews has run, so it can be called early without a null field.
   */
  public boolean isSearchPopupShowing() {
    if (searchEditText == null) {
      return false;
    }
    return searchEditText.popupWindow.isShowing();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 3 is the one openVpn passes to showLoginView. When the user comes back logged
    // in, the VPN screen opens at once without delay.
    if (requestCode == 3 && XYSDK.checkLoginStatus()) {
      openVpn(false);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {

    // Back checks in order: the QR overlay closes first, then an empty back stack asks to exit,
    // then a search result page clears the search before the normal back step.
    if (qrCodeView != null && qrCodeView.getVisibility() == View.VISIBLE) {
      qrCodeView.setVisibility(View.GONE);
      return;
    }

    if (FragmentNavigator.getBackStackCount() <= 0) {
      showExitDialog();
      return;
    }
    if (FragmentNavigator.getTopFragment() instanceof SearchResultFragment) {
      resetSearch();
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requests full screen by hiding the status bar.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    // Registered before anything below can post an event to this activity.
    EventBus.getDefault().register(MainActivity.this);

    // Reports "1" on creation; onDestroy reports "2".
    MarketApi.reportHeader(PointEventUtils.getLoginHeader("1"));
    params = new HashMap<>();
    instance = this;
    bindViews();
    setupViews();

    // The presenter receives messageHandler. The calls below pass true, marking the launch intent;
    // onNewIntent repeats the same calls with false.
    intentHandler = new MainPresenter(this, messageHandler);
    intentHandler.startService(getIntent());
    intentHandler.showLoading();
    intentHandler.hideLoading();
    intentHandler.finishPage();
    intentHandler.sendBroadcast(getIntent(), true);
    intentHandler.startServiceWithFlag(getIntent(), true);
    intentHandler.bindService(getIntent(), true);
    intentHandler.startActivityWithFlag(getIntent(), true);

    // Starts the download service once the screen is set up.
    DownloadManager.getInstance().startDownloadService();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    sVisible = false;
    EventBus.getDefault().unregister(MainActivity.this);
    MarketApi.reportHeader(PointEventUtils.getLoginHeader("2"));
  }

  /**
   * Expects links shaped "<pageKey>-<extra>". Example: "3-abc" gives key 3, which maps to
   * WelfarePageFragment and index 3; the pager and tab move there and the page gets extra "abc".
   * Only the second part is used, so "3-a-b" passes "a". A non-numeric key stays -1 and the event
   * is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDisplayPageEvent(DisplayPageEvent event) {
    String link = event.getLink();
    if ("".equals(link)) {
      return;
    }
    List<String> strings = Arrays.asList(link.split("-"));
    if (strings.size() < 2) {
      return;
    }
    int fragmentKey = -1;
    try {
      fragmentKey = Integer.parseInt(strings.get(0));
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    if (fragmentKey < 0 || fragmentNames == null || fragments == null || viewPager == null || !fragmentNames.containsKey(fragmentKey)) {
      return;
    }
    String fragmentName = fragmentNames.get(fragmentKey);
    int needShowPage = -1;
    // Finds the page by class simple name rather than by key. With the list built as in
    // getFragments, the two give the same index.
    for (int i = 0; i < fragments.size(); i++) {
      Fragment fragment = fragments.get(i);
      if (fragmentName.equals(fragment.getClass().getSimpleName())) {
        needShowPage = i;
        break;
      }
    }
    if (needShowPage < 0) {
      return;
    }
    String extra = strings.get(1);
    // Every page found this way must extend PageBaseFragment for the cast on the setExtra call to
    // succeed.
    viewPager.setCurrentItem(needShowPage);
    titleTabAdapter.setSelectedIndex(needShowPage);
    ((PageBaseFragment) fragments.get(needShowPage)).setExtra(extra);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDownloadEvent(DownloadMessageEvent event) {
    // Every download event refreshes the count, whatever its state.
    refreshDownloadBadge();
    // Only state 6 syncs the draw task for that package. The task id it returns is reposted as a
    // DrawSuccessEvent.
    if (6 == event.getState()) {
      MarketUtils.syncDrawTask(event.getPackageName(), new OperationStatus() {
        @Override
        public void setValue(Object var) {
          // The value is expected to be the task id as a String.
          String taskId = (String) var;
          sendDrawSuccess(taskId);
        }

        @Override
        public void setState(int state, String msg) {

        }

        public void sendDrawSuccess(String task_id) {
          DrawSuccessEvent drawSuccessEvent = new DrawSuccessEvent();
          drawSuccessEvent.setTaskid(task_id);
          EventBus.getDefault().post(drawSuccessEvent);
        }
      });
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEnter(EnterMessageEvent event) {
    if (event.isReady() && !entered) {
      entered = true;
      // The first ready event hides the splash and continues the entry steps through the presenter
      // with the launch intent.
      splashView.setVisibility(View.GONE);
      intentHandler.showEmpty();
      intentHandler.startActivity(getIntent());
      if (quickInstallFragment != null) {
        // The popup is delayed one second and attached to whichever activity is current at that
        // time. It is skipped if the market is no longer in front, and the preference is written
        // only when it is actually shown.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (sVisible) {
              quickInstallFragment.show(ResourceUtils.getCurrentActivity().getSupportFragmentManager(), "quick_install");
              PreferenceHelper.putBooleanPref(MainActivity.this, "market", "show_must_install", false);
            }
          }
        }, 1000);
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    return super.onKeyDown(keyCode, event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLogin(LoginEvent event) {
    // True means logged in: show the user's name and avatar, then load draw tasks. False resets
    // the entry to the login prompt, reloads account, attendance and tasks through messageHandler,
    // and stops the VPN.
    if (event.isLoginOrOut()) {
      userNameView.setTextColor(getAppContext().getResources().getColor(R.color.color_username));
      userNameView.setText(XYSDK.getUserName());
      avatarView.setBackgroundResource(R.drawable.person_avatar);
      MarketUtils.getDrawTask();
    } else {
      userNameView.setTextColor(getAppContext().getResources().getColor(R.color.color_tip_text));
      userNameView.setText(getAppContext().getString(R.string.login));
      avatarView.setBackgroundResource(R.drawable.person_avatar_default);
      MarketUtils.getAccountInfo(messageHandler);
      MarketUtils.getAttendanceInfo(messageHandler);
      MarketUtils.getEverydayTasks(messageHandler);
      VpnManager.stop();

    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // An update notice in a new intent is shown immediately, unlike the three-second delay in
    // onResume. setIntent is not called, so getIntent still returns the launch intent.
    if (intent != null) {
      final String update_info = intent.getStringExtra("update_info");
      final String contentText = intent.getStringExtra("contentText");
      if (!TextUtils.isEmpty(contentText)) {
        showUpdateDialog(update_info, contentText);
      }
    }
    // The same presenter calls as in onCreate, with false to mark an intent that arrived while
    // running.
    intentHandler.sendBroadcast(intent, false);
    intentHandler.startServiceWithFlag(intent, false);
    intentHandler.bindService(intent, false);
    intentHandler.startActivityWithFlag(intent, false);
    super.onNewIntent(intent);
  }

  @Override
  protected void onPause() {
    super.onPause();
    sVisible = false;
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    sVisible = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    sVisible = true;
    // When logged in, each resume reloads account, attendance and tasks; their answers reach
    // messageHandler, which then starts the check-in.
    if (XYSDK.checkLoginStatus()) {
      MarketUtils.getAccountInfo(messageHandler);
      MarketUtils.getAttendanceInfo(messageHandler);
      MarketUtils.getEverydayTasks(messageHandler);
    }
    searchEditText.resetRecycler();
    final Intent intent = getIntent();
    // The update notice from the launch intent is checked three seconds after resume. It is posted
    // on messageHandler, so it runs on the main thread.
    if (intent != null && intentHandledState == 0) {
      messageHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          intentHandledState = -1;
          final String update_info = intent.getStringExtra("update_info");
          final String contentText = intent.getStringExtra("contentText");
          if (!TextUtils.isEmpty(contentText)) {
            showUpdateDialog(update_info, contentText);
          }
        }
      }, 3000);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    sVisible = false;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void showQrCodeEvent(QrCodeEvent event) {
    // Ignored if the overlay view is missing. Once shown, the overlay is hidden again by Back in
    // onBackPressed.
    if (qrCodeView == null) {
      return;
    }
    qrCodeView.show(event.getTitle(), event.getTips(), event.getUrl());
  }

  public void showSoftInput(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (null != imm) {
      imm.showSoftInput(view, 0);
    }
  }

  /**
   * true gives the light bar colour, false the dark one.
   */
  private void setTabBarColor(boolean pageAtTop) {
    tabBar.setBackgroundColor(getResources().getColor(pageAtTop ? R.color.bg_tab_bar_light : R.color.bg_tab_bar));
  }

  @Override
  public void showSplash() {
    // The splash stays visible until an EnterMessageEvent arrives. EnterTimer guarantees one after
    // five seconds.
    if (splashView == null) {
      return;
    }
    splashView.setVisibility(View.VISIBLE);
    new EnterTimer().start();
  }

  public void dismissSearch() {
    if (searchEditText == null) {
      return;
    }
    searchEditText.reset();
  }

  /**
   * The coupon centre is the welfare tab (pager index 3, as in getFragments). Like a tab click it
   * closes the pushed pages; from another activity on top this one is brought to the front.
   */
  public void openCouponCenter() {
    titleTabAdapter.setSelectedIndex(3);
    viewPager.setCurrentItem(3);
    setTabBarColor(false);
    if (ResourceUtils.getCurrentActivity() == this) {
      clearUtilsState();
    } else {
      Intent intent = new Intent(this, MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
    }
  }

  /**
   * The context only names the component; the activity is started through this activity with type
   * 0.
   */
  public void startFragmentsActivity(Context context) {
    Intent intent = new Intent(context, FragmentsActivity.class);
    intent.putExtra("type", 0);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  public void onAccountEvent(Marker event) {

  }

  @Override
  public void openAppDetails(Intent intent, boolean delayed) {
    // Needs module, appId and channel, otherwise nothing opens. A missing resourceType becomes
    // "1". The type maps "20" to "type_book", "32" to "type_draw", and anything else to "".
    final String appId = intent.getStringExtra("appId");
    final String channel = intent.getStringExtra("channel");
    final String module = intent.getStringExtra("module");
    String resourceType = intent.getStringExtra("resourceType");
    final String value = intent.getStringExtra("value");

    if (TextUtils.isEmpty(module)) {
      return;
    }
    if (TextUtils.isEmpty(resourceType)) {
      resourceType = "1";
    }
    String detailType = "";
    switch (resourceType) {
      case "20":
        detailType = "type_book";
        break;
      case "32":
        detailType = "type_draw";
        break;
      default:
        break;
    }
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel)) {
      return;
    }
    // Final copies so the delayed runnable can capture values that were reassigned above.
    final String finalResourceType = resourceType;
    final String finalDetailType = detailType;
    // delayed waits 2000 ms before reporting the click and showing the details, otherwise it posts
    // with no delay.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        MarketApi.reportHeader(PointEventUtils.getClickHeader(module, finalResourceType, "-1", "-1", appId, channel, "-1"));
        AppDetailsFragment.createAndShow(appId, channel, module, finalDetailType,value);
      }
    }, delayed ? 2000 : 0);
  }

  /**
   * Unlike replaceFragment with true, this page is not added to the back stack.
   */
  public void showFragment(Fragment newFragment) {
    replaceFragment(newFragment, false);
  }

  /**
   * Closes the search popup first. The fragment's class simple name is its tag in
   * FragmentNavigator.
   */
  public void replaceFragment(Fragment newFragment, boolean addToBackStack) {
    dismissSearch();
    FragmentNavigator.pushFragment(newFragment, R.id.content_frame, newFragment.getClass().getSimpleName(), addToBackStack);
  }

  private void showUpdateDialog(final String update_info, String contentText) {
    // A missing window aborts before showing. The custom layout is set after show(), because
    // AlertDialog builds its own content when first shown.
    final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog_style).create();
    Window window = dialog.getWindow();
    if (window == null) {
      return;
    }
    dialog.show();
    window.setContentView(R.layout.dialog_layout);
    TextView title = (TextView) window.findViewById(R.id.title);
    TextView content = (TextView) window.findViewById(R.id.cont);
    title.setText(getAppContext().getString(R.string.prompted));
    content.setText(contentText);
    window.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Confirming sends an explicit update intent to the separate download service, carrying
        // the notice and this app's version name as the source.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.lorretra.download",
            "com.lorretra.download.DownloadService"));
        intent.putExtra("download_from", "market_" + PackageUtils.getAppVersionName());
        intent.setAction("download.intent.action.UPDATE_NOTIFICATION");
        intent.putExtra("update_info", update_info);
        startService(intent);
        dialog.dismiss();
      }
    });
    window.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
  }

  @Override
  public void openVpn(boolean delayed) {
    // Logged in, this opens FragmentsActivity. Otherwise it opens login with request code 3, which
    // onActivityResult handles.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (XYSDK.checkLoginStatus()) {
          startFragmentsActivity(MainActivity.getInstance());
        } else {
          XYSDK.showLoginView(MainActivity.getInstance(), "vpn", 3);
        }
      }
    }, delayed ? 2000 : 0);
  }

  @Override
  public void setQuickInstallApps(List<AppBean.AppInfo> apps) {
    // A null or empty list leaves any earlier fragment in place, and no popup is created.
    if (apps != null && !apps.isEmpty()) {
      quickInstallFragment = QuickInstallFragment.newInstance(apps);
    }
  }

  @Override
  public void openDisplayPage(Intent intent, boolean delayed) {
    final String link = intent.getStringExtra("link");
    // Delivered through EventBus to onDisplayPageEvent on the main thread, after 2000 ms when
    // delayed.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        DisplayPageEvent event = new DisplayPageEvent();
        event.setLink(link);
        EventBus.getDefault().post(event);
      }
    }, delayed ? 2000 : 0);
  }

  @Override
  public void showVersionDialog(int versionCode, final String downloadUrl, String changelog) {
    // Built on the current activity, so it appears over whichever screen is in front.
    final AlertDialog dialog = new AlertDialog.Builder(ResourceUtils.getCurrentActivity(), R.style.dialog_style).create();
    Window window = dialog.getWindow();
    if (window == null) {
      return;
    }
    dialog.show();


    window.setContentView(R.layout.dialog_layout);
    TextView title = (TextView) window.findViewById(R.id.title);
    TextView content = (TextView) window.findViewById(R.id.cont);
    title.setText(MainActivity.getInstance().getString(R.string.version_update));
    if (TextUtils.isEmpty(changelog)) {
      content.setText(MainActivity.getInstance().getString(R.string.is_update));
    } else {
      // Turns the literal two-character sequence backslash-n into real line breaks, so "a\nb" as
      // received shows on two lines.
      content.setText(changelog.replace("\\n", "\n"));
    }
    TextView ok_btn = (TextView) window.findViewById(R.id.button_ok);

    ok_btn.setText(getAppContext().getString(R.string.update_now));
    ok_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Confirming passes the URL to DownloadManager and reports the click with "update","23".
        DownloadManager.getInstance().updateMarket(downloadUrl);
        MarketApi.reportHeader(PointEventUtils.getClickHeader("update","23"));
        dialog.dismiss();
      }
    });
    window.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
  }

  @Override
  public void showRegisterGuide() {
    // Only for logged-out users. The image is loaded on a worker thread and the view is changed on
    // the UI thread; a failed load leaves the guide hidden.
    if (!XYSDK.checkLoginStatus()) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          // The base address comes from a system property, falling back to a built-in default when
          // the property is unset.
          final Bitmap bitmap = ImageLoader.loadBitmapSync(System.getProperty(
              com.lorretra.market.utils.ChannelUtils.BACKEND_PROPERTY, "https://download.market.example/") + "new_market/img/registe-push.png");
          if (bitmap != null) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                registerGuideView.setBg(bitmap);
                registerGuideView.setVisibility(View.VISIBLE);
              }
            });
          }
        }
      }).start();
    }
  }

  @Override
  public void openUserCenter(boolean delayed) {
    // Opens the user view or the login view, after 2000 ms when delayed, on whichever activity is
    // current.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (XYSDK.checkLoginStatus()) {
          XYSDK.showUserView(ResourceUtils.getCurrentActivity());
        } else {
          MarketApi.reportHeader(PointEventUtils.getClickHeader("login"));
          XYSDK.showLoginView(ResourceUtils.getCurrentActivity());
        }
      }
    }, delayed ? 2000 : 0);
  }

  // Forces the enter event after five seconds if it has not arrived yet.
  private class EnterTimer extends Thread {
    @Override
    public void run() {
      super.run();
      try {
        // Runs on its own thread. onEnter is a MAIN-mode subscriber, so EventBus still delivers
        // the fallback event on the main thread.
        Thread.sleep(5000);
        if (!entered) {
          EnterMessageEvent event = new EnterMessageEvent();
          event.setReady(true);
          EventBus.getDefault().post(event);
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
