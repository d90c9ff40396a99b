/*
 * Runs the real-name identity screen: it fetches the user's saved name and ID number, lets the
 * user edit and submit them, and routes onward after a successful submit. onCreate reads the
 * caller label and the "type" extra. That value controls the close icon, where success leads, what
 * exitPage reports and what onDestroy tells SdkConfig. Both network calls answer through handler
 * by message code, and every reply first dismisses the loading dialog. idNumber and realName hold
 * the unmasked values from the server; submitIdentity compares input against them and substitutes
 * the stored number for a masked field.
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
import android.widget.TextView;

import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.tools.IdCardUtils;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.SDKEditView;

import org.json.JSONException;
import org.json.JSONObject;

public class IDActivity extends Activity {
    private SDKEditView idCardInput;
    private SDKEditView nameInput;
    private TextView formatErrorText;
    private TextView matchErrorText;
    private ImageView closeIcon;
    private LinearLayout saveButton;
    /**
     * Unmasked values from the last query. They stay empty if the query fails, so any valid input
     * then counts as a change.
     */
    private String idNumber = "";
    private String realName = "";
    private String parent;
    /**
     * From the "type" extra, 0 if absent. Values 1, 2 and 3 each change the behaviour below.
     */
    private int entryType;
    private Intent intent;
    private HintDialog loadingDialog;
    private HintDialog hintDialog;

    @SuppressLint({"HandlerLeak"})
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            switch (msg.what) {
                case 3001:
                    hintDialog.showTimed(3, "网络连接失败", 1000L, new Task() {
                        @Override
                        public void execute() {
                        }
                    });
                    return;
                case 3034:
                    try {
                        String myString = (String) msg.obj;
                        // The response nests a second JSON document as a string under "idcard", so
                        // it is parsed twice.
                        String resp = new JSONObject(myString).optString("idcard");
                        JSONObject json = new JSONObject(resp);
                        idNumber = json.optString("idnumber");
                        realName = json.optString("name");
                        // Empty strings and the literal text "null" both mean no saved identity,
                        // which leaves the fields empty and editable.
                        if (!"".equals(idNumber) && !"".equals(realName) && !"null".equals(idNumber) && !"null".equals(realName)) {
                            // Mask four digits of the ID number for display
                            StringBuilder builder = new StringBuilder(idNumber);
                            // For example, an 18-character number keeps characters 0–9, masks
                            // 10–13 and keeps the last 4. A 15-character number masks 8–11 and
                            // keeps the last 3.
                            int index = 10;
                            if (builder.length() == 15) {
                                index = 8;
                            }

                            builder.replace(index, index + 4, "****");
                            nameInput.setText(realName);
                            nameInput.setSelection(nameInput.getText().length());
                            idCardInput.setText(builder.toString());
                            // rc is read from the outer response. 3 shows the mismatch warning,
                            // and 0 locks both fields, after which submitIdentity only exits.
                            int rc = new JSONObject(myString).optInt("rc");
                            if (rc == 3 || !SdkConfig.hasRealNameFlag()) {
                                matchErrorText.setVisibility(View.VISIBLE);
                            }

                            if (rc == 0) {
                                nameInput.setEnabled(false);
                                nameInput.setClearIconVisible(false);
                                idCardInput.setEnabled(false);
                            }
                        }

                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                case 3033:
                    hintDialog.showTimed(3, "身份信息获取失败，未知错误", 1000L, new Task() {
                        @Override
                        public void execute() {
                        }
                    });
                    return;
                case 3036:
                    try {
                        String myString = (String) msg.obj;
                        JSONObject json = new JSONObject(myString);
                        int code = json.optInt("rc");
                        if (code == 0) {
                            if (SdkConfig.needsIdVerification()) {
                                // Bit 4 is added to verifyFlags only when needsIdVerification already
                                // holds.
                                SdkConfig.verifyFlags = SdkConfig.verifyFlags | 4;
                            }

                            // Clears a mismatch warning left by the query or by an earlier
                            // attempt.
                            if (matchErrorText.getVisibility() != View.INVISIBLE) {
                                matchErrorText.setVisibility(View.INVISIBLE);
                            }

                            // The task runs after the 1 s hint. Type 2 opens RechargeActivity with
                            // the caller label suffixed "-ID" and the incoming Category, and type
                            // 1 opens SdkCenterActivity. Every type then finishes without passing
                            // through exitPage.
                            hintDialog.showTimed(2, "身份信息提交成功", 1000L, new Task() {
                                @Override
                                public void execute() {
                                    if (entryType == 2) {
                                        GlobalState.isInited = false;
                                        String category = intent.getStringExtra("Category");
                                        Intent intent2 = new Intent(IDActivity.this, RechargeActivity.class);
                                        intent2.putExtra("parent", parent + "-ID");
                                        intent2.putExtra("Category", category);
                                        startActivity(intent2);
                                    } else if (entryType == 1) {
                                        Intent rechargeIntent = new Intent(IDActivity.this, SdkCenterActivity.class);
                                        rechargeIntent.putExtra("type", 1);
                                        startActivity(rechargeIntent);
                                    }

                                    IDActivity.this.finish();
                                }
                            });
                        } else if (code == 3 && matchErrorText.getVisibility() != View.VISIBLE) {
                            // rc 3 shows the mismatch warning. Any rc other than 0 or 3 changes
                            // nothing beyond the dismissed loading dialog.
                            matchErrorText.setVisibility(View.VISIBLE);
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                case 3035:
                    hintDialog.showTimed(3, "身份信息提交失败，未知错误", 1000L, new Task() {
                        @Override
                        public void execute() {
                        }
                    });
                    return;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that touches outside the dialog window never close it.
        this.setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        this.intent = this.getIntent();
        this.parent = this.intent.getStringExtra("parent");
        this.entryType = this.intent.getIntExtra("type", 0);
        ReportHelper.reportDetail(this, "ID", this.parent);
        this.setContentView(ResourceUtils.getResourceId(this.getApplicationContext(), "layout", "xysdk_id_activity"));
        this.initViews();
        // initViews must come first, because queryIdentity shows the loading dialog that initViews
        // creates.
        this.queryIdentity();
    }

    @Override
    public void onDestroy() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

        if (this.hintDialog != null) {
            this.hintDialog.dismiss();
        }

        // For type 3 the result is reported on every destroy, a successful submit included.
        // Auto-login is disabled when hasFlagBit1 holds without the real-name flag; otherwise
        // onLoginResult(200) is sent.
        if (this.entryType == 3) {
            if (SdkConfig.hasFlagBit1() && !SdkConfig.hasRealNameFlag()) {
                AccountStore.disableAutoLogin();
            } else {
                SdkConfig.onLoginResult(200);
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK, and the first press runs exitPage.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            this.exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initViews() {
        this.loadingDialog = new HintDialog(this, "XYSDKHintDialogTransparent");
        this.hintDialog = new HintDialog(this, "XYSDKHintDialog");
        this.closeIcon = findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_close_image"));
        this.matchErrorText = findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_match_error"));
        this.formatErrorText = findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_format_error"));
        this.nameInput = findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_id_name"));
        this.idCardInput = findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_id_card"));
        this.saveButton = findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_info_save"));
        this.matchErrorText.setVisibility(View.INVISIBLE);
        this.formatErrorText.setVisibility(View.INVISIBLE);
        this.closeIcon.setVisibility(View.VISIBLE);
        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDActivity.this.exitPage();
            }
        });
        // Uses the same condition as the auto-login branch in onDestroy. The back key still
        // reaches exitPage.
        if (this.entryType == 3 && SdkConfig.hasFlagBit1() && !SdkConfig.hasRealNameFlag()) {
            this.closeIcon.setVisibility(View.INVISIBLE);
        }

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDActivity.this.submitIdentity();
            }
        });
        // Deleting from a masked ID number clears the whole field
        this.idCardInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 67 is KeyEvent.KEYCODE_DEL. Returning true consumes the key, so only the
                // clearing happens.
                if (keyCode == 67 && IDActivity.this.idCardInput.getText().toString().contains("*")) {
                    IDActivity.this.idCardInput.setText("");
                    return true;
                }
                return false;
            }
        });
    }

    private void submitIdentity() {
        // When the query locked both fields (rc 0), the save button only exits.
        if (this.nameInput.isEnabled() || this.idCardInput.isEnabled()) {
            String name = this.nameInput.getText().toString().trim();
            // Names shorter than 2 characters after trimming are refused.
            if (name.length() < 2) {
                this.hintDialog.showTimed(3, "请输入真实姓名", 1000L, new Task() {
                    @Override
                    public void execute() {
                    }
                });
                return;
            }

            String idNum = this.idCardInput.getText().toString().trim();
            // An untouched masked field, 15 or 18 characters containing "****", is replaced by the
            // stored full number, so validation and the request see the real digits.
            if ((idNum.length() == 15 || idNum.length() == 18) && idNum.contains("****")) {
                idNum = this.idNumber;
            }

            if (!IdCardUtils.isValid(idNum)) {
                this.formatErrorText.setVisibility(View.VISIBLE);
                return;
            }

            if (this.formatErrorText.getVisibility() != View.INVISIBLE) {
                this.formatErrorText.setVisibility(View.INVISIBLE);
            }

            // Resubmitting unchanged data only shows a hint, and no request is sent.
            if (name.equals(this.realName) && idNum.equals(this.idNumber)) {
                this.hintDialog.showTimed(3, "与原信息相同", 1000L, new Task() {
                    @Override
                    public void execute() {
                    }
                });
            } else {
                this.loadingDialog.showMessage(1, 4, "正在提交中");
                // The reply arrives in handler, which dismisses the loading dialog and, under case
                // 3036, reads the result code.
                ApiClient.verifyIdentityHandler(this.handler, name, idNum);
            }
        } else {
            this.exitPage();
        }

    }

    private void exitPage() {
        if (this.entryType == 1) {
            // Leaving with type 1 reports 203 to the pay listener before finishing. The type 1
            // success path finishes directly instead.
            SdkConfig.payListener.onPayFinished(203);
        }

        this.finish();
    }

    private void queryIdentity() {
        // The handler dismisses this dialog when any reply arrives.
        this.loadingDialog.showMessage(1, 5, "");
        ApiClient.queryIdInfoAsync(this.handler);
    }
}
