/*
 * Tests the centre's pages on empty, malformed, missing and refused backend answers. put
 * overwrites an answer file in the data shared by the whole class, and restore puts it back so
 * later tests see the example data. The centre is opened with openCentre, and dialog text is read
 * with lastDialog, both from CentrePagesTest. Each test waits with runUntil for the page or dialog
 * text it expects.
 */
package com.lorretra.xysdk;

import static com.lorretra.xysdk.AccountCentreTest.page;
import static com.lorretra.xysdk.CentrePagesTest.lastDialog;
import static com.lorretra.xysdk.CentrePagesTest.openCentre;
import static com.lorretra.xysdk.CentreSession.put;
import static com.lorretra.xysdk.CentreSession.restore;
import static com.lorretra.xysdk.CentreSession.runUntil;
import static com.lorretra.xysdk.CentreSession.tap;
import static com.lorretra.xysdk.CentreSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorretra.market.R;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.ui.fragment.BillFragment;
import com.lorretra.xysdk.ui.fragment.GiftCodeFragment;
import com.lorretra.xysdk.ui.fragment.MemberExchangeFragment;
import com.lorretra.xysdk.ui.fragment.MemberFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The centre's pages on empty, failed and refused answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CentreErrorsTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
        CentreSession.startBackend(folder);
    }

    @AfterClass
    public static void stopBackend() {
        CentreSession.stopBackend();
    }

    @Test
    public void emptyAnswersShowNoMessagesNoWelfareAndNoBills() throws Exception {
        // The five paths are kept in one array so that finally can restore each of them.
        String[] empty = {"xymessage/messagesdk.php.json", "v6/getactivitydescription.php.json",
                "v6/gamegift.php/welfare.json", "v6/getdiscountticket.php.json", "v6/getxybbill.php.json"};
        put(empty[0], "{\"rc\": 0, \"msg\": []}");
        put(empty[1], "{\"rc\": 0, \"list\": []}");
        put(empty[2], "{\"rc\": 0, \"data\": []}");
        put(empty[3], "{\"rc\": 0, \"count\": 0, \"tickets\": []}");
        // Count is 10 but the list is empty, yet the bills page shows its empty text, so the page
        // goes by the records rather than the count.
        put(empty[4], "{\"rc\": 0, \"count\": 10, \"recorders\": []}");
        // Restoring in finally also runs when an assertion fails, keeping the shared data intact
        // for the other tests.
        try {
            final SdkCenterActivity centre = openCentre();
            // The empty texts are looked for in each list's parent, not in the list itself.
            final View messages = (View) centre.findViewById(R.id.lv_msg).getParent();
            final View welfare = (View) centre.findViewById(R.id.lv_welfare).getParent();
            runUntil(() -> texts(messages).contains("暂无消息") && texts(welfare).contains("暂无福利"));

            tap(centre.findViewById(R.id.container_user).getRootView(), "消费账单");
            runUntil(() -> page(centre, BillFragment.class) != null
                    && texts(page(centre, BillFragment.class).getView()).contains("暂无账单记录"));
            // An empty welfare list is hidden, not just left blank.
            assertEquals(View.GONE, centre.findViewById(R.id.lv_welfare).getVisibility());
        } finally {
            for (String path : empty) {
                restore(path);
            }
        }
    }

    @Test
    public void failedAnswersShowTheNetworkErrorAndTheQrErrorImage() throws Exception {
        // A body that is not JSON brings the network error text on the messages page.
        put("xymessage/messagesdk.php.json", "not json");
        java.io.File qr = new java.io.File(CentreSession.data, "new_market/index.php/GetInfoFromAppid.json");
        // assertTrue shows the file existed, so the QR request really loses its answer.
        assertTrue(qr.delete());
        try {
            final SdkCenterActivity centre = openCentre();
            final View messages = (View) centre.findViewById(R.id.lv_msg).getParent();
            final ImageView code = centre.findViewById(R.id.iv_qr_code);
            runUntil(() -> texts(messages).contains("网络不给力，请稍后再试") && code.getBackground() != null);

            // getCreatedFromResId shows which drawable resource the background was loaded from,
            // here the QR error image.
            assertEquals(R.drawable.xysdk_qrcode_error, shadowOf(code.getBackground()).getCreatedFromResId());
            assertEquals(View.GONE, centre.findViewById(R.id.iv_app_icon).getVisibility());
        } finally {
            restore("xymessage/messagesdk.php.json");
            restore("new_market/index.php/GetInfoFromAppid.json");
        }
    }

    private static View exchangePage(final SdkCenterActivity centre) throws Exception {
        tap(centre.findViewById(R.id.container_user).getRootView(), "会员中心");
        // the member page's account load is in, so the exchange page loads the points rules only
        runUntil(() -> page(centre, MemberFragment.class) != null && !AccountState.isUserInfoIncomplete());
        tap(page(centre, MemberFragment.class).getView(), "积分兑换");
        runUntil(() -> page(centre, MemberExchangeFragment.class) != null);
        return page(centre, MemberExchangeFragment.class).getView();
    }

    @Test
    public void aFailedPointsLoadTellsAnUnknownErrorAndRefusedExchangesTellWhy() throws Exception {
        // rc 1 on the points rules load gives the unknown-error dialog.
        put("v6/pointsconvertinfo.php.json", "{\"rc\": 1}");
        View exchange = exchangePage(openCentre());
        // lastDialog ends its text with a newline, as each expected string here does.
        runUntil(() -> "未知错误\n".equals(lastDialog()));
        restore("v6/pointsconvertinfo.php.json");

        // Each pair is an exchange rc and the dialog text it should bring.
        String[][] refusals = {{"2", "请先绑定手机号再兑换\n"}, {"3", "今日兑换已达上限\n"}, {"5", "兑换失败，请联系客服\n"}};
        ((EditText) exchange.findViewById(R.id.et_input)).setText("100");
        tap(exchange, "立即兑换");
        // the confirmation stays open after each answer
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (final String[] refusal : refusals) {
            // The answer is rewritten before each tap, so each tap gets the next refusal.
            put("v6/pointsconvertxyb.php.json", "{\"rc\": " + refusal[0] + "}");
            tap(confirm, "确定");
            runUntil(() -> refusal[1].equals(lastDialog()));
        }
        restore("v6/pointsconvertxyb.php.json");
    }

    @Test
    public void theGiftCodeAsksForTheCaptchaTellsAWrongOneAndAsksToLogIn() throws Exception {
        final SdkCenterActivity centre = openCentre();
        tap(centre.findViewById(R.id.magic_indicator), "福利");
        final ListView welfare = centre.findViewById(R.id.lv_welfare);
        // The welfare list must have its three rows before a row's claim button can be tapped.
        runUntil(() -> welfare.getChildCount() == 3);
        tap(welfare, "领取");
        runUntil(() -> page(centre, GiftCodeFragment.class) != null);
        View gift = page(centre, GiftCodeFragment.class).getView();

        tap(gift, "领取礼包");
        // An empty captcha is refused locally with the enter-captcha dialog.
        runUntil(() -> "请输入验证码\n".equals(lastDialog()));

        // Even with an empty msg, rc -8 shows the wrong-captcha text.
        put("v6/gamegift.php/receive.json", "{\"rc\": -8, \"msg\": \"\"}");
        ((EditText) gift.findViewById(R.id.et_captcha)).setText("zzzz");
        tap(gift, "领取礼包");
        runUntil(() -> "验证码错误\n".equals(lastDialog()));
        restore("v6/gamegift.php/receive.json");

        // After logging out inside the centre, a claim asks the user to log in and hides the gift
        // code container.
        XYSDK.logoutAccount(centre, XYSDK.SDK_LOGOUT_ACCOUNT);
        tap(gift, "领取礼包");
        runUntil(() -> "请先登录\n".equals(lastDialog()));
        assertEquals(View.GONE, gift.findViewById(R.id.container_gift_code).getVisibility());
    }
}
