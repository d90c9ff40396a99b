/*
 * Real-name verification dialog. Each time the dialog starts, initData asks the server for stored
 * ID info unless masked values are already held. If the server has no name or number, it wires
 * focus highlighting and the submit button; if it has both, they are shown masked and the inputs
 * are locked. submitAuth checks the inputs locally, then calls ApiClient.verifyRealName with an
 * AuthCallback, whose success task calls showMaskedInfo and notifies the listener. The hint text
 * is recoloured in three ranges on every start.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.IdInfoBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.callback.StageListener;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.IdCardUtils;
import com.lorretra.xysdk.tools.ResourceUtils;

public class AuthDialog extends BaseDialog {

	private RelativeLayout nameContainer;
	private SDKEditView nameEdit;
	private RelativeLayout idContainer;
	private SDKEditView idEdit;
	private TextView contentText;
	private TextView closeButton;
	private TextView submitButton;
	
	/**
	 * Set only by showMaskedInfo: maskedName receives the name as passed in and maskedId the
	 * starred ID. Once both are non-empty, initData skips the server query.
	 */
	private String maskedName;
	private String maskedId;

	/**
	 * Package-private so AuthSuccessTask can reach it after a successful verification.
	 */
	StageListener listener;

	public AuthDialog(Context context) {
		super(context);
	}

	@Override
	public String getLayoutName() {
		return "xy_dialog_auth";
	}

	@Override
	public void bindViews(Window window) {
		nameContainer = window.findViewById(ResourceUtils.getViewId(getContext(), "container_name"));
		nameEdit = window.findViewById(ResourceUtils.getViewId(getContext(), "et_name"));
		idContainer = window.findViewById(ResourceUtils.getViewId(getContext(), "container_id"));
		idEdit = window.findViewById(ResourceUtils.getViewId(getContext(), "et_id"));
		contentText = window.findViewById(ResourceUtils.getViewId(getContext(), "tv_content"));
		closeButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_close"));
		submitButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_submit"));
	}

	@Override
	public void initData() {
		// initData runs on every onStart, so the server is queried only while a masked value is
		// missing; a dialog reopened after success just disables the inputs and button.
		if (TextUtils.isEmpty(maskedName) || TextUtils.isEmpty(maskedId)) {
			ApiClient.queryIdInfo(new OperationStatus<IdInfoBean>() {
				@Override
				public void setValue(final IdInfoBean idInfo) {
					SdkConfig.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String name = idInfo.getIdcard().getName();
							String idnumber = idInfo.getIdcard().getIdnumber();
							// Either value being empty counts as not yet verified.
							if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idnumber)) {
								// 尚未实名：绑定输入框焦点和提交事件
								nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
									@Override
									public void onFocusChange(View v, boolean hasFocus) {
										nameContainer.setHovered(hasFocus);
									}
								});

								idEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
									@Override
									public void onFocusChange(View v, boolean hasFocus) {
										idContainer.setHovered(hasFocus);
									}
								});

								submitButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submitAuth();
									}
								});

							} else {
								// 显示屏蔽实名信息
								showMaskedInfo(name, idnumber);
							}
						}
					});
				}

				@Override
				public void setState(int state, String message) {
					// On request failure a network tip is shown, but submit is still wired so the
					// user can send their details; focus highlighting is not set in this path.
					SdkConfig.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TipHelper.showNetworkError(getContext());
							submitButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									submitAuth();
								}
							});
						}
					});
				}
			});
		} else {
			// 显示屏蔽实名信息
			nameEdit.setEnabled(false);
			idEdit.setEnabled(false);
			submitButton.setEnabled(false);
		}
		// Colours the hint text: characters 0 to 4 grey, 5 to 16 theme green, then grey again from
		// 17 up to but not including the last character. The text must be at least 18 characters
		// long, or the last setSpan is given an end before its start.
		SpannableStringBuilder spannable = new SpannableStringBuilder(contentText.getText().toString());
		ForegroundColorSpan spanBlue = new ForegroundColorSpan(getContext().getResources()
				.getColor(ResourceUtils.getColorId(getContext(), "xy_theme_green")));
		ForegroundColorSpan spanGray = new ForegroundColorSpan(getContext().getResources()
				.getColor(ResourceUtils.getColorId(getContext(), "xy_gray")));
		spannable.setSpan(spanGray, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(spanBlue, 5, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A fresh span object is needed because attaching the same span object again to a
		// Spannable moves it rather than adding a second range.
		spannable.setSpan(new ForegroundColorSpan(spanGray.getForegroundColor()), 17, contentText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentText.setText(spannable);
	}

	@Override
	protected void initEvents() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 显示屏蔽实名信息
	 * @param name 姓名
	 * @param idnumber 身份证号
	 */
	final void showMaskedInfo(String name, String idnumber) {
		// A two-character name gets a star inserted after the first character, so "AB" becomes
		// "A*B". Longer names keep their first and last characters and star the rest, so "ABCD"
		// becomes "A**D".
		StringBuilder sbName = new StringBuilder(name);
		int len = sbName.length();
		if (len == 2) {
			sbName.insert(1, "*");
		} else {
			StringBuilder stars = new StringBuilder();
			for (int i = 0; i < len - 2; i++) {
				stars.append("*");
			}
			sbName.replace(1, len - 1, stars.toString());
		}
		nameEdit.setText(sbName);
		StringBuilder sbId = new StringBuilder(idnumber);
		// Characters at index 10 to 13 become four stars; an 18-character number keeps its first
		// ten and last four characters.
		sbId.replace(10, 14, "****");
		idEdit.setText(sbId);
		// Locks the fields and the submit button so the shown values cannot be edited or sent
		// again.
		nameEdit.setEnabled(false);
		nameEdit.setClearIconVisible(false);
		idEdit.setEnabled(false);
		submitButton.setEnabled(false);
		maskedName = name;
		maskedId = sbId.toString();
	}

	/**
	 * 提交实名信息认证
	 */
	private void submitAuth() {
		// Checks in order: either field empty gives error_1, a name shorter than 2 gives error_3,
		// an ID failing IdCardUtils.isValid gives error_2. Only input that passes all three is
		// sent, and each error tip uses dim 0.25 and duration 2000.
		String name = nameEdit.getText().toString();
		String idNumber = idEdit.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
			String error = Formatter.getLocalizedString(getContext(), "xy_tips_id_error_1");
			TipsDialog layer = new TipsDialog(getContext(), "XYTipsDialog");
			layer.setDimAmount2(0.25f);
			layer.setDuration(2000);
			layer.setPlaceholderVisible(true);
			layer.showTips(error);
		} else if (name.length() < 2) {
			String error = Formatter.getLocalizedString(getContext(), "xy_tips_id_error_3");
			TipsDialog layer = new TipsDialog(getContext(), "XYTipsDialog");
			layer.setDimAmount2(0.25f);
			layer.setDuration(2000);
			layer.setPlaceholderVisible(true);
			layer.showTips(error);
		} else if (!IdCardUtils.isValid(idNumber)) {
			String error = Formatter.getLocalizedString(getContext(), "xy_tips_id_error_2");
			TipsDialog layer = new TipsDialog(getContext(), "XYTipsDialog");
			layer.setDimAmount2(0.25f);
			layer.setDuration(2000);
			layer.setPlaceholderVisible(true);
			layer.showTips(error);
		} else {
			ApiClient.verifyRealName(name, idNumber, new AuthCallback(this, name, idNumber));
		}
	}

	/**
	 * The listener is only used after a successful verification.
	 */
	public void setListener(StageListener listener) {
		this.listener = listener;
	}
}
