/*
 * Opens the phone-change dialog and the account-deletion dialog the way the account centre's user
 * page does, on a game logged in with a bound phone, and walks each form through its checks.
 * Fields are filled by id name with type and buttons pressed with tap. Each step is judged by the
 * tip it shows through seeTip. answer swaps a backend answer to bring out the server's refusal
 * codes. The data is reset before every test.
 */
package com.lorretra.xysdk;

import static com.lorretra.xysdk.AccountForms.answer;
import static com.lorretra.xysdk.AccountForms.runUntil;
import static com.lorretra.xysdk.AccountForms.seeTip;
import static com.lorretra.xysdk.AccountForms.tap;
import static com.lorretra.xysdk.AccountForms.type;
import static com.lorretra.xysdk.AccountForms.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.StageListener;
import com.lorretra.xysdk.callback.ViewListener;
import com.lorretra.xysdk.ui.view.CancelAccountDialog;
import com.lorretra.xysdk.ui.view.ChangePasswordDialog;
import com.lorretra.xysdk.ui.view.ChangePhoneDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account centre's phone row with a bound phone (ChangePhoneDialog) and deleting
 * the account (CancelAccountDialog, from the password dialog's "cancel account"), opened as
 * UserFragment opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneAndCancelAccountTest {
    /**
     * Backend data folder for the class; it has to be static for a class rule.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Login answer with a bound phone. The phone dialog shows it masked, and the deletion code
     * button refuses once the phone is cleared.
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

    @Before
    public void freshData() throws Exception {
        AccountForms.resetData();
    }

    /**
     * Reads a TextView's text by its id name, which view resolves under root.
     */
    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /**
     * Wires the given listener as the phone row would, so a successful rebind reaches it; the
     * second test passes null.
     */
    private static View openChangePhone(Activity game, StageListener phoneRow) {
        ChangePhoneDialog dialog = new ChangePhoneDialog(game);
        dialog.setPhoneBindListener(phoneRow);
        dialog.show();
        return dialog.getWindow().getDecorView();
    }

    /** The password row's dialog, whose "cancel account" opens CancelAccountDialog as UserFragment does. */
    private static CancelAccountDialog openCancelAccount(Activity game, boolean[] loggedOut) {
        // An array so the listener can hand the new dialog back. It is read right after the tap,
        // so this relies on onHide running within that tap.
        CancelAccountDialog[] cancel = {null};
        ChangePasswordDialog password = new ChangePasswordDialog(game);
        password.setListener(new ViewListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
                cancel[0] = new CancelAccountDialog(game);
                // The logout listener only records that deletion has logged the account out.
                cancel[0].setListener(() -> loggedOut[0] = true);
                cancel[0].show();
            }
        });
        password.show();
        // Tapping cancel-account hides the password dialog, and its onHide opens the deletion
        // dialog.
        tap(password.getWindow().getDecorView(), "btn_cancel_account");
        return cancel[0];
    }

    @Test
    public void thePhoneRowChangesTheBoundPhone() throws Exception {
        Activity game = AccountForms.loggedInGame(WITH_PHONE);
        boolean[] rowRefreshed = {false};
        View root = openChangePhone(game, new StageListener() {
            @Override
            public void onStart() {
                rowRefreshed[0] = true;
            }

            @Override
            public void onStop() {
            }
        });
        // 13800000001 shows with its middle four digits masked.
        assertEquals("已绑定手机：138****0001", text(root, "tv_current_phone_number"));
        tap(root, "btn_old_auth");
        seeTip("短信发送成功");
        type(root, "et_old_auth", "123456");
        type(root, "et_new_phone", "13800000005");
        tap(root, "btn_new_auth");
        seeTip("短信发送成功");
        // The new-code button counts down; "5" plus one digit means 50 to 59 seconds are left.
        runUntil(() -> text(root, "btn_new_auth").matches("已发送\\(5\\ds\\)"));
        type(root, "et_new_auth", "654321");
        tap(root, "btn_finish");
        seeTip("绑定成功");
        // A successful rebind stores the new number in SdkConfig, updates the masked text and
        // calls the row's onStart.
        assertEquals("13800000005", SdkConfig.phoneNumber);
        assertEquals("已绑定手机：138****0005", text(root, "tv_current_phone_number"));
        assertTrue(rowRefreshed[0]);
    }

    @Test
    public void changingThePhoneShowsTheFieldChecksAndTheServersRefusals() throws Exception {
        View root = openChangePhone(AccountForms.loggedInGame(WITH_PHONE), null);
        // Checks follow the form's order: the old code, then the new phone, then its code. Each
        // tap stops at the first field still missing.
        tap(root, "btn_finish");
        seeTip("请输入6位原手机验证码");
        type(root, "et_old_auth", "123456");
        // A 7-digit number is refused both when sending the code and when finishing.
        type(root, "et_new_phone", "1380000");
        tap(root, "btn_new_auth");
        seeTip("手机号格式输入错误");
        tap(root, "btn_finish");
        seeTip("请输入正确的新手机号");
        type(root, "et_new_phone", "13800000005");
        tap(root, "btn_finish");
        seeTip("请输入6位新手机验证码");
        type(root, "et_new_auth", "654321");
        // rc -11 and rc -8 are server refusals, each mapped to its own tip.
        answer("v6/rebindphone.php.json", "{\"rc\": -11}");
        tap(root, "btn_finish");
        seeTip("此号码已被绑定");
        answer("v6/rebindphone.php.json", "{\"rc\": -8}");
        tap(root, "btn_finish");
        seeTip("短信验证错误");
    }

    @Test
    public void cancelAccountAsksToConfirmThenDeletesAndLogsOut() throws Exception {
        boolean[] loggedOut = {false};
        CancelAccountDialog dialog = openCancelAccount(AccountForms.loggedInGame(WITH_PHONE), loggedOut);
        View root = dialog.getWindow().getDecorView();
        assertEquals("账号：player01", text(root, "tv_account"));
        tap(root, "btn_auth");
        seeTip("短信发送成功");
        type(root, "et_password", "secret1");
        type(root, "et_auth", "123456");
        ((CheckBox) view(root, "chk_agree")).setChecked(true);
        // Ensure opens a confirmation dialog first, and deletion waits for that dialog's own
        // ensure.
        tap(root, "btn_ensure");
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("是否确认注销账号？", text(confirm, "tv_content"));
        assertEquals("账户信息将被清除且无法找回，请谨慎操作！", text(confirm, "tv_tips"));
        tap(confirm, "btn_ensure");
        seeTip("账号已注销");
        // The logout arrives through the listener after the tip, and the deletion dialog closes.
        runUntil(() -> loggedOut[0]);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void cancelAccountShowsTheFieldChecksAndTheServersRefusals() throws Exception {
        boolean[] loggedOut = {false};
        CancelAccountDialog dialog = openCancelAccount(AccountForms.loggedInGame(WITH_PHONE), loggedOut);
        View root = dialog.getWindow().getDecorView();
        // Checks run in order: agreement first, then password, then the SMS code.
        tap(root, "btn_ensure");
        seeTip("请阅读并同意《账号注销须知》");
        ((CheckBox) view(root, "chk_agree")).setChecked(true);
        tap(root, "btn_ensure");
        seeTip("请输入密码");
        type(root, "et_password", "secret1");
        tap(root, "btn_ensure");
        seeTip("请输入手机验证码");
        type(root, "et_auth", "123456");
        // Each refusal code pairs with the tip it brings; every try passes through the
        // confirmation dialog again.
        String[][] refusals = {{"-19", "账户内还有序元宝，不能注销"}, {"-4", "密码错误"}, {"-8", "短信验证错误"}};
        for (String[] refusal : refusals) {
            answer("v6/account.php/cancelaccount.json", "{\"rc\": " + refusal[0] + "}");
            tap(root, "btn_ensure");
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_ensure");
            seeTip(refusal[1]);
        }
        // None of the refusals logs the account out.
        assertTrue(!loggedOut[0]);
        // With no bound phone, the code button refuses with its own tip.
        SdkConfig.phoneNumber = "";
        tap(root, "btn_auth");
        seeTip("请先绑定手机号再注销账号");
    }
}
