/*
 * Drives the account centre opened from a logged-in game through its member, points exchange, bill
 * and welfare pages, and checks the texts each page shows from the backend's answers. Each test
 * opens a fresh centre with openCentre. It then taps rows, tabs or buttons by their text with
 * CentreSession.tap and waits with runUntil until the expected page or list appears, since answers
 * arrive off the main thread. One backend serves the whole class, and the tests that swap an
 * answer file put the usual one back in a finally block, so later tests read the usual data
 * whatever their order.
 */
package com.lorretra.xysdk;

import static com.lorretra.xysdk.AccountCentreTest.page;
import static com.lorretra.xysdk.CentreSession.runUntil;
import static com.lorretra.xysdk.CentreSession.tap;
import static com.lorretra.xysdk.CentreSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.ui.fragment.BillFragment;
import com.lorretra.xysdk.ui.fragment.GiftCodeFragment;
import com.lorretra.xysdk.ui.fragment.MemberExchangeFragment;
import com.lorretra.xysdk.ui.fragment.MemberFragment;
import com.lorretra.xysdk.ui.fragment.MemberRulesFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The centre's member, points, bill and welfare pages and the gift code, from their rows and tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CentrePagesTest {
    /**
     * Holds the class's copy of the served data; it has to be static for a class rule.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once, before any test opens a centre, so every test talks to the same backend and data
     * folder.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        CentreSession.startBackend(folder);
    }

    @AfterClass
    public static void stopBackend() {
        CentreSession.stopBackend();
    }

    /**
     * Logs a new game in (initSDK, then the saved account's auto-login) and asks the SDK for the
     * user view. It then builds the activity that request started. Login has to come first, and
     * next would throw if showUserView had started nothing, because it reads the next started
     * activity's intent.
     */
    static SdkCenterActivity openCentre() throws Exception {
        android.app.Activity game = CentreSession.loginGame();
        XYSDK.showUserView(game);
        return CentreSession.next(game);
    }

    /** The texts of the dialog shown last (a tip, a confirmation). */
    static String lastDialog() {
        // Gives an empty string when no dialog has been shown, so a startsWith check fails with an
        // empty message instead of throwing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void memberRowShowsLevelPrivilegesAndRules() throws Exception {
        final SdkCenterActivity centre = openCentre();

        tap(centre.findViewById(R.id.container_user).getRootView(), "会员中心");
        // The privileges list is ready at 4 rows, a header row plus three privileges, as the
        // asserted texts show.
        runUntil(() -> page(centre, MemberFragment.class) != null
                && ((ListView) page(centre, MemberFragment.class).getView().findViewById(R.id.lv_privileges)).getChildCount() == 4);
        View member = page(centre, MemberFragment.class).getView();
        assertEquals("tester", ((TextView) member.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("450", ((TextView) member.findViewById(R.id.tv_growth_value)).getText().toString());
        // 450 growth plus the 550 still to go puts V3 at 1000 growth.
        assertEquals("还差550值可提升为 V3", ((TextView) member.findViewById(R.id.tv_remaining_experience)).getText().toString());
        // Each privilege row yields only a name and a level; its third column adds no text,
        // because texts collects only shown, non-empty TextViews.
        assertEquals("专享特权\n所需等级\n是否开通\nBirthday gift\nV 1\nMonthly rebate\nV 2\nPriority support\nV 3\n",
                texts(member.findViewById(R.id.lv_privileges)));

        tap(member, "会员规则");
        runUntil(() -> page(centre, MemberRulesFragment.class) != null);
        View rules = page(centre, MemberRulesFragment.class).getView();
        assertEquals("会员规则", ((TextView) rules.findViewById(R.id.tv_title)).getText().toString());
        // The growth list fills after the rules page appears, hence a second wait for its 4 rows.
        runUntil(() -> ((ListView) rules.findViewById(R.id.lv_growth_info)).getChildCount() == 4);
        // The rates keep the trailing spaces the page shows; the full text is the message, so a
        // mismatch shows what was on screen.
        assertTrue(texts(rules), texts(rules).contains("VIP等级\n所需成长值\nVIP充值返利\nExp +0\n1%    \nExp +300\n2%    \n"));
    }

    @Test
    public void pointsExchangeFromTheMemberPageUpdatesTheBalance() throws Exception {
        final SdkCenterActivity centre = openCentre();
        tap(centre.findViewById(R.id.container_user).getRootView(), "会员中心");
        runUntil(() -> page(centre, MemberFragment.class) != null);

        tap(page(centre, MemberFragment.class).getView(), "积分兑换");
        runUntil(() -> page(centre, MemberExchangeFragment.class) != null);
        final View exchange = page(centre, MemberExchangeFragment.class).getView();
        final TextView own = exchange.findViewById(R.id.tv_own_value);
        // The balance of 320 arrives after the page is shown, so typing waits for it.
        runUntil(() -> "320".contentEquals(own.getText()));
        assertEquals("100 积分 = 1 逍遥币，积分兑换所得逍遥币有效期12个月",
                ((TextView) exchange.findViewById(R.id.tv_info)).getText().toString());

        ((EditText) exchange.findViewById(R.id.et_input)).setText("99");
        // 99 points is under the 100 that buy one coin, and the button stays disabled.
        assertTrue(!exchange.findViewById(R.id.btn_ensure).isEnabled());
        ((EditText) exchange.findViewById(R.id.et_input)).setText("200");
        // 200 points at 100 a coin gives 2.00, with two decimals, updated as soon as the input
        // changes.
        assertEquals("2.00", ((TextView) exchange.findViewById(R.id.tv_xyb_value)).getText().toString());
        tap(exchange, "立即兑换");
        assertTrue(lastDialog(), lastDialog().startsWith("是否消费200积分兑换2.00个逍遥币？"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        runUntil(() -> "兑换成功\n".equals(lastDialog()));
        // 320 − 200 = 120 once the success tip has shown.
        assertEquals("120", own.getText().toString());
    }

    @Test
    public void pointsExchangeAtAnotherRateShowsTheCoinsAtThatRate() throws Exception {
        // Serves a ratio of 50 for this test only; the finally block puts the example answer back.
        CentreSession.put("v6/pointsconvertinfo.php.json", "{\"rc\": 0, \"ratio\": 50, \"validitytime\": \"12\", \"rules\": []}");
        try {
            final SdkCenterActivity centre = openCentre();
            tap(centre.findViewById(R.id.container_user).getRootView(), "会员中心");
            runUntil(() -> page(centre, MemberFragment.class) != null);
            tap(page(centre, MemberFragment.class).getView(), "积分兑换");
            runUntil(() -> page(centre, MemberExchangeFragment.class) != null);
            final View exchange = page(centre, MemberExchangeFragment.class).getView();
            runUntil(() -> ((TextView) exchange.findViewById(R.id.tv_info)).getText().toString().startsWith("50 积分 = 1 逍遥币"));

            ((EditText) exchange.findViewById(R.id.et_input)).setText("200");
            // 200 points at 50 a coin gives 4.00.
            assertEquals("4.00", ((TextView) exchange.findViewById(R.id.tv_xyb_value)).getText().toString());
            tap(exchange, "立即兑换");
            assertTrue(lastDialog(), lastDialog().startsWith("是否消费200积分兑换4.00个逍遥币？"));
        } finally {
            CentreSession.restore("v6/pointsconvertinfo.php.json");
        }
    }

    @Test
    public void billRowListsCoinAndMoneyBills() throws Exception {
        final SdkCenterActivity centre = openCentre();

        tap(centre.findViewById(R.id.container_user).getRootView(), "消费账单");
        // The coin bill list is looked up on the whole activity; it holds two rows, a top-up and a
        // purchase.
        runUntil(() -> page(centre, BillFragment.class) != null
                && ((ListView) centre.findViewById(R.id.lv_xyb_bill)).getChildCount() == 2);
        String coins = texts(centre.findViewById(R.id.lv_xyb_bill));
        // The top-up of +10.00 comes first, then the Gem pack bought in Puzzle Town for -3.00.
        assertTrue(coins, coins.startsWith("逍遥币充值\nStar Racer\n"));
        assertTrue(coins, coins.contains("\n+10.00\n购买Gem pack\nPuzzle Town\n"));
        assertTrue(coins, coins.endsWith("\n-3.00\n"));

        // The money tab fills its own list, whose single row ends with 6.00 and the pay method.
        tap(page(centre, BillFragment.class).getView(), "人民币账单");
        runUntil(() -> ((ListView) centre.findViewById(R.id.lv_rmb_bill)).getChildCount() == 1);
        String money = texts(centre.findViewById(R.id.lv_rmb_bill));
        assertTrue(money, money.startsWith("Star Racer\nStarter pack\n"));
        assertTrue(money, money.endsWith("\n6.00\n支付宝\n"));
    }

    @Test
    public void welfareTabListsActivitiesCouponsAndGiftsAndAGiftCodeIsClaimed() throws Exception {
        final SdkCenterActivity centre = openCentre();

        // The welfare tab sits in the top indicator, not among the user rows.
        tap(centre.findViewById(R.id.magic_indicator), "福利");
        final ListView welfare = centre.findViewById(R.id.lv_welfare);
        // Three rows in order: an activity, a coupon and a gift.
        runUntil(() -> welfare.getChildCount() == 3);
        String rows = texts(welfare);
        assertTrue(rows, rows.startsWith("Winter racing cup\n"));
        assertTrue(rows, rows.contains("\n参与\n5 off 30\n"));
        assertTrue(rows, rows.contains("\n全部游戏可用\n查看\nStar Racer - Newcomer pack\n"));
        assertTrue(rows, rows.endsWith("\n100 gems, 1 car skin\n领取\n"));

        // "领取" is on the gift row only, so this opens that gift's code page.
        tap(welfare, "领取");
        runUntil(() -> page(centre, GiftCodeFragment.class) != null);
        final View gift = page(centre, GiftCodeFragment.class).getView();
        assertTrue(texts(gift), texts(gift).startsWith("礼包详情\n关闭\nStar Racer — Newcomer pack\n100 gems, 1 car skin\n"));
        final ImageView captcha = gift.findViewById(R.id.iv_captcha);
        // The captcha image loads after the page, so the captcha is typed only once the image is
        // there.
        runUntil(() -> captcha.getDrawable() != null);
        ((EditText) gift.findViewById(R.id.et_captcha)).setText("k3v9");
        tap(gift, "领取礼包");
        final TextView code = gift.findViewById(R.id.tv_gift_code);
        // The code view is shown only once the claim answer has come back.
        runUntil(() -> code.isShown());

        assertEquals("STAR-7Q2K-9MX4", code.getText().toString());
        tap(gift, "复制礼包码");
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the code in the clipboard's first item.
        assertEquals("STAR-7Q2K-9MX4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Back in the list, the gift row's button now offers to copy the code.
        assertTrue(texts(welfare), texts(welfare).endsWith("\n复制礼包码\n"));
    }

    @Test
    public void aReceivedGiftWithoutACodeScrolledIntoViewShowsNoOtherRowsButton() throws Exception {
        // A gift with an empty code and status 0 is repeated 20 times, followed by one with status
        // 1 and content Coins as the last gift.
        String pack = "{\"giftId\": \"G1\", \"game_name\": \"Star Racer\", \"name\": \"Pack\", \"content\": \"Gems\", "
                + "\"code\": \"\", \"status\": \"0\", \"start_date\": 1796083200, \"date\": 1798675200}";
        CentreSession.put("v6/gamegift.php/welfare.json", "{\"rc\": 0, \"data\": [" + String.join(", ", java.util.Collections.nCopies(20, pack))
                + ", " + pack.replace("\"0\"", "\"1\"").replace("Gems", "Coins") + "]}");
        try {
            final SdkCenterActivity centre = openCentre();
            tap(centre.findViewById(R.id.magic_indicator), "福利");
            final ListView welfare = centre.findViewById(R.id.lv_welfare);
            // 23 rows are the 21 gifts plus the activity and coupon rows.
            runUntil(() -> welfare.getCount() == 23 && welfare.getChildCount() > 0);
            // scrolling recycles the rows gone off the top for the ones coming in
            runUntil(() -> {
                // Scrolls half the list's height per round until index 22, the last row, is
                // visible.
                welfare.scrollListBy(welfare.getHeight() / 2);
                return welfare.getLastVisiblePosition() == 22;
            });
            // Ending right after Coins means no button text from another row follows the last
            // gift's content.
            assertTrue(texts(welfare), texts(welfare).endsWith("\nCoins\n"));
        } finally {
            CentreSession.restore("v6/gamegift.php/welfare.json");
        }
    }
}
