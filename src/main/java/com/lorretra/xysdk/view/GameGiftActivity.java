/*
 * Shows the gift packs for one game, passed in by name, in a list whose header holds the game's
 * icon, name, size, download count and a button that downloads, installs or launches it. onCreate
 * builds the views, registers the receivers and starts two requests: one fills the shared gift
 * list that GiftAdapter renders, and one sets gameDetail and the header. The button's visible text
 * is its state: the click handler reads it back, and the two receivers rewrite it as download and
 * install broadcasts arrive. Both receivers are registered in onCreate and unregistered in
 * onDestroy.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.callback.ResultCallback;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.download.DownloadManager;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.FileUtil;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.fragment.GiftCodeFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GameGiftActivity extends FragmentActivity {
	private ListView listView;

	/**
	 * The adapter holds this same list object, so loadData refills it in place and calls
	 * notifyDataSetChanged instead of building a new adapter.
	 */
	private List<GameGiftEntity.NameBean> gifts;
	GiftAdapter adapter;

	private Context context;
	private LinearLayout noGiftView;
	private TextView downloadButton;
	// 该游戏的信息
	GameDetailEntity gameDetail;
	private ImageLoader imageLoader;

	// 下载状态的广播接收者
	DownloadStatusReceiver downloadStatusReceiver;
	// 安装完成的广播接收者
	PackageAddedReceiver packageAddedReceiver;
	// 用于初始化下载的状态
	DownloadManager downloadManager;
	private DisplayMetrics metrics;

	private String parentName;
	/**
	 * Maps a package name to the apk path used when this screen started its download, so a failed
	 * download or a finished install can delete that file.
	 */
	private Map<String, String> pendingPaths = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		imageLoader = ImageLoader.getInstance(this);
		downloadStatusReceiver = new DownloadStatusReceiver();
		packageAddedReceiver = new PackageAddedReceiver();
		downloadManager = new DownloadManager(this);

		// The title flag must be requested before setContentView, which runs further down.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Filled before initViews, which sizes the no-gift icon from these metrics.
		metrics = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenStatus = getResources().getConfiguration().orientation;
		if (Configuration.ORIENTATION_PORTRAIT == screenStatus) { // 竖屏
				setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_gamegift_landscape"));
				// initViews creates gifts and adapter, which setAdapter below needs.
				initViews();
				listView = (ListView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id","xyGameGiftListView"));
				View headerView = LayoutInflater.from(this).inflate(ResourceUtils.getResId(getApplicationContext(), "layout","xysdk_gamegift_header_view_portrait"), null);
				View footerView = LayoutInflater.from(this).inflate(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_gamegift_footer_view_portrait"), null);
				// Sets iconView, nameView, sizeView and downloadButton, which the gameDetail
				// callback writes to later.
				bindHeaderFooter(headerView, footerView);
				listView.addHeaderView(headerView);
				listView.addFooterView(footerView);
		} else if (Configuration.ORIENTATION_LANDSCAPE == screenStatus) { // 横屏
				setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_gamegift_landscape"));
				initViews();
				listView = (ListView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xyGameGiftListView"));
				View headerView = LayoutInflater.from(this).inflate(ResourceUtils.getResId(getApplicationContext(), "layout",
						"xysdk_gamegift_header_view"), null);
				View footerView = LayoutInflater.from(this).inflate(ResourceUtils.getResId(getApplicationContext(), "layout",
						"xysdk_gamegift_footer_view"), null);
				bindHeaderFooter(headerView, footerView);
				listView.addHeaderView(headerView);
				listView.addFooterView(footerView);
		}
		// Header and footer are added before setAdapter; older platform versions reject
		// addHeaderView once an adapter is set.
		listView.setOnItemClickListener(onItemClickListener);
		listView.setAdapter(adapter);

		// The parent name prefixes every statistics tag sent from this screen and is passed on to
		// the screens opened from here.
		parentName = getIntent().getStringExtra("parent");
		ReportHelper.reportDetail(context, "gamegift", parentName);

		registerReceivers();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver drops every filter registered for a receiver, so one call covers all
		// three registrations of downloadStatusReceiver.
		unregisterReceiver(downloadStatusReceiver);
		unregisterReceiver(packageAddedReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only on the first back event keeps a held key from reporting more than once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			reportBackAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void registerReceivers() {
		// 注册广播接收者
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED"); // 接收安装广播
		// Package-added broadcasts carry a package: data URI, so a filter without this scheme
		// would not match them.
		filter.addDataScheme("package");
		registerReceiver(packageAddedReceiver, filter);

		// One receiver gets all three download actions; DownloadStatusReceiver tells them apart by
		// intent action.
		registerReceiver(downloadStatusReceiver, new IntentFilter("download_success"));
		registerReceiver(downloadStatusReceiver, new IntentFilter("download_progress"));
		registerReceiver(downloadStatusReceiver, new IntentFilter("download_fail"));
	}

	// 上报返回键统计，并退出礼包界面
	private void reportBackAndFinish() {
		// Both the back key and the on-screen back button come here, so they report the same
		// event.
		ReportHelper.reportClick(this, parentName + "-gamegift", "98", "");
		finish();
	}

	/**
	 * Sends the gift request and the game-detail request independently; either may complete first,
	 * and UI changes are posted with runOnUiThread.
	 */
	private void loadData() {
		Intent intent = getIntent();
		String gameName = "";
		if (intent != null) {
			gameName = intent.getStringExtra("gameName");
		}
		ApiClient.requestGameGifts(gameName, new ResultCallback<GameGiftEntity>() {
			@Override
			public void onSuccess(final GameGiftEntity result) {
				// A null or empty list shows the no-gift view in place of the list.
				if (result.getName() == null || result.getName().size() == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							noGiftView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					});
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						noGiftView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// Clearing first keeps a repeated callback from duplicating rows.
						gifts.clear();
						gifts.addAll(result.getName());
						adapter.notifyDataSetChanged();

						// While the giftPoint flag is still true (its default), stores the name of
						// the last gift under the host app name key and clears the flag, so this
						// happens on the first non-empty load only.
						boolean gt = PreferenceHelper.getXYBoolean(context, "giftPoint", true);
						if (gt) {
							PreferenceHelper.saveXYString(context, SdkConfig.HOST_APP_NAME, result.getName().get(result.getName().size()-1).getName());
							PreferenceHelper.setXYBoolean(context, "giftPoint", false);
						}
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String msg) {

			}
		});

		// Picks the button text from install and download state; the click handler and receivers
		// rely on these exact strings.
		ApiClient.requestGameDetail(gameName, new ResultCallback<GameDetailEntity>() {
			@Override
			public void onSuccess(final GameDetailEntity result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							return;
						}
						gameDetail = result;
						// 已安装
						if (SdkConfig.isPackageInstalled(GameGiftActivity.this, gameDetail.getApp().getPackagename())) {
							if(SdkConfig.HOST_APP_NAME.equals(result.getApp().getName())){
								downloadButton.setVisibility(View.GONE);
							} else {
								downloadButton.setVisibility(View.VISIBLE);
							}
							downloadButton.setText("启动");
						} else { // 未安装
							// Sizes are compared as strings: equal current and total size means
							// the apk is complete, so the button offers install; a record with a
							// smaller size shows waiting.
							DownloadInfo downloadInfo = downloadManager.getDownloadInfo(gameDetail.getApp().getPackagename());
							if (downloadInfo != null &&
									downloadInfo.getCurrentSize().equals(gameDetail.getApp().getSize())) { // 已完成
								downloadButton.setText("安装");
							} else if (downloadInfo == null) { // 未下载
								downloadButton.setText("下载");
							} else if (!downloadInfo.getCurrentSize().equals(gameDetail.getApp().getSize())) { // 未完成
								downloadButton.setText("等待中");
							}
						}

						// The header is filled only after a non-null detail arrives.
						imageLoader.display(iconView, result.getApp().getIcon());
						nameView.setText(result.getApp().getName());
						sizeView.setText(formatGameInfo(result.getApp().getSize(), result.getApp().getDownloadTimes()));
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				gameDetail = null;
			}
		});
	}

	// 礼包条目点击事件
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions count the header as 0, so gifts occupy 1 to gifts.size(); the footer
			// at gifts.size() + 1 is ignored here.
			if (position > gifts.size()) {
				return;
			}
			// Position 0 is the header; for a gift, position - 1 indexes gifts, e.g. the first
			// gift at position 1 reads gifts.get(0).
			if (position != 0) { // 去掉header view 占的位置

				// 统计埋点 - 礼包更多详情
				ReportHelper.reportClick(context, parentName + "-gamegift-giftdetail", "", position + "");

				Intent intent = new Intent();
				intent.putExtra("parent", parentName + "-gamegift");
				intent.putExtra("giftName", gifts.get(position-1).getName());
				intent.putExtra("gameName", gifts.get(position-1).getGame_name());
				intent.putExtra("code", gifts.get(position-1).getCode());
				intent.setClass(context, GiftDetailActivity.class);
				GameGiftActivity.this.startActivity(intent);
			}
		}
	};

	// 礼包适配器
	private class GiftAdapter extends BaseAdapter {
		private List<GameGiftEntity.NameBean> gifts;
		private Context context;

		/**
		 * Receives the activity's gifts list by reference, so changes made there show after
		 * notifyDataSetChanged.
		 */
		GiftAdapter(Context context, List<GameGiftEntity.NameBean> gifts) {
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
			return position;
		}

		@SuppressLint("SetTextI18n")
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(getApplicationContext(), "layout",
						"xysdk_item_game_gift_landscape"), null);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// A final copy lets the claim callbacks below update this row's views.
			final ViewHolder holder = mViewHolder;
			// ListView添加header后position会从0开始算
			if (position == 0) {
				holder.topDivider.setVisibility(View.GONE);
			} else {
				holder.topDivider.setVisibility(View.VISIBLE);
			}
			// This is an integer percentage, truncated. For example, left 37 of total 120 gives
			// 3700 / 120 = 30. A total of 0 gives 0.
			int leftRatio = gifts.get(position).getTotal() == 0 ? 0 : gifts.get(position).getLeft() * 100 / gifts.get(position).getTotal();
			holder.progressBar.setProgress(leftRatio);
			holder.countView.setText("剩余" + leftRatio + "%");
			holder.nameView.setText(gifts.get(position).getGame_name() + " [" + gifts.get(position).getName() + "]");
			holder.contentView.setText(gifts.get(position).getContent());
			// A missing or unparsable date counts as expired, because isDateInFuture returns
			// false.
			if (isDateInFuture(gifts.get(position).getDate())) {
				// 已领取
				if (gifts.get(position).getStatus() == 1 && !gifts.get(position).getCode().equals("")) {
					holder.getLayout.setBackground(context.getResources().
							getDrawable(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_install_button_shape")));
					holder.getLayout.setClickable(false);
					holder.getButton.setTextColor(context.getResources().getColor(ResourceUtils.getResId(getApplicationContext(),
							"color", "xysdk_font_color_gray_b")));
					holder.getButton.setText("已领取");
				} else { // 未领取
					if (gifts.get(position).getLeft() > 0) {
						holder.getLayout.setBackground(context.getResources().
								getDrawable(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_download_button_selector")));
						holder.getLayout.setClickable(true);
						holder.getButton.setTextColor(context.getResources().getColor(ResourceUtils.getResId(getApplicationContext(),
								"color", "xysdk_green")));
						holder.getButton.setText("领 取");
						// Opens the gift-code dialog for this gift; the claim is reported with the
						// list position.
						holder.getLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 统计埋点 - 礼包码列表页 领取
								com.lorretra.xysdk.tools.ReportHelper.reportClick(context,
										parentName + "-gamegift", "3", position + "");
								GiftCodeFragment.showGiftCodeFromBean(GameGiftActivity.this, gifts.get(position), "gamegift")
										.setListener(new GiftCodeFragment.GiftCodeListener() {
											@Override
											public void onCodeReceived(String code) {
												if (!TextUtils.isEmpty(code)) {
													holder.getLayout.setBackground(context.getResources().getDrawable(
															ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_install_button_shape")));
													holder.getLayout.setClickable(false);
													holder.getButton.setTextColor(context.getResources().getColor(
															ResourceUtils.getResId(getApplicationContext(), "color", "xysdk_font_color_gray_b")));
													holder.getButton.setText("已领取");
													// Writing status and code into the bean keeps the
													// row shown as claimed when getView rebinds it after
													// scrolling.
													gifts.get(position).setStatus(1);
													gifts.get(position).setCode(code);
												}
											}
										});
							}
						});

					} else {
						holder.getLayout.setBackground(context.getResources().
								getDrawable(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_install_button_shape")));
						// A recycled row may still carry a claim listener; making the layout
						// non-clickable keeps taps from reaching it.
						holder.getLayout.setClickable(false);
						holder.getButton.setTextColor(context.getResources().getColor(ResourceUtils.getResId(getApplicationContext(),
								"color", "xysdk_font_color_gray_b")));
						holder.getButton.setText("已抢光");
					}
				}
			} else {
				holder.getLayout.setBackground(context.getResources().
						getDrawable(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_install_button_shape")));
				holder.getLayout.setClickable(false);
				holder.getButton.setTextColor(context.getResources().getColor(ResourceUtils.getResId(getApplicationContext(),
						"color", "xysdk_font_color_gray_b")));
				holder.getButton.setText("已过期");
			}



			return convertView;
		}

		/**
		 * Looks each child view up once when a row is inflated; getView reuses it through the view
		 * tag.
		 */
		private class ViewHolder{
			private TextView nameView;
			private ProgressBar progressBar;
			private TextView countView;
			private TextView contentView;
			private LinearLayout getLayout;
			private TextView getButton;
			private View topDivider;

			public ViewHolder(View view) {
				nameView = (TextView) view.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_gift_name"));
				progressBar = (ProgressBar) view.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_pb_gift_count"));
				countView = (TextView) view.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "tv_gift_count"));
				contentView = (TextView) view.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_gift_content"));
				getLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_gift_get"));
				getButton = (TextView) view.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_get"));
				topDivider = view.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "topView"));
			}
		}
	}


	/**
	 * Header views set by bindHeaderFooter and written by the gameDetail callback.
	 */
	ImageView iconView;
	TextView nameView;
	TextView sizeView;
	/**
	 * Besides binding views, creates the gift list and adapter, so it must run before setAdapter
	 * in onCreate.
	 */
	private void initViews() {


		gifts = new ArrayList<>();
		adapter = new GiftAdapter(this, gifts);

		((LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_back_btn")))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reportBackAndFinish();
					}
				});

		noGiftView = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_no_gift"));
		ImageView noGiftIcon = (ImageView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_no_gift_icon"));
		// 去更多礼包界面
		((LinearLayout)findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_quick_get"))).
				setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 统计埋点
						ReportHelper.reportClick(context, parentName + "-gamegift-allgift", "", "");

						Intent intent = new Intent(GameGiftActivity.this, AllGiftsActivity.class);
						intent.putExtra("parent", parentName);
						GameGiftActivity.this.startActivity(intent);
						GameGiftActivity.this.finish();
					}
				});
		// Uses the shorter screen side so the icon is the same size in either orientation.
		int screenWidth;
		if (metrics.widthPixels > metrics.heightPixels) {
			screenWidth = metrics.heightPixels;
		} else {
			screenWidth = metrics.widthPixels;
		}
		// A square of half the shorter side: on a 1080 by 1920 screen the icon is 540 by 540
		// pixels.
		noGiftIcon.getLayoutParams().width = screenWidth / 2;
		noGiftIcon.getLayoutParams().height = screenWidth / 2;

		((TextView)findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_mygift"))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 统计埋点
				ReportHelper.reportClick(context, parentName + "-gamegift-mygift", "", "");
				Intent intent = new Intent(context, GiftbagActivity.class);
				intent.putExtra("parent", parentName);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * The footer has its own all-gifts entry that does the same as the one in the main layout:
	 * report, open AllGiftsActivity and finish.
	 */
	private void bindHeaderFooter(View headerView, View footerView) {
		iconView = (ImageView) headerView.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xyAppIconImageView"));
		nameView = (TextView) headerView.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xyGameNameTextView"));
		sizeView = (TextView) headerView.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xySizeTextView"));

		footerView.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_quick_get")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 统计埋点
				ReportHelper.reportClick(context, parentName + "-gamegift-allgift", "", "");

				Intent intent = new Intent(GameGiftActivity.this, AllGiftsActivity.class);
				intent.putExtra("parent", parentName);
				GameGiftActivity.this.startActivity(intent);
				GameGiftActivity.this.finish();
			}
		});

		// The click handler acts only on the exact texts download, launch and install; while it
		// shows waiting or a percentage, a tap does nothing.
		downloadButton = (TextView) headerView.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xyDownloadTextView"));
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the detail request succeeds there is nothing to download or launch.
				if (gameDetail == null) {
					return;
				}

				String appName = gameDetail.getApp().getName();
				if (appName.equals(SdkConfig.HOST_APP_NAME)) return;

				String packageName = gameDetail.getApp().getPackagename();
				// Starts a download only when the app is absent and the button shows download, so
				// repeated taps during a download start nothing.
				if (!SdkConfig.isPackageInstalled(GameGiftActivity.this, packageName)
						&& "下载".equals(downloadButton.getText().toString())) {
					// Stored so the receivers can delete this apk later.
					pendingPaths.put(packageName, Environment.getExternalStorageDirectory()
							+ "/Download/" + appName + ".apk");

					DownloadInfo downloadInfo = new DownloadInfo();
					downloadInfo.setAppName(appName);
					downloadInfo.setDownloadUrl(gameDetail.getApp().getDownload());
					downloadInfo.setPackageName(packageName);
					downloadInfo.setFilePath(Environment.getExternalStorageDirectory() + "/Download/");
					downloadInfo.setTotalSize(gameDetail.getApp().getSize());
					// A fresh download starts at size 0; the detail callback compares this size
					// with the total to tell complete from pending.
					downloadInfo.setCurrentSize("0");
					downloadInfo.setIconUrl(gameDetail.getApp().getIcon());
					downloadInfo.setDownloadFrom("gift");

					Intent downloadService = new Intent(GameGiftActivity.this, DownloadService.class);
					downloadService.putExtra("downloadInfo", downloadInfo);
					downloadService.setAction("com.lorretra.xysdk.startdownload");
					// Turns the button to waiting right away; progress broadcasts replace the text
					// with a percentage.
					startService(downloadService);
					// 改变按钮状态
					downloadButton.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_solid_downloading"));
					downloadButton.setText("等待中");
					downloadButton.setTextColor(0xff0dc5a0);
				} else if (SdkConfig.isPackageInstalled(GameGiftActivity.this, packageName)
						&& "启动".equals(downloadButton.getText().toString())) {
					Intent myintent = context.getPackageManager().getLaunchIntentForPackage(packageName);
					if (myintent == null) {
						return;
					}
					myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(myintent);
				} else if (!SdkConfig.isPackageInstalled(GameGiftActivity.this, packageName)
						&& "安装".equals(downloadButton.getText().toString())) {
					AppUtils.installApk(getApplicationContext(), Environment.getExternalStorageDirectory()
							+ "/Download/" + gameDetail.getApp().getName() + ".apk");
				}
			}
		});
	}

	// 广播接收器 用于接收下载相关广播并且更新页面显示
	class DownloadStatusReceiver extends BroadcastReceiver {

		/**
		 * Updates the button only for broadcasts about this screen's game; others are dropped.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String packageName = intent.getStringExtra("packageName");
			String downloadFrom = intent.getStringExtra("downloadFrom");
			// Broadcasts with no source or from the recommend source are ignored.
			if (TextUtils.isEmpty(downloadFrom) || "recommend".equals(downloadFrom)) return;
			if (gameDetail == null || gameDetail.getApp() == null || gameDetail.getApp() == null ||
					gameDetail.getApp().getPackagename() == null || !gameDetail.getApp().getPackagename().equals(packageName)) {
				return;
			}

			String action = intent.getAction();
			if (action.equals("download_success")) { // 完成 显示安装

				downloadButton.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable",
						"xysdk_shape_green_solid_click"));
				downloadButton.setText("安装");
				downloadButton.setTextColor(0xffffffff);
			} else if (action.equals("download_progress")) { // 下载中
				String progress = intent.getStringExtra("progress");
				// Progress comes as text such as 45%; the sign is stripped to compare with 100,
				// and values above 100 are skipped.
				if (Integer.parseInt(progress.replaceAll("%", "")) > 100) {
					return;
				}
				downloadButton.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable",
						"xysdk_shape_solid_downloading"));
				downloadButton.setText(progress);
				downloadButton.setTextColor(0xff0dc5a0);

			} else if (action.equals("download_fail")) { // 失败 显示下载
				// A failure clears the task, the stored record and the partial file, then resets
				// the button to download so the user can retry.
				DownloadService.downloadTasks.remove(packageName);
				if (downloadManager != null) {
					downloadManager.removeDownload(packageName);
				}
				DownloadService.downloadTasks.remove(packageName);
				FileUtil.deleteFile(pendingPaths.get(packageName), new Handler());
				pendingPaths.remove(packageName);

				downloadButton.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable",
						"xysdk_shape_green_solid_click"));
				downloadButton.setText("下载");
				downloadButton.setTextColor(0xffffffff);

			}
		}
	}

	// 安装广播接收者
	class PackageAddedReceiver extends BroadcastReceiver {
		/**
		 * Runs for any installed package, not only this game.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("android.intent.action.PACKAGE_ADDED") &&
					intent.getData() != null) {
				// For a data URI such as package:com.example.game, the scheme-specific part is the
				// package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				if (downloadManager != null) {
					downloadManager.removeDownload(packageName);
				}
				// Download records are cleared for every installed package; the button changes
				// only when it matches the current game.
				DownloadService.downloadTasks.remove(packageName);

				if (gameDetail != null && gameDetail.getApp() != null
						&& packageName.equals(gameDetail.getApp().getPackagename())) {
					downloadButton.setText("启动");
				}
				FileUtil.deleteFile(pendingPaths.get(packageName), new Handler());
				pendingPaths.remove(packageName);
			}
		}
	}

	/**
	 * 格式化游戏大小和下载次数
	 */
	public String formatGameInfo(String size, String downloadTimes) {
		// Returns text like 50M / 2万, or an empty string when either input is null or empty.
		String downloadStr = null;
		String sizeStr = "";
		if (size == null || downloadTimes == null || "".equals(size) || "".equals(downloadTimes)) {
			return "";
		}
		try {
			// Set before parsing, so a failure keeps this default; an unparsable size yields " /
			// <1万".
			downloadStr = "<1万";
			// Size is in bytes, truncated to whole megabytes: 52428800 gives 50M.
			int sizeInt = (int) (Double.parseDouble(size) / 1024 / 1024);
			sizeStr = sizeInt + "M";
			double download = Double.parseDouble(downloadTimes);
			// Counts use 万 (10,000) and 亿 (100,000,000), truncated: 25000 gives 2万, and 350000000
			// becomes 35000 after the first step, then 3亿.
			if (download >= 10000) {
				download = download / 10000;
				downloadStr = (int) download + "万";
			}
			if (download >= 10000) {
				download = download / 10000;
				downloadStr = (int) download + "亿";
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
		return sizeStr + " / " + downloadStr;
	}

	/**
	 * Decides whether a gift is still claimable from its deadline text in yyyy-MM-dd form.
	 */
	private boolean isDateInFuture(String date) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Date now = new Date(System.currentTimeMillis());
			// The parsed deadline is midnight at the start of that day, so from midnight on the
			// deadline day the gift counts as expired.
			Date deadLine = sdf.parse(date);
			return now.before(deadLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null or malformed date lands here, so the gift shows as expired.
		return false;
	}
}
