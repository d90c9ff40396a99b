/*
 * Shows a gift's details in a dialog, lets a logged-in user fetch the gift code by answering an
 * image captcha, and then switches the same dialog to a copy-code view. newInstance packs the gift
 * fields into arguments and shows the dialog. onCreate reads those arguments through the base
 * class and prepares the image loader, which createContentView needs when it loads the first
 * captcha. The open button's current label decides its action: the get label sends the typed
 * answer with captchaKey to HttpApi.getGiftCode, and the copy label copies the received code.
 * Every failed request loads a new captcha under a new random key.
 */
package com.lorretra.xysdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.api.HttpApi;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.tools.RequestCallback;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.security.SecureRandom;
import java.util.Random;

public class GiftCodeFragment extends BaseDialogFragment {
    private String giftName;
    /**
     * Read from the "game_id" key, which newInstance fills from gift.getGiftId(). It identifies
     * the gift in the code request.
     */
    private String giftId;
    private String gameName;
    private String date;
    private String content;
    private String giftMethod;
    private String giftCode;
    private int status;

    private String openFromModule;
    /**
     * Null until the first refreshCaptcha call in createContentView. Each refresh replaces it with
     * a new 8-character value.
     */
    private String captchaKey;

    /**
     * Optional, and null unless setCallback is called; every use checks for null. It receives the
     * code on success and an empty string from onFailure. Responses that carry no code do not call
     * it.
     */
    private CodeCallback callback;

    private TextView titleText;
    private ImageView closeButton;

    private TextView nameTitle;
    private TextView nameInfo;
    private TextView contentTitle;
    private TextView contentInfo;
    private TextView dateTitle;
    private TextView dateInfo;
    private TextView codeTitle;
    private TextView codeInfo;
    private TextView methodInfo;
    private TextView captchaTitle;
    private EditText verifyCodeInput;
    private TextView openButton;
    private ImageView captchaImage;
    private RelativeLayout captchaLayout;

    /**
     * Obtained in onCreate, which must happen before refreshCaptcha can load an image.
     */
    private ImageLoader imageLoader;

    /**
     * Copies the gift's fields into arguments and shows the dialog at once under the tag
     * "gift_code". The instance is returned so the caller can still call setCallback: the callback
     * is read only when a request answer arrives, which needs a click first.
     */
    public static GiftCodeFragment newInstance(FragmentActivity activity, GameGiftEntity.NameBean gift) {
        Bundle bundle = new Bundle();

        bundle.putString("name", gift.getName());
        bundle.putString("game_id", gift.getGiftId());
        bundle.putString("game_name", gift.getGame_name());
        bundle.putString("date", gift.getDate());
        bundle.putString("content", gift.getContent());
        bundle.putString("method", gift.getMethod());
        bundle.putString("code", gift.getCode());
        bundle.putInt("status", gift.getStatus());

        GiftCodeFragment giftCodeFragment = new GiftCodeFragment();
        giftCodeFragment.setArguments(bundle);
        giftCodeFragment.show(activity.getSupportFragmentManager(), "gift_code");
        return giftCodeFragment;
    }

    public void setCallback(CodeCallback callback) {
        this.callback = callback;
    }

    /**
     * Called from the base onCreate only when arguments exist. The keys must match those written
     * in newInstance; a missing string key reads as null and a missing int as 0.
     */
    @Override
    protected void readArguments(Bundle bundle) {
        giftName = bundle.getString("name");
        giftId = bundle.getString("game_id");
        gameName = bundle.getString("game_name");
        date = bundle.getString("date");
        content = bundle.getString("content");
        giftMethod = bundle.getString("method");
        giftCode = bundle.getString("code");
        status = bundle.getInt("status");
        openFromModule = bundle.getString("open_from_module");
    }

    @Override
    protected String getEventName() {
        // The opener's module plus a suffix: a module of "detail" gives "detail-gift_detail_code".
        return openFromModule + "-gift_detail_code";
    }

    @Override
    protected View createContentView() {
        // The layout and every id are looked up by name at runtime through ResourceUtils, so each
        // name used here must exist in the resources.
        contentView = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(),"xysdk_fragment_gift_code"), null);
        titleText = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_gift_title"));
        closeButton = (ImageView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_iv_close_btn"));
        nameTitle = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_gift_name_title"));
        nameInfo = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_gift_name_info"));
        contentTitle = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_gift_content_title"));
        contentInfo = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_gift_content_info"));
        dateTitle = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_gift_date_title"));
        dateInfo = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_gift_date_info"));
        codeTitle = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_gift_activation_code_title"));
        codeInfo = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_gift_activation_code_info"));
        methodInfo = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_gift_method_info"));
        captchaTitle = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_gift_aptcha_title"));
        verifyCodeInput = (EditText) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_et_verify_code"));
        openButton = (TextView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_tv_open_btn"));
        captchaImage = (ImageView) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_iv_image_captcha"));
        captchaLayout = (RelativeLayout) contentView.findViewById(ResourceUtils.getId(getContext(),"xysdk_rl_gift_aptcha"));

        // refresh image verify code
        refreshCaptcha();

        // The game and gift names are joined by a dash: game "A" with gift "B" shows as "A — B".
        nameInfo.setText(gameName + " — " + giftName);
        contentInfo.setText(content);
        dateInfo.setText(date);
        methodInfo.setText(giftMethod);
        // Starts empty and is filled only after a successful request; the copy branch reads the
        // code back from here.
        codeInfo.setText("");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });



        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label acts as the dialog's state. The copy text is checked first and
                // the get text second, and any other label makes the click do nothing.
                if (openButton.getText().toString().equals(getResources().getString(ResourceUtils.getStringId(getContext(),"xysdk_gift_code_copy_gift_code")))) {
                    // Uses android.text.ClipboardManager, whose setText places plain text on the
                    // clipboard.
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(codeInfo.getText().toString());
                    Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                }
                else if (openButton.getText().toString().equals(getResources().getString(ResourceUtils.getStringId(getContext(),"xysdk_gift_code_get_gift_code")))) {
                    // The login and empty-answer checks return early with a toast. They neither
                    // send a request nor load a new captcha, and the button stays clickable.
                    if (!XYSDK.checkLoginStatus()) {
                        Toast.makeText(getContext(), "请先登录账号", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (verifyCodeInput.getText().toString().isEmpty()) {
                        String message = getResources().getString(ResourceUtils.getStringId(getContext(),"xysdk_gift_code_input_verify_code"));
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Disabled until showMessage re-enables it, so a second request cannot start
                    // while one is pending. Each response path that reaches the UI calls
                    // showMessage.
                    openButton.setClickable(false);

                    // captchaKey is the key the displayed image was fetched with, and it is sent
                    // alongside the typed answer.
                    HttpApi.getGiftCode(giftId, verifyCodeInput.getText().toString(), captchaKey, new RequestCallback<GiftResultCode.CodeBean>() {
                        @Override
                        public void onSuccess(final GiftResultCode.CodeBean dataBean) {
                            // The work is posted to the UI thread because it touches widgets. If
                            // the fragment is no longer attached, getActivity() is null and the
                            // answer is dropped.
                            final FragmentActivity activity = getActivity();
                            if (null == activity)
                                return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String message = getResources().getString(ResourceUtils.getStringId(getContext(),"xysdk_gift_code_failed_verify"));
                                    // There are three outcomes. A null bean gets the generic
                                    // failure text. A bean with an empty code gets the server's
                                    // msg, falling back to the generic text when msg is empty. A
                                    // bean with a code counts as success.
                                    if (dataBean == null) {
                                        refreshCaptcha();
                                        showMessage(message);
                                    }
                                    else if (TextUtils.isEmpty(dataBean.getCode())) {
                                        refreshCaptcha();
                                        message = dataBean.getMsg();
                                        if (!TextUtils.isEmpty(message)) {
                                            showMessage(message);
                                        } else {
                                            message = getResources().getString(ResourceUtils.getStringId(getContext(),"xysdk_gift_code_failed_verify"));
                                            showMessage(message);
                                        }
                                    } else {
                                        message = getResources().getString(ResourceUtils.getStringId(getContext(),"xysdk_gift_code_success_verify"));
                                        showMessage(message);

                                        // update code status
                                        titleText.setText(getResources().getString(ResourceUtils.getStringId(getContext(),"xysdk_gift_code_get_success")));
                                        // On success the details and the captcha row are hidden,
                                        // and the code title, the code and the method text are
                                        // shown.
                                        nameTitle.setVisibility(View.GONE);
                                        nameInfo.setVisibility(View.GONE);
                                        contentTitle.setVisibility(View.GONE);
                                        contentInfo.setVisibility(View.GONE);
                                        dateTitle.setVisibility(View.GONE);
                                        dateInfo.setVisibility(View.GONE);
                                        captchaTitle.setVisibility(View.GONE);
                                        captchaLayout.setVisibility(View.GONE);
                                        codeTitle.setVisibility(View.VISIBLE);
                                        codeInfo.setVisibility(View.VISIBLE);
                                        methodInfo.setVisibility(View.VISIBLE);
                                        codeInfo.setText(dataBean.getCode());
                                        // Relabelling the button to the copy text routes the next
                                        // click to the clipboard branch at the top of this
                                        // listener.
                                        openButton.setText(getResources().getString(ResourceUtils.getStringId(getContext(),"xysdk_gift_code_copy_gift_code")));

                                        if (callback != null) {
                                            callback.onResult(dataBean.getCode());
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            final FragmentActivity activity = getActivity();
                            if (null == activity)
                                return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The incoming code and message are not shown: the local
                                    // message variable hides the parameter, and the generic
                                    // failure text is used instead.
                                    refreshCaptcha();
                                    String message = getResources().getString(ResourceUtils.getStringId(getContext(),"xysdk_gift_code_failed_verify"));
                                    showMessage(message);

                                    if (callback != null) {
                                        // An empty string tells the callback that no code was
                                        // obtained.
                                        callback.onResult("");
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image loads a new captcha under a new key.
                refreshCaptcha();
            }
        });

        return contentView;
    }

    @Override
    protected void setupViews() {
    }

    public interface CodeCallback {
        void onResult(String code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs readArguments first. The image loader is set afterwards, yet still
        // before onCreateView calls createContentView, which loads the first captcha through it.
        super.onCreate(savedInstanceState);

        // create imageLoader
        imageLoader = ImageLoader.getInstance(getContext());
    }

    private void showMessage(String message) {
        // Re-enabling the button sits next to the toast because every response path ends here.
        openButton.setClickable(true);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void refreshCaptcha() {
        // captchaImage is null until createContentView has bound the views; a refresh before that
        // does nothing.
        if (captchaImage == null) {
            return;
        }

        // The key is generated first and the image URL is built from it, so captchaKey names the
        // image being loaded.
        captchaKey = generateRandomString(8);
        imageLoader.display(captchaImage, HttpApi.getCaptchaUrl(captchaKey));
    }

    /**
     * Draws each character independently from 62 letters and digits using SecureRandom. A length
     * of 8 gives 62^8, about 2.2×10^14, possible keys, and a length of 0 or less returns an empty
     * string.
     */
    public static String generateRandomString(int length) {
        Random random = new SecureRandom();
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer codeBuffer = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            codeBuffer.append(base.charAt(random.nextInt(base.length())));
        }
        return codeBuffer.toString();
    }
}
