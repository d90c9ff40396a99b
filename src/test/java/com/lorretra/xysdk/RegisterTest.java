/*
 * Exercises PhoneRegisterDialog, UserRegisterDialog and BindPhoneActivity as activities against
 * the AccountForms backend, started once per class and reset before each test. Each test ticks the
 * agreement box, types into fields by id name, taps, and reads the resulting tip. A reply set with
 * answer() holds for later requests, so one test can walk through a series of server refusals in
 * order. The successful paths end by checking that the finishing screen started LoginDialog.
 */
package com.lorretra.xysdk;

import static com.lorretra.xysdk.AccountForms.answer;
import static com.lorretra.xysdk.AccountForms.runUntil;
import static com.lorretra.xysdk.AccountForms.seeTip;
import static com.lorretra.xysdk.AccountForms.tap;
import static com.lorretra.xysdk.AccountForms.type;
import static com.lorretra.xysdk.AccountForms.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.PhoneRegisterDialog;
import com.lorretra.xysdk.view.UserRegisterDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Registering by phone and by user name, from the screen LoginDialog's register opens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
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

    /**
     * startGame runs first so the SDK has a game before the register screen is built with parent
     * "login".
     */
    private static PhoneRegisterDialog openPhoneRegister() throws InterruptedException {
        AccountForms.startGame();
        return Robolectric.buildActivity(PhoneRegisterDialog.class,
                new Intent().putExtra("parent", "login")).setup().get();
    }

    /**
     * Reads a TextView's current text by id name.
     */
    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    @Test
    public void phoneRegisterSendsTheCodeCountsDownRegistersAndGoesBackToLogin() throws Exception {
        PhoneRegisterDialog screen = openPhoneRegister();
        View root = screen.getWindow().getDecorView();
        ((CheckBox) view(root, "chk_agree")).setChecked(true);
        type(root, "et_phone_number", "13800000001");
        tap(root, "btn_send");
        seeTip("短信发送成功");
        // The send button turns into a countdown; the pattern accepts only 50 to 59 seconds
        // remaining.
        runUntil(() -> text(root, "btn_send").matches("重新发送\\(5\\ds\\)"));

        type(root, "et_verification_code", "123456");
        type(root, "et_password", "secret1");
        tap(root, "btn_finish");
        seeTip("注册成功");
        // The reward label is the first child of the toast's custom view.
        TextView reward = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("手机注册：获得 ", reward.getText().toString());
        // Registering also sends a broadcast with action "Register" in the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "Register".equals(i.getAction())));
        runUntil(screen::isFinishing);
        assertEquals(LoginDialog.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneRegisterShowsTheFieldChecksAndTheServersRefusals() throws Exception {
        PhoneRegisterDialog screen = openPhoneRegister();
        View root = screen.getWindow().getDecorView();
        ((CheckBox) view(root, "chk_agree")).setChecked(true);
        // A seven-digit number is refused on the form before any request is made.
        type(root, "et_phone_number", "1380000");
        tap(root, "btn_send");
        seeTip("手机号格式输入错误");

        type(root, "et_phone_number", "13800000001");
        // check_account is answered before SMS sending, so its rc -2 stops the flow with the
        // already-registered tip.
        answer("v6/account.php/check_account.json", "{\"rc\": -2}");
        tap(root, "btn_send");
        seeTip("输入的手机号已注册");

        answer("v6/account.php/check_account.json", "{\"rc\": 0}");
        // This SMS error code gives the too-frequent tip, and an empty reply gives the network
        // failure tip.
        answer("v6/SendTemplateSMS.php.json", "{\"success\": \"false\", \"errorcode\": \"isv.BUSINESS_LIMIT_CONTROL\"}");
        tap(root, "btn_send");
        seeTip("短信发送频繁，请稍后再试");
        answer("v6/SendTemplateSMS.php.json", "{}");
        tap(root, "btn_send");
        seeTip("网络连接失败");

        // a phone that has an account (rc -16): the user is asked whether to set a password
        answer("v6/account.php/check_account.json", "{\"rc\": -16}");
        // Only rc -16 changes here; the SMS reply set before it still holds.
        tap(root, "btn_send");
        seeTip("该手机号已有账号，是否为它设置密码？");

        // Finishing with no code gives the verification-code tip before the password is checked.
        tap(root, "btn_finish");
        seeTip("请输入手机验证码");
        type(root, "et_verification_code", "123456");
        // A three-character password is below the six-character minimum.
        type(root, "et_password", "abc");
        tap(root, "btn_finish");
        seeTip("密码必须由6~18位字母、数字组成");

        type(root, "et_password", "secret1");
        // Each register reply code maps to its own tip: -20 for the old-version refusal, -8 for a
        // bad SMS code.
        answer("v6/account.php/register.json", "{\"rc\": -20}");
        tap(root, "btn_finish");
        seeTip("当前版本无法注册新账户，请前往示例市场下载安装最新版后再注册");
        answer("v6/account.php/register.json", "{\"rc\": -8}");
        tap(root, "btn_finish");
        seeTip("短信验证错误");
    }

    @Test
    public void userNameRegisterBindsAPhoneThenGoesBackToLogin() throws Exception {
        PhoneRegisterDialog phoneScreen = openPhoneRegister();
        // The user-name register button starts UserRegisterDialog, built next from that intent.
        tap(phoneScreen.getWindow().getDecorView(), "btn_user_name_register");
        Intent next = shadowOf(phoneScreen).getNextStartedActivity();
        UserRegisterDialog screen = Robolectric.buildActivity(UserRegisterDialog.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        ((CheckBox) view(root, "chk_agree")).setChecked(true);
        type(root, "et_user_name", "gamer01");
        type(root, "et_set_password", "secret1");
        type(root, "et_ensure_password", "secret1");
        // No reply is set, so the reset backend data accepts the name; the screen finishes and
        // starts BindPhoneActivity.
        tap(root, "btn_finish");
        runUntil(screen::isFinishing);

        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        Activity bindScreen = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        View bindRoot = bindScreen.getWindow().getDecorView();
        // The bind screen shows the user name it was started with.
        assertEquals("gamer01", text(bindRoot, "tv_user_name"));
        type(bindRoot, "xysdk_user_register_phone", "13800000002");
        tap(bindRoot, "xysdk_resend_btn");
        seeTip("短信发送成功");
        type(bindRoot, "xysdk_user_register_code", "123456");
        tap(bindRoot, "xysdk_user_next");
        seeTip("注册成功");
        runUntil(bindScreen::isFinishing);
        assertEquals(LoginDialog.class.getName(),
                shadowOf(bindScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userNameRegisterShowsTheNameAndPasswordRulesAndATakenName() throws Exception {
        AccountForms.startGame();
        UserRegisterDialog screen = Robolectric.buildActivity(UserRegisterDialog.class).setup().get();
        View root = screen.getWindow().getDecorView();
        ((CheckBox) view(root, "chk_agree")).setChecked(true);
        // Each row gives the name, password, confirmation and expected tip, checked in order on
        // one screen with all three fields retyped per row.
        String[][] cases = {
                {"", "secret1", "secret1", "用户名密码输入不完整"},
                {"1gamer", "secret1", "secret1", "账号首字符必须是字母"},
                {"gam", "secret1", "secret1", "账号必须由5~15位字母、数字组成"},
                {"gamer01", "abc", "abc", "密码必须由6~18位字母、数字组成"},
                {"gamer01", "secret1", "secret2", "两次密码输入有误"},
        };
        for (String[] c : cases) {
            type(root, "et_user_name", c[0]);
            type(root, "et_set_password", c[1]);
            type(root, "et_ensure_password", c[2]);
            tap(root, "btn_finish");
            seeTip(c[3]);
        }
        // Only the confirmation is fixed; the name gamer01 and password secret1 stay from the last
        // row.
        type(root, "et_ensure_password", "secret1");
        answer("v6/account.php/check_account.json", "{\"rc\": -2}");
        tap(root, "btn_finish");
        seeTip("用户名已存在");

        // back while the name check is out: its answer shows nothing over the closed screen
        tap(root, "btn_finish");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idles the main looper in 100 ms steps for three seconds of wall time, so the late reply
        // arrives and is handled.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(AccountForms.shownTexts().contains("用户名已存在"));
    }
}
