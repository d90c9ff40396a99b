package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.security.SecureRandom;

/**
 * 礼品码详情对话框
 * Gift code details dialog
 */
public class GiftCodeFragment extends BaseDialogFragment {
    /**
     * 标题文本
     * Title text
     */
    private TextView tvTitle;

    /**
     * 关闭按钮
     * Close button
     */
    private TextView btnClose;

    /**
     * 礼品名称容器
     * Gift name container
     */
    private LinearLayout containerGiftName;

    /**
     * 礼品名称文本
     * Gift name text
     */
    private TextView tvGiftName;

    /**
     * 礼品内容容器
     * Gift content container
     */
    private LinearLayout containerGiftContent;

    /**
     * 礼品内容文本
     * Gift content text
     */
    private TextView tvGiftContent;

    /**
     * 礼品日期容器
     * Gift date container
     */
    private LinearLayout containerGiftDate;

    /**
     * 礼品日期文本
     * Gift date text
     */
    private TextView tvGiftDate;

    /**
     * 礼品码容器
     * Gift code container
     */
    private LinearLayout containerGiftCode;

    /**
     * 礼品码文本
     * Gift code text
     */
    private TextView tvGiftCode;

    /**
     * 礼品领取方式文本
     * Gift claim method text
     */
    private TextView tvGiftMethod;

    /**
     * 验证码容器
     * Captcha container
     */
    private LinearLayout containerGiftCaptcha;

    /**
     * 验证码输入框
     * Captcha input
     */
    private EditText etCaptcha;

    /**
     * 验证码图片
     * Captcha image
     */
    private ImageView ivCaptcha;

    /**
     * 操作按钮
     * Action button
     */
    private TextView btnAction;

    /**
     * 礼品码监听器
     * Gift code listener
     */
    private GiftCodeListener listener;

    /**
     * 礼品名称
     * Gift name
     */
    private String giftName;

    /**
     * 游戏ID
     * Game ID
     */
    private String gameId;

    /**
     * 游戏名称
     * Game name
     */
    private String gameName;

    /**
     * 礼品日期
     * Gift date
     */
    private String giftDate;

    /**
     * 礼品内容
     * Gift content
     */
    private String giftContent;

    /**
     * 礼品领取方法
     * Gift claim method
     */
    private String giftMethod;

    /**
     * 验证码令牌
     * Captcha token
     */
    private String captchaToken;

    /**
     * 来源模块
     * Source module
     */
    private String openFromModule;

    /**
     * 图片加载器
     * Image loader
     */
    private ImageLoader imageLoader;

    /**
     * 显示礼品码对话框
     * Show gift code dialog
     * 
     * @param activity 活动<br>Activity
     * @param giftName 礼品名称<br>Gift name
     * @param gameId 游戏ID<br>Game ID
     * @param gameName 游戏名称<br>Game name
     * @param date 礼品日期<br>Gift date
     * @param content 礼品内容<br>Gift content
     * @param method 礼品领取方法<br>Gift claim method
     * @param openFromModule 来源模块<br>Source module
     * @return 礼品码对话框<br>Gift code dialog
     */
    public static GiftCodeFragment showGiftCode(FragmentActivity activity, String giftName, String gameId, String gameName, String date, String content, String method, String openFromModule) {
        // 创建Bundle参数
        // Create Bundle arguments
        Bundle args = new Bundle();
        // 添加礼品名称
        // Add gift name
        args.putString("name", giftName);
        // 添加游戏ID
        // Add game ID
        args.putString("game_id", gameId);
        // 添加游戏名称
        // Add game name
        args.putString("game_name", gameName);
        // 添加礼品日期
        // Add gift date
        args.putString("date", date);
        // 添加礼品内容
        // Add gift content
        args.putString("content", content);
        // 添加礼品领取方法
        // Add gift claim method
        args.putString("method", method);
        // 添加来源模块
        // Add source module
        args.putString("open_from_module", openFromModule);
        
        // 创建对话框实例
        // Create dialog instance
        GiftCodeFragment dialog = new GiftCodeFragment();
        // The tag passed to show() below is "gift_code", not the value of getDialogTag().
        dialog.setArguments(args);
        // 显示对话框
        // Show dialog
        dialog.show(activity.getSupportFragmentManager(), "gift_code");
        // show() only commits a fragment transaction, so the views do not exist yet when this
        // returns. Calling setListener on the returned dialog still works, because the listener is
        // read only after a claim finishes.
        return dialog;
    }

    /**
     * 从礼品Bean显示礼品码对话框
     * Show gift code dialog from gift bean
     * 
     * @param activity 活动<br>Activity
     * @param gift 礼品Bean<br>Gift bean
     * @param openFromModule 来源模块<br>Source module
     * @return 礼品码对话框<br>Gift code dialog
     */
    public static GiftCodeFragment showGiftCodeFromBean(FragmentActivity activity, GameGiftEntity.NameBean gift, String openFromModule) {
        // 调用主方法显示礼品码
        // Call main method to show gift code
        return showGiftCode(activity, gift.getName(), gift.getGiftId(), gift.getGame_name(), gift.getDate(), gift.getContent(), gift.getMethod(), openFromModule);
    }

    /**
     * 读取参数
     * Read arguments
     * 
     * @param args 参数Bundle<br>Arguments bundle
     */
    @Override
    protected void readArguments(Bundle args) {
        // 读取礼品名称
        // Read gift name
        giftName = args.getString("name");
        // 读取游戏ID
        // Read game ID
        gameId = args.getString("game_id");
        // 读取游戏名称
        // Read game name
        gameName = args.getString("game_name");
        // 读取礼品日期
        // Read gift date
        giftDate = args.getString("date");
        // 读取礼品内容
        // Read gift content
        giftContent = args.getString("content");
        // 读取礼品领取方法
        // Read gift claim method
        giftMethod = args.getString("method");
        // 读取来源模块
        // Read source module
        openFromModule = args.getString("open_from_module");
    }

    /**
     * 获取对话框标签
     * Get dialog tag
     * 
     * @return 对话框标签<br>Dialog tag
     */
    @Override
    protected String getDialogTag() {
        // 返回包含来源模块的对话框标签
        // Return dialog tag with source module
        return openFromModule + "-gift_detail_code";
    }

    /**
     * 获取对话框宽度
     * Get dialog width
     * 
     * @return 对话框宽度<br>Dialog width
     */
    @Override
    protected int getDialogWidth() {
        return getDimension("xy_frg_gift_code_width");
    }

    /**
     * 获取对话框高度
     * Get dialog height
     * 
     * @return 对话框高度<br>Dialog height
     */
    @Override
    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 创建内容视图
     * Create content view
     * 
     * @return 内容视图<br>Content view
     */
    @Override
    protected View createContentView() {
        // 查找标题文本视图
        // Find title text view
        tvTitle = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_title"));
        // 查找关闭按钮
        // Find close button
        btnClose = contentView.findViewById(ResourceUtils.getViewId(getContext(), "btn_close"));
        // 查找礼品名称容器
        // Find gift name container
        containerGiftName = contentView.findViewById(ResourceUtils.getViewId(getContext(), "container_gift_name"));
        // 查找礼品名称文本
        // Find gift name text
        tvGiftName = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_gift_name"));
        // 查找礼品内容容器
        // Find gift content container
        containerGiftContent = contentView.findViewById(ResourceUtils.getViewId(getContext(), "container_gift_content"));
        // 查找礼品内容文本
        // Find gift content text
        tvGiftContent = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_gift_content"));
        // 查找礼品日期容器
        // Find gift date container
        containerGiftDate = contentView.findViewById(ResourceUtils.getViewId(getContext(), "container_gift_date"));
        // 查找礼品日期文本
        // Find gift date text
        tvGiftDate = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_gift_date"));
        // 查找礼品码容器
        // Find gift code container
        containerGiftCode = contentView.findViewById(ResourceUtils.getViewId(getContext(), "container_gift_code"));
        // 查找礼品码文本
        // Find gift code text
        tvGiftCode = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_gift_code"));
        // 查找礼品领取方式文本
        // Find gift claim method text
        tvGiftMethod = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_gift_method"));
        // 查找验证码容器
        // Find captcha container
        containerGiftCaptcha = contentView.findViewById(ResourceUtils.getViewId(getContext(), "container_gift_captcha"));
        // 查找验证码输入框
        // Find captcha input
        etCaptcha = contentView.findViewById(ResourceUtils.getViewId(getContext(), "et_captcha"));
        // 查找验证码图片
        // Find captcha image
        ivCaptcha = contentView.findViewById(ResourceUtils.getViewId(getContext(), "iv_captcha"));
        // 查找操作按钮
        // Find action button
        btnAction = contentView.findViewById(ResourceUtils.getViewId(getContext(), "btn"));
        // All lookups go through contentView, which must already be inflated before this runs; the
        // same view is returned.
        return contentView;
    }

    /**
     * 创建时调用的方法
     * Method called at creation time
     * 
     * @param savedInstanceState 保存的实例状态<br>Saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The image loader is obtained here, before the view exists, because initData calls
        // refreshCaptcha, which needs it.
        super.onCreate(savedInstanceState);
        // 获取图片加载器实例
        // Get image loader instance
        imageLoader = ImageLoader.getInstance(getContext());
    }

    /**
     * 初始化数据
     * Initialize data
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        // 设置关闭按钮点击事件
        // Set close button click event
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                // Close dialog
                dismiss();
            }
        });
        
        // 设置礼品名称文本
        // Set gift name text
        tvGiftName.setText(gameName + " — " + giftName);
        // 设置礼品内容文本
        // Set gift content text
        tvGiftContent.setText(giftContent);
        // 设置礼品日期文本
        // Set gift date text
        tvGiftDate.setText(giftDate);
        // 设置礼品领取方式文本
        // Set gift claim method text
        tvGiftMethod.setText(giftMethod);
        
        // 刷新验证码
        // Refresh captcha
        refreshCaptcha();
        
        // 设置操作按钮点击事件
        // Set action button click event
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current text decides what a click does. The copy text copies the
                // code, the claim text starts a claim, and any other text makes the click do
                // nothing. Changing either localized string, or setting the button text elsewhere,
                // changes this behaviour.
                if (Formatter.getLocalizedString(getContext(), "xy_btn_copy_gift_code").equals(btnAction.getText().toString())) {
                    // 复制礼品码
                    // Copy gift code
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies whatever tvGiftCode shows, which is set only after a successful
                    // claim.
                    clipboard.setText(tvGiftCode.getText().toString());
                    // 显示复制成功提示
                    // Show copy success message
                    TipHelper.showResourceTip(getContext(), "xy_tips_copy_success");
                } else if (Formatter.getLocalizedString(getContext(), "xy_btn_get_gift").equals(btnAction.getText().toString())) {
                    // 领取礼品
                    // Claim gift
                    if (!XYSDK.checkLoginStatus()) {
                        // 显示需要登录提示
                        // Show login required message
                        TipHelper.showResourceTip(getContext(), "xy_tips_pls_login");
                        // Login is checked before the captcha, so a logged-out user never sends a
                        // request.
                        return;
                    }
                    
                    // Only an empty input is rejected; whitespace or a wrong code is sent to the
                    // server.
                    if (etCaptcha.getText().toString().isEmpty()) {
                        // 显示验证码为空提示
                        // Show captcha empty message
                        TipHelper.showResourceTip(getContext(), "xy_input_hint_captcha");
                        // On these early returns the button stays clickable, since it is disabled
                        // only just before the request.
                        return;
                    }
                    
                    // 禁用按钮防止重复点击
                    // Disable button to prevent duplicate clicks
                    btnAction.setClickable(false);
                    
                    // 调用API领取礼品
                    // Call API to claim gift
                    ApiClient.claimGift(gameId, etCaptcha.getText().toString(), captchaToken, new OperationStatus<GiftResultCode.CodeBean>() {
                        // These UI updates go through getActivity(), which is non-null only while
                        // the dialog is attached.
                        @Override
                        public void setValue(final GiftResultCode.CodeBean value) {
                            // 在主线程中更新UI
                            // Update UI in main thread
                            final FragmentActivity activity = getActivity();
                            if (null == activity)
                                return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Every reply ends in showCaptchaMessage, which re-enables the
                                    // button disabled before the request. A new path that skips it
                                    // would leave the button unclickable.
                                    String captchaErrorMsg = Formatter.getLocalizedString(getContext(), "xy_tips_captcha_error");
                                    // A null reply counts as a wrong captcha. Each failure path
                                    // refreshes the captcha, so the next attempt sends a new token
                                    // with a new image.
                                    if (value == null) {
                                        // 刷新验证码
                                        // Refresh captcha
                                        refreshCaptcha();
                                        // 显示验证码错误提示
                                        // Show captcha error message
                                        showCaptchaMessage(captchaErrorMsg);
                                        return;
                                    }
                                    
                                    // An empty code means the claim failed, and the server's
                                    // message is shown when present. The listener is not told
                                    // about this failure or the null case above, only about
                                    // failures reported through setState.
                                    if (TextUtils.isEmpty(value.getCode())) {
                                        // 刷新验证码
                                        // Refresh captcha
                                        refreshCaptcha();
                                        String msg = value.getMsg();
                                        // 显示错误消息，无消息时显示验证码错误提示
                                        // Show error message, or the captcha error message when none is given
                                        showCaptchaMessage(TextUtils.isEmpty(msg) ? captchaErrorMsg : msg);
                                        return;
                                    }
                                    
                                    // 显示验证码成功提示
                                    // Show captcha success message
                                    showCaptchaMessage(Formatter.getLocalizedString(getContext(), "xy_tips_captcha_success"));
                                    // 更新标题
                                    // Update title
                                    tvTitle.setText(Formatter.getLocalizedString(getContext(), "xy_tips_receive_success"));
                                    // 隐藏其他容器
                                    // Hide other containers
                                    containerGiftName.setVisibility(View.GONE);
                                    // On success the captcha row is hidden and the button turns
                                    // into the copy button, so further clicks copy the code
                                    // instead of claiming again.
                                    containerGiftContent.setVisibility(View.GONE);
                                    containerGiftDate.setVisibility(View.GONE);
                                    containerGiftCaptcha.setVisibility(View.GONE);
                                    // 显示礼品码容器
                                    // Show gift code container
                                    containerGiftCode.setVisibility(View.VISIBLE);
                                    // 设置礼品码文本
                                    // Set gift code text
                                    tvGiftCode.setText(value.getCode());
                                    // 更新按钮文本
                                    // Update button text
                                    btnAction.setText(Formatter.getLocalizedString(getContext(), "xy_btn_copy_gift_code"));
                                    
                                    // The listener gets the non-empty code only on this success
                                    // path.
                                    if (listener != null) {
                                        // 通知监听器礼品码已接收
                                        // Notify listener that gift code has been received
                                        listener.onCodeReceived(value.getCode());
                                    }
                                }
                            });
                        }

                        @Override
                        public void setState(int state, String errorMsg) {
                            // 在主线程中更新UI
                            // Update UI in main thread
                            final FragmentActivity activity = getActivity();
                            if (null == activity)
                                return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 刷新验证码
                                    // Refresh captcha
                                    refreshCaptcha();
                                    // 显示验证码错误提示
                                    // Show captcha error message
                                    showCaptchaMessage(Formatter.getLocalizedString(getContext(), "xy_tips_captcha_error"));
                                    // An empty string is what the listener receives when the
                                    // request itself fails, so listeners must treat "" as failure.
                                    if (listener != null) {
                                        // 通知监听器礼品码接收失败
                                        // Notify listener that gift code receipt failed
                                        listener.onCodeReceived("");
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        
        // 设置验证码图片点击事件
        // Set captcha image click event
        ivCaptcha.setOnClickListener(new View.OnClickListener() {
            // Tapping the image loads a new image under a new token, replacing the old token.
            @Override
            public void onClick(View v) {
                // 刷新验证码
                // Refresh captcha
                refreshCaptcha();
            }
        });
    }

    /**
     * 显示验证码相关消息
     * Show captcha related message
     * 
     * @param message 消息内容<br>Message content
     */
    private void showCaptchaMessage(String message) {
        // 启用按钮
        // Enable button
        btnAction.setClickable(true);
        // 显示提示
        // Show tip
        TipHelper.showTip(getContext(), message);
    }

    /**
     * 刷新验证码
     * Refresh captcha
     */
    private void refreshCaptcha() {
        // Without the captcha view nothing is loaded, and captchaToken keeps its previous value,
        // which may still be null.
        if (ivCaptcha == null) return;
        // 生成新的验证码令牌
        // Generate new captcha token
        captchaToken = generateRandomString(8);
        // 加载验证码图片
        // Load captcha image
        imageLoader.display(ivCaptcha, ApiClient.buildCaptchaUrl(captchaToken));
    }

    /**
     * 生成随机字符串
     * Generate random string
     * 
     * @param length 长度<br>Length
     * @return 随机字符串<br>Random string
     */
    private String generateRandomString(int length) {
        // There are 62 characters, so an 8-character token has 62^8 = 218,340,105,584,896 possible
        // values.
        String CHAR_LIB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(62) returns 0 to 61, covering every index of CHAR_LIB with equal chance.
            int number = random.nextInt(CHAR_LIB.length());
            sb.append(CHAR_LIB.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 获取布局资源ID
     * Get layout resource ID
     * 
     * @return 布局资源ID<br>Layout resource ID
     */
    @Override
    protected int getLayoutRes() {
        // Uses getContext() rather than a context field, so the fragment must be attached.
        return ResourceUtils.getLayoutId(getContext(), "xy_fragment_gift_code");
    }

    /**
     * 设置礼品码监听器
     * Set gift code listener
     * 
     * @param listener 礼品码监听器<br>Gift code listener
     */
    public void setListener(GiftCodeListener listener) {
        // Replaces any earlier listener; null stops both success and failure notices.
        this.listener = listener;
    }

    /**
     * 礼品码监听器接口
     * Gift code listener interface
     */
    public interface GiftCodeListener {
        /**
         * 当礼品码被接收时调用
         * Called when gift code received
         * 
         * @param giftCode 礼品码<br>Gift code
         */
        void onCodeReceived(String giftCode);
    }
}
