/*
 * Drives the real-name checks in Robolectric against the backend that AccountForms starts once per
 * class in a temporary folder and resets before each test. Before the tap that sends a request, a
 * test can set that endpoint's reply with answer(...). Each test logs a game in with an account
 * whose verifyid asks for a real name. It then fills the IDActivity form or the AuthDialog by
 * view-id name, taps, and waits with runUntil or seeTip for the tip, view change or finish that
 * follows. Where a form goes next depends on its type: 1 opens the pay page, 2 opens recharging
 * and 3 reports the login.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.callback.StageListener;
import com.lorretra.xysdk.ui.view.AuthDialog;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.RechargeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The real-name form (IDActivity, types 1 to 3) and the account centre's AuthDialog. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /** verifyid bit 0: the account must give its real name before paying. */
    private static final String NEEDS_REAL_NAME = "{\"rc\": 0, \"username\": \"player01\", \"verifyid\": 1}";
    /**
     * Every successful case types this number; its masked form, asserted later, keeps the first
     * ten and last four of its eighteen characters with four stars between.
     */
    private static final String ID = "11010519491231002X";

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
        // Runs before every test so each one starts from freshly reset backend data, whatever
        // earlier tests set with answer.
        AccountForms.resetData();
    }

    /**
     * Builds the form directly, not through showPayView, with parent "login", the given type and
     * Category "vip"; setup() takes it through create, start and resume so its views exist before
     * typing.
     */
    private static IDActivity openForm(int type) {
        return Robolectric.buildActivity(IDActivity.class, new Intent().putExtra("parent", "login")
                .putExtra("type", type).putExtra("Category", "vip")).setup().get();
    }

    @Test
    public void payingFirstAsksForTheRealNameThenOpensThePayPage() throws Exception {
        Activity game = AccountForms.loggedInGame(NEEDS_REAL_NAME);
        PaymentInfo info = new PaymentInfo();
        info.setProductName("Gold");
        info.setAmount(600);
        // The test expects the real-name form here, not the pay page, because the account's
        // verifyid asks for a real name first.
        XYSDK.showPayView(game, info, code -> events.add("pay " + code));
        Intent form = shadowOf(game).getNextStartedActivity();
        assertEquals(IDActivity.class.getName(), form.getComponent().getClassName());

        // The form is built from the intent the SDK started, so it reads the extras the SDK put
        // there.
        Activity screen = Robolectric.buildActivity(IDActivity.class, form).setup().get();
        View root = screen.getWindow().getDecorView();
        type(root, "xysdk_id_name", "张三");
        type(root, "xysdk_id_card", ID);
        tap(root, "xysdk_info_save");
        seeTip("身份信息提交成功");
        // Only once the form has finished itself is its next started activity the pay page.
        runUntil(screen::isFinishing);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(SdkCenterActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("type", 0));
    }

    @Test
    public void theAuthRowVerifiesTheRealNameAndMasksIt() throws Exception {
        Activity game = AccountForms.loggedInGame(NEEDS_REAL_NAME);
        // A one-element array lets the anonymous listener set a flag the test reads, since a
        // captured local must be effectively final.
        boolean[] rowRefreshed = {false};
        AuthDialog dialog = new AuthDialog(game);
        dialog.setListener(new StageListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
                rowRefreshed[0] = true;
            }
        });
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        // Typing waits until the submit button has its click listener, because a tap before that
        // reaches no handler.
        runUntil(() -> view(root, "btn_submit").hasOnClickListeners());
        type(root, "et_name", "张三");
        type(root, "et_id", ID);
        tap(root, "btn_submit");
        seeTip("实名认证成功");
        // After success the fields hold masked text: the name keeps its first and last characters
        // around one star ("张三" becomes "张*三").
        assertEquals("张*三", ((TextView) view(root, "et_name")).getText().toString());
        assertEquals("1101051949****002X", ((TextView) view(root, "et_id")).getText().toString());
        assertFalse(view(root, "btn_submit").isEnabled());
        // Only onStop sets this flag, so the dialog must have called its listener's onStop on
        // success.
        assertTrue(rowRefreshed[0]);
    }

    @Test
    public void aVerificationFromTheCentresRowMarksTheRowVerified() throws Exception {
        Activity game = AccountForms.loggedInGame(NEEDS_REAL_NAME);
        XYSDK.showUserView(game);
        // CentreSession.next returns the account centre activity that showUserView started.
        Activity centre = CentreSession.next(game);
        View row = view(centre.getWindow().getDecorView(), "tv_auth");
        assertEquals("未认证", ((TextView) row).getText().toString());
        row.performClick();
        // Clicking the row opened an AuthDialog, taken here as the latest dialog shown.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        runUntil(() -> view(root, "btn_submit").hasOnClickListeners());
        type(root, "et_name", "张三");
        type(root, "et_id", ID);
        tap(root, "btn_submit");
        seeTip("实名认证成功");
        // The same TextView object now reads verified, so the centre updated the row in place
        // without reopening.
        assertEquals("已认证", ((TextView) row).getText().toString());
    }

    @Test
    public void realNameFormsShowTheFieldChecksTheServersAnswersAndLeaveByType() throws Exception {
        Activity game = AccountForms.loggedInGame(NEEDS_REAL_NAME);
        XYSDK.showPayView(game, new PaymentInfo(), code -> events.add("pay " + code));
        ActivityController<IDActivity> payForm = Robolectric.buildActivity(IDActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        View root = payForm.get().getWindow().getDecorView();
        // A one-character name is refused on the form with a tip.
        type(root, "xysdk_id_name", "张");
        tap(root, "xysdk_info_save");
        seeTip("请输入真实姓名");
        type(root, "xysdk_id_name", "张三");
        // This number differs from ID only in its last character, and the form marks it as
        // malformed by showing the format-error view instead of a tip.
        type(root, "xysdk_id_card", "110105194912310021");
        tap(root, "xysdk_info_save");
        assertEquals(View.VISIBLE, view(root, "xysdk_format_error").getVisibility());
        type(root, "xysdk_id_card", ID);
        // The rc 3 reply set here leads to the match-error view, and the check after it confirms
        // the format error was hidden again.
        answer("v6/recordidcard.php.json", "{\"rc\": 3}");
        tap(root, "xysdk_info_save");
        runUntil(() -> view(root, "xysdk_match_error").getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, view(root, "xysdk_format_error").getVisibility());
        // leaving the type-1 form tells the game the payment did not go on
        tap(root, "xysdk_close_image");
        assertTrue(events.contains("pay 203"));

        // a stored identity that did not match: shown masked, and the same again is not sent
        answer("v6/getidcard.php.json", "{\"rc\": 3, \"idcard\": {\"name\": \"张三\", \"idnumber\": \"" + ID + "\"}}");
        // A type-3 form opened with no other extras loads the stored identity from getidcard,
        // filling the card field with the masked number.
        ActivityController<IDActivity> afterLogin = Robolectric.buildActivity(IDActivity.class,
                new Intent().putExtra("type", 3)).setup();
        View form = afterLogin.get().getWindow().getDecorView();
        runUntil(() -> "1101051949****002X".equals(((TextView) view(form, "xysdk_id_card")).getText().toString()));
        assertEquals(View.VISIBLE, view(form, "xysdk_match_error").getVisibility());
        tap(form, "xysdk_info_save");
        seeTip("与原信息相同");
        // a type-3 form reports the login when it goes
        events.clear();
        // The form is driven through pause, stop and destroy with no tap at all.
        afterLogin.pause().stop().destroy();
        assertTrue(events.contains("login 200"));

        // a type-2 form goes on to recharging with its category
        answer("v6/recordidcard.php.json", "{\"rc\": 0}");
        // An empty stored name and number make the type-2 form open blank, ready for typing.
        answer("v6/getidcard.php.json", "{\"rc\": 0, \"idcard\": {\"name\": \"\", \"idnumber\": \"\"}}");
        IDActivity recharge = openForm(2);
        View rechargeRoot = recharge.getWindow().getDecorView();
        type(rechargeRoot, "xysdk_id_name", "张三");
        type(rechargeRoot, "xysdk_id_card", ID);
        tap(rechargeRoot, "xysdk_info_save");
        seeTip("身份信息提交成功");
        runUntil(recharge::isFinishing);
        Intent next = shadowOf(recharge).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        // The "vip" category given by openForm is passed on unchanged to RechargeActivity.
        assertEquals("vip", next.getStringExtra("Category"));

        // the centre's AuthDialog: empty, short name, bad number, refused
        AuthDialog dialog = new AuthDialog(game);
        dialog.show();
        View auth = dialog.getWindow().getDecorView();
        runUntil(() -> view(auth, "btn_submit").hasOnClickListeners());
        tap(auth, "btn_submit");
        seeTip("请输入正确的姓名和身份证号");
        type(auth, "et_name", "张");
        type(auth, "et_id", ID);
        tap(auth, "btn_submit");
        seeTip("请输入真实姓名");
        type(auth, "et_name", "张三");
        type(auth, "et_id", "110105194912310021");
        tap(auth, "btn_submit");
        seeTip("身份证号格式错误");
        type(auth, "et_id", ID);
        answer("v6/recordidcard.php.json", "{\"rc\": 3}");
        tap(auth, "btn_submit");
        // A refused submission shows the same tip as empty fields; unlike IDActivity, the dialog
        // has no separate match-error view.
        seeTip("请输入正确的姓名和身份证号");
    }
}
