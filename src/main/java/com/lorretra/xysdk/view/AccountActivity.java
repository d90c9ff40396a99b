/*
 * Shows the signed-in user's account screen: name, masked phone number, points, experience, VIP
 * badge, a daily check-in panel and a QR code for the game's app page, plus rows that open the
 * gift, check-in detail, phone, password and ID screens. onCreate picks a portrait or landscape
 * layout and calls initViews, which binds the views, creates the handler and registers the
 * "Refresh" receiver. onCreate then sizes the views from the screen metrics. UI updates run
 * through MessageHandler: the worker-thread QR lookup, the ApiClient requests started in onResume
 * and the Refresh broadcast all post codes to it. Most result codes parse JSON into BillParser's
 * static state and then post code 1, which redraws the screen from BillParser and SdkConfig.
 * SdkConfig.accountShowing is true from onCreate until onDestroy.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.callback.TipsCallback;
import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.CheckinRecord;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.view.common.ViewHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field is bound in initViews except cornerImage, which is bound only in the landscape
 * branch of onCreate and so stays null in portrait.
 */
public class AccountActivity extends Activity {
	private TextView userNameText, phoneNumberText, pointsText, experienceText,
			checkinText, checkinDaysText, pointsLabel, experienceLabel,
			dailyAttendanceText, changePasswordText, giftBagText, bindText,
			idVerityText, rewardExperienceText, rewardPointsText, rewardText;
	private LinearLayout giftBagLayout, checkinInfoButton, attendanceRewardLayout,
			checkinButton, changePasswordLayout, backButton, idVerityLayout,
			bindPhoneLayout, qrParentLayout,
			qrIconLayout;
	private ImageView experienceSmallIcon, experienceIcon, pointsIcon,
			pointsSmallIcon, qrCodeImage, qrIconImage, bindImage, logoImage,
			cornerImage, svipImage;
	/**
	 * hintDialog shows the timed error messages; transparentDialog is only ever dismissed, on a
	 * network failure (3001) or when the activity-link step (2) runs.
	 */
	private HintDialog hintDialog, transparentDialog;
	private ImageLoader imageLoader;
	/**
	 * The "parent" extra of the starting intent, forwarded with the page key to
	 * ReportHelper.reportDetail.
	 */
	private String parentAction;
	/**
	 * Created in initViews on the main thread with the no-argument Handler constructor, so
	 * handleMessage runs on the UI thread even for messages posted from infoRunnable's worker
	 * thread.
	 */
	private MessageHandler messageHandler;
	private RefreshReceiver refreshReceiver;
	/**
	 * Orientation at creation time. It chooses the layout, and later decides how the phone number
	 * is labelled and whether cornerImage may be touched.
	 */
	private int orientation;
	private RelativeLayout vipLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any setContentView call, so this has to come
		// before the layout choice below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Cleared again in onDestroy, so it is true only while this screen exists.
		SdkConfig.accountShowing = true;
		// These pixel metrics drive every size computed in both orientation branches.
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		PreferenceHelper.setXYBoolean(this, "centerPoint", false);

		parentAction = getIntent().getStringExtra("parent");
		ReportHelper.reportDetail(this, "account",
				parentAction);
		//获取横竖屏的方向
		orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtils.getId(getApplicationContext(), "layout",
					"xysdk_account_portrait"));
			initViews();

			// Portrait rows span the full width and a fourteenth of the height; a 1080x1920 screen
			// gives 1080x137, because 1920/14 = 137.1 is truncated.
			int buttonHeightDip = metrics.heightPixels / 14;
			int buttonWidthDip = metrics.widthPixels;
			// Integer arithmetic, multiplying before dividing: a screenDensity of 480 gives
			// 24*480/192 = 60 pixels per side.
			int smallIconWidthDip = 24 * SdkConfig.screenDensity / 192;
			ViewHelper.setSize(experienceIcon, smallIconWidthDip,
					smallIconWidthDip);
			ViewHelper.setSize(experienceSmallIcon, smallIconWidthDip,
					smallIconWidthDip);
			ViewHelper.setSize(pointsIcon, smallIconWidthDip,
					smallIconWidthDip);
			ViewHelper.setSize(pointsSmallIcon, smallIconWidthDip,
					smallIconWidthDip);
			// Double divisors followed by int casts truncate; with a width of 1080, 1080/6.68 =
			// 161.7 becomes 161.
			ViewHelper.setSize(logoImage, (int) (metrics.widthPixels/6.68), (int) (metrics.widthPixels/6.68) );
			// Plain integer division: a width of 1080 gives a 135-pixel QR image and a 19-pixel
			// icon (1080/56 = 19.3).
			ViewHelper.setSize(qrCodeImage, metrics.widthPixels/8, metrics.widthPixels/8);
			ViewHelper.setSize(qrIconImage, metrics.widthPixels/56, metrics.widthPixels/56);
			// With a width of 1080 the check-in button is 140 wide (1080/7.68 = 140.6) and 73 tall
			// (1080/14.68 = 73.6).
			ViewHelper.setSize(checkinButton, (int) (metrics.widthPixels/7.68),(int) (metrics.widthPixels/14.68));
			ViewHelper.setSize(svipImage, (int)(metrics.widthPixels/24.0), (int)(metrics.widthPixels/24.0));

			// Width is a ninth of the screen and height that width divided by 3.33; 1080 gives 120
			// by 36.
			ViewHelper.setSize(vipLayout,
					(int) (metrics.widthPixels/9.0), (int) (metrics.widthPixels/9.0/3.33));


			ViewHelper.setSize(changePasswordLayout, buttonWidthDip,
					buttonHeightDip);
			ViewHelper.setSize(bindPhoneLayout, buttonWidthDip, buttonHeightDip);
			ViewHelper.setSize(checkinInfoButton, buttonWidthDip,
					buttonHeightDip);
			ViewHelper.setSize(giftBagLayout, buttonWidthDip, buttonHeightDip);
			ViewHelper.setSize(idVerityLayout, buttonWidthDip,
					buttonHeightDip);
			// Text sizes scale by 1.35 - 0.0008*density, which shrinks as density grows. At 480
			// the factor is 0.966, so a base of 15 becomes about 14.49 and 13 about 12.56. The
			// single-argument setTextSize takes scaled pixels.
			idVerityText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 15);
			
			userNameText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 15);
			experienceLabel
					.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
							* 13);
			this.experienceText
					.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
							* 13);
			pointsLabel.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 13);
			pointsText
					.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
							* 13);
			changePasswordText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 15);
			giftBagText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 15);
			bindText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 15);
			dailyAttendanceText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 15);
			phoneNumberText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 13);
			rewardExperienceText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 13);
			rewardPointsText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 13);
			rewardText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 13);
			checkinText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 13);
		} else {
			// Landscape uses its own layout, so initViews must run again here before any view is
			// sized.
			setContentView(ResourceUtils.getId(getApplicationContext(), "layout",
					"xysdk_account_landscape"));

			initViews();

			// Password and bind rows take a third of the width, ID and check-in detail rows half,
			// and all rows a 7.5th of the height; a height of 1080 gives 144.
			int width = metrics.widthPixels / 3;
			int buttonHeightDip = (int) (metrics.heightPixels / 7.5);
			// With 21 instead of 24, a density of 480 gives 21*480/192 = 52.5, truncated to 52.
			int smallIconWidthDip = 21 * SdkConfig.screenDensity / 192;
			ViewHelper.setSize(experienceIcon, smallIconWidthDip, smallIconWidthDip);
			ViewHelper.setSize(pointsIcon, smallIconWidthDip, smallIconWidthDip);
			ViewHelper.setSize(experienceSmallIcon, smallIconWidthDip, smallIconWidthDip);
			ViewHelper.setSize(pointsSmallIcon, smallIconWidthDip, smallIconWidthDip);
			// With a 1920 width the badge is 45 pixels (1920/42 = 45.7). The VIP block is 132 wide
			// (1920/14.5 = 132.4), and 132.4/3.33 = 39.8 makes it 39 tall.
			ViewHelper.setSize(svipImage, (int)(metrics.widthPixels/42.0), (int)(metrics.widthPixels/42.0));
			ViewHelper.setSize(vipLayout,
					(int) (metrics.widthPixels/14.5), (int) (metrics.widthPixels/14.5/3.33));
			ViewHelper.setSize(logoImage, (int) (metrics.widthPixels/12.68), (int) (metrics.widthPixels/12.68) );
			ViewHelper.setSize(qrCodeImage, metrics.widthPixels/14, metrics.widthPixels/14);
			ViewHelper.setSize(qrIconImage, metrics.widthPixels/98, metrics.widthPixels/98);
			ViewHelper.setSize(changePasswordLayout, width, buttonHeightDip);
			ViewHelper.setSize(bindPhoneLayout, width, buttonHeightDip);
			ViewHelper.setSize(idVerityLayout, metrics.widthPixels/2, buttonHeightDip);
			ViewHelper.setSize(checkinInfoButton, metrics.widthPixels/2, buttonHeightDip);
			// The gift icon is looked up only to be sized; a 1920 width gives 240 by 180
			// (1920/10.66 = 180.1).
			ViewHelper.setSize(findViewById(ResourceUtils.getId(
					getApplicationContext(), "id", "xysdk_gift_bag_icon")),
					metrics.widthPixels / 8,
					(int) (metrics.widthPixels / 10.66));
			// cornerImage is assigned only in this branch, and case 1 of the handler touches it
			// only when in landscape.
			cornerImage = (ImageView) findViewById(ResourceUtils.getId(
					getApplicationContext(), "id", "xysdk_corner_b"));

			// A square of half the row height, 72 pixels when rows are 144.
			ViewHelper.setSize(cornerImage,buttonHeightDip/2,buttonHeightDip/2);
			ViewHelper.setSize(checkinButton, (int) (metrics.widthPixels/15.68),(int) (metrics.widthPixels/32.68));

			// Landscape bases are 13 and 11, two below the portrait bases of 15 and 13, with the
			// same density factor.
			dailyAttendanceText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 13);
			userNameText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 13);
			experienceLabel
					.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
							* 11);
			experienceText
					.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
							* 11);
			pointsLabel.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 11);
			pointsText
					.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
							* 11);
			changePasswordText
					.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
							* 13);
			bindText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 13);
			idVerityText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 13);
			phoneNumberText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 11);
			rewardExperienceText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 11);
			rewardPointsText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 11);
			rewardText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 11);
			checkinText.setTextSize(((float) (1.35 - 0.0008 * SdkConfig.screenDensity))
					* 11);
		}

		transparentDialog = new HintDialog(this, "XYSDKHintDialogTransparent");
		// When the account type string equals "123", the QR block is hidden and its request never
		// starts. Otherwise a worker thread fetches the app info. The thread must start after
		// initViews because infoRunnable posts to messageHandler.
		if ("123".equals(SdkConfig.accountType)) {
			qrParentLayout.setVisibility(View.GONE);
		} else {
			qrParentLayout.setVisibility(View.VISIBLE);
			new Thread(infoRunnable).start();
		}
	}

	@Override
	protected void onDestroy() {
		SdkConfig.accountShowing = false;
		// Releases the receiver registered in initViews; each onCreate calls initViews once, so
		// there is one unregister per register.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
		// Both dialogs belong to this activity's window, so they are dismissed as it is destroyed.
		if (transparentDialog != null) {
			transparentDialog.dismiss();
		}
		if (hintDialog != null) {
			hintDialog.dismiss();
		}

		userNameText.setText("");
		phoneNumberText.setText("");
		bindText.setText("");
		svipImage.setVisibility(View.GONE);
		pointsText.setText("");
		checkinText.setText("");
		checkinDaysText.setText("");
		experienceText.setText("");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of the back key is handled, so key auto-repeat cannot call
		// exitAccount again. Returning true consumes the key. Unlike backButton, this path sets no
		// zoom transition.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitAccount();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Code 1 redraws at once from whatever BillParser already holds. Each request below runs
		// only when BillParser reports that data is needed, and each is given messageHandler as
		// the target for its result codes.
		messageHandler.sendEmptyMessage(1);
		if (BillParser.needUserInfo()) {
			ApiClient.checkAccountStatus(messageHandler);
		}
		if (BillParser.needCheckinInfo()) {
			ApiClient.requestCheckinInfo(messageHandler);
		}
		if (BillParser.needLevelInfo()) {
			ApiClient.requestLevelInfo(messageHandler);
		}
		if (BillParser.needCouponInfo()) {
			ApiClient.requestCouponInfo(messageHandler);
		}
		super.onResume();
	}

	/**
	 * Shared by the back key and the back button; reports the exit with code "98" before
	 * finishing.
	 */
	private void exitAccount() {
		////退出帐号页面
		ReportHelper.reportClick(this, "account", "98", "");
		finish();
	}

	private void initViews() {
		// The loader comes from getInstance and is later used by case 100 to load the app icon
		// next to the QR code.
		imageLoader = ImageLoader.getInstance(this);
		qrCodeImage = (ImageView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_account_qrcode"));
		qrIconImage = (ImageView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_account_qr_icon"));
		qrIconLayout = (LinearLayout) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_account_qr_icon_layout"));
		qrParentLayout = (LinearLayout) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_qr_parent_ll"));
		// Handler, dialog and receiver are created here, so initViews must have run before
		// onResume posts to messageHandler and before onDestroy unregisters the receiver.
		hintDialog = new HintDialog(this, "XYSDKHintDialog");
		messageHandler = new MessageHandler();
		refreshReceiver = new RefreshReceiver();
		// The filter admits only the "Refresh" action, and the receiver turns each such broadcast
		// into a code 1 redraw.
		registerReceiver(refreshReceiver, new IntentFilter("Refresh"));
		logoImage = (ImageView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_account_logo"));

		userNameText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_user_name"));
		vipLayout = (RelativeLayout) findViewById(ResourceUtils.getId(getApplicationContext(), "id", "xysdk_vip_layout"));
		svipImage = (ImageView) findViewById(ResourceUtils.getId(getApplicationContext(), "id", "xysdk_svip_image"));
		LinearLayout pointsLayout = (LinearLayout) findViewById(ResourceUtils
				.getId(getApplicationContext(), "id", "xysdk_points_layout"));

		pointsIcon = (ImageView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_account_points_icon"));
		experienceLabel = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_account_experience_text"));
		pointsText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_account_points"));

		LinearLayout experienceLayout = (LinearLayout) findViewById(ResourceUtils
				.getId(getApplicationContext(), "id", "xysdk_experience_layout"));

		experienceIcon = (ImageView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_account_experience_icon"));
		pointsLabel = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_account_points_text"));
		experienceText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_experience_text"));

		giftBagLayout = (LinearLayout) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_gift_bag"));
		giftBagText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_gift_bag_text"));
		backButton = (LinearLayout) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_back_btn"));
		qrCodeImage = (ImageView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_account_qrcode"));
		checkinInfoButton = (LinearLayout) findViewById(ResourceUtils
				.getId(getApplicationContext(), "id", "xysdk_checkininfo_btn"));
		checkinDaysText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_checkindays"));
		dailyAttendanceText = (TextView) findViewById(ResourceUtils.getId(getApplicationContext(), "id", "xysdk_daily_attendance_text"));
		attendanceRewardLayout = (LinearLayout) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_attendance_reward_layout"));
		rewardPointsText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_attendance_reward_points_text"));
		pointsSmallIcon = (ImageView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_account_points_small"));
		rewardExperienceText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_attendance_reward_experience_text"));
		experienceSmallIcon = (ImageView) findViewById(ResourceUtils
				.getId(getApplicationContext(), "id", "xysdk_account_experience_small"));
		rewardText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_attendance_reward_text"));
		checkinButton = (LinearLayout) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_checkin_btn"));
		checkinText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_checkin_text"));
		bindPhoneLayout = (LinearLayout) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_bind_phone"));
		bindImage = (ImageView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_bind_image"));
		bindText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_bind_text"));
		phoneNumberText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_user_phonenumber"));
		changePasswordLayout = (LinearLayout) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_change_password"));
		changePasswordText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_change_password_text"));
		idVerityLayout = (LinearLayout) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_id_verity"));
		ImageView idVerityImage = (ImageView) findViewById(ResourceUtils
				.getId(getApplicationContext(), "id", "xysdk_id_verity_image"));
		idVerityText = (TextView) findViewById(ResourceUtils.getId(
				getApplicationContext(), "id", "xysdk_id_verity_text"));

		// The user name is set once here; the handler's redraw does not update it.
		userNameText.setText(SdkConfig.username);
		// Each navigation row reports a click key and passes the same key as the "parent" extra of
		// the screen it opens.
		giftBagLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportHelper.reportClick(AccountActivity.this,
						"account-gamegift", "", "");
				Intent intent = new Intent(AccountActivity.this,
						GameGiftActivity.class);
				intent.putExtra("parent", "account-gamegift");
				startActivity(intent);
			}
		});
		checkinInfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportHelper.reportClick(AccountActivity.this,
						"account-signdetail","","");
				Intent intent = new Intent(AccountActivity.this,
						CheckinInfoActivity.class);
				intent.putExtra("parent", "account-signdetail");
				startActivity(intent);
			}
		});
		// The QR image opens QRDownActivity in a new task that is excluded from the recent-apps
		// list.
		qrCodeImage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				ReportHelper.reportClick(AccountActivity.this,
						"account-import","","");
				QRDownActivity downActivity = new QRDownActivity();
				Intent intent = new Intent(AccountActivity.this,
						QRDownActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("parent", "account-import");
				startActivity(intent);
			}
		});

		bindPhoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				String reportKey = "";
				// An empty phone number opens BindPhoneActivity with action "Account". Anything
				// else, null included, opens ChangePhoneActivity. The report key and "parent"
				// extra follow the chosen branch.
				if ("".equals(SdkConfig.phoneNumber)) {
					intent = new Intent(AccountActivity.this,
							BindPhoneActivity.class);
					intent.putExtra("action", "Account".toString());
					reportKey = "account-bindingphone";
				} else {
					intent = new Intent(AccountActivity.this,
							ChangePhoneActivity.class);
					reportKey = "account-rebindingphone";
				}
				ReportHelper.reportClick(AccountActivity.this, reportKey, "", "");
				intent.putExtra("parent", reportKey);
				startActivity(intent);
			}
		});
		// Only non-empty numbers that pass AppUtils.isPhoneNumber are masked and shown here;
		// otherwise the number row is hidden.
		if (!"".equals(SdkConfig.phoneNumber)
				&& AppUtils.isPhoneNumber(SdkConfig.phoneNumber)) {
			String number = SdkConfig.phoneNumber;
			// Keeps the first three characters, puts four asterisks in place of characters 3 to 6,
			// and keeps the rest: 12345678901 becomes 123****8901. substring(7) requires at least
			// seven characters.
			number = number.substring(0, 3) + "****"
					+ number.substring(7, number.length());
			// Landscape shows the masked number alone; portrait prefixes a "bound" label and
			// spaces.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				phoneNumberText.setText(number);
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				phoneNumberText.setText("已绑定   " + number);
			}
			// The bind row's padding is read before and re-applied after the icon background and
			// label switch to their change-phone form.
			int bottom = bindPhoneLayout.getPaddingBottom();
			int top = bindPhoneLayout.getPaddingTop();
			int right = bindPhoneLayout.getPaddingRight();
			int left = bindPhoneLayout.getPaddingLeft();
			bindImage.setBackgroundResource(ResourceUtils.getId(
					getApplicationContext(), "drawable",
					"xysdk_account_unbind_selector"));
			bindText.setText("换绑手机");
			bindPhoneLayout.setPadding(left, top, right, bottom);
		} else {
			// Without a usable number, the number row is removed from layout and the bind row
			// keeps the icon and text its layout defines.
			phoneNumberText.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAccount();
				// Called right after finish(), so the zoom-in and zoom-out animations apply to
				// this activity's closing transition.
				overridePendingTransition(ResourceUtils.getId(
						getApplicationContext(), "anim", "xysdk_zoomin"),
						ResourceUtils.getId(getApplicationContext(), "anim",
								"xysdk_zoomout"));
			}
		});
		changePasswordLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportHelper.reportClick(AccountActivity.this,
						"account-changepassword", "", "");
				Intent intent = new Intent(AccountActivity.this,
						ChangePassWordActivity.class);
				intent.putExtra("parent", "account-changepassword");
				startActivity(intent);
			}
		});
		idVerityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportHelper.reportClick(AccountActivity.this,
						"account-ID", "", "");
				Intent intent = new Intent(AccountActivity.this,
						IDActivity.class);
				intent.putExtra("parent", "account-ID");
				// IDActivity is opened with type 0 in its "type" extra.
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取二维码地址的runnable
	 */
	Runnable infoRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the worker thread. The action and appid parameters are appended straight to
			// marketIndexUrl, so that string must already end where a query parameter can follow.
			// A null response posts 101; otherwise the body goes as obj with code 100.
			String result = HttpClient.get(SdkConfig.marketIndexUrl
					+ "action=GetInfoFromAppid&appid=" + SdkConfig.gameParams.getAppid());
			Message message = messageHandler.obtainMessage();
			if (result == null) {
				messageHandler.sendEmptyMessage(101);
			} else {
				message.obj = result;
				message.what = 100;
				messageHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Registered in initViews and unregistered in onDestroy; it only ever posts code 1.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("Refresh".equals(intent.getAction())) {
				messageHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Central dispatcher for all screen updates. Code 1 redraws everything; 100 and 101 carry the
	 * QR lookup result. The 20xx result codes feed BillParser, and the 30xx codes show errors or
	 * retry.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String qrcode_url = "";
			String appID = "";
			String apkicon_url = "";
			switch (msg.what) {
			case 100:
				try {
					JSONArray array = new JSONObject(msg.obj.toString())
							.getJSONArray("apk");
					// Each iteration overwrites appID and apkicon_url, so only the last entry of
					// the "apk" array is used. An empty array leaves both as empty strings.
					for (int j = 0; j < array.length(); j++) {
						JSONObject apk = (JSONObject) array.opt(j);
						apkicon_url = apk.optString("iconUrl");
						appID = apk.optString("id");
					}
					// The page address is built from appID alone and encoded into a QR bitmap with
					// 500 and 2 passed as size and margin.
					qrcode_url = "http://www.apps.example/apps-" + appID + "-1.html";
					Bitmap codeBmp = null;
					codeBmp = QrCodeUtil.encodeQrCodeWithMargin(qrcode_url,500, 2);
					// A null bitmap and a JSON error both end the same way: the error drawable is
					// shown and the app icon layout is hidden.
					if (codeBmp == null) {
						qrCodeImage.setBackgroundResource(ResourceUtils.getId(
								getApplicationContext(), "drawable",
								"xysdk_qrcode_error"));
						qrIconLayout.setVisibility(View.GONE);
					} else {
						qrCodeImage.setImageBitmap(codeBmp);
						imageLoader.display(qrIconImage, apkicon_url);
					}
				} catch (JSONException e) {
					qrCodeImage.setBackgroundResource(ResourceUtils.getId(
							getApplicationContext(), "drawable",
							"xysdk_qrcode_error"));
					qrIconLayout.setVisibility(View.GONE);
				}
				break;
			// A failed HTTP request gets the same error display as a bad response.
			case 101:
				qrCodeImage.setBackgroundResource(ResourceUtils.getId(
						getApplicationContext(), "drawable",
						"xysdk_qrcode_error"));
				qrIconLayout.setVisibility(View.GONE);
				break;
			case 1:
				String UserPhoneNumber = SdkConfig.phoneNumber;
				// Re-applies the masked number and change-phone styling, making the number row
				// visible again when a number was bound after the screen opened.
				if (UserPhoneNumber != null && UserPhoneNumber.length() > 0
						&& AppUtils.isPhoneNumber(UserPhoneNumber)) {
					phoneNumberText.setVisibility(View.VISIBLE);
					UserPhoneNumber = UserPhoneNumber.substring(0, 3)
							+ "****"
							+ UserPhoneNumber.substring(7,
									UserPhoneNumber.length());
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						phoneNumberText.setText(UserPhoneNumber);
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						phoneNumberText.setText("已绑定" + "   "
								+ UserPhoneNumber);
					}
					int bottom = bindPhoneLayout.getPaddingBottom();
					int top = bindPhoneLayout.getPaddingTop();
					int right = bindPhoneLayout.getPaddingRight();
					int left = bindPhoneLayout.getPaddingLeft();
					bindImage.setBackgroundResource(ResourceUtils.getId(
							getApplicationContext(), "drawable",
							"xysdk_account_unbind_selector"));
					bindText.setText("换绑手机");
					bindPhoneLayout.setPadding(left, top, right, bottom);
					// cornerImage exists only in landscape, so this check also keeps portrait from
					// touching a null field.
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						cornerImage.setVisibility(View.INVISIBLE);
					}
				}
				ArrayList<CheckinRecord> checkinArray = BillParser.checkinRecords;
				ArrayList checkinGiftArray = BillParser.checkinRewards;
				// The panel is filled only when both lists exist and the records list is
				// non-empty. Otherwise the button is grayed and disabled, the day count shows 0
				// and the reward text is cleared.
				if (checkinArray != null && checkinArray.size() != 0
						&& checkinGiftArray != null) {
					int yetCheckinDays = BillParser.getCheckedDays();// 已经签到的天数
					int checkinLength = BillParser.checkinRecords.size();// 一组签到天数
					// 数组长度和角标差值为1，所以减1
					int dayIndex = BillParser.currentDay - 1;// 获取今天的角标
					int yetCheckin = BillParser.checkinRecords.get(dayIndex).getState();

					checkinDaysText.setText("" + yetCheckinDays);
					// With 7 records, 7 checked days shows the all-done message. If today is day 7
					// with fewer days checked, the make-up hint is shown. Otherwise, say
					// currentDay 3, tomorrow's reward is read at index 3, because today's 1-based
					// day equals tomorrow's 0-based index.
					if (yetCheckin == 1) {
						// 已完成签到
						if (yetCheckinDays == checkinLength) {
							//完成所有签到
							attendanceRewardLayout.setVisibility(View.GONE);
							rewardText.setVisibility(View.VISIBLE);
							rewardText.setText("七天签到任务已完成");
						} else if (BillParser.currentDay == checkinLength) {
							//今天刚好是第七天
							attendanceRewardLayout.setVisibility(View.GONE);
							rewardText.setVisibility(View.VISIBLE);
							rewardText.setText("补签即可获得额外奖励");
						} else {
							attendanceRewardLayout.setVisibility(View.VISIBLE);
							// A first argument of 0 feeds the points text and 1 the experience
							// text, here for tomorrow's slot.
							int rewardPoint = BillParser.getReward(0, BillParser.currentDay);
							int rewardExperience = BillParser.getReward(1, BillParser.currentDay);
							rewardExperienceText.setText("  +" + rewardExperience);
							rewardPointsText.setText("明日签到：+" + rewardPoint);
						}
						// Already checked in: the button is grayed and both listeners are removed,
						// so tapping it does nothing.
						checkinText.setText("已签到");
						checkinButton.setBackgroundResource(ResourceUtils.getId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
						checkinButton.setOnClickListener(null);
						checkinButton.setOnTouchListener(null);
					} else {
						//未完成签到
						attendanceRewardLayout
								.setVisibility(View.VISIBLE);
						// Not yet checked in: the rewards come from index currentDay - 1, today's
						// slot.
						int rewardPoint = BillParser.getReward(0,
								BillParser.currentDay - 1);
						int rewardExperience = BillParser.getReward(1,
								BillParser.currentDay - 1);
						rewardExperienceText.setText(" +"
								+ rewardExperience);
						rewardPointsText.setText("今日签到：+"
								+ rewardPoint);
						checkinText.setText("签到");
						ViewHelper.setTouchFeedback(AccountActivity.this,
								checkinButton);
						checkinButton
								.setBackgroundResource(ResourceUtils
										.getId(getApplicationContext(),
												"drawable",
												"xysdk_shape_green_solid"));

						// The click disables itself and grays the button before calling
						// ApiClient.checkin, so a second tap cannot send another request. The
						// button's look and listener are set again the next time code 1 runs.
						checkinButton
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										ReportHelper.reportClick(
												AccountActivity.this,
												"account", "5", "");
										checkinText.setText("签到中");
										checkinButton
												.setOnClickListener(null);
										checkinButton
												.setBackgroundResource(ResourceUtils
														.getId(getApplicationContext(),
																"drawable",
																"xysdk_shape_green_solid_gray"));
										ApiClient
												.checkin(messageHandler);
									}
								});
					}
				} else {
					checkinText.setText("签到");
					checkinButton.setBackgroundResource(ResourceUtils.getId(
							getApplicationContext(), "drawable",
							"xysdk_shape_green_solid_gray"));
					checkinButton.setOnClickListener(null);
					checkinButton.setOnTouchListener(null);
					checkinDaysText.setText("0");
					rewardText.setText("");
				}
				// Any negative level, points or experience value, or a null vipType, counts as not
				// loaded: the badge is hidden and both numbers show a question mark.
				if (BillParser.levelNumber < 0 || BillParser.points < 0
						|| BillParser.experience < 0 || BillParser.vipType == null) {
					svipImage.setVisibility(View.GONE);
					pointsText.setText("？");
					experienceText.setText("？");
				} else {
					new DecimalFormat("######0.00");
					svipImage.setVisibility(View.VISIBLE);
					// The badge drawable name is built from vipType, so a vipType of "2" looks up
					// xysdk_vip_2, and each vipType value needs a drawable of that name.
					svipImage.setBackgroundResource(ResourceUtils.getId(getApplicationContext(), "drawable", "xysdk_vip_" + BillParser.vipType));
					pointsText.setText(BillParser.points + "");
					experienceText.setText(BillParser.experience + "");
				}
				break;
			case 2025:
				// Codes 2025, 2004, 2006, 2007 and 2008 share one pattern: parse msg.obj as a JSON
				// string into BillParser, then post 1. A parse error is swallowed or only printed,
				// and the redraw still runs with the previous state.
				try {
					String resultString = (String) msg.obj;
					JSONObject resultJson = new JSONObject(resultString);
					BillParser.parseLevelInfo(resultJson);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				messageHandler.sendEmptyMessage(1);
				break;
			case 3005:
				// Code 3005 goes straight to the activity-link step of code 2.
				messageHandler.sendEmptyMessage(2);
				break;
			case 2004:
				try {
					String resultString = (String) msg.obj;
					JSONObject resultJson = new JSONObject(resultString);
					BillParser.parseUserInfo(resultJson);
				} catch (JSONException e) {
				}
				messageHandler.sendEmptyMessage(1);
				break;
			case 2006:
				try {
					String resultString = (String) msg.obj;
					JSONObject resultJson = new JSONObject(resultString);
					BillParser.parseCheckinResult(resultJson);
				} catch (JSONException e1) {
				}
				messageHandler.sendEmptyMessage(1);
				break;
			case 2008:
				try {
					String resultString = (String) msg.obj;
					JSONObject resultJson = new JSONObject(resultString);
					BillParser.parseCouponInfo(AccountActivity.this,
							resultJson);
					// While a response reports a positive presentticketcount, another coupon
					// request is sent, so this case repeats until the count reaches zero.
					if (resultJson.optInt("presentticketcount") > 0) {
						ApiClient
								.requestCouponInfo(messageHandler);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				messageHandler.sendEmptyMessage(1);
				break;
			case 2007:
				try {
					String resultString = (String) msg.obj;
					JSONObject resultJson = new JSONObject(resultString);
					BillParser.parseCheckinInfo(resultJson);
				} catch (JSONException e) {
				}
				messageHandler.sendEmptyMessage(1);
				break;
			case 2005:
				try {
					String resultString = (String) msg.obj;
					JSONObject resultJson = new JSONObject(resultString);
					// Activity info posts 2 instead of 1, leading to the activity-link step rather
					// than a redraw.
					BillParser.parseActivityInfo(resultJson);
				} catch (JSONException e) {
				}
				messageHandler.sendEmptyMessage(2);
				break;
			case 3004:
				// Codes 3004, 3007 and 3028 each show a timed hint for user info, check-in info or
				// coupon info failures; their callbacks do nothing.
				hintDialog.showTimed(3, "用户信息获取失败，未知错误", 1500L,
						new TipsCallback() {

							@Override
							public void onTipsFinished() {
							}
						});
				break;
			case 3007:
				hintDialog.showTimed(3, "签到信息获取失败，未知错误", 1500L,
						new TipsCallback() {

							@Override
							public void onTipsFinished() {

							}
						});
				break;
			case 3028:
				hintDialog.showTimed(3, "折扣券信息获取失败，未知错误", 1500L,
						new TipsCallback() {

							@Override
							public void onTipsFinished() {

							}
						});
				break;
			case 3009:
			case 3008:
				// Codes 3008 and 3009 both re-request the account status and the check-in info,
				// whose results come back as new codes.
				ApiClient.checkAccountStatus(messageHandler);
				ApiClient.requestCheckinInfo(messageHandler);
				break;
			case 3001:
				// On a network failure the transparent dialog is closed before the hint is shown.
				transparentDialog.dismiss();
				hintDialog.showTimed(3, "网络连接失败", 1000L, new TipsCallback() {

					@Override
					public void onTipsFinished() {
					}
				});
				break;
			case 2:
				transparentDialog.dismiss();
				String url = BillParser.activityUrl;
				// ActivityDetailDialog opens only when activityUrl is non-empty and
				// SdkConfig.canRecharge() is true; otherwise a short toast is shown. This case has
				// no break of its own and ends at the default's break.
				if (url == null
						|| "".equals(url)
						|| BillParser.activityUrl.length() == 0
						|| !SdkConfig.canRecharge()) {
					Toast.makeText(AccountActivity.this, "敬请期待",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(AccountActivity.this,
							ActivityDetailDialog.class);
					intent.putExtra("Mode", "click_ad");
					intent.putExtra("url", BillParser.activityUrl);
					intent.putExtra("parent", "account");
					startActivity(intent);
				}
			default:
				break;
			}
		}
	}
}
