/*
 * Tests phone binding in two places: the BindPhoneActivity a login must pass through, and the
 * BindPhoneDialog opened from the centre's phone row. Before each test the example data is copied
 * back, so answers rewritten with answer() in one test do not carry into the next. Each flow types
 * a phone, taps send, waits for the sent tip and the countdown label, types a code and taps
 * finish, then waits for the tip. The last test triggers each refusal, some by field checks and
 * some by server codes.
 */
package com.lorretra.xysdk;

import static com.lorretra.xysdk.AccountForms.answer;
import static com.lorretra.xysdk.AccountForms.events;
import static com.lorretra.xysdk.AccountForms.runUntil;
import static com.lorretra.xysdk.AccountForms.seeTip;
import static com.lorretra.xysdk.AccountForms.tap;
import static com.lorretra.xysdk.AccountForms.type;
import static com.lorretra.xysdk.AccountForms.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.StageListener;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.ui.view.BindPhoneDialog;
import com.lorretra.xysdk.view.BindPhoneActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding a phone, forced after an auto-login that needs it (BindPhoneActivity) and from the
 * account centre's phone row (BindPhoneDialog, opened as UserFragment opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * With ft 0 no flag bit is set, so loggedInGame's auto-login finishes without forcing a
     * binding.
     */
    private static final String NO_PHONE = "{\"rc\": 0, \"username\": \"player01\", \"ft\": 0}";

    @BeforeClass
    public static void startBackend() throws Exception {
        // newFolder gives a fresh subfolder of the class rule's folder as the backend's data
        // folder.
        AccountForms.startBackend(folder.newFolder());
    }

    @AfterClass
    public static void stopBackend() {
        AccountForms.stopBackend();
    }

    @Before
    public void freshData() throws Exception {
        AccountForms.resetData();
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static BindPhoneDialog openBindDialog(Activity game, StageListener phoneRow) {
        // The dialog is built directly on the game activity with the given listener, which may be
        // null when the row is not checked.
        BindPhoneDialog dialog = new BindPhoneDialog(game);
        dialog.setListener(phoneRow);
        dialog.show();
        return dialog;
    }

    @Test
    public void aLoginThatNeedsAPhoneOpensTheForcedBindingWhichThenLogsIn() throws Exception {
        // ft bit 10: a phone is required; the account has none
        answer("v6/account.php/login.json", "{\"rc\": 0, \"username\": \"player01\", \"ft\": 1024}");
        Activity game = AccountForms.startGame();
        AccountStore.saveAccount("player01", AppUtils.md5("secret1"));
        AccountStore.enableAutoLoginAccount();
        XYSDK.checkLoginToken(game);
        // peek leaves the intent queued, and getNextStartedActivity then takes it.
        runUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent forced = shadowOf(game).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), forced.getComponent().getClassName());
        // The login callback is still pending while the forced binding is open.
        assertTrue(!events.contains("login 200"));

        // Building the activity from the captured intent gives it the extras the SDK set.
        Activity screen = Robolectric.buildActivity(BindPhoneActivity.class, forced).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals(View.VISIBLE, view(root, "xysdk_close_btn").getVisibility());
        type(root, "xysdk_user_register_phone", "13800000003");
        tap(root, "xysdk_resend_btn");
        seeTip("短信发送成功");
        // The pattern accepts only 50 to 59 seconds, e.g. "已发送(58s)", so it shows the countdown
        // began and is still in its first ten seconds.
        runUntil(() -> text(root, "xysdk_resend_btn").matches("已发送\\(5\\ds\\)"));
        type(root, "xysdk_user_register_code", "123456");
        tap(root, "xysdk_user_next");
        seeTip("绑定成功");
        // The game's login result arrives only after the binding succeeds.
        runUntil(() -> events.contains("login 200"));
        // The toast uses a custom view, and its first child holds the reward text, which is
        // compared exactly.
        TextView reward = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("绑定手机：获得 ", reward.getText().toString());
        // After binding, SdkConfig.phoneNumber holds the newly bound number.
        assertEquals("13800000003", SdkConfig.phoneNumber);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePhoneRowBindsAPhone() throws Exception {
        Activity game = AccountForms.loggedInGame(NO_PHONE);
        // A one-element array lets the anonymous listener set a flag that the test can read
        // afterwards.
        boolean[] rowRefreshed = {false};
        BindPhoneDialog dialog = openBindDialog(game, new StageListener() {
            @Override
            public void onStart() {
                rowRefreshed[0] = true;
            }

            @Override
            public void onStop() {
            }
        });
        View root = dialog.getWindow().getDecorView();
        type(root, "et_phone", "13800000004");
        tap(root, "btn_auth");
        seeTip("短信发送成功");
        runUntil(() -> text(root, "btn_auth").matches("已发送\\(5\\ds\\)"));
        type(root, "et_auth", "123456");
        tap(root, "btn_finish");
        seeTip("绑定成功");
        assertEquals("13800000004", SdkConfig.phoneNumber);
        assertTrue(rowRefreshed[0]);
        // The dialog may close after the tip, so its closing is polled rather than checked at
        // once.
        runUntil(() -> !dialog.isShowing());
    }

    @Test
    public void bindingShowsTheFieldChecksAndTheServersRefusals() throws Exception {
        Activity game = AccountForms.loggedInGame(NO_PHONE);
        View root = openBindDialog(game, null).getWindow().getDecorView();
        // Seven digits fail the format check on send, before any request is made.
        type(root, "et_phone", "1380000");
        tap(root, "btn_auth");
        seeTip("手机号格式输入错误");
        tap(root, "btn_finish");
        // Tapping finish with the still-invalid phone gives a different tip from the send
        // button's.
        seeTip("请输入正确的手机号");
        type(root, "et_phone", "13800000004");
        // A four-digit code is refused locally.
        type(root, "et_auth", "1234");
        tap(root, "btn_finish");
        seeTip("请输入6位手机验证码");
        type(root, "et_auth", "123456");
        // Rewriting the answer file between taps changes the next reply. rc -2 and then rc -8 each
        // map to their own tip.
        answer("v6/account.php/bindphone.json", "{\"rc\": -2}");
        tap(root, "btn_finish");
        seeTip("此号码已被绑定");
        answer("v6/account.php/bindphone.json", "{\"rc\": -8}");
        tap(root, "btn_finish");
        seeTip("短信验证错误");

        // the activity, as ChangePassWordActivity opens it for an account with no phone
        Activity screen = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("action", "Account").putExtra("parent", "changepassword")).setup().get();
        View activityRoot = screen.getWindow().getDecorView();
        type(activityRoot, "xysdk_user_register_phone", "1380000");
        tap(activityRoot, "xysdk_resend_btn");
        seeTip("手机号格式输入错误");
        type(activityRoot, "xysdk_user_register_phone", "13800000004");
        // In the activity, sending a code first checks the account, and rc -2 there gives the
        // already-bound tip.
        answer("v6/account.php/check_account.json", "{\"rc\": -2}");
        tap(activityRoot, "xysdk_resend_btn");
        seeTip("此号码已被绑定");
        // An empty code is refused before any request.
        tap(activityRoot, "xysdk_user_next");
        seeTip("验证码不能为空");
        type(activityRoot, "xysdk_user_register_code", "123456");
        answer("v6/account.php/bindphone.json", "{\"rc\": -11}");
        tap(activityRoot, "xysdk_user_next");
        seeTip("该手机号已绑定其他账号");
    }
}
