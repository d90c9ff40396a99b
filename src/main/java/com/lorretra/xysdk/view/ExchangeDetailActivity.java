/*
 * Shows a screen where the user turns points into coins. onCreate picks a portrait or landscape
 * layout, and initViews binds the views, the dialogs and the listeners. onResume posts messages 1
 * and 2 to the handler, which start the spinner and render what BillParser already holds, then
 * asks ApiClient for fresh points or exchange config when BillParser reports them as due.
 * ApiClient replies through the same handler by message code; the handler parses the JSON into
 * BillParser and posts 2 again to re-render. The text watcher keeps the typed amount within
 * availablePoints and arms the exchange button, whose click opens a confirmation that calls
 * ApiClient.exchangePoints; that result code chooses the success or error dialog. availablePoints
 * is shared by the handler and the watcher, and it is carried between instances through
 * AppSession.cachedPoints, which onDestroy writes and initViews reads.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.callback.TipsCallback;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.tools.AppSession;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.view.common.ViewHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler, the listeners and the lifecycle methods all read and write the same fields. The
 * handler is created with the default constructor during construction, so it runs on the thread
 * that builds the activity, the same one the listeners use.
 */
public class ExchangeDetailActivity extends Activity{

	/*-------------------基本部分----------------------*/
	
	private HintDialog tipDialog;
	/**
	 * Shown while an exchange request is in flight; every exchange result branch in the handler
	 * dismisses it.
	 */
	private HintDialog loadingDialog;
	private HintDialog noticeDialog;
	private DisplayMetrics dm;
 	/**
 	 * Taken from the "parent" intent extra and used as a prefix for report tags; activities
 	 * started from here get it with "-points" appended.
 	 */
 	private String parentPage;
 	private HintDialog successDialog;
 	/**
 	 * Null until the first confirmation is shown. The exchange result branches dismiss it, so they
 	 * rely on showConfirmDialog having run first.
 	 */
 	private Dialog confirmDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);				
		// Only portrait and landscape set a content view and call initViews; any other orientation
		// value leaves the views unbound.
		final int screanOrientate = this.getResources().getConfiguration().orientation;
		
		// The display metrics are only used to size the icon in landscape.
		dm = new DisplayMetrics();  
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		if(screanOrientate == Configuration.ORIENTATION_PORTRAIT){
			setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_exchange_detail_portrait"));
			initViews();
		}else if(screanOrientate == Configuration.ORIENTATION_LANDSCAPE){
			setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_exchange_detail_landscape"));
			initViews();
			// The icon is made square at about a tenth of the screen width; for example, 1090 px
			// wide gives 1090/10.9 = 100 px per side.
			final int correctSize = (int)(dm.widthPixels/10.9);
			ViewHelper.setSize(exchangeIcon, correctSize, correctSize);
		}
		
		// Read after initViews, but the listeners only read parentPage when they fire, so it is
		// set by then.
		parentPage = getIntent().getStringExtra("parent");
		
		ReportHelper.reportDetail(this, "points", parentPage);
	}
	
	@Override
    protected void onDestroy() {
		// Dismissing the dialogs here keeps them from outliving the activity's window.
		super.onDestroy();
		
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (noticeDialog != null) {
			noticeDialog.dismiss();
		}

		if (tipDialog != null) {
			tipDialog.dismiss();
		}
		
		if (successDialog != null) {
			successDialog.dismiss();
		}
		
		String str = "" +exchangeAmount;
		// Keeps the last known balance for the next instance's initViews; this can be "-1" after a
		// 3004 response.
		AppSession.cachedPoints = "" + availablePoints;
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 stops a held key from acting more than once. Returning
		// true consumes the key, so the only way out is finishWithLog, which reports before
		// finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			ExchangeDetailActivity.this.finishWithLog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// Both messages are queued, so they run after onResume returns and the views are bound.
		// Message 1 starts the spinner, and message 2 shows cached data at once, before any
		// network reply arrives.
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
		
		// Points replies come back as 2004, 3001 or 3004, and config replies as 2020.
		if(BillParser.shouldRequestPoints()){
			ApiClient.checkAccountStatus(handler);
		}
		
		if(BillParser.shouldRequestExchangeConfig()){
			ApiClient.requestExchangeConfig(handler);
		}
		
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Skips reloading the animation if it is already running, so repeated 1 messages
				// do not restart the spinner.
				if(loadingAnimation == null || !loadingAnimation.hasStarted()){
					
					loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), ResourceUtils.getResId(getApplicationContext(), "anim", "xysdk_loading_animation"));
					loadingImage.startAnimation(loadingAnimation);
					loadingImage.setVisibility(View.VISIBLE);
					loadingImage.getBackground().setAlpha(255);
					
				}
				break;
			case 2:
				
				// A negative balance means the points are not loaded yet; the spinner keeps going
				// and the input stays disabled.
				if(BillParser.pointBalance >= 0){
					xycoinInput.setEnabled(true);
					loadingImage.setVisibility(View.GONE);
					loadingImage.clearAnimation();
					currentPoints.setText("" + BillParser.pointBalance);
					availablePoints = BillParser.pointBalance;
					pointsText.setVisibility(View.VISIBLE);
					
					// Works out the button state again for text that may already be in the field,
					// because the watcher only fires when the text changes.
					if(!(xycoinInput.getText().toString()).equals("")){
						
						exchangeBtn.setOnClickListener(exchangeClickListener);
						
						exchangeBtn.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
						ViewHelper.setTouchFeedback(ExchangeDetailActivity.this, exchangeBtn);
					}else{
						exchangeBtn.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
						exchangeBtn.setOnClickListener(null);
						exchangeBtn.setOnTouchListener(null);
					}
					
					if(BillParser.expiringPoints != 0){
						// expiry time is given in seconds
						long day = Long.parseLong(BillParser.expiryTime + "000");
						Date date = new Date(day);
						// SimpleDateFormat formats in the device's default time zone.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String deadline=sdf.format(date);
						
						overdueDays.setText(deadline);
						overduePoints.setText("" + BillParser.expiringPoints);
						overdueLayout.setVisibility(View.VISIBLE);
					}
				}
				// A rate of -1 means the config has not been loaded, so the rule texts keep their
				// layout defaults.
				if(BillParser.validityMonths!= null && BillParser.pointsPerCoin!=-1){
					validityTime.setText("积分兑换所得逍遥币有效期"+BillParser.validityMonths+"个月");
					exchangeRule.setText(BillParser.pointsPerCoin+"积分=1逍遥币，");
				}
				
				break;
			// Failure path: the spinner stops and the balance shows a question mark in place of a
			// number.
			case 3:
				loadingImage.clearAnimation();
				loadingImage.setVisibility(View.GONE);
				currentPoints.setText("");
				currentPoints.setText("？");
				break;
			// If the JSON does not parse, the re-render that follows shows whatever BillParser
			// already held.
			case 2004:
				try {
					JSONObject jObj = new JSONObject((String) msg.obj);
					BillParser.parsePoints(jObj);
				} catch (JSONException e) {
				}
				handler.sendEmptyMessage(2);
				break;
			case 3001:
				handler.sendEmptyMessage(3);
				break;
			// Setting -1 marks the balance as unknown, which makes the text watcher reject every
			// amount.
			case 3004:
				handler.sendEmptyMessage(3);
				availablePoints = -1;
				break;
			case 2020:
				try {
					JSONObject jObj = new JSONObject((String) msg.obj);
					BillParser.parseExchangeConfig(jObj);
				} catch (JSONException e) {
				}
				handler.sendEmptyMessage(2);
				break;
			// Exchange success. Both changed flags on BillParser are set. The new balance comes
			// from "points" in the response, and optInt gives 0 if that key is missing.
			case 2019:
				try {
					BillParser.accountChanged = true;
					BillParser.pointsChanged = true;
					JSONObject jObj = new JSONObject((String) msg.obj);
					availablePoints = jObj.optInt("points");
					
					loadingDialog.dismiss();
					PreferenceHelper.setXYBoolean(ExchangeDetailActivity.this, "centerPoint", true);
					// After 2000 ms the callback closes both dialogs and finishes the activity.
					successDialog.showTimed(2, "兑换成功", 2000, new TipsCallback() {
						
						@Override
						public void onTipsFinished() {
							successDialog.dismiss();
							confirmDialog.dismiss();
							ExchangeDetailActivity.this.finish();
						}
					});
				}catch (JSONException e) {
				}
				break;
			// The 3023, 3020 and 3024 branches differ only in their message. Each one closes the
			// confirmation after its 1500 ms tip, leaving the user on this screen.
			case 3023:
				loadingDialog.dismiss();
				tipDialog.showTimed(3, "兑换积分数量已超每日上限", 1500, new TipsCallback() {
					
					@Override
					public void onTipsFinished() {
						confirmDialog.dismiss();							
					}
				});
				break;
			case 3022:
				loadingDialog.dismiss();
				// 3022 closes the confirmation and opens the phone binding screen, passing the
				// same parent tag that the VIP screen gets.
				noticeDialog.showTimed(0, "未绑定手机，请先绑定手机", 2000, new TipsCallback() {
					
					@Override
					public void onTipsFinished() {
						confirmDialog.dismiss();							
						
						Intent intent = new Intent(ExchangeDetailActivity.this, BindPhoneActivity.class);
						intent.putExtra("parent", parentPage + "-points");
						intent.putExtra("action", "Account");
						startActivity(intent);
						
					}
				});
				break;
			case 3020:
				loadingDialog.dismiss();
				tipDialog.showTimed(3, "兑换失败，联系客服", 1500, new TipsCallback() {
					
					@Override
					public void onTipsFinished() {
						confirmDialog.dismiss();							
					}
				});
				break;
			case 3024:
				loadingDialog.dismiss();
				tipDialog.showTimed(3, "兑换失败，请重新尝试", 1500, new TipsCallback() {
					
					@Override
					public void onTipsFinished() {
						confirmDialog.dismiss();							
					}
				});
				break;
			
			}
		}
	};
	
	
	/*-------------------UI部分----------------------*/
	
	private int exchangeAmount;
	private ImageView exchangeIcon;
	private TextView currentPoints;
	private TextView overdueDays;
	private TextView overduePoints;
	private TextView exchangeRule;
	private TextView pointsText;
	private SDKEditView xycoinInput;
	private LinearLayout backBtn;
	private LinearLayout overdueLayout;
	private LinearLayout exchangeLayout;
	private LinearLayout exchangeBtn;
	private LinearLayout pointsInfoBtn;
	private ImageView loadingImage;
	private Animation loadingAnimation;
	private View.OnClickListener exchangeClickListener;
	private TextView validityTime;
	/**
	 * Upper limit for the typed amount; -1 means unknown.
	 */
	private int availablePoints;
	
	/**
	 * Must run after setContentView, because every findViewById below looks up ids in that layout.
	 */
	private void initViews(){
		tipDialog = new HintDialog(this, "XYSDKHintDialog");
		loadingDialog = new HintDialog(this, "XYSDKHintDialog");
		successDialog=new HintDialog(this,"XYSDKHintDialog", true);
		noticeDialog = new HintDialog(this, "XYSDKHintDialog");
		
		exchangeBtn = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_exchange_btn"));
		backBtn = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_back_btn"));
		currentPoints = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_current_points"));
		xycoinInput = (SDKEditView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_ex_xycoin"));
		exchangeLayout = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_exchange_layout"));
		exchangeIcon = (ImageView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_exchange_icon"));
		overdueDays = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(),"id", "xysdk_overdue_days"));
		overduePoints = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_overdue_points"));
		overdueLayout = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_overdue_layout"));
		exchangeRule = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_exchange_rule"));
		pointsText = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_points_text"));
		loadingImage = (ImageView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_img"));
		pointsInfoBtn = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_points_info_btn"));
		validityTime=(TextView) findViewById(ResourceUtils.getResId(getApplicationContext(),"id", "xysdk_validitytime"));
		
		
		// Stays disabled until handler case 2 sees a balance of zero or more.
		xycoinInput.setEnabled(false);
		// An empty string means nothing is cached yet, and availablePoints then stays at its
		// default of 0.
		if(!AppSession.cachedPoints.equals("")){
			availablePoints = Integer.parseInt(AppSession.cachedPoints);
		}
		
		pointsInfoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ReportHelper.reportClick(ExchangeDetailActivity.this, parentPage + "-points_vip", "", "");
				Intent intent = new Intent(ExchangeDetailActivity.this, VIPActivity.class);
				intent.putExtra("parent", parentPage + "-points");
				startActivity(intent);
				
			}
		});
		
		// Touching the surrounding layout hides the keyboard and takes focus away from the field.
		// Returning false lets the touch carry on to the usual handling.
		exchangeLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
                exchangeLayout.setFocusable(true);
                exchangeLayout.setFocusableInTouchMode(true);
                exchangeLayout.requestFocus();
				return false;
			}
		});
		
		xycoinInput.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				xycoinInput.setFocusable(true);
				xycoinInput.setFocusableInTouchMode(true);
				xycoinInput.requestFocus();
				
				return false;
			}
		});
		
		xycoinInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This watcher is also triggered by its own setText calls, so each corrected value
				// is checked again on the next pass.
				String str = s.toString();
				if(str == null || str.equals("")){
					exchangeBtn.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
					exchangeBtn.setOnClickListener(null);
					exchangeBtn.setOnTouchListener(null);
				}else{
					
					try{
						// Text that is not a number, or one too large for an int such as
						// "99999999999", falls to the catch and is replaced by the balance.
						exchangeAmount = Integer.parseInt(str);
					}catch(NumberFormatException e){
						exchangeAmount = availablePoints;
						xycoinInput.setText("" + availablePoints);
						return;
					}
					
					// An amount above the balance is replaced by the balance text, which fires
					// this watcher again with that value. Zero, or an unknown balance, clears the
					// field instead. A balance of -1 marks the points as unknown, so no amount is accepted.
					if(exchangeAmount > availablePoints || exchangeAmount == 0 || availablePoints == -1){
						
						// With a balance of 500, typing 800 sets the text to "500", and the next
						// pass accepts 500 and enables the button. Typing 0, or any amount while
						// the balance is -1, clears the field and disables the button.
						if(exchangeAmount !=0 && availablePoints != -1){
							xycoinInput.setText("" + availablePoints);
						}else{
							xycoinInput.setText("");
							exchangeBtn.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
							exchangeBtn.setOnClickListener(null);
							exchangeBtn.setOnTouchListener(null);
						}
						
					}else{
						
						// The listener is attached again on each accepted change; setTouchFeedback
						// adds the pressed-state effect.
						exchangeBtn.setOnClickListener(exchangeClickListener);
						
						exchangeBtn.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
						ViewHelper.setTouchFeedback(ExchangeDetailActivity.this, exchangeBtn);
					}	
					
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExchangeDetailActivity.this.finishWithLog();			
			}
		});
		
		// This is assigned last in initViews. Case 2 and the watcher only attach it later, once a
		// balance is loaded and the input is enabled.
		exchangeClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReportHelper.reportClick(ExchangeDetailActivity.this, parentPage + "-points", "18", "");
				
				// The exchange rate is not loaded yet, so no coin amount can be shown.
				if(BillParser.pointsPerCoin == -1){
					return;
				}
				
				// Amounts under 100 points get a notice and no confirmation. For example, 250
				// points at 100 points per coin gives "2.50" coins.
				if(exchangeAmount >= 100){
					// The pattern always shows two decimal places and at least one integer digit.
					DecimalFormat df = new DecimalFormat("######0.00");
					showConfirmDialog("" + exchangeAmount, df.format((double)exchangeAmount/BillParser.pointsPerCoin) + "");
				}else{
                    noticeDialog.showTimed(0, "消费积分最低不得低于100", 1500, 
							new TipsCallback() {
						
						@Override
						public void onTipsFinished() {
							
						}
					});
				}
	
			}
		};
		
	}
	
	/**
	 * Shared by the back key and the back button, so both send the same "98" report before
	 * closing.
	 */
	private void finishWithLog(){
		ReportHelper.reportClick(ExchangeDetailActivity.this, parentPage + "-points", "98", "");
		
		ExchangeDetailActivity.this.finish();
	}
	
	/**
	 * Builds a new Dialog on every call and replaces the confirmDialog reference, so the handler
	 * branches dismiss the most recent one.
	 */
	private void showConfirmDialog(String points, String coins){
		
		confirmDialog = new Dialog(this, ResourceUtils.getStyleId(getApplicationContext(), "XYSDKDialog"));	
		View confirmView = View.inflate(this, ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_cancel_dialog"), null);
		TextView tipsView = (TextView) confirmView.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_points_pay"));
		LinearLayout ok=(LinearLayout) confirmView.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_delete_ok"));
		LinearLayout cancel = (LinearLayout) confirmView.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_delete_cancel"));

		tipsView.setText("是否消费" + points + "积分兑换" + coins + "个逍遥币？");
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReportHelper.reportClick(ExchangeDetailActivity.this, "points", "19", "");
				// The loading dialog stays up until the handler gets 2019, 3020, 3022, 3023 or
				// 3024.
				loadingDialog.showMessage(1, 4, "兑换中...");
				// Sends exchangeAmount as it is when OK is tapped; the handler receives the
				// response.
				ApiClient.exchangePoints(handler, exchangeAmount);		
			}
		});
			
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				confirmDialog.dismiss();
				
			}
		});
		
		confirmDialog.setContentView(confirmView);		
        confirmDialog.show();
	}
	

}
