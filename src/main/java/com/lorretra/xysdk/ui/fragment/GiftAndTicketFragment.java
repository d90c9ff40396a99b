/*
 * Shows one dialog that works in four modes: claiming all tickets of a game, claiming all gifts of
 * a game behind a captcha, claiming and then copying a single gift code behind a captcha, and
 * claiming a single ticket. Static show factories pack their inputs into a Bundle under the PARAM_
 * keys and show the fragment. readArguments picks the mode from the two get-all flags and the game
 * id and fills the matching fields. initData then sets up the views and attaches a submit handler,
 * which disables the button, calls ApiClient, and on callback updates views on the UI thread,
 * re-enables the button and notifies optional listeners. createContentView must bind the views and
 * readArguments must fill the fields before initData runs.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GameTicketEntity;
import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.bean.TicketResult;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Random;

import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.xysdk.utils.ToastUtil;

import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

/**
 * Mode order in initData is ticket-all first, then gift-all, then single gift when gameId is
 * non-null, then single ticket when ticketId is non-null. If none of these holds, only the close
 * and captcha listeners and the theme are applied.
 */
public class GiftAndTicketFragment extends BaseDialogFragment {

    /**
     * Read only inside initData, so useWhiteStyle has to be called before the dialog's views are
     * set up; the styled factories do this before setArguments and show.
     */
    private boolean useWhiteTheme = false;

    /**
     * These views are bound by resource name in createContentView, and initData dereferences them
     * without null checks.
     */
    private View titleBar;
    private TextView tvTitle;
    private ImageView ivClose;
    private TextView tvName;

    private LinearLayout llContent;
    private TextView tvContentTitle;
    private TextView tvContent;

    private TextView tvDate;

    private LinearLayout llAction;
    private TextView tvActionTitle;
    private TextView tvAction;

    /**
     * Row holding the captcha input and image. It is hidden in ticket-all and single-ticket mode,
     * which send no captcha.
     */
    private RelativeLayout rlCode;
    private EditText etCode;
    private ImageView ivCaptcha;
    private TextView btnSubmit;
    private ImageView ivIcon;

    /**
     * Created in onCreate and used only by refreshCaptcha; other image loads call
     * ImageLoader.getInstance directly.
     */
    private ImageLoader imageLoader;
    /**
     * Eight random characters from randomCode, replaced on each refreshCaptcha together with the
     * image URL built from it. A typed answer is sent with the key of the image currently on
     * screen.
     */
    private String captchaKey;

    private String giftId;
    /**
     * Taken from the Bundle with getBoolean, so it is false when a factory did not store it.
     * Single-gift and single-ticket claims stop with a download toast while it is false; gift-all
     * and ticket-all do not check it.
     */
    private boolean isDownloaded;
    private String gameName;
    private String giftName;
    private String giftDate;
    private String giftContent;
    private String giftMethod;
    private String iconUrl;
    private String appId;
    /**
     * A non-empty value switches single-gift mode to copy-only: the code is shown read-only and
     * the button copies it.
     */
    private String giftCode;

    private String ticketName;
    private String ticketId;
    /**
     * Inserted into the ticket-all text and highlighted, and read as a plain string in
     * single-ticket mode without further use.
     */
    private String ticketCount;
    /**
     * The string "0" means the ticket can still be claimed; any other value shows a grey claimed
     * button with no click listener.
     */
    private String ticketGot;
    private String ticketAppCondition;
    /**
     * Seconds since the epoch as a decimal string; initData parses it with Long.parseLong, so a
     * non-numeric value throws NumberFormatException.
     */
    private String ticketEndDate;

    /**
     * Read in every mode from PARAM_GIAT_ID. It decides between single gift and single ticket and
     * is sent to receiveGiftCode.
     */
    private String gameId;
    /**
     * Same Bundle value as gameId but filled only in gift-all mode. It is the id sent to
     * receiveAllGifts.
     */
    private String gameIdForGift;

    /**
     * Filled only in gift-all mode and passed through to receiveAllGifts.
     */
    private String gameForm;

    /**
     * Bundle keys. Each factory and readArguments must use the same constant for a value.
     * PARAM_GIAT_ID is shared by the gift-all and single-gift modes, and the icon is stored under
     * PARAM_GAME_ICON for gifts but PARAM_TICKET_ICURL for tickets.
     */
    private static final String PARAM_IS_TICKET_GET_ALL = "is_game_ticket_get_all";
    private static final String PARAM_TICKET_NAME = "ticket_name";
    private static final String PARAM_TICKET_COUNT = "ticket_count";
    private static final String PARAM_TICKET_ID = "ticket_id";
    private static final String PARAM_TICKET_ACTION = "ticket_action";
    private static final String PARAM_TICKET_DEMAND = "ticket_demand";
    private static final String PARAM_TICKET_GOT = "ticket_got";
    private static final String PARAM_TICKET_APPCONDITION = "ticket_app_condition";
    private static final String PARAM_TICKET_STARTDATE = "ticket_start_date";
    private static final String PARAM_TICKET_ENDDATE = "ticket_end_date";
    private static final String PARAM_TICKET_ICURL = "ticket_icurl";

    private static final String PARAM_IS_GIFT_GET_ALL = "is_game_gift_get_all";

    private static final String PARAM_APP_ID = "appid";
    private static final String PARAM_GIAT_ID = "game_id";
    /**
     * Only the constant is referenced, both when writing and when reading the gift name, so its
     * string value matters only as a Bundle key.
     */
    private static final String PARAM_GIFT_NAME = "namonCreateSuccesse";
    private static final String PARAM_GAME_NAME = "game_name";
    private static final String PARAM_GIFT_CONTENT = "content";
    private static final String PARAM_GIFT_METHOD = "method";
    private static final String PARAM_GIFT_TIME = "date";
    private static final String PARAM_GAME_ICON = "game_icon_url";
    private static final String PARAM_GIFT_IS_DOWNLOADED = "is_downloaded";
    private static final String PARAM_GAME_FROM = "game_form";
    private static final String PARAM_GAME_GIFT_COUNT = "game_gift_count";
    private static final String PARAM_GIFT_CODE = "giftCODE";
    private static final String PARAM_OPEN_FROM_MODULE = "open_from_module";
    /**
     * Both come from getBoolean, so factories that never store them, the single gift and single
     * ticket ones, leave both false. If both were true, the ticket-all branch would win because it
     * is tested first.
     */
    private boolean isTicketAll;
    private boolean isGiftAll;
    /**
     * Read in ticket-all and single-gift modes only. Elsewhere it stays null and getDialogTag then
     * yields "null-gift_detail_code" through string concatenation.
     */
    private String openFromModule;
    /**
     * Count text for gift-all mode, highlighted inside the summary line the same way as
     * ticketCount.
     */
    private String giftCount;

    /**
     * All three listeners are optional and null-checked before each call. In the get-all modes, a
     * set gift or ticket listener also decides whether the dialog dismisses after success.
     */
    private GiftClaimListener giftListener;
    private TicketClaimListener ticketListener;
    private CodeObtainedListener codeListener;


    /**
     * Re-enables the submit button before toasting, so any error path that goes through here also
     * unlocks the button for another try.
     */
    private void showToast(String msg) {
        btnSubmit.setClickable(true);
        ToastUtil.show(getContext(), msg);
    }

    /**
     * Both branches resolve the same string resource, so -8 and every other error code produce the
     * same captcha-error toast text.
     */
    private String captchaErrorText(int code) {
        return (code == -8) ? ResourceStrings.getString(getContext(), "xy_tips_captcha_error") : ResourceStrings.getString(getContext(), "xy_tips_captcha_error");
    }


    /**
     * Builds count characters, each picked uniformly by java.util.Random from a 62-character
     * alphabet of lower case, upper case and digits. A count of 0 returns "". With count 8 there
     * are 62^8 ≈ 2.18e14 possible keys.
     */
    private String randomCode(int count) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * Colours the characters from start up to start + size with the colour resolved from colorId.
     * The range must lie inside text, or setSpan throws IndexOutOfBoundsException. If a count
     * string is null, String.valueOf gives "null", so size is 4, matching the "null" that
     * getString formats in.
     */
    public static SpannableStringBuilder buildHighlightedText(int colorId,String text, int start, int size,Context context){

        SpannableStringBuilder spStr = new SpannableStringBuilder(text);
        spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,colorId)),
                start, start + size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    /**
     * Marks gift-all mode and stores the game id under PARAM_GIAT_ID, where readArguments picks it
     * up as both gameId and gameIdForGift. It does not store isDownloaded or a gift code.
     * useWhiteStyle runs before show so the flag is set before initData reads it.
     */
    public static GiftAndTicketFragment showGiftAllDialog(FragmentActivity activity, String gameName, String iconUrl, String gameId, String gameForm,
                                                          String giftCount, String appId, String openFromModule, boolean useWhite) {
        Bundle args = new Bundle();
        args.putBoolean(PARAM_IS_GIFT_GET_ALL, true);
        args.putBoolean(PARAM_IS_TICKET_GET_ALL, false);
        args.putString(PARAM_GIAT_ID, gameId);
        args.putString(PARAM_GAME_FROM, gameForm);
        args.putString(PARAM_GAME_NAME, gameName);
        args.putString(PARAM_GAME_GIFT_COUNT, giftCount);
        args.putString(PARAM_GAME_ICON, iconUrl);
        args.putString(PARAM_OPEN_FROM_MODULE, openFromModule);
        args.putString(PARAM_APP_ID, appId);
        GiftAndTicketFragment fragment = new GiftAndTicketFragment();
        if (useWhite) {
            fragment.useWhiteStyle();
        }
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "gift_code");

        return fragment;
    }

    /**
     * Takes giftCount before iconUrl, unlike showGiftAllDialog, and reorders them when delegating,
     * with the white theme off.
     */
    public static GiftAndTicketFragment showGiftAllDialogPlain(FragmentActivity activity, String gameName, String gameId, String gameForm,
                                                               String giftCount, String iconUrl, String appId, String openFromModule) {
        return showGiftAllDialog(activity, gameName, iconUrl, gameId, gameForm, giftCount, appId, openFromModule, false);
    }

    /**
     * Same parameter order as showGiftAllDialogPlain, with the theme flag passed through.
     */
    public static GiftAndTicketFragment showGiftAllDialogStyled(FragmentActivity activity, String gameName, String gameId, String gameForm,
                                                                String giftCount, String iconUrl, String appId, String openFromModule, boolean useWhite) {
        return showGiftAllDialog(activity, gameName, iconUrl, gameId, gameForm, giftCount, appId, openFromModule, useWhite);
    }

    /**
     * Marks ticket-all mode and stores no game id, so gameId stays null. There is no theme option
     * here.
     */
    public static GiftAndTicketFragment showTicketAllDialog(FragmentActivity activity, String gameName, String ticketCount, String ticketIcUrl, String appId, String openFromModule) {
        Bundle args = new Bundle();
        args.putBoolean(PARAM_IS_TICKET_GET_ALL, true);
        args.putBoolean(PARAM_IS_GIFT_GET_ALL, false);
        args.putString(PARAM_APP_ID, appId);
        args.putString(PARAM_TICKET_COUNT, ticketCount);
        args.putString(PARAM_GAME_NAME, gameName);
        args.putString(PARAM_TICKET_ICURL, ticketIcUrl);
        args.putString(PARAM_OPEN_FROM_MODULE, openFromModule);
        GiftAndTicketFragment fragment = new GiftAndTicketFragment();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "gift_code");

        return fragment;
    }

    /**
     * Mode precedence is ticket-all, then gift-all, then single gift when the game id is non-null
     * and non-empty, otherwise single ticket. Each branch fills only the fields its mode uses and
     * leaves the rest null.
     */
    @Override
    protected void readArguments(Bundle args) {
        isTicketAll = args.getBoolean(PARAM_IS_TICKET_GET_ALL);
        isGiftAll = args.getBoolean(PARAM_IS_GIFT_GET_ALL);
        // Read before branching, so it is also set in gift-all mode, where it equals
        // gameIdForGift.
        gameId = args.getString(PARAM_GIAT_ID);
        appId = args.getString(PARAM_APP_ID);
        // Missing in the get-all factories' Bundles, so it reads false there; only the single-gift
        // and single-ticket flows consult it.
        isDownloaded = args.getBoolean(PARAM_GIFT_IS_DOWNLOADED);
        if (isTicketAll) {
            ticketCount = args.getString(PARAM_TICKET_COUNT);
            gameName = args.getString(PARAM_GAME_NAME);
            iconUrl = args.getString(PARAM_TICKET_ICURL);
            openFromModule = args.getString(PARAM_OPEN_FROM_MODULE);
        } else {
            if (isGiftAll) {
                gameForm = args.getString(PARAM_GAME_FROM);
                gameIdForGift = args.getString(PARAM_GIAT_ID);
                gameName = args.getString(PARAM_GAME_NAME);
                iconUrl = args.getString(PARAM_GAME_ICON);
                giftCount = args.getString(PARAM_GAME_GIFT_COUNT);
            } else {
                if (gameId != null && !gameId.isEmpty()) {
                    giftName = args.getString(PARAM_GIFT_NAME);
                    gameName = args.getString(PARAM_GAME_NAME);
                    giftDate = args.getString(PARAM_GIFT_TIME);
                    giftContent = args.getString(PARAM_GIFT_CONTENT);
                    giftMethod = args.getString(PARAM_GIFT_METHOD);
                    giftCode = args.getString(PARAM_GIFT_CODE);
                    openFromModule = args.getString(PARAM_OPEN_FROM_MODULE);
                    iconUrl = args.getString(PARAM_GAME_ICON);
                } else {
                    ticketId = args.getString(PARAM_TICKET_ID);
                    ticketName = args.getString(PARAM_TICKET_NAME);
                    // Action, demand and start date are read and dropped; only the id, name,
                    // count, got flag, condition, end date and icon are kept.
                    args.getString(PARAM_TICKET_ACTION);
                    args.getString(PARAM_TICKET_DEMAND);
                    ticketCount = args.getString(PARAM_TICKET_COUNT);
                    ticketGot = args.getString(PARAM_TICKET_GOT);
                    ticketAppCondition = args.getString(PARAM_TICKET_APPCONDITION);
                    args.getString(PARAM_TICKET_STARTDATE);
                    ticketEndDate = args.getString(PARAM_TICKET_ENDDATE);
                    iconUrl = args.getString(PARAM_TICKET_ICURL);

                }
            }
        }
    }

    /**
     * Needs the views from createContentView and the fields from readArguments. It attaches the
     * close and captcha-refresh listeners in every mode, applies the optional white theme, then
     * configures views and the submit handler for one mode.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Tapping the captcha image loads a fresh image with a new key, so the user can retry an
        // unreadable one.
        ivCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCaptcha();
            }
        });
        // Recolours backgrounds and text only when useWhiteStyle was called; otherwise the
        // layout's own styling is kept.
        if (useWhiteTheme) {
            contentView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_common_dialog_bg_radius_shape_white"));
            titleBar.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_common_dialog_bg_top_bar_shape_white"));
            etCode.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_common_dialog_bg_radius_edittext_white"));

            tvTitle.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "xysdk_title_color")));
            tvName.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "xysdk_title_color")));
            tvDate.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "xy_coupons_text_gray")));
            tvContentTitle.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "xy_coupons_text_gray")));
            tvContent.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "xysdk_title_color")));
            tvActionTitle.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "xy_coupons_text_gray")));
            tvAction.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "xysdk_title_color")));
            etCode.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "xysdk_title_color")));
            btnSubmit.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "xysdk_white")));
        }
        // Ticket-all mode hides the captcha row, content and action sections. It reuses tvDate for
        // the summary text and sends only appId when submitting.
        if (isTicketAll) {
            tvName.setText(gameName + ResourceStrings.getString(getContext(), "xy_ticket"));
            rlCode.setVisibility(View.GONE);
            llContent.setVisibility(View.GONE);
            llAction.setVisibility(View.GONE);
            tvTitle.setText(ResourceStrings.getString(getContext(), "xy_ticket_get_all_dialog_title"));
            btnSubmit.setText(ResourceStrings.getString(getContext(), "xy_ticket_get_all_dialog_title"));
            // Highlights the count at a fixed offset of 5. For ticketCount "12", characters 5 and
            // 6 of the formatted string are coloured, so the format string must place the count at
            // index 5.
            tvDate.setText(buildHighlightedText(ResourceUtils.getColorId(getContext(),"btn_download_detail_normal_solid"),btnSubmit.getContext().getString(ResourceUtils.getStringId(getContext(), "xy_ticket_get_all_content"), ticketCount),5
                    ,String.valueOf(ticketCount).length(),getContext()));
            btnSubmit.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_orange_btn_selector"));
            btnSubmit.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "xy_white")));
            ImageLoader.getInstance(getContext()).display(ivIcon, iconUrl);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled until a callback re-enables it, which stops duplicate requests
                    // while one is in flight.
                    btnSubmit.setClickable(false);
                    ApiClient.receiveAllTickets(appId, new ApiCallback<TicketResult>() {
                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // Without an activity the fragment is detached, so the callback
                            // returns without touching views.
                            if (getActivity() == null) {
                                return;
                            }
                            // View updates are posted to the UI thread so they are valid whichever
                            // thread ApiClient calls back on.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnSubmit.setClickable(true);
                                    showToast(captchaErrorText(errorCode));
                                    if (codeListener != null) {
                                        // Failures in the claim flows report an empty string to
                                        // codeListener, so a listener can treat "" as no code.
                                        codeListener.onCodeObtained("");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(TicketResult result) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null result refreshes the captcha and toasts the captcha
                                    // error text, even though this mode's captcha row is hidden.
                                    String errorMsg = ResourceStrings.getString(getContext(), "xy_tips_captcha_error");
                                    if (result == null) {
                                        refreshCaptcha();
                                        showToast(errorMsg);
                                    } else {
                                        String msg = result.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            showToast(msg);
                                        }
                                        // The dialog dismisses after success only when a ticket
                                        // listener is set; otherwise it stays open with the button
                                        // re-enabled.
                                        if (ticketListener != null) {
                                            ticketListener.onTicketClaimed();
                                            dismiss();
                                        }
                                    }

                                    btnSubmit.setClickable(true);
                                }
                            });

                        }
                    });
                }
            });
        } else if (isGiftAll) {

            // Claim-all-gifts keeps the captcha row. The typed answer and captchaKey are sent
            // with the request.
            tvName.setText(gameName + ResourceStrings.getString(getContext(), "xy_gift_get_dialog_btn"));
            // Gift-all mode keeps the captcha row but hides content and action. Unlike single
            // gift, it checks neither login, an empty answer nor download state before sending.
            llContent.setVisibility(View.GONE);
            llAction.setVisibility(View.GONE);
            tvTitle.setText(ResourceStrings.getString(getContext(), "xy_gift_get_all_dialog_title"));
            btnSubmit.setText(ResourceStrings.getString(getContext(), "xy_gift_get_all_dialog_title"));
            // Same fixed offset-5 highlight as ticket-all mode, applied to giftCount.
            tvDate.setText(buildHighlightedText(ResourceUtils.getColorId(getContext(),"btn_download_detail_normal_solid"),btnSubmit.getContext().getString(ResourceUtils.getStringId(getContext(), "xy_gift_get_all_content"), giftCount),5
                    ,String.valueOf(giftCount).length(),getContext()));
            // Generates the first key and image here, so the first submit sends a non-null
            // captchaKey.
            refreshCaptcha();
            ImageLoader.getInstance(getContext()).display(ivIcon, iconUrl);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnSubmit.setClickable(false);
                    // Sends gameIdForGift, the typed captcha text, the current captchaKey,
                    // gameForm and appId.
                    ApiClient.receiveAllGifts(gameIdForGift, etCode.getText().toString(), captchaKey, gameForm, appId, new ApiCallback<GiftResultCode.CodeBean>() {
                        @Override
                        public void onFailure(int errorCode, String msg) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnSubmit.setClickable(true);
                                    // A failed claim replaces the captcha, so the next attempt
                                    // needs a new answer for the new image.
                                    refreshCaptcha();
                                    showToast(captchaErrorText(errorCode));
                                    if (codeListener != null) {
                                        codeListener.onCodeObtained("");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(GiftResultCode.CodeBean codeBean) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String errorMsg = ResourceStrings.getString(getContext(), "xy_tips_captcha_error");
                                    if (codeBean == null) {
                                        refreshCaptcha();
                                        showToast(errorMsg);
                                    } else {
                                        String msg = codeBean.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            showToast(msg);
                                        }
                                        // As in ticket-all mode, success dismisses only when a
                                        // gift listener is present.
                                        if (giftListener != null) {
                                            giftListener.onGiftClaimed();
                                            dismiss();
                                        }
                                    }
                                    btnSubmit.setClickable(true);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            // Tests only gameId != null, while readArguments also requires it to be non-empty.
            if (gameId != null) {
                // Joins game name and gift name with an em dash separator.
                tvName.setText(gameName + " — " + giftName);
                tvContentTitle.setText(ResourceStrings.getString(getContext(), "xy_gift_dialog_content_title"));
                tvActionTitle.setText(ResourceStrings.getString(getContext(), "xy_gift_dialog_action_title"));
                tvTitle.setText(ResourceStrings.getString(getContext(), "xy_gift_dialog_title"));
                btnSubmit.setText(ResourceStrings.getString(getContext(), "xy_gift_get_dialog_btn"));
                tvContent.setText(giftContent);
                // Appends the end-date suffix to the raw giftDate string, which is shown as given
                // without parsing.
                tvDate.setText(giftDate + ResourceStrings.getString(getContext(), "xy_ticket_end_date"));
                ImageLoader.getInstance(getContext()).display(ivIcon, iconUrl);
                tvAction.setText(giftMethod);
                // A gift whose code is already known skips the captcha entirely and offers copying
                // only.
                if (giftCode != null && !giftCode.isEmpty()) {
                    // Code already received: show it and only allow copying
                    ivCaptcha.setVisibility(View.GONE);
                    etCode.setText(giftCode);
                    etCode.setEnabled(false);
                    btnSubmit.setText(ResourceStrings.getString(getContext(), "xy_btn_copy_gift_code"));
                    // Replaces the end-date text with the use-date prefix followed by giftDate.
                    tvDate.setText(ResourceStrings.getString(getContext(), "xy_ticket_use_date") + giftDate);
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Copies whatever the read-only field holds, which is giftCode as set
                            // just above.
                            ClipboardManager c = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            c.setText(etCode.getText().toString());
                            ToastUtil.show(getContext(), ResourceStrings.getString(getContext(), "xy_tips_copy_success"));
                        }
                    });
                } else {
                    // Loads a captcha because a claim needs an answer and a matching key.
                    refreshCaptcha();
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // One listener serves both states by comparing the button label. After
                            // a successful claim the label becomes the copy text, and the same
                            // click then copies. A label matching neither string makes the click
                            // do nothing.
                            String btnCopyGiftCode = ResourceStrings.getString(getContext(), "xy_btn_copy_gift_code");
                            String btnGetGift = ResourceStrings.getString(getContext(), "xy_gift_get_dialog_btn");
                            if (btnCopyGiftCode.equals(btnSubmit.getText().toString())) {
                                ClipboardManager c = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                c.setText(etCode.getText().toString());
                                ToastUtil.show(getContext(), ResourceStrings.getString(getContext(), "xy_tips_copy_success"));
                                return;
                            }
                            if (btnGetGift.equals(btnSubmit.getText().toString())) {
                                // Checks login, then a non-empty answer, then download state, each
                                // with its own toast. They return before the button is disabled,
                                // so no re-enable is needed.
                                if (!XYSDK.checkLoginStatus()) {
                                    ToastUtil.show(getContext(), ResourceStrings.getString(getContext(), "xy_tips_pls_login"));
                                    return;
                                }
                                if (etCode.getText().toString().isEmpty()) {
                                    ToastUtil.show(getContext(), ResourceStrings.getString(getContext(), "xy_input_hint_captcha"));
                                    return;
                                }
                                if (!isDownloaded) {
                                    ToastUtil.show(getContext(), ResourceStrings.getString(getContext(), "xy_toast_download_game"));
                                    return;
                                }
                                btnSubmit.setClickable(false);
                                // Sends the gift's game id, typed answer, current captchaKey and
                                // appId.
                                ApiClient.receiveGiftCode(gameId, etCode.getText().toString(), captchaKey, appId, new ApiCallback<GiftResultCode.CodeBean>() {
                                    @Override
                                    public void onFailure(int errorCode, String msg) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                btnSubmit.setClickable(true);
                                                refreshCaptcha();
                                                // On failure the captcha is refreshed and the
                                                // captcha error is shown through showToast, which
                                                // also re-enables the button.
                                                showToast(captchaErrorText(errorCode));
                                                if (codeListener != null) {
                                                    codeListener.onCodeObtained("");
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(GiftResultCode.CodeBean codeBean) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String errorMsg = ResourceStrings.getString(getContext(), "xy_tips_captcha_error");
                                                // A null body counts as failure: new captcha and the
                                                // error toast, which re-enables the button.
                                                if (codeBean == null) {
                                                    refreshCaptcha();
                                                    showToast(errorMsg);
                                                    return;
                                                }
                                                // An empty code means the claim was refused. The
                                                // captcha is refreshed, the server message is shown
                                                // if any, and the button is re-enabled explicitly
                                                // because showToast is skipped when msg is empty.
                                                if (TextUtils.isEmpty(codeBean.getCode())) {
                                                    refreshCaptcha();
                                                    String msg = codeBean.getMsg();
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        showToast(msg);
                                                    }
                                                    btnSubmit.setClickable(true);
                                                    return;
                                                }
                                                // On success the captcha is hidden, the code is
                                                // shown read-only and the button is relabelled so
                                                // the next click copies. The code is then passed to
                                                // codeListener.
                                                ivCaptcha.setVisibility(View.GONE);
                                                etCode.setText(codeBean.getCode());
                                                etCode.setEnabled(false);
                                                btnSubmit.setText(ResourceStrings.getString(getContext(), "xy_btn_copy_gift_code"));
                                                if (codeListener != null) {
                                                    codeListener.onCodeObtained(codeBean.getCode());
                                                }
                                                btnSubmit.setClickable(true);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
            } else if (ticketId != null) {
                // Single-ticket mode uses no captcha, so its row is hidden.
                rlCode.setVisibility(View.GONE);
                // The name is split on "-". For "Coupon-10 off" the title is "Coupon" and the
                // content "10 off". For "A-B-C" only "A" and "B" are shown. A name without a dash
                // fills only the title.
                String[] strings = ticketName.split("-");
                if (strings.length > 1) {
                    tvName.setText(strings[0]);
                    tvContent.setText(strings[1]);
                } else {
                    tvName.setText(ticketName);
                }
                tvContentTitle.setText(ResourceStrings.getString(getContext(), "xy_ticket_dialog_content_title"));
                tvActionTitle.setText(ResourceStrings.getString(getContext(), "xy_ticket_dialog_action_title"));
                tvTitle.setText(ResourceStrings.getString(getContext(), "xy_ticket_get_dialog_btn"));
                btnSubmit.setText(ResourceStrings.getString(getContext(), "xy_ticket_get_dialog_btn"));
                // End date is given in seconds since the epoch
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm ");
                // Seconds are turned into milliseconds before formatting in the device's default
                // time zone. "1700000000" becomes 1700000000000 ms; the pattern ends in a space
                // before the suffix.
                String dateString = sdf.format(Long.parseLong(ticketEndDate) * 1000);
                tvDate.setText(dateString + ResourceStrings.getString(getContext(), "xy_ticket_end_date"));
                tvAction.setText(ticketAppCondition);
                ImageLoader.getInstance(getContext()).display(ivIcon, iconUrl);
                // Any got value other than "0" shows a grey, relabelled button and attaches no
                // click listener, so the claim cannot be triggered.
                if (!ticketGot.equals("0")) {
                    rlCode.setVisibility(View.GONE);
                    btnSubmit.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_btn_un_enable_gray_shape"));
                    btnSubmit.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "xy_divider_line_2")));
                    btnSubmit.setText(ResourceStrings.getString(getContext(), "xy_ticket_got"));
                } else {
                    btnSubmit.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_orange_btn_selector"));
                    btnSubmit.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "xy_white")));
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The only local check is the download state; there is no login or
                            // captcha check here.
                            if (!isDownloaded) {
                                ToastUtil.show(getContext(), ResourceStrings.getString(getContext(), "xy_toast_download_game"));
                                return;
                            }
                            btnSubmit.setClickable(false);
                            // Sends the ticket id and appId only.
                            ApiClient.receiveTicket(ticketId, appId, new ApiCallback<TicketResult>() {
                                @Override
                                public void onFailure(int errorCode, String msg) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.setClickable(true);
                                            // The failure toast uses captchaErrorText even though
                                            // no captcha is involved. codeListener is not notified
                                            // in this flow.
                                            showToast(captchaErrorText(errorCode));
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(TicketResult result) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Unlike ticket-all mode, success dismisses regardless
                                            // of listeners, then notifies ticketListener if one is
                                            // set.
                                            ToastUtil.show(getContext(), result.getMsg());
                                            dismiss();
                                            if (ticketListener != null) {
                                                ticketListener.onTicketClaimed();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });

                }
            }
        }
    }

    /**
     * Listeners are read only when a response arrives, so they can be set after show as long as
     * this happens before the request completes.
     */
    public void setCodeListener(CodeObtainedListener l) {
        codeListener = l;
    }

    public void setGiftListener(GiftClaimListener l) {
        giftListener = l;
    }

    /**
     * Only takes effect if called before initData runs; the styled factories call it before show.
     */
    public void useWhiteStyle() {
        useWhiteTheme = true;
    }

    public void setTicketListener(TicketClaimListener l) {
        ticketListener = l;
    }

    /**
     * Built from openFromModule, so it reads "null-gift_detail_code" in modes where that field is
     * not filled.
     */
    @Override
    protected String getDialogTag() {
        return openFromModule + "-gift_detail_code";
    }

    @Override
    protected View createContentView() {
        // Views are looked up by resource name at runtime, so the layout
        // "xy_fragment_gift_and_ticket" must keep these names. contentView is expected to be inflated
        // already.
        titleBar = contentView.findViewById(ResourceUtils.getViewId(getContext(), "rl_bar"));
        // Each lookup resolves an id by name; a name missing from the layout leaves its field null
        // and initData then fails on it.
        tvTitle = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_title"));
        tvName = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_name"));
        ivClose = contentView.findViewById(ResourceUtils.getViewId(getContext(), "iv_close"));
        tvTitle = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_title"));
        llContent = contentView.findViewById(ResourceUtils.getViewId(getContext(), "ll_content"));
        tvContent = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_content"));
        tvContentTitle = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_content_title"));
        tvDate = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_date"));
        llAction = contentView.findViewById(ResourceUtils.getViewId(getContext(), "ll_action"));
        tvAction = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_action"));
        tvActionTitle = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_action_title"));
        etCode = contentView.findViewById(ResourceUtils.getViewId(getContext(), "et_code"));
        ivCaptcha = contentView.findViewById(ResourceUtils.getViewId(getContext(), "iv_captcha"));
        ivIcon = contentView.findViewById(ResourceUtils.getViewId(getContext(), "iv_icon"));
        btnSubmit = contentView.findViewById(ResourceUtils.getViewId(getContext(), "btn_submit"));
        rlCode = contentView.findViewById(ResourceUtils.getViewId(getContext(), "rl_code"));

        return contentView;
    }

    @Override
    protected int getDialogWidth() {
        // Fixed width from a named dimension resource, while the height wraps content.
        return getDimension("xy_frg_gift_and_ticket_width");
    }

    @Override
    protected int getDialogHeight() {
        // Wrapping lets the dialog shrink when a mode hides the captcha, content or action rows.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(getContext(), "xy_fragment_gift_and_ticket");
    }

    /**
     * Same as showTicketAllDialog but takes the icon URL before the count, and reorders them when
     * delegating.
     */
    public static GiftAndTicketFragment showTicketAllDialogAlt(FragmentActivity activity, String gameName, String ticketIcUrl, String ticketCount, String appId, String openFromModule) {
        return showTicketAllDialog(activity, gameName, ticketCount, ticketIcUrl, appId, openFromModule);
    }

    /**
     * Unpacks a gift bean into showGiftCodeDialog. The bean's gift id goes in the gameId position,
     * so it is stored under PARAM_GIAT_ID and later sent to receiveGiftCode. A non-empty bean code
     * opens in copy-only state.
     */
    public static GiftAndTicketFragment showGiftCodeDialogFromBean(FragmentActivity activity, GameGiftEntity.NameBean gift, String appId, boolean isDownloaded, String openFromModule) {
        return showGiftCodeDialog(activity, gift.getName(), gift.getGiftId(), gift.getGame_name(), gift.getDate(),
                gift.getContent(), gift.getMethod(), gift.getIcon(), appId, gift.getCode(), isDownloaded, openFromModule);
    }

    /**
     * Same unpacking as showGiftCodeDialogFromBean, passing the theme flag on to
     * showGiftCodeDialogStyled.
     */
    public static GiftAndTicketFragment showGiftCodeDialogFromBeanStyled(FragmentActivity activity, GameGiftEntity.NameBean gift, String appId, boolean isDownloaded, String openFromModule, boolean useWhite) {
        return showGiftCodeDialogStyled(activity, gift.getName(), gift.getGiftId(), gift.getGame_name(), gift.getDate(),
                gift.getContent(), gift.getMethod(), gift.getIcon(), appId, gift.getCode(), isDownloaded, openFromModule, useWhite);
    }

    /**
     * Stores no mode flags, so both read false, and a non-empty game id then selects single-gift
     * mode. There is no theme option; the styled variant below adds one.
     */
    public static GiftAndTicketFragment  showGiftCodeDialog(FragmentActivity activity, String giftName, String gameId, String gameName,
                                                            String giftDate, String giftContent, String giftMethod, String iconUrl, String appId, String giftCode, boolean isDownloaded,
                                                            String openFromMod) {
        Bundle args = new Bundle();
        args.putString(PARAM_GIFT_NAME, giftName);
        args.putString(PARAM_APP_ID, appId);
        args.putString(PARAM_GIAT_ID, gameId);
        args.putString(PARAM_GAME_NAME, gameName);
        args.putString(PARAM_GIFT_TIME, giftDate);
        args.putString(PARAM_GIFT_CONTENT, giftContent);
        args.putString(PARAM_GIFT_METHOD, giftMethod);
        args.putString(PARAM_GAME_ICON, iconUrl);
        args.putString(PARAM_GIFT_CODE, giftCode);
        args.putBoolean(PARAM_GIFT_IS_DOWNLOADED, isDownloaded);
        args.putString(PARAM_OPEN_FROM_MODULE, openFromMod);
        GiftAndTicketFragment fragment = new GiftAndTicketFragment();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "gift_code");

        return fragment;
    }

    /**
     * Duplicates showGiftCodeDialog's Bundle and also calls useWhiteStyle before show when
     * requested; keep the two key lists in step.
     */
    public static GiftAndTicketFragment showGiftCodeDialogStyled(FragmentActivity activity, String giftName, String gameId, String gameName,
                                                                 String giftDate, String giftContent, String giftMethod, String iconUrl, String appId, String giftCode, boolean isDownloaded,
                                                                 String openFromModule, boolean useWhite) {
        Bundle args = new Bundle();
        args.putString(PARAM_GIFT_NAME, giftName);
        args.putString(PARAM_APP_ID, appId);
        args.putString(PARAM_GIAT_ID, gameId);
        args.putString(PARAM_GAME_NAME, gameName);
        args.putString(PARAM_GIFT_TIME, giftDate);
        args.putString(PARAM_GIFT_CONTENT, giftContent);
        args.putString(PARAM_GIFT_METHOD, giftMethod);
        args.putString(PARAM_GAME_ICON, iconUrl);
        args.putString(PARAM_GIFT_CODE, giftCode);
        args.putBoolean(PARAM_GIFT_IS_DOWNLOADED, isDownloaded);
        args.putString(PARAM_OPEN_FROM_MODULE, openFromModule);
        GiftAndTicketFragment fragment = new GiftAndTicketFragment();
        if (useWhite) {
            fragment.useWhiteStyle();
        }
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "gift_code");

        return fragment;
    }

    /**
     * Unpacks a ticket bean into showTicketDialog with its fields in that method's parameter
     * order.
     */
    public static GiftAndTicketFragment showTicketDialogFromBean(FragmentActivity activity, GameTicketEntity.Bean bean, String appId, boolean isDownloaded, String openFromModule) {
        return showTicketDialog(activity, bean.getName(), bean.getTicketid(), bean.getGameName(), bean.getAction(),
                bean.getStartdate(), bean.getEnddate(), bean.getDemand(), bean.getGot(), bean.getAppcondition(),
                bean.getCount(), bean.getIcUrl(), appId, isDownloaded, openFromModule);
    }

    /**
     * Stores no game id, so gameId stays null and both readArguments and initData fall through to
     * single-ticket mode. Action, demand and start date are stored, but readArguments does not
     * keep them.
     */
    public static GiftAndTicketFragment showTicketDialog(FragmentActivity activity, String ticketName, String ticketId, String gameName,
                                                         String ticketAction, String ticketStartDate, String ticketEndDate, String ticketDemand, String ticketGot, String ticketAppCondition,
                                                         String ticketCount, String ticketIcUrl, String appId, boolean isDownloaded, String openFromModule) {
        Bundle args = new Bundle();
        args.putString(PARAM_APP_ID, appId);
        args.putString(PARAM_TICKET_ID, ticketId);
        args.putString(PARAM_TICKET_NAME, ticketName);
        args.putString(PARAM_TICKET_ACTION, ticketAction);
        args.putString(PARAM_TICKET_DEMAND, ticketDemand);
        args.putString(PARAM_TICKET_COUNT, ticketCount);
        args.putString(PARAM_TICKET_GOT, ticketGot);
        args.putString(PARAM_TICKET_APPCONDITION, ticketAppCondition);
        args.putString(PARAM_TICKET_STARTDATE, ticketStartDate);
        args.putString(PARAM_TICKET_ENDDATE, ticketEndDate);
        args.putString(PARAM_TICKET_ICURL, ticketIcUrl);
        args.putBoolean(PARAM_GIFT_IS_DOWNLOADED, isDownloaded);
        args.putString(PARAM_OPEN_FROM_MODULE, openFromModule);
        GiftAndTicketFragment fragment = new GiftAndTicketFragment();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "gift_code");

        return fragment;
    }

    /**
     * imageLoader is assigned here, and refreshCaptcha depends on it, so captcha refreshes must
     * not happen before onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance(getContext());
    }

    // Generates a new captcha key and loads the matching captcha image
    private void refreshCaptcha() {
        // Returns early when the views are not bound yet, leaving captchaKey unchanged.
        if (ivCaptcha == null) {
            return;
        }
        // The key is replaced before the image is requested, so the displayed image and the key
        // sent with the next claim match.
        captchaKey = randomCode(8);
        imageLoader.display(ivCaptcha, ApiClient.buildCaptchaUrl(captchaKey));
    }

    /**
     * Gets the received code after a successful single-gift claim, and "" after a failed claim in
     * the ticket-all, gift-all and single-gift flows.
     */
    public interface CodeObtainedListener {
        void onCodeObtained(String code);
    }

    /**
     * Called only after a successful gift-all claim; setting it also makes that flow dismiss the
     * dialog.
     */
    public interface GiftClaimListener {
        void onGiftClaimed();
    }

    /**
     * Called after a successful ticket-all claim, before the dismiss that its presence triggers,
     * and after a single-ticket claim, following the dismiss.
     */
    public interface TicketClaimListener {
        void onTicketClaimed();
    }
}
