/*
 * Drives the accelerator centre through the cases where it declines to act or needs something
 * first: an expired end time, a signed-out user, an accelerator with no game-list answer, payment
 * refusals from the server, and a game list that follows installed packages. Each test starts from
 * a fresh copy of the example data in VpnCenterTest.data and overrides single backend answers with
 * write before opening the centre. After a test that ends signed in, the daily check-in is let
 * finish so its late answers do not reach the next test.
 */
package com.lorretra.market;

import static com.lorretra.market.VpnCenterTest.app;
import static com.lorretra.market.VpnCenterTest.next;
import static com.lorretra.market.VpnCenterTest.started;
import static com.lorretra.market.VpnCenterTest.text;
import static com.lorretra.market.VpnCenterTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.yunjiasu.tornadosdk.TrdVpnService;
import com.lorretra.market.activity.FragmentsActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** What the accelerator refuses, and what it asks of the user first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VpnCenterRefusalsTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only the folder is set here. Its contents are refilled by freshData before every test,
     * because tests overwrite backend answers that must not carry over into the next test.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        VpnCenterTest.data = folder.newFolder();
        StartMarket.startBackend(VpnCenterTest.data);
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    @Before
    public void freshData() throws Exception {
        VpnCenterTest.resetData();
    }

    /**
     * Returns the region list inside the first row of the centre's game list. The game list must
     * already hold a row, or getChildAt(0) is null.
     */
    static RecyclerView regions(Activity centre) {
        View game = ((RecyclerView) centre.findViewById(R.id.lst_game)).getChildAt(0);
        return game.findViewById(R.id.rv_game_map);
    }

    /** The text of the SDK's tip dialog when it is the latest dialog, else null. */
    static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tip view's id is resolved by name at run time. If the latest dialog has no such
        // view, null is returned, so callers can poll until the tip appears.
        TextView tip = dialog.findViewById(app().getResources().getIdentifier("tv_text", "id", app().getPackageName()));
        return tip == null ? null : tip.getText().toString();
    }

    /** A logged-in market checks in for the day: its answers are let in before the next test's start. */
    @After
    public void letTheCheckInFinish() throws InterruptedException {
        // Only a signed-in market runs the daily check-in. A signed-out test therefore skips the
        // wait instead of spending the full 30000 waiting for isSignIn.
        if (XYSDK.checkLoginStatus()) {
            StartMarket.runUntil(com.lorretra.xysdk.MarketUtils::isSignIn, 30000);
        }
    }

    @Test
    public void anExpiredTimeOnlyToasts() throws Exception {
        // With an end time of 1000 the centre shows 已过期 (expired) and offers 打开 instead of
        // recharge. A region tap then only toasts that the service has expired and starts no
        // tunnel service.
        write("v6/userauth.php/booster.json", "{\"rc\": 0, \"data\": {\"appId\": \"XY80443177\", \"endTime\": 1000}}");
        FragmentsActivity centre = VpnCenterTest.openCentre();
        StartMarket.runUntil(() -> regions(centre).getChildCount() == 2, 10000);
        assertEquals("已过期", text(centre, R.id.txt_time));
        assertEquals("打开", text(centre, R.id.txt_pay));

        regions(centre).getChildAt(0).performClick();
        assertTrue(ShadowToast.showedToast("加速服务已过期"));
        assertNull(next(shadowOf(app())::getNextStartedService, TrdVpnService.class));
    }

    @Test
    public void aSignedOutUserSignsInFirstAndThenTheCentreOpens() throws Exception {
        // No account is saved, so readiness is only the SDK's init. The market then starts the
        // SDK's LoginDialog with the parent extra vpn.
        MainActivity main = VpnCenterTest.sendVpnView(() -> SdkConfig.sdkInitialized);
        Intent[] login = new Intent[1];
        StartMarket.runUntil(() -> (login[0] = next(shadowOf(app())::getNextStartedActivity, LoginDialog.class)) != null, 30000);
        assertEquals("vpn", login[0].getStringExtra("parent"));

        // the user signs in: the SDK's sign-in of a saved account
        VpnCenterTest.saveAccount();
        // The saved account plus checkLoginToken reproduce a sign-in. The RESULT_OK delivered to
        // MainActivity for the login intent is what leads it to start the centre, which then shows
        // player1.
        XYSDK.checkLoginToken(main);
        StartMarket.runUntil(XYSDK::checkLoginStatus, 30000);
        shadowOf(main).receiveResult(login[0], Activity.RESULT_OK, null);

        FragmentsActivity centre = started(FragmentsActivity.class);
        StartMarket.runUntil(() -> text(centre, R.id.txt_time).startsWith("有效期至"), 30000);
        assertEquals("player1", text(centre, R.id.txt_user));
    }

    @Test
    public void anAcceleratorTheClientDoesNotKnowShowsTheEmptyLayout() throws Exception {
        // The appId XY1 is paired with a deleted game-list answer. With these, the centre hides
        // its VIP block and content and shows the empty layout.
        write("v6/userauth.php/booster.json", "{\"rc\": 0, \"data\": {\"appId\": \"XY1\", \"endTime\": 4102488000}}");
        new File(VpnCenterTest.data, "new_market/v2/service.php/vpngame.json").delete();
        VpnCenterTest.install(VpnCenterTest.GAME);
        VpnCenterTest.saveAccount();
        VpnCenterTest.sendVpnView(XYSDK::checkLoginStatus);
        FragmentsActivity centre = started(FragmentsActivity.class);
        StartMarket.runUntil(() -> centre.findViewById(R.id.layout_vip).getVisibility() == View.GONE, 30000);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void thePayServerRefusalsShowTheirTips() throws Exception {
        FragmentsActivity centre = VpnCenterTest.openCentre();
        centre.findViewById(R.id.txt_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView goods = centre.findViewById(R.id.list_goods);
        StartMarket.runUntil(() -> goods.getChildCount() == 2, 30000);
        goods.getChildAt(0).performClick();
        GridView modes = centre.findViewById(R.id.grid_payment);
        modes.performItemClick(modes.getChildAt(0), 0, 0);
        ((CheckBox) centre.findViewById(R.id.cb_agreement)).setChecked(true);
        // btn_ensure is the confirm button of the dialog that btn_pay opens. Its id is resolved by
        // name once and reused for both refusals.
        int ensure = centre.getResources().getIdentifier("btn_ensure", "id", centre.getPackageName());

        // rc -18 carries no message, so the tip is the client's own text for an account without
        // real-name verification. rc 3 shows the server's msg as given, and neither refusal starts
        // PaymentActivity.
        write("v6/pay.php.json", "{\"rc\": -18}");
        centre.findViewById(R.id.btn_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(ensure).performClick();
        StartMarket.runUntil(() -> tip() != null, 30000);
        assertEquals("未实名认证，不能支付", tip());

        write("v6/pay.php.json", "{\"rc\": 3, \"msg\": \"该套餐已下架\"}");
        centre.findViewById(R.id.btn_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(ensure).performClick();
        StartMarket.runUntil(() -> "该套餐已下架".equals(tip()), 30000);
        assertNull(next(shadowOf(app())::getNextStartedActivity, com.pingplusplus.android.PaymentActivity.class));
    }

    @Test
    public void theListFollowsTheInstalledGamesAndOverseasOpensTheMarketPage() throws Exception {
        FragmentsActivity centre = VpnCenterTest.openCentre();
        // The two-game answer is written after the centre has loaded. The package-added broadcast
        // for the second game is what makes the centre reload its list, which then holds both
        // games with Puzzle Town in row 1.
        write("new_market/v2/service.php/vpngame.json", "{\"rc\": 0, \"apps\": ["
                + "{\"name\": \"Star Racer\", \"packageName\": \"com.example.starracer\", \"location\": []},"
                + "{\"name\": \"Puzzle Town\", \"packageName\": \"com.example.puzzletown\", \"location\": []}]}");
        VpnCenterTest.install("com.example.puzzletown");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzletown")));
        RecyclerView games = centre.findViewById(R.id.lst_game);
        StartMarket.runUntil(() -> games.getChildCount() == 2, 30000);
        assertEquals(2, games.getAdapter().getItemCount());
        assertEquals("Puzzle Town", ((TextView) games.getChildAt(1).findViewById(R.id.tv_game_name)).getText().toString());

        // The overseas link does not open a page inside the centre. It starts MainActivity with
        // PAGE_VIEW and the link extra 4-海外专区.
        centre.findViewById(R.id.txt_oversea).performClick();
        Intent page = next(shadowOf(app())::getNextStartedActivity, MainActivity.class);
        assertEquals("market.intent.action.PAGE_VIEW 4-海外专区", page.getAction() + " " + page.getStringExtra("link"));
    }
}
