/*
 * A minimal host activity: it builds a vertical column of buttons in code, each calling one public
 * XYSDK entry point, with a text log below. The views are set up before initSDK, so the log exists
 * when callbacks come back. Once init reports 200 it checks the login token. Every callback goes
 * through callback(), which prints the line, adds it to CALLBACKS and appends it to the on-screen
 * log on the UI thread.
 */
package com.lorretra.xysdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's example game: a game's part and no more. It initialises the SDK with its own app id
 * and listeners, offers one button per game-facing call, and prints each callback it gets (also
 * kept in {@link #CALLBACKS}, one line each: "onLogin 200 alice").
 */
public class ExampleGame extends Activity {
    /**
     * The id and secret passed to GameParamInfo when the SDK is initialised.
     */
    public static final String APP_ID = "10001";
    public static final String APP_SECRET = "example-secret";
    /** Every callback the game got, in order, since the list was last cleared. */
    public static final List<String> CALLBACKS = new CopyOnWriteArrayList<>();

    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        addButton(screen, "登录", v -> XYSDK.showLoginView(this));
        addButton(screen, "用户中心", v -> XYSDK.showUserView(this));
        // A fresh order is built on each tap, and the pay result code is logged as "onPayFinished
        // <code>".
        addButton(screen, "支付", v -> XYSDK.showPayView(this, order(), code -> callback("onPayFinished " + code)));
        addButton(screen, "悬浮窗", v -> {
            // The float window is created before it is shown.
            XYSDK.createFloatWindow(this);
            XYSDK.showFloatWindow(this);
        });
        // Logout and switch-account both use logoutAccount with different mode constants.
        addButton(screen, "注销", v -> XYSDK.logoutAccount(this, XYSDK.SDK_LOGOUT_ACCOUNT));
        addButton(screen, "切换账号", v -> XYSDK.logoutAccount(this, XYSDK.SDK_SWITCH_ACCOUNT));
        addButton(screen, "退出SDK", v -> XYSDK.exitSDK(this));
        log = new TextView(this);
        screen.addView(log);
        setContentView(screen);

        XYSDK.initSDK(this, new GameParamInfo(APP_ID, APP_SECRET), new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int code, String msg) {
                callback("onSDKInitFinished " + code + " " + msg);
                // Only a successful init goes on to the login token check.
                if (code == 200) {
                    XYSDK.checkLoginToken(ExampleGame.this);
                }
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int code, GameUserInfo user) {
                // The user name is read only when the code is 200.
                callback("onLogin " + code + (code == 200 ? " " + user.getUsername() : ""));
            }

            @Override
            public void onLogout(int code, String msg) {
                callback("onLogout " + code + " " + msg);
            }
        });
    }

    /** The game's own order: 6 yuan for 60 gold. */
    private static PaymentInfo order() {
        PaymentInfo info = new PaymentInfo();
        // 600 in hundredths, for the 6 yuan named above.
        info.setAmount(600);
        info.setProductName("60 金币");
        info.setProductBody("示例游戏的 60 金币");
        info.setTradeno("example-order-1");
        info.setCustomInfo("role=1");
        return info;
    }

    private void addButton(LinearLayout screen, String text, View.OnClickListener action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(action);
        screen.addView(button);
    }

    private void callback(final String line) {
        System.out.println("example game: " + line);
        CALLBACKS.add(line);
        // Callbacks may arrive off the main thread, so the text view is updated on the UI thread.
        runOnUiThread(() -> log.append(line + "\n"));
    }
}
