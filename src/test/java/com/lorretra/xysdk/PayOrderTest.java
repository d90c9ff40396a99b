/*
 * Tests the SDK's pay page end to end: a game signs in through PaySession, asks to pay, and the
 * page opened from the returned intent is driven by picking a mode in the grid, confirming in the
 * ensure dialog and waiting for the tip or result view. Payment activities are built from the
 * intents the page starts for a result and their own results are handed back to it. Closing the
 * page returns the last code the game's pay listener heard. Tests that change a backend answer put
 * the old one back in a finally block so later tests see the usual data.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.XYWebActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's showPayView opens the pay page filled from the data; each pay mode reaches its
 * payment service's answer (unpaid in the data) and the game hears the code when the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {
    /**
     * Parent of the session's copy of the backend data.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * One session, and one backend, serve every test; each page open signs in again on a new game
     * activity.
     */
    private static PaySession session;

    @BeforeClass
    public static void startBackend() throws Exception {
        session = new PaySession(folder);
    }

    @AfterClass
    public static void stopBackend() {
        session.stop();
    }

    /**
     * Kept so close can take the page through pause, stop and destroy.
     */
    private ActivityController<SdkCenterActivity> center;

    /**
     * The page counts as ready once the amount has text and the loading view is gone; the backend
     * answers on other threads, so this waits up to 20 seconds.
     */
    private SdkCenterActivity openPayPage(int cents) throws Exception {
        session.signIn();
        Intent intent = session.showPayView(cents);
        assertEquals(SdkCenterActivity.class.getName(), intent.getComponent().getClassName());
        center = PaySession.start(SdkCenterActivity.class, intent);
        SdkCenterActivity activity = center.get();
        // Both parts are needed: an amount alone can show while the page is still loading.
        PaySession.runUntil(() -> text(activity, "tv_amount").length() > 0
                && view(activity, "loading_view").getVisibility() == View.GONE, 20000);
        return activity;
    }

    /**
     * Looks views up by resource name, so tests do not depend on the generated R class.
     */
    static View view(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    /** Picks the pay mode shown under that label. */
    static void pick(Activity activity, String label) {
        pick((GridView) view(activity, "gv_payment_mode"), label);
    }

    /**
     * Each row is built fresh from the adapter with no recycled view, and its tv_mode label is
     * compared. Position and id are both passed as the row index; a label with no row fails the
     * test.
     */
    static void pick(GridView modes, String label) {
        for (int i = 0; i < modes.getAdapter().getCount(); i++) {
            View item = modes.getAdapter().getView(i, null, modes);
            TextView mode = item.findViewById(modes.getResources().getIdentifier("tv_mode", "id", modes.getContext().getPackageName()));
            if (label.equals(mode.getText().toString())) {
                modes.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no pay mode " + label);
    }

    /** Picks the mode and confirms the pay in the ensure dialog. */
    static void pay(Activity activity, String label) throws InterruptedException {
        pick(activity, label);
        view(activity, "btn_pay").performClick();
        ensure(activity);
    }

    /**
     * The ensure dialog is the latest dialog once it has a btn_ensure view; this waits up to 5
     * seconds for it.
     */
    static void ensure(Activity activity) throws InterruptedException {
        PaySession.runUntil(() -> PaySession.dialogText("btn_ensure") != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier("btn_ensure", "id", activity.getPackageName())).performClick();
    }

    /**
     * Tips appear as the latest dialog's tv_text, so a later dialog hides an earlier tip from this
     * check.
     */
    static void tip(String text) throws InterruptedException {
        PaySession.runUntil(() -> text.equals(PaySession.dialogText("tv_text")), 20000);
    }

    /** The user closes the pay page; returns the code the game heard. */
    private int close(SdkCenterActivity activity) {
        view(activity, "btn_back").performClick();
        center.pause().stop().destroy();
        return session.payCodes.get(session.payCodes.size() - 1);
    }

    @Test
    public void pingppModesAreAnsweredInvalidAndTheGameHears203() throws Exception {
        // Alipay and UnionPay both go through PaymentActivity; each gets a new page and its own
        // 203.
        for (String mode : new String[] {"支付宝", "银联支付"}) {
            SdkCenterActivity activity = openPayPage(600);
            // The name comes from the order built by PaySession.
            assertEquals("60 gems", text(activity, "tv_product_name"));
            pay(activity, mode);
            // With no result set, the payment activity's answer leads to the missing-plug-in tip.
            PaySession.answer(activity, PaymentActivity.class);
            tip("未安装支付插件");
            assertEquals(203, close(activity));
        }
    }

    @Test
    public void pingppCancelIsToldAndASuccessShowsTheResultAndTheGameHears202() throws Exception {
        SdkCenterActivity activity = openPayPage(600);
        // The result is set before pay, since the payment activity reads it when it is built.
        PaymentActivity.setNextResult("cancel");
        pay(activity, "支付宝");
        PaySession.answer(activity, PaymentActivity.class);
        tip("取消支付");

        PaymentActivity.setNextResult("success");
        pay(activity, "支付宝");
        PaySession.answer(activity, PaymentActivity.class);
        // tv_pay_result exists only once the result view is shown, so null is checked before its
        // text.
        PaySession.runUntil(() -> view(activity, "tv_pay_result") != null
                && "支付成功".equals(text(activity, "tv_pay_result")), 5000);
        // The role name comes from the order, shown on the result view.
        assertEquals("Hero", text(activity, "tv_text_1"));
        assertEquals(202, close(activity));
    }

    @Test
    public void wechatH5PageFindsTheChargeUnpaidAndTheGameHears205() throws Exception {
        SdkCenterActivity activity = openPayPage(600);
        pay(activity, "微信支付");
        // peek leaves the record in place for the loop below to take.
        PaySession.runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20000);
        ActivityController<XYWebActivity>[] web = new ActivityController[1];
        // Other activities may be started first; only XYWebActivity is built, and back is pressed
        // on it at once. The wait ends when that page is finishing.
        PaySession.runUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(XYWebActivity.class.getName())) {
                web[0] = PaySession.start(XYWebActivity.class, next.intent);
                web[0].get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            return web[0] != null && web[0].get().isFinishing();
        }, 20000);
        // The web page got the charge id from the pay answer in the data.
        assertEquals("ch_example_0001", web[0].getIntent().getStringExtra("charge"));
        // The page's own result, after back, goes to the pay page, which polls and finds the
        // charge unpaid.
        PaySession.answerWith(activity, web[0].getIntent(), web[0].get());
        tip("支付失败，请重新尝试");
        assertEquals(205, close(activity));
    }

    @Test
    public void wechatH5PageStaysWhereItWasWhenThePlayerComesBackFromWechat() throws Exception {
        SdkCenterActivity activity = openPayPage(600);
        pay(activity, "微信支付");
        ActivityController<XYWebActivity>[] web = new ActivityController[1];
        PaySession.runUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(XYWebActivity.class.getName())) {
                web[0] = PaySession.start(XYWebActivity.class, next.intent);
            }
            return web[0] != null;
        }, 20000);
        WebView page = web[0].get().findViewById(web[0].get().getResources().getIdentifier("xysdk_common_webview", "id", web[0].get().getPackageName()));
        // the pay page moves on to WeChat's page, which opens WeChat; the player pays there and comes back
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://wx.tenpay.example/pay?prepay_id=1");
        web[0].pause().stop().restart().start().resume();
        // The WeChat URL is still the last one loaded, so the page was not reloaded on return.
        assertEquals("https://wx.tenpay.example/pay?prepay_id=1", shadowOf(page).getLastLoadedUrl());

        web[0].get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PaySession.runUntil(() -> web[0].get().isFinishing(), 20000);
        PaySession.answerWith(activity, web[0].getIntent(), web[0].get());
        tip("支付失败，请重新尝试");
        assertEquals(205, close(activity));
    }

    @Test
    public void coinBalanceBelowThePriceDisablesPayAndTheCoinPayIsRefusedWith205() throws Exception {
        SdkCenterActivity activity = openPayPage(600);
        // With a 600-cent order, the coin mode shows 5.00 with a recharge button and a disabled
        // pay button, since the balance is below the price.
        pick(activity, "逍遥币支付");
        assertEquals("5.00", text(activity, "tv_amount"));
        assertEquals(View.VISIBLE, view(activity, "btn_recharge").getVisibility());
        assertTrue(!view(activity, "btn_pay").isEnabled());
        close(activity);

        // At 300 cents the price is under 5.00, so pay is enabled and the refusal comes from the
        // server.
        activity = openPayPage(300);
        pay(activity, "逍遥币支付");
        tip("支付失败，请重试");
        assertEquals(205, close(activity));
    }

    @Test
    public void qrModesShowTheCodeWhileThePollFindsItUnpaid() throws Exception {
        // an emulator account (the init answer's path exists) is offered the QR modes
        session.put("v6/appauth.php.json", "{\"rc\": 0, \"ft\": 0, \"path\": \"" + session.data.getAbsolutePath() + "\"}");
        try {
            String[][] modes = {{"支付宝扫码", "支付宝扫码支付"}, {"微信扫码", "微信扫码支付"}};
            for (String[] mode : modes) {
                SdkCenterActivity activity = openPayPage(600);
                pay(activity, mode[0]);
                // The fragment can be found before its view exists, so both are waited for.
                PaySession.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("pay_qr_code") != null
                        && activity.getSupportFragmentManager().findFragmentByTag("pay_qr_code").getView() != null, 20000);
                View qr = activity.getSupportFragmentManager().findFragmentByTag("pay_qr_code").getView();
                assertEquals(mode[1], ((TextView) qr.findViewById(activity.getResources().getIdentifier("tv_title", "id", activity.getPackageName()))).getText().toString());
                // the code stays up (the poll answers not paid) until the user cancels it
                qr.findViewById(activity.getResources().getIdentifier("btn_close", "id", activity.getPackageName())).performClick();
                // Closing the QR code asks for confirmation in an ensure dialog.
                ensure(activity);
                PaySession.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("pay_qr_code") == null, 5000);
                // A cancelled QR pay gives the game 203.
                assertEquals(203, close(activity));
            }
        } finally {
            // Puts back an init answer with an empty path, so later sessions are not taken for
            // emulator accounts.
            session.put("v6/appauth.php.json", "{\"rc\": 0, \"name\": \"\", \"ft\": 0, \"durationctrl\": 0, \"path\": \"\"}");
        }
    }

    @Test
    public void aServerRefusalForRealNameShowsItsTipAndTheGameHears205() throws Exception {
        // rc -18 from the pay call is the real-name refusal.
        session.put("v6/pay.php.json", "{\"rc\": -18}");
        try {
            SdkCenterActivity activity = openPayPage(600);
            pay(activity, "支付宝");
            tip("未实名认证，不能支付");
            assertEquals(205, close(activity));
        } finally {
            // The usual answer is read again from stubs/backend-data, relative to the working
            // directory.
            session.put("v6/pay.php.json", new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/backend-data/v6/pay.php.json")), "UTF-8"));
        }
    }

    @Test
    public void realNameStillNeededOpensTheIdPageAndLoggedOutNothingOpens() throws Exception {
        // verifyid 1 marks a login whose real name is still needed.
        session.put("v6/account.php/login.json", "{\"rc\":0,\"username\":\"player1\",\"verifyid\":1,\"ft\":0}");
        try {
            session.signIn();
            Intent intent = session.showPayView(600);
            // Instead of the pay page the SDK starts IDActivity with type 1, and no code reaches
            // the game here.
            assertEquals(IDActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra("type", 0));
        } finally {
            // The usual login answer goes back before the logout below, which does not sign in
            // again.
            session.put("v6/account.php/login.json", PaySession.LOGIN);
        }
        // Logged out, showPayView starts nothing and the listener hears nothing, so the count
        // stays the same.
        int heard = session.payCodes.size();
        XYSDK.logoutAccount(session.game, XYSDK.SDK_LOGOUT_ACCOUNT);
        assertNull(session.showPayView(600));
        assertEquals(heard, session.payCodes.size());
    }
}
