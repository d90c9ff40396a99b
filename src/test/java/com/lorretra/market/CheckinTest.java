/*
 * Runs the market on a copy of the backend example data with a login answer added, and checks what
 * follows an auto-login from a saved account. The daily check-in shows a toast, a coupon dialog
 * and a bonus dialog, and the sign-in flag gets set. Then a market download and install of a game
 * with an open draw task posts a DrawSuccessEvent with that task's id. The test reads dialogs by
 * joining the texts of their views, and it waits for each stage before checking it.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.event.DrawSuccessEvent;
import com.lorretra.market.view.DownloadProgressButton;
import com.lorretra.xysdk.MarketUtils;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * A saved account logs in as the market starts; the account, attendance and tasks come
 * in and today's check-in is made (its toast, the pushed coupon and the bonus dialog); the install
 * through the market of a game with a draw task reports the task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CheckinTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
        // Files.walk visits each directory before its contents, so copying a directory creates it
        // empty before its files are copied in. The root maps onto the new folder itself, which
        // REPLACE_EXISTING allows.
        File data = folder.newFolder();
        Path example = Paths.get("stubs/backend-data");
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.toPath().resolve(example.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The login answer is added only in this test's copy; verifyid 0 and a phone number are
        // part of the account it returns.
        new File(data, "v6/account.php").mkdirs();
        Files.write(new File(data, "v6/account.php/login.json").toPath(),
                "{\"rc\": 0, \"username\": \"tester\", \"phonenumber\": \"13800001234\", \"verifyid\": 0}"
                        .getBytes(StandardCharsets.UTF_8));
        StartMarket.startBackend(data);
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    /**
     * Concatenates every TextView's text depth-first with no separators. The expected strings
     * below are therefore the dialog's texts run together.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * One line per shown dialog, each the joined texts of its whole window.
     */
    private static String dialogs() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            out.append(texts(dialog.getWindow().getDecorView())).append('\n');
        }
        return out.toString();
    }

    /**
     * Written by the EventBus subscriber and read by the polling in runUntil, so the volatile
     * makes the write visible to the poll.
     */
    private volatile String drawn;

    @Subscribe
    public void onDrawSuccess(DrawSuccessEvent event) {
        drawn = event.getTaskid();
    }

    @Test
    public void theMarketChecksInAfterLoginAndAnInstallReportsItsDrawTask() throws Exception {
        // the account saved by an earlier login, with auto-login on
        SdkConfig.currentActivity = Robolectric.buildActivity(Activity.class).get();
        // The account is stored with the MD5 of the password, and auto-login is turned on, so the
        // market logs in as it launches.
        AccountStore.saveAccount("tester", AppUtils.md5("secret1"));
        AccountStore.enableAutoLoginAccount();

        MainActivity activity = StartMarket.launch(0);
        // The bonus dialog is the last part of the check-in to show, so once it has text the toast
        // and coupon dialog have already appeared.
        StartMarket.runUntil(() -> dialogs().contains("获得额外奖励经验值10，积分20"), 30000);

        assertEquals("今日签到：获得 10积分 5经验 1张优惠券 ", texts(ShadowToast.getLatestToast().getView()));
        assertTrue(dialogs(), dialogs().contains("获得1张优惠券关闭3满20可用3 off 20"));
        assertTrue(MarketUtils.isSignIn());

        // the game with an open draw task, downloaded through the market and installed, reports the task
        StartMarket.runUntil(AccountState::hasDrawTasks, 10000);
        // Registers this test for DrawSuccessEvent just before the install that should post one.
        EventBus.getDefault().register(this);
        DownloadProgressButton button = MarketDownloadTest.buttonOf(activity, "Star Racer");
        // The button is clicked only once it reaches state 1, and the download counts as finished
        // at state 5.
        StartMarket.runUntil(() -> button.getState() == 1, 10000);
        button.performClick();
        StartMarket.runUntil(() -> button.getState() == 5, 20000);
        MarketDownloadTest.installPackage("com.example.starracer");
        StartMarket.runUntil(() -> drawn != null, 10000);
        // T9 is the task the example data ties to this game.
        assertEquals("T9", drawn);
    }
}
