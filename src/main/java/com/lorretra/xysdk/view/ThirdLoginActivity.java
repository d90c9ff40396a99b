/*
 * Runs a third-party (qq or wx) OAuth login and passes the result to the SDK's own account server.
 * A button opens XYWebActivity on the provider's authorize page. The returned code comes back
 * through onActivityResult and is exchanged for an access token and openid on a worker thread.
 * Each step reports to resultHandler with an int code: 13 starts loginRunnable, whose outcome (11,
 * 12 or an error code) moves the UI on. Network work stays off the main thread, dialogs change
 * only in the handler, and the token fields are shared between both.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.TipsCallback;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.PrefUtils;
import com.lorretra.xysdk.tools.NameValue;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.CouponPushDialog;
import com.lorretra.xysdk.view.common.LoginRewardTips;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginActivity extends Activity {
	/**
	 * Stays "account" until a button sets "qq" or "wx"; while it is "account", loginRunnable does
	 * not read stored tokens.
	 */
	private String loginType = "account";
	/**
	 * Written by the token-exchange thread or loginRunnable and read later on the main thread;
	 * empty until an exchange succeeds.
	 */
	private String accessToken = "";
	private String openId = "";
	private String loginJson;
	private String password;
	private int experience;
	private int points;
	private HintDialog progressDialog;
	private HintDialog tipsDialog;
	private HintDialog loadingDialog;
	private HintDialog hintDialog;
	/**
	 * Coupon entries parsed from the login response; goNext shows a coupon dialog only when this
	 * list is non-empty.
	 */
	private ArrayList<Map<String, String>> accountList;

	@SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 11 is a successful login of an existing account, sent by loginRunnable with the raw
			// response in msg.obj.
			if (msg.what == 11) {
				ReportHelper.reportLogin(ThirdLoginActivity.this, "44", "login_third_party");
				String json = msg.obj.toString();
				saveLoginInfo(json);
				AccountStore.setCurrentType(loginType);
				SdkConfig.loggedIn = true;
				AccountStore.setPref("IsAutoLogin", "1");
				// Only the matching provider gets auto-login enabled; the token and openid are
				// stored under loginType so loginRunnable can read them back on a later
				// auto-login.
				if (loginType.equals(AccountStore.TYPE_QQ))
					AccountStore.enableAutoLoginQq();
				else if (loginType.equals(AccountStore.TYPE_WX))
					AccountStore.enableAutoLoginWx();
				AccountStore.setCurrentUser(accessToken, openId);
				AccountStore.setToken(loginType, accessToken);
				AccountStore.setOpenid(loginType, openId);
				loadingDialog.dismiss();
				tipsDialog.showTimed(2, "登录成功，欢迎 " + SdkConfig.username, 1500L, new TipsCallback() {
					@Override
					public void onTipsFinished() {
						// When the server wants extra user info, goNext waits for the 2005 or 3005
						// reply; otherwise it runs as soon as the two-second tip closes.
						if (SdkConfig.extraInfoEnabled && SdkConfig.extraInfoRequired) {
							ApiClient.requestExtraInfo(resultHandler);
						} else {
							goNext();
						}
					}
				});
			} else if (msg.what == 2005) {
				progressDialog.dismiss();
				try {
					JSONObject response = new JSONObject((String) msg.obj);
					BillParser.parseExtraInfo(response);
					goNext();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 3005) {
				progressDialog.dismiss();
				goNext();
			} else if (msg.what == 12) {
				loadingDialog.dismiss();
				Intent intent = new Intent(ThirdLoginActivity.this, BindPhoneActivity.class);
				intent.putExtra("action", "login");
				intent.putExtra("login_type", loginType);
				intent.putExtra("parent", "login");
				startActivity(intent);
				finish();
			} else if (msg.what == 13) {
				loadingDialog.showMessage(1, 4, "正在登录中");
				new Thread(loginRunnable).start();
			} else {
				String reason = "";
				// Codes not listed here leave reason empty, so the hint shows a blank message.
				switch (msg.what) {
				case -4:
					if (SdkConfig.quickTrial) {
						reason = "一键试玩账号分配失败，请尝试其他登录方式";
					} else {
						reason = "用户名或密码错误";
					}
					break;
				case -5:
					reason = "登录次数过多，请稍后再试";
					break;
				case -15:
					reason = "一键试玩账号已达到当日分配数量上限";
					break;
				case -100:
					reason = "未知错误";
					break;
				case 404:
					reason = "网络连接失败";
					break;
				}
				progressDialog.dismiss();
				loadingDialog.dismiss();
				hintDialog = new HintDialog(ThirdLoginActivity.this, "XYSDKHintDialog", true);
				hintDialog.showTimed(3, reason, 1500L, new TipsCallback() {
					@Override
					public void onTipsFinished() {
						AccountStore.setPref("IsAutoLogin", "0");
						SdkConfig.quickTrial = false;
					}
				});
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 3 is the wx page and 4 the qq page; only resultCode 1 carries a "code" extra,
		// and "-1" in it means no authorization code was obtained.
		if (requestCode == 3 || requestCode == 4) {
			if (resultCode == 1) {
				String code = data.getStringExtra("code");
				if (!code.equals("-1")) {
					requestAccessToken(code, loginType);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Only the first back press (repeat count 0) is handled, returning to LoginDialog instead
		// of closing to the game.
		if (keyCode == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0) {
			backToLogin();
			return true;
		}
		return super.onKeyDown(keyCode, e);
	}

	private void backToLogin() {
		startActivity(new Intent(this, LoginDialog.class));
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that touches outside the dialog-styled window do not close
		// it.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getId(getApplicationContext(), "layout", "xysdk_third_login"));
		// Dialogs must exist before any button can start a flow whose handler messages dismiss
		// them.
		initDialogs();
		initButtons();
	}

	private void initButtons() {
		LinearLayout qqBtn = (LinearLayout) findViewById(ResourceUtils.getId(getApplicationContext(), "id",
				"xysdk_qq_login_btn"));
		final LinearLayout wxBtn = (LinearLayout) findViewById(ResourceUtils.getId(getApplicationContext(), "id",
				"xysdk_wx_login_btn"));
		ImageView backBtn = (ImageView) findViewById(ResourceUtils.getId(getApplicationContext(), "id",
				"xysdk_close_btn"));

		// Each button's visibility is tied to an SdkConfig flag: qq to rechargeAllowed, wx to
		// giftEnabled.
		qqBtn.setVisibility(SdkConfig.rechargeAllowed ? View.VISIBLE : View.GONE);
		wxBtn.setVisibility(SdkConfig.giftEnabled ? View.VISIBLE : View.GONE);

		qqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportHelper.reportClick(ThirdLoginActivity.this, "login", "7", "");
				// loginType is set before the web page opens because onActivityResult hands it to
				// requestAccessToken.
				loginType = "qq";
				Intent intent = new Intent(ThirdLoginActivity.this, XYWebActivity.class);
				intent.putExtra("parent", "login");
				final String url = "https://graph.qq.com/oauth/show?which=Login&display=pc&response_type=code&client_id=YOUR_QQ_APP_ID&redirect_uri=http://www.login.example&state=login&scope=get_user_info";
				intent.putExtra("url", url);
				startActivityForResult(intent, 4);
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToLogin();
			}
		});

		wxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportHelper.reportClick(ThirdLoginActivity.this, "login", "7", "");
				loginType = "wx";
				final String url = "https://open.weixin.qq.com/connect/qrconnect?appid=YOUR_WX_APP_ID&redirect_uri="
						+ URLEncoder.encode("http://www.login.example")
						+ "&response_type=code&state=login&scope=snsapi_login";
				Intent intent = new Intent(ThirdLoginActivity.this, XYWebActivity.class);
				intent.putExtra("parent", "login");
				intent.putExtra("url", url);
				startActivityForResult(intent, 3);
			}
		});
	}

	private void initDialogs() {
		accountList = new ArrayList<Map<String, String>>();
		loadingDialog = new HintDialog(this, "XYSDKHintDialog", true);
		// Built on the application context rather than this activity, unlike the other dialogs.
		progressDialog = new HintDialog(SdkConfig.appContext, "XYSDKHintDialogTransparent");
		tipsDialog = new HintDialog(this, "XYSDKHintDialog", true);
	}

	/**
	 * Runs the provider's code-for-token exchange off the main thread. Every failure sends -100.
	 * Success stores the current user and sends 13.
	 */
	private void requestAccessToken(final String code, final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (type.equals("wx")) {
						final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
								+ code + "&grant_type=authorization_code";
						String response = httpGet(url);
						// httpGet returns "" on any network error, so an empty string marks a
						// failed request.
						if (response == null || response.equals("") || response.length() == 0) {
							resultHandler.sendEmptyMessage(-100);
							return;
						} else {
							// wx answers with JSON holding both access_token and openid, so one
							// request is enough.
							JSONObject json = new JSONObject(response);
							accessToken = json.optString("access_token", "");
							openId = json.optString("openid", "");
							if (accessToken.equals("") || openId.equals("")) {
								resultHandler.sendEmptyMessage(-100);
								return;
							}
						}
					} else if (type.equals("qq")) {
						final String url = "https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=YOUR_QQ_APP_ID&client_secret=YOUR_QQ_APP_SECRET&code="
								+ code + "&redirect_uri=http://www.login.example";
						String response = httpGet(url);
						if (response == null || response.equals("") || response.length() == 0) {
							resultHandler.sendEmptyMessage(-100);
							return;
						} else {
							// qq answers as a query string. For "access_token=abc&x=1" this yields
							// "abc", and "-1" when the key is absent.
							accessToken = extractBetween(response, "access_token=", "&");
							if (accessToken.equals("-1")) {
								resultHandler.sendEmptyMessage(-100);
								return;
							}
							// qq needs a second request to the "me" endpoint to turn the token
							// into an openid.
							final String openIdurl = "https://graph.qq.com/oauth2.0/me?access_token=" + accessToken;
							String openIdResponse = httpGet(openIdurl);
							if (openIdResponse == null || openIdResponse.equals("") || openIdResponse.length() == 0) {
								resultHandler.sendEmptyMessage(-100);
								return;
							} else {
								// the response is wrapped as callback( {...} ); keep the JSON inside the parentheses
								String json = openIdResponse.substring(openIdResponse.indexOf("(") + 1, openIdResponse.indexOf(")"));
								JSONObject openIdjson = new JSONObject(json);
								openId = openIdjson.optString("openid");
								if (openId.equals("")) {
									resultHandler.sendEmptyMessage(-100);
									return;
								}
							}
						}
					}
					AccountStore.setCurrentUser(accessToken, openId);
					resultHandler.sendEmptyMessage(13);
				} catch (Exception e) {
					e.printStackTrace();
					resultHandler.sendEmptyMessage(-100);
				}
			}
		}).start();
	}

	/**
	 * Sends a GET with 5-second connect and read timeouts and joins the body lines without
	 * newlines. Any exception is swallowed and yields "" or whatever was read before it.
	 */
	private String httpGet(String url) {
		String response = "";
		BufferedReader in = null;
		try {
			URL realUrl = new URL(url);
			URLConnection connection = realUrl.openConnection();
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(5000);
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			connection.connect();
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				response += line;
			}
		} catch (Exception e) {
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		return response;
	}

	/**
	 * Returns the text after start up to the first end at or after start's position, the rest of
	 * the input if end is missing, or "-1" if start is not found.
	 */
	private String extractBetween(String input, String start, String end) {
		String result;
		int startPos = input.indexOf(start);
		if (startPos > -1) {
			int endPos = input.indexOf(end, startPos);
			if (endPos > -1) {
				result = input.substring(startPos + start.length(), endPos);
			} else {
				result = input.substring(startPos + start.length());
			}
		} else {
			result = "-1";
		}
		return result;
	}

	/**
	 * Copies user data into SdkConfig and fields used by goNext. On a JSONException everything
	 * after the failing step keeps its previous value.
	 */
	private void saveLoginInfo(String json) {
		try {
			JSONObject response = new JSONObject(json);
			SdkConfig.applyUserInfo(response);
			SdkConfig.parseVerifyFlags(response);
			SdkConfig.applyUserNames(response);
			SdkConfig.parseFeatureFlags(response);
			password = response.optString("password");
			experience = response.optInt("experience");
			points = response.optInt("points");
			accountList = SdkConfig.parsePresentTickets(response);
		} catch (JSONException e) {
		}
	}

	private void goNext() {
		String name = SdkConfig.username;
		// A login with no username, while the bind-tips preference is on (its default is true),
		// goes to QuickPlayActivity with the raw login response instead of the reward flow.
		if ((name == null || name.equals("")) && PreferenceHelper.getBindTips(ThirdLoginActivity.this, true)) {
			Intent intent = new Intent(SdkConfig.appContext, QuickPlayActivity.class);
			intent.putExtra("password", password);
			intent.putExtra("json", loginJson);
			intent.putExtra("screenShot", false);
			intent.putExtra("parent", "login");
			startActivity(intent);
		} else {
			PrefUtils.savePoints(this, points, experience);
			LoginRewardTips.show(this, "今日登录", points, experience, accountList.size());
			// Coupons take priority. With none, the login ad shows unless BillParser says to skip
			// it, in which case the game gets result 200 directly.
			if (accountList.size() > 0) {
				CouponPushDialog quickPlay = new CouponPushDialog(
						SdkConfig.currentActivity);
				quickPlay.show();
				quickPlay.showCouponMaps(accountList);
			} else {
				if (BillParser.skipLoginAd()) {
					SdkConfig.onLoginResult(200);
				} else {
					Intent intent = new Intent(SdkConfig.appContext, ActivityDetailDialog.class);
					intent.putExtra("Mode", "login_ad");
					intent.putExtra("url", BillParser.loginAdUrl);
					intent.putExtra("parent", "quickplay");
					SdkConfig.currentActivity.startActivity(intent);
				}
			}
		}
		// Every path ends by closing this activity; the next screen is started before the close.
		finish();
	}

	Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			final Message message = resultHandler.obtainMessage();
			try {
				// On auto-login with a third-party type, the stored token and openid replace
				// whatever the fields hold.
				if (AccountStore.isAutoLogin() && !loginType.equals("") && !loginType.equals("account")) {
					accessToken = AccountStore.readToken(loginType);
					openId = AccountStore.readOpenid(loginType);
				}

				List<NameValue> paramsList = new ArrayList<NameValue>();
				paramsList.add(new NameValuePair("accesstoken", accessToken));
				paramsList.add(new NameValuePair("action", "thirdpartylogin"));
				paramsList.add(new NameValuePair("appid", SdkConfig.gameParams.getAppid()));
				paramsList.add(new NameValuePair("channel", SdkConfig.payExtra));
				paramsList.add(new NameValuePair("hostchannel", SdkConfig.payOrderNo));
				paramsList.add(new NameValuePair("openid", openId));
				paramsList.add(new NameValuePair("thirdlogintype", loginType));
				// The signature covers the pairs added so far; clientversion is added after it and
				// is not part of the signed set.
				paramsList.add(new NameValuePair("sign", AppUtils.signPairs(paramsList, SdkConfig.gameParams.getAppsecret())));
				paramsList.add(new NameValuePair("clientversion", "516"));

				final String response = HttpClient.request(new URI(SdkConfig.accountUrl), paramsList);
				loginJson = response;
				if (response == null || response.equals("")) {
					message.what = 404;
					resultHandler.sendMessage(message);
				} else {
					final JSONObject json = new JSONObject(response);
					// getInt throws if "rc" is missing, and that lands in the catch as 404 like a
					// network failure. rc 0 succeeds, -4 and -5 pass through, and any other value
					// becomes -100.
					int resultCode = json.getInt("rc");
					if (resultCode == -5) {
						message.what = -5;
						resultHandler.sendMessage(message);
					} else if (resultCode == -4) {
						message.what = -4;
						resultHandler.sendMessage(message);
					} else if (resultCode == 0) {
						SdkConfig.newAccount = json.optString("newaccount", "0");
						if (SdkConfig.newAccount.equals("1")) {
							message.what = 12;
						} else {
							message.what = 11;
							message.obj = response;
						}
						resultHandler.sendMessage(message);
					} else {
						message.what = -100;
						resultHandler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				message.what = 404;
				resultHandler.sendMessage(message);
			}
		}
	};
}
