/*
 * Runs the SDK's forgot-password and change-password screens and dialogs against the backend
 * served by AccountForms, typing into fields by id name and waiting for tips. Each test starts
 * from reset data; the tests that need a logged-in player log in with an answer that carries a
 * bound phone, and some replace one server answer to reach a refusal. The checks cover what each
 * screen tells the player, where it goes next, and the stored password hash after a reset or
 * change.
 */
package com.lorretra.xysdk;

import static com.lorretra.xysdk.AccountForms.answer;
import static com.lorretra.xysdk.AccountForms.runUntil;
import static com.lorretra.xysdk.AccountForms.seeTip;
import static com.lorretra.xysdk.AccountForms.tap;
import static com.lorretra.xysdk.AccountForms.type;
import static com.lorretra.xysdk.AccountForms.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.ViewListener;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.ui.view.ChangePasswordDialog;
import com.lorretra.xysdk.ui.view.RetrievePasswordDialog;
import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.ChangePassWordActivity;
import com.lorretra.xysdk.view.ForgetPassWordActivity;
import com.lorretra.xysdk.view.LoginDialog;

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
 * Resetting a forgotten password (ForgetPassWordActivity from LoginDialog's "forgot",
 * RetrievePasswordDialog from the centre's password dialog) and changing it (ChangePasswordDialog
 * from the centre's password row, ChangePassWordActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Parent of the data folder given to the backend for the whole class.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Login answer for a player with a bound phone; the retrieve dialog shows this number masked.
     */
    private static final String WITH_PHONE =
            "{\"rc\": 0, \"username\": \"player01\", \"phonenumber\": \"13800000001\", \"ft\": 0}";

    @BeforeClass
    public static void startBackend() throws Exception {
        AccountForms.startBackend(folder.newFolder());
    }

    @AfterClass
    public static void stopBackend() {
        AccountForms.stopBackend();
    }

    /**
     * Replaced answers and stored accounts from one test would otherwise change the next test's
     * results.
     */
    @Before
    public void freshData() throws Exception {
        AccountForms.resetData();
    }

    /**
     * Fails with a ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** The centre's password row: ChangePasswordDialog, whose "forget" opens RetrievePasswordDialog. */
    private static ChangePasswordDialog openPasswordRow(Activity game, RetrievePasswordDialog[] retrieve) {
        // retrieve is an out-parameter: the listener's onShow fills its first slot with a shown
        // RetrievePasswordDialog. Tests that pass null must never reach onShow, so they never tap
        // the forget button.
        ChangePasswordDialog dialog = new ChangePasswordDialog(game);
        dialog.setListener(new ViewListener() {
            @Override
            public void onShow() {
                retrieve[0] = new RetrievePasswordDialog(game);
                retrieve[0].show();
            }

            @Override
            public void onHide() {
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void forgotPasswordSendsACodeResetsAndGoesBackToLogin() throws Exception {
        AccountForms.startGame();
        answer("v6/account.php/check_account.json", "{\"rc\": -2}"); // the phone has an account
        // The "login" parent makes the finished screen start LoginDialog, as checked at the end of
        // this test.
        Activity screen = Robolectric.buildActivity(ForgetPassWordActivity.class,
                new Intent().putExtra("parent", "login")).setup().get();
        View root = screen.getWindow().getDecorView();
        type(root, "xysdk_user_register_phone", "13800000001");
        tap(root, "xysdk_resend_btn");
        seeTip("短信发送成功");
        // The button text becomes a countdown; the pattern matches 50 to 59 seconds, so the
        // countdown has just started.
        runUntil(() -> text(root, "xysdk_resend_btn").matches("已发送\\(5\\ds\\)"));
        type(root, "xysdk_user_register_code", "123456");
        type(root, "xysdk_user_register_password", "newpass1");
        tap(root, "xysdk_user_next");
        seeTip("密码修改成功");
        // The screen closes itself after a successful reset.
        runUntil(screen::isFinishing);
        assertEquals(LoginDialog.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The store keeps the MD5 of the new password, not the plain text.
        assertEquals(AppUtils.md5("newpass1"), AccountStore.getCurrentPassword());
    }

    @Test
    public void thePasswordDialogsForgetResetsWithACodeToTheBoundPhone() throws Exception {
        Activity game = AccountForms.loggedInGame(WITH_PHONE);
        RetrievePasswordDialog[] retrieve = {null};
        tap(openPasswordRow(game, retrieve).getWindow().getDecorView(), "btn_forget");
        View root = retrieve[0].getWindow().getDecorView();
        // From 13800000001 the dialog keeps the first three and the last four digits and masks the
        // rest.
        assertEquals("已绑定手机：138****0001", text(root, "tv_current_phone_number"));
        tap(root, "btn_auth");
        seeTip("短信发送成功");
        type(root, "et_auth", "123456");
        type(root, "et_password", "newpass1");
        tap(root, "btn_finish");
        seeTip("密码修改成功");
        // The dialog dismisses itself after the reset.
        runUntil(() -> !retrieve[0].isShowing());
    }

    @Test
    public void thePasswordRowChangesThePassword() throws Exception {
        Activity game = AccountForms.loggedInGame(WITH_PHONE);
        ChangePasswordDialog dialog = openPasswordRow(game, null);
        View root = dialog.getWindow().getDecorView();
        // secret1 is taken as the logged-in account's current password.
        type(root, "et_old", "secret1");
        type(root, "et_new", "newpass1");
        type(root, "et_twice", "newpass1");
        tap(root, "btn_finish");
        seeTip("密码修改成功");
        runUntil(() -> !dialog.isShowing());
        // A change from the centre updates the stored hash in the same way as a reset.
        assertEquals(AppUtils.md5("newpass1"), AccountStore.getCurrentPassword());
    }

    @Test
    public void theChangePasswordScreenBehindForgotChangesThePassword() throws Exception {
        AccountForms.loggedInGame(WITH_PHONE);
        // With this parent, the screen's back button returns to ChangePassWordActivity instead of
        // the login.
        Activity forget = Robolectric.buildActivity(ForgetPassWordActivity.class,
                new Intent().putExtra("parent", "account-changepassword")).setup().get();
        tap(forget.getWindow().getDecorView(), "xysdk_user_register_out");
        Intent back = shadowOf(forget).getNextStartedActivity();
        assertEquals(ChangePassWordActivity.class.getName(), back.getComponent().getClassName());
        // Starting the screen from the captured intent keeps any extras the forgot screen put in
        // it.
        Activity screen = Robolectric.buildActivity(ChangePassWordActivity.class, back).setup().get();
        View root = screen.getWindow().getDecorView();
        type(root, "xysdk_password_old", "secret1");
        type(root, "xysdk_password_new", "newpass1");
        type(root, "xysdk_password_confirm", "newpass1");
        tap(root, "xysdk_complete");
        seeTip("密码修改成功");
        runUntil(screen::isFinishing);
    }

    @Test
    public void passwordFormsShowTheFieldChecksAndTheServersRefusals() throws Exception {
        Activity game = AccountForms.loggedInGame(WITH_PHONE);
        View root = openPasswordRow(game, null).getWindow().getDecorView();
        // With every field empty, the completeness check fires before any other.
        tap(root, "btn_finish");
        seeTip("请填写完整信息");
        type(root, "et_old", "secret1");
        type(root, "et_new", "newpass1");
        // The two new entries differ, so the match check fires.
        type(root, "et_twice", "newpass2");
        tap(root, "btn_finish");
        seeTip("新密码两次输入不一致");
        // Three characters is below the six-to-eighteen rule, even though both entries match.
        type(root, "et_new", "new");
        type(root, "et_twice", "new");
        tap(root, "btn_finish");
        seeTip("密码必须由6~18位字母、数字组成");
        type(root, "et_new", "newpass1");
        type(root, "et_twice", "newpass1");
        // rc -4 is the server's answer for a wrong old password.
        answer("v6/account.php/changepassword.json", "{\"rc\": -4}");
        tap(root, "btn_finish");
        seeTip("原密码错误");

        // The rc -4 answer is still in place, so the activity form shows the same tip.
        View activity = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get().getWindow().getDecorView();
        type(activity, "xysdk_password_old", "secret1");
        type(activity, "xysdk_password_new", "newpass1");
        type(activity, "xysdk_password_confirm", "newpass1");
        tap(activity, "xysdk_complete");
        seeTip("原密码错误");
        // a saved old password that the server refuses gives the old-password field back
        AccountStore.setPref(SdkConfig.username, "secret1");
        View saved = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get().getWindow().getDecorView();
        // With a saved old password the form hides the old-password field and sends the saved one.
        assertEquals(View.GONE, view(saved, "xysdk_old_password_layout").getVisibility());
        type(saved, "xysdk_password_new", "newpass1");
        type(saved, "xysdk_password_confirm", "newpass1");
        tap(saved, "xysdk_complete");
        seeTip("原密码已失效，请输入原密码");
        runUntil(() -> view(saved, "xysdk_old_password_layout").getVisibility() == View.VISIBLE);

        // the forgot screen: a phone with no account, no code, a wrong code
        View forget = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get().getWindow().getDecorView();
        // This number has no account in the reset data, so sending a code is refused.
        type(forget, "xysdk_user_register_phone", "13800000009");
        tap(forget, "xysdk_resend_btn");
        seeTip("此手机账户不存在");
        // The code field is still empty, so the next button asks for the SMS code first.
        tap(forget, "xysdk_user_next");
        seeTip("请输入手机验证码");
        type(forget, "xysdk_user_register_code", "123456");
        type(forget, "xysdk_user_register_password", "newpass1");
        // rc -8 is a wrong SMS code.
        answer("v6/account.php/resetpassword.json", "{\"rc\": -8}");
        tap(forget, "xysdk_user_next");
        seeTip("短信验证错误");

        // the centre's reset: codes sent too often, no code, a wrong code
        RetrievePasswordDialog retrieve = new RetrievePasswordDialog(game);
        retrieve.show();
        View dialog = retrieve.getWindow().getDecorView();
        // The SMS service's "false" with this error code means too many sends.
        answer("v6/SendTemplateSMS.php.json", "{\"success\": \"false\", \"errorcode\": \"isv.BUSINESS_LIMIT_CONTROL\"}");
        tap(dialog, "btn_auth");
        seeTip("短信发送频繁，请稍后再试");
        tap(dialog, "btn_finish");
        seeTip("请输入手机验证码");
        type(dialog, "et_auth", "123456");
        type(dialog, "et_password", "newpass1");
        tap(dialog, "btn_finish");
        seeTip("短信验证错误");

        // changing a password of an account with no phone: "forgot" asks to bind one first
        com.lorretra.xysdk.api.SdkConfig.phoneNumber = "";
        Activity change = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        tap(change.getWindow().getDecorView(), "xysdk_tv_forget_password");
        // The toast is read before the started activity, and both come from the one tap.
        assertEquals("请先绑定时手机号哟~", ShadowToast.getTextOfLatestToast());
        assertEquals(BindPhoneActivity.class.getName(),
                shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }
}
