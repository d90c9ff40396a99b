/*
 * Runs the accelerator centre end to end on a backend served from a temporary copy of the example
 * data. Another app's VPN_VIEW reaches MainActivity, the SDK auto-logs in a saved account, and the
 * FragmentsActivity the app starts is built the way the system would build it. Its static helpers
 * are shared with the other VPN test classes, which first point data at their own folder. The
 * usual order is resetData, then startBackend, then openCentre; tests then override answers with
 * write and drive the centre's views.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.yunjiasu.tornadosdk.TornadoENV;
import com.baidu.yunjiasu.tornadosdk.TornadoSetting;
import com.baidu.yunjiasu.tornadosdk.TrdVpnService;
import com.lorretra.market.activity.FragmentsActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.activity.WebViewActivity;
import com.lorretra.xysdk.XYSDK;
import com.pingplusplus.android.PaymentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * The accelerator as another app opens it: market.intent.action.VPN_VIEW to MainActivity, with the
 * user signed in by the SDK's auto-login of a saved account, on a copy of the example data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VpnCenterTest {
    /**
     * The example's first game. openCentre installs it so the centre lists it in row 0.
     */
    static final String GAME = "com.example.starracer";
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * The folder the backend serves. write and resetData resolve all paths against it, and each
     * test class assigns its own folder here before using them.
     */
    static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        data = folder.newFolder();
        resetData();
        StartMarket.startBackend(data);
    }

    /** A fresh copy of the example data with the saved account's sign-in and sign-out answers. */
    static void resetData() throws Exception {
        Path example = Paths.get("stubs/backend-data");
        try (Stream<Path> files = Files.walk(data.toPath())) {
            // Deleting in reverse sorted order removes children before their parent directories,
            // so each directory is already empty when its turn comes. The data folder itself is
            // kept because the backend is serving it.
            files.sorted(Comparator.reverseOrder()).filter(file -> !file.equals(data.toPath())).forEach(file -> file.toFile().delete());
        }
        try (Stream<Path> files = Files.walk(example)) {
            // Files.walk yields a directory before its contents, and copying a directory creates
            // an empty one, so each target parent exists before its files arrive. REPLACE_EXISTING
            // is needed because the walk's first entry, the example root, maps onto the existing
            // data folder.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.toPath().resolve(example.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The sign-in answer names player1, the user the centre shows in txt_user.
        write("v6/account.php/login.json", "{\"rc\": 0, \"username\": \"player1\", \"phonenumber\": \"13800000000\"}");
        write("v6/account.php/logout.json", "{\"rc\": 0}");
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    static void write(String path, String json) throws Exception {
        File file = new File(data, path);
        // Parent directories are created so answers can be written at new nested paths. An
        // existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void install(String packageName) {
        MarketDownloadTest.installPackage(packageName);
    }

    /** The account a earlier sign-in saved, with auto-login on, as AccountStore keeps it. */
    static void saveAccount() {
        // commit writes synchronously, so the account is in place before MainActivity starts and
        // the SDK's auto-login reads it. The values use the keys and form the SDK keeps.
        app().getSharedPreferences("XYSDKUser", 0).edit().putString("RMUserName1", "player1")
                .putString("UserPassWordM1", "5f933566e6a228758725650790720349").putString("LoginAccountCount", "1")
                .putString("IsAutoLogin", "1").putInt("autoLoginType", 0).commit();
    }

    /**
     * Sends VPN_VIEW to MainActivity and lets the SDK's answers come in, without moving the clock of
     * openVpn's delay, until ready holds (the auto-login done, or the init answered).
     */
    static MainActivity sendVpnView(BooleanSupplier ready) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("market.intent.action.VPN_VIEW"))
                .setup().get();
        long end = System.currentTimeMillis() + 30000;
        // idle runs only the main-looper tasks already due, so delayed posts stay pending while
        // the real sleeps let background answers arrive. After 30 seconds of wall time the loop
        // stops and returns the activity whether or not ready held.
        while (!ready.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return main;
    }

    /** The next of the intents (started activities, services...) that names type; null if none. */
    static Intent next(Supplier<Intent> intents, Class<?> type) {
        // Each call to intents consumes one intent, so non-matching ones are dropped for good.
        // With started activities [WebViewActivity, FragmentsActivity] and type FragmentsActivity,
        // the second is returned and the first is lost. An intent without a component never
        // matches.
        for (Intent intent = intents.get(); intent != null; intent = intents.get()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The next activity the app starts of the given class, started as the system would. */
    static <T extends Activity> T started(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array hands the matched intent out of the lambda. The activity is built
        // from that same intent, so it sees the extras the app put in.
        StartMarket.runUntil(() -> (next[0] = next(shadowOf(app())::getNextStartedActivity, type)) != null, 30000);
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The centre once its game list shows. */
    static FragmentsActivity openCentre() throws Exception {
        install(GAME);
        saveAccount();
        // The installed game and saved account let the auto-login finish, and the centre then
        // lists at least one game.
        sendVpnView(XYSDK::checkLoginStatus);
        FragmentsActivity centre = started(FragmentsActivity.class);
        RecyclerView games = centre.findViewById(R.id.lst_game);
        StartMarket.runUntil(() -> games.getChildCount() > 0, 30000);
        // the market's check-in for the day (its dialogs) comes before the test's own dialogs
        StartMarket.runUntil(com.lorretra.xysdk.MarketUtils::isSignIn, 30000);
        return centre;
    }

    @Test
    public void aTappedGameRunsThroughTheTunnelUntilTheUserSignsOut() throws Exception {
        FragmentsActivity centre = openCentre();
        assertEquals("player1", text(centre, R.id.txt_user));
        // substring(0, 14) keeps the four characters of 有效期至 plus the ten of 2100-01-01 and
        // ignores whatever follows the date.
        assertEquals("有效期至2100-01-01", text(centre, R.id.txt_time).substring(0, 14));
        assertEquals("充值", text(centre, R.id.txt_pay));
        View game = ((RecyclerView) centre.findViewById(R.id.lst_game)).getChildAt(0);
        assertEquals("Star Racer", ((TextView) game.findViewById(R.id.tv_game_name)).getText().toString());
        RecyclerView regions = game.findViewById(R.id.rv_game_map);
        StartMarket.runUntil(() -> regions.getChildCount() == 2, 10000);

        // the first start asks the system for the user's VPN consent
        Intent consent = new Intent("android.net.vpn.PREPARE");
        // A non-null prepare result makes the centre start that intent for result. The tunnel
        // service starts only after RESULT_OK comes back and the looper runs.
        ShadowVpnService.setPrepareResult(consent);
        regions.getChildAt(0).performClick();
        Intent asked = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(consent.getAction(), asked.getAction());
        shadowOf(centre).receiveResult(asked, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent tunnel = next(shadowOf(app())::getNextStartedService, TrdVpnService.class);
        TornadoSetting setting = tunnel.getParcelableExtra(TornadoENV.class.getSimpleName());
        // Region 0 of the first game is hk, and the token is the accelerator user code from the
        // backend.
        assertEquals(GAME + " hk demo-booster-user", setting.gameName + " " + setting.region + " " + setting.userToken);
        TextView location = game.findViewById(R.id.tv_game_location);
        StartMarket.runUntil(() -> location.getVisibility() == View.VISIBLE, 10000);
        assertEquals("Hong Kong", location.getText().toString());

        // Signing out through the SDK stops the tunnel service and hides the game's location
        // again.
        XYSDK.logoutAccount(MainActivity.getInstance(), XYSDK.SDK_LOGOUT_ACCOUNT);
        StartMarket.runUntil(() -> next(shadowOf(app())::getNextStoppedService, TrdVpnService.class) != null, 30000);
        StartMarket.runUntil(() -> location.getVisibility() == View.GONE, 10000);
    }

    @Test
    public void boughtTimeStaysUnpaidWithPingppAndAPaidQrChargeExtendsTheEndTime() throws Exception {
        // An empty credential lets PaymentActivity start but answer invalid. The end time on both
        // the goods page and the header therefore stays unchanged.
        write("v6/pay.php.json", "{\"rc\": 0, \"id\": \"ch_vpn_1\", \"credential\": {}}");
        // an emulator account (the init answer's path exists) is offered the QR modes too
        write("v6/appauth.php.json", "{\"rc\": 0, \"ft\": 0, \"path\": \"" + data.getAbsolutePath() + "\"}");
        FragmentsActivity centre = openCentre();
        String endTime = text(centre, R.id.txt_time);
        centre.findViewById(R.id.txt_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView goods = centre.findViewById(R.id.list_goods);
        StartMarket.runUntil(() -> goods.getChildCount() == 2, 30000);
        assertEquals("30 days", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals(endTime, text(centre, R.id.tv_end_time));
        centre.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = next(shadowOf(app())::getNextStartedActivity, WebViewActivity.class);
        assertEquals("http://www.vendor.example/booster-agreement.html", agreement.getStringExtra("activity_url"));
        goods.getChildAt(0).performClick();
        GridView modes = centre.findViewById(R.id.grid_payment);
        shadowOf(Looper.getMainLooper()).idle();
        modes.performItemClick(modes.getChildAt(0), 0, 0);
        View pay = centre.findViewById(R.id.btn_pay);
        assertTrue(pay.isEnabled());

        pay.performClick();
        // The first tap with the agreement unchecked only toasts. Checking the box and confirming
        // the dialog is what sends the charge.
        assertTrue(ShadowToast.showedToast(centre.getString(R.string.tip_accept_pay_agreement)));
        ((CheckBox) centre.findViewById(R.id.cb_agreement)).setChecked(true);
        pay.performClick();
        ShadowDialog.getLatestDialog().findViewById(centre.getResources().getIdentifier("btn_ensure", "id", centre.getPackageName())).performClick();

        Intent[] charge = new Intent[1];
        StartMarket.runUntil(() -> (charge[0] = next(shadowOf(app())::getNextStartedActivity, PaymentActivity.class)) != null, 30000);
        PaymentActivity pingpp = Robolectric.buildActivity(PaymentActivity.class, charge[0]).setup().get();
        assertEquals("invalid", shadowOf(pingpp).getResultIntent().getStringExtra(PaymentActivity.EXTRA_PAY_RESULT));
        shadowOf(centre).receiveResult(charge[0], shadowOf(pingpp).getResultCode(), shadowOf(pingpp).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(endTime, text(centre, R.id.tv_end_time));
        assertEquals(endTime, text(centre, R.id.txt_time));

        // the test's own poll answer says paid: the WeChat QR charge goes through and 30 days are added
        write("v6/pay.php.json", "{\"rc\": 0, \"id\": \"ch_vpn_2\", \"credential\": {\"wx_pub_qr\": \"weixin://wxpay/vpn2\"}}");
        // Mode index 1 is a QR mode, and payresult rc 1 reads as paid. The end time therefore
        // moves 30 days, from 2100-01-01 to 2100-01-31.
        write("v6/payresult.php.json", "{\"rc\": 1}");
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        pay.performClick();
        ShadowDialog.getLatestDialog().findViewById(centre.getResources().getIdentifier("btn_ensure", "id", centre.getPackageName())).performClick();
        StartMarket.runUntil(() -> text(centre, R.id.txt_time).startsWith("有效期至2100-01-31"), 30000);
    }
}
