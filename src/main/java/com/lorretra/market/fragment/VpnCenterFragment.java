/*
 * Shows the accelerator centre: the user's remaining time, a pay button, and a list of games
 * matched against the user's installed package names. loadData asks the presenter for the VPN
 * status and, when user packages exist, for the games. onVpnInfoLoaded then shows the expiry,
 * selects and initialises the VPN client, and requests its user code, which onVpnMessage passes on
 * to configure the client. A game action calls onReport, which stores the target and either asks
 * for VPN permission or launches the game at once; onActivityResult finishes the permission path.
 * Package add and remove events reload the game list when the set of user packages changes.
 */
package com.lorretra.market.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.VpnGameAdapter;
import com.lorretra.market.callback.ReportCallback;
import com.lorretra.market.callback.TimeCallback;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.VpnPresenter;
import com.lorretra.market.presenter.VpnRequest;
import com.lorretra.market.event.PackageChangeEvent;
import com.lorretra.market.service.PackageService;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.market.utils.ToastUtils;
import com.lorretra.vpnsdk.VpnManager;
import com.lorretra.vpnsdk.callback.VpnCallback;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.VpnGameBean;
import com.lorretra.xysdk.bean.VpnGoodsBean;
import com.lorretra.xysdk.bean.VpnInfoBean;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.ui.fragment.PageFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VpnCenterFragment extends PageFragment implements VpnCallback, MarketView.VpnView, ReportCallback {
  private TextView backButton;
  private LinearLayout vipLayout;
  private TextView userNameText;
  private TextView expireText;
  private TextView payButton;
  private RecyclerView gameList;
  private TextView overseasButton;
  private LinearLayout contentLayout;
  private LinearLayout emptyLayout;

  private VpnGameAdapter adapter;
  /**
   * The package-name string last sent to loadVpnGames. packageEvent compares against it so an
   * unchanged list is not requested again.
   */
  private String loadedPackageNames;
  // VPN end time in seconds
  private long endTime;

  private VpnRequest presenter;
  /**
   * Created on the first pay click and reused afterwards. Later clicks only refresh its
   * remaining-time text.
   */
  private VpnPayFragment payFragment;
  private PackageService.PackageReceiver packageReceiver;
  /**
   * Holds the chosen game target from onReport until the VPN permission result comes back.
   */
  private String pendingAppId;
  /**
   * Also used as the package name that PackageUtils.launchApp opens.
   */
  private String pendingChannel;
  /**
   * Formatted expiry text, set by showExpireTime only while the time is valid. After expiry it
   * keeps its last value, which the pay page receives.
   */
  private String remainingTime;


  private VpnRequest getPresenter() {
    if (presenter == null) {
      presenter = new VpnPresenter(this);
    }
    return presenter;
  }

  public static VpnCenterFragment newInstance() {
    return new VpnCenterFragment();
  }

  @Override protected String getLogTag() {
    return VpnCenterFragment.class.getName();
  }

  @Override protected void readArguments(Bundle bundle) {

  }

  /**
   * Every getContext() call in this class returns MainActivity.getInstance() instead of the base
   * fragment's context.
   */
  @Override public Context getContext() {
    return MainActivity.getInstance();
  }

  /**
   * Listens for package add, replace and remove broadcasts. These actions only match a filter that
   * declares the package data scheme. The receiver is registered on the activity and unregistered
   * in onDestroy.
   */
  private void registerPackageReceiver() {
    packageReceiver = new PackageService.PackageReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
    intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    intentFilter.addDataScheme("package");
    getActivity().registerReceiver(packageReceiver, intentFilter);
  }

  private void startVpn() {
    // VpnService.prepare returns an intent when the user has not yet granted VPN permission, and
    // null when permission is already held. Request code 1 is matched in onActivityResult.
    Intent intent = VpnService.prepare(getContext());
    if (intent != null) {
      startActivityForResult(intent, 1);
    } else {
      VpnManager.setTarget(pendingAppId, pendingChannel);
      PackageUtils.launchApp(getContext(), pendingChannel);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A refused or cancelled permission request leaves the pending target unused, and nothing is
    // launched.
    if (1 == requestCode && resultCode == Activity.RESULT_OK) {
      VpnManager.setTarget(pendingAppId, pendingChannel);
      PackageUtils.launchApp(getContext(), pendingChannel);
    }
  }

  @Override public void onStopped(final String reason) {
    if (adapter != null) {
      // Empty strings clear the running-game location that onStarted sets in the adapter.
      adapter.updateLocation("", "");
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy. packageEvent is delivered on the main thread.
    EventBus.getDefault().register(this);
    registerPackageReceiver();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    unregisterPackageReceiver();
  }

  private void unregisterPackageReceiver() {
    if (packageReceiver != null) {
      getActivity().unregisterReceiver(packageReceiver);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void packageEvent(PackageChangeEvent event) {
    if ("add".equals(event.getAction())
        || "remove".equals(event.getAction())) {
      String packageNames = PackageUtils.getUserPackageNames(getContext());
      if (TextUtils.isEmpty(packageNames) || packageNames.equals(loadedPackageNames)) {
        return;
      }
      loadedPackageNames = packageNames;
      getPresenter().loadVpnGames(loadedPackageNames);
    }
  }

  @Override protected void setupViews() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // When listener is null, the back button does nothing.
        if (listener != null) {
          listener.onPageHidden(VpnCenterFragment.this);
        }
      }
    });
    userNameText.setText(XYSDK.getUserName());
    // Shows the expired state until onVpnInfoLoaded supplies the real end time, because 0 ms
    // always lies in the past.
    showExpireTime(0);
    payButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (payFragment == null) {
          payFragment = VpnPayFragment.newInstance(VpnManager.getVpnId(), remainingTime);
          payFragment.setRequestCode(getRequestCode() + 1);
          payFragment.setListener(listener);
          payFragment.setPayListener(new TimeCallback() {
            @Override public void onTime(long time) {
              // endTime is in seconds and isValid takes milliseconds, hence the multiplication by
              // 1000. Purchased time extends an end time that is still valid; an expired one
              // restarts from now. For example, with an expired end and time=3600, endTime becomes
              // now/1000+3600.
              if (isValid(endTime * 1000)) {
                endTime += time;
              } else {
                endTime = System.currentTimeMillis() / 1000 + time;
              }
              showExpireTime(endTime * 1000);
            }
          });
        } else {
          payFragment.setEndTime(remainingTime);
        }
        listener.openPage(payFragment);
      }
    });
    adapter = new VpnGameAdapter(getContext());
    adapter.setActionListener(this);
    gameList.setAdapter(adapter);
    gameList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    overseasButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Navigator.openMarketPage(getActivity(), "4-\u6d77\u5916\u4e13\u533a");
      }
    });
  }

  @Override protected void loadData() {
    // Status and goods are requested only once the base page reports viewCreated.
    if (!viewCreated) return;
    getPresenter().loadVpnStatus();
    // Stored so that packageEvent can skip identical lists. With no user packages, no game request
    // is made.
    loadedPackageNames = PackageUtils.getUserPackageNames(getContext());
    if (!TextUtils.isEmpty(loadedPackageNames)) {
      getPresenter().loadVpnGames(loadedPackageNames);
    }
  }

  @Override public void updateViews() {

  }

  @Override protected int getLayoutRes() {
    return R.layout.fragment_vpn;
  }

  @Override protected void findViews(View view) {
    backButton = view.findViewById(R.id.back_layout);
    vipLayout = view.findViewById(R.id.layout_vip);
    userNameText = view.findViewById(R.id.txt_user);
    expireText = view.findViewById(R.id.txt_time);
    payButton = view.findViewById(R.id.txt_pay);
    gameList = view.findViewById(R.id.lst_game);
    overseasButton = view.findViewById(R.id.txt_oversea);
    contentLayout = view.findViewById(R.id.layout_content);
    emptyLayout = view.findViewById(R.id.layout_empty);
  }

  @Override public void hideLoading() {

  }

  @Override public void showEmpty() {

  }

  @Override public void onAuthRequired(String appId, String channel) {
    getPresenter().loadVpnCode(appId, channel);
  }

  @Override public void onVpnGamesLoaded(List<VpnGameBean.Info> infoList) {
    showGames(infoList);
  }

  private void showGames(List<VpnGameBean.Info> infoList) {
    // A null or empty list hides the content and shows the empty layout. Otherwise the adapter's
    // data is replaced with the new list.
    if (infoList == null || infoList.isEmpty()) {
      contentLayout.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.VISIBLE);
    } else {
      contentLayout.setVisibility(View.VISIBLE);
      emptyLayout.setVisibility(View.GONE);
      adapter.addData(infoList, true);
    }
  }
  /**
   * The user code of the accelerator (queryVpnCode) configures it.
   */
  @Override public void onVpnMessage(String code) {
    // Goes through the onReportFailed path, so a non-empty code configures VpnManager and an empty
    // one is ignored.
    onReportFailed(code);
  }

  private void showExpireTime(long endTime) {
    Context context = getContext();
    // endTime here is in milliseconds; callers multiply the stored seconds by 1000.
    if (isValid(endTime)) {
      remainingTime = TextFormatUtils.formatValidUntil(endTime);
      expireText.setText(remainingTime);
      payButton.setText(context.getResources().getString(R.string.recharge));
    } else {
      expireText.setText(context.getResources().getString(R.string.vpn_expired));
      payButton.setText(context.getResources().getString(R.string.open));
    }
  }

  private boolean isValid(long endTime) {
    // Only a strictly future time counts as valid, so an end time equal to now is expired.
    return (endTime - System.currentTimeMillis()) > 0;
  }

  @Override public void onStarted(String appId, String channel) {
    if (adapter != null) {
      adapter.updateLocation(appId, channel);
    }
  }

  @Override public void onVpnInfoLoaded(VpnInfoBean.Info info) {
    // With no info, or when VpnManager does not support its app id, the VIP header and the games
    // are hidden and the empty layout is shown. No client is initialised in that case.
    if (info == null || !VpnManager.isSupported(info.getAppId())) {
      vipLayout.setVisibility(View.GONE);
      contentLayout.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.VISIBLE);
      return;
    }
    endTime = info.getEndTime();
    showExpireTime(endTime * 1000);
    // The client is selected for this app id before init. The auth request then reads the id and
    // key from VpnManager.
    VpnManager.selectClient(info.getAppId());
    VpnManager.init(getContext(), this);
    onAuthRequired(VpnManager.getVpnId(), VpnManager.getAppKey());
  }

  @Override public void onReportWithExtra(String vpnId, String vpnPassword, String vpnAccount) {

  }

  @Override public void onReportFailed(String vpnId) {
    if (!TextUtils.isEmpty(vpnId)) {
      VpnManager.configure(getContext(), vpnId);
    }
  }

  @Override public void onVpnGoodsLoaded(List<VpnGoodsBean.Info> goodsList) {

  }

  @Override public void onError(String message) {

  }

  @Override public void onReport(String appId, String channel) {
    // A valid subscription stores the target for startVpn and onActivityResult. Otherwise a toast
    // is shown and nothing starts.
    if (isValid(endTime * 1000)) {
      pendingAppId = appId;
      pendingChannel = channel;
      startVpn();
    } else {
      ToastUtils.showToast(getContext(), getContext().getString(R.string.vpn_expired_toast));
    }
  }
}
