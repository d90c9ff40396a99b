/*
 * Drives the example game's calls into the SDK (init, login, third-party login, logout, exit) and
 * checks the callbacks the game records in the static `ExampleGame.CALLBACKS`, the SDK's hints and
 * the screens it starts. The backend serves a copy of stubs/backend-data in `data`. A test that
 * needs a failure overwrites one answer file with `write`, then puts the copy back in a finally
 * block with `copyExampleData`, or with the saved bytes. `startGame` clears `CALLBACKS` and waits
 * for a callback, so indexes count from that start. `started` and `follow` take intents off an
 * activity's queue in order, so each call sees only intents after the last match. Several helpers
 * here are shared with the market's tests.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.example.ExampleGame;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.FloatWindowSmallView;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.QuickPlayActivity;
import com.lorretra.xysdk.view.XYWebActivity;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The account jobs a game starts through the SDK, from the example game, against a copy of the
 * example data folder (a test replaces a file there for a failure).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ExampleGameAccountTest {
    /**
     * The class-level temporary folder that holds the copy of the example data.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * The copy the backend serves; `write` and `copyExampleData` change files under it between
     * requests.
     */
    static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The copy is made before the backend starts, so the backend serves files that tests may
        // change and restore.
        data = folder.newFolder();
        copyExampleData(data);
        StartMarket.startBackend(data);
    }

    /**
     * `Files.walk` yields each directory before its contents, and copying a directory makes an
     * empty one. On the first run each subdirectory is created before its files are copied in. On
     * a later run existing directories are skipped and files are replaced, which undoes any
     * `write`. The root itself relativizes to an empty path, which resolves to `to`; that already
     * exists as a directory, so it is skipped.
     */
    static void copyExampleData(File to) throws Exception {
        Path example = Paths.get("stubs/backend-data");
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = to.toPath().resolve(example.relativize(file).toString());
                // A file deleted by a test (as `appauth.delete()` does) does not exist in the
                // copy, so it is copied again.
                if (!Files.isDirectory(copy)) {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    static ExampleGame startGame(String untilCallback) throws InterruptedException {
        // Clearing first makes index 0 this start's first callback; the wait then matches by
        // prefix, since callbacks carry codes and messages after their name.
        ExampleGame.CALLBACKS.clear();
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        StartMarket.runUntil(() -> ExampleGame.CALLBACKS.stream().anyMatch(c -> c.startsWith(untilCallback)), 20000);
        return game;
    }

    static void write(String path, String json) throws Exception {
        // Replaces the answer file at that path under `data` with the JSON, encoded as UTF-8.
        Files.write(new File(data, path).toPath(), json.getBytes("UTF-8"));
    }

    /** The accounts a login on this device saved before: the first is the current one. */
    static void savedAccounts(boolean autoLogin, String... names) {
        // Writes the preferences the SDK reads at start. For `("alice", "bob")`: count "2", then
        // `RMUserName1`/`UserPassWordM1` and `RMUserName2`/`UserPassWordM2`, each with the MD5 of
        // "secret". With no names the count is "0" and older numbered keys stay. `commit` writes
        // at once, so the values are in place before the game starts.
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("XYSDKUser", 0).edit();
        prefs.putString("LoginAccountCount", String.valueOf(names.length));
        for (int i = 0; i < names.length; i++) {
            prefs.putString("RMUserName" + (i + 1), names[i]).putString("UserPassWordM" + (i + 1), AppUtils.md5("secret"));
        }
        prefs.putString("IsAutoLogin", autoLogin ? "1" : "0").putInt("autoLoginType", 0).commit();
    }

    /** Taps the example game's button of that text. */
    static void tap(ExampleGame game, String text) {
        // The buttons are looked for only among the direct children of the content view's first
        // child; the first button whose text matches exactly is clicked.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof Button && text.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Starts the activity that from asked for last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Builds and sets up the activity from the matching intent, because Robolectric only
        // records a started activity and does not create it.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The intent from started for an activity of that type. */
    static Intent started(Activity from, Class<?> type) {
        // Each intent looked at is removed, matching or not; if the queue runs out first, the test
        // fails with the class's simple name.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    static LoginDialog openLogin() throws InterruptedException {
        return follow(startGameAndTap("登录"), LoginDialog.class);
    }

    static ExampleGame startGameAndTap(String button) throws InterruptedException {
        // The button is only tapped after the init callback, so the SDK has finished its init when
        // the tap arrives.
        ExampleGame game = startGame("onSDKInitFinished");
        tap(game, button);
        return game;
    }

    /**
     * Fills the form and clicks login; the agree box is set as given, so a caller can send the
     * form unchecked.
     */
    static void typeAndLogin(LoginDialog login, String user, String password, boolean agree) {
        ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.chk_agree)).setChecked(agree);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The text of the last hint the SDK showed (HintDialog). */
    static String hint() {
        // Gives an empty string when no dialog has been shown; the latest dialog is assumed to
        // hold the hint's text view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.xysdk_tipTextView)).getText().toString();
    }

    static void runUntilHint(String text) throws InterruptedException {
        // Matches the whole hint text, unlike `startGame`, which matches a callback by prefix.
        StartMarket.runUntil(() -> hint().equals(text), 20000);
    }

    static void runUntilCallback(String callback) throws InterruptedException {
        StartMarket.runUntil(() -> ExampleGame.CALLBACKS.contains(callback), 20000);
    }

    @Test
    public void initIsAnswered() throws Exception {
        startGame("onSDKInitFinished");
        // The first callback after a start is init's, with code 200 and its message.
        assertEquals("onSDKInitFinished 200 SDK初始化成功", ExampleGame.CALLBACKS.get(0));
    }

    @Test
    public void initRefusedOrUnansweredGives201WithItsMessage() throws Exception {
        // The original answer is kept as bytes, so the finally block restores it after both the
        // overwrite and the deletion.
        File appauth = new File(data, "v6/appauth.php.json");
        byte[] answer = Files.readAllBytes(appauth.toPath());
        try {
            // Two failures give 201 with different messages: a refusing answer, then no answer
            // file at all.
            write("v6/appauth.php.json", "{\"rc\": 1}");
            startGame("onSDKInitFinished");
            assertEquals("onSDKInitFinished 201 SDK初始化失败，请检查appid和appsecret是否正确", ExampleGame.CALLBACKS.get(0));

            assertTrue(appauth.delete());
            startGame("onSDKInitFinished");
            assertEquals("onSDKInitFinished 201 SDK初始化失败，请检查网络", ExampleGame.CALLBACKS.get(0));
        } finally {
            Files.write(appauth.toPath(), answer);
        }
    }

    @Test
    public void autoLoginWithASavedAccountGivesOnLogin200WithoutAScreen() throws Exception {
        savedAccounts(true, "alice");
        ExampleGame game = startGame("onLogin");

        // Index 0 is init, so the auto-login's callback is the second one.
        assertEquals("onLogin 200 alice", ExampleGame.CALLBACKS.get(1));
        assertTrue(XYSDK.checkLoginStatus());
        // An auto-login shows no login screen: the game's queue of started activities stays empty.
        assertNull(shadowOf(game).getNextStartedActivity());

        // the float-window button then shows the SDK's float button
        tap(game, "悬浮窗");
        // The float button is added to the window manager, not started as an activity, so it is
        // looked for among that window manager's views.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().stream().anyMatch(view -> view instanceof FloatWindowSmallView && view.isShown()));
    }

    @Test
    public void aRefusedTokenLogsOut() throws Exception {
        savedAccounts(true, "alice");
        ExampleGame game = startGame("onLogin");
        // The refusal is written after the start's login, so only the token check meets it.
        write("v6/account.php/login.json", "{\"rc\": -4}");
        try {
            XYSDK.checkLoginToken(game);
            StartMarket.runUntil(() -> !XYSDK.checkLoginStatus(), 20000);
        } finally {
            copyExampleData(data);
        }
        // Only the start's two callbacks, init and login, were recorded, so this logout added
        // none.
        assertEquals(2, ExampleGame.CALLBACKS.size());
    }

    @Test
    public void loginFromTheExampleWelcomesTheUserAndTellsTheGame() throws Exception {
        LoginDialog login = openLogin();
        typeAndLogin(login, "alice", "secret", true);

        runUntilCallback("onLogin 200 alice");
        // The welcome hint is shown and the login dialog is finishing once the game has its
        // callback.
        assertEquals("登录成功，欢迎 alice", hint());
        assertTrue(login.isFinishing());
        assertTrue(XYSDK.checkLoginStatus());
    }

    @Test
    public void afterTheWelcomeATrialAccountSeesItsCredentialsAndAnUnverifiedOneTheRealNameForm() throws Exception {
        // An answer that returns a password is what leads to the credentials screen after the
        // welcome.
        write("v6/account.php/login.json", "{\"rc\": 0, \"username\": \"guest1\", \"password\": \"pw123456\"}");
        try {
            LoginDialog login = openLogin();
            typeAndLogin(login, "guest1", "pw123456", true);
            runUntilHint("登录成功，欢迎 guest1");
            StartMarket.runUntil(login::isFinishing, 20000);
            QuickPlayActivity quickPlay = follow(login, QuickPlayActivity.class);
            assertEquals("guest1", ((TextView) quickPlay.findViewById(R.id.xysdk_demo_username)).getText().toString());
            // The click that enters the game records the login callback at once, with no wait.
            quickPlay.findViewById(R.id.xysdk_enter_game_btn).performClick();
            assertTrue(ExampleGame.CALLBACKS.contains("onLogin 200 guest1"));

            // The second answer carries a phone number and `verifyid` 1. Saving no accounts with
            // auto-login off makes the new start wait for a manual login.
            write("v6/account.php/login.json", "{\"rc\": 0, \"username\": \"bob\", \"phonenumber\": \"13800000002\", \"verifyid\": 1}");
            savedAccounts(false);
            login = follow(startGameAndTap("登录"), LoginDialog.class);
            typeAndLogin(login, "bob", "secret", true);
            StartMarket.runUntil(login::isFinishing, 20000);
            Intent idForm = started(login, IDActivity.class);
            // The real-name form is started with a type extra of 3.
            assertEquals(3, idForm.getIntExtra("type", 0));
        } finally {
            copyExampleData(data);
        }
    }

    @Test
    public void theSavedAccountsDropDownFillsTheForm() throws Exception {
        savedAccounts(false, "alice", "bob");
        LoginDialog login = openLogin();
        EditText user = login.findViewById(R.id.et_user_name);
        // The first saved account fills the name field when the dialog opens.
        assertEquals("alice", user.getText().toString());

        login.findViewById(R.id.btn_drop).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getCount());
        // Item 1 is the second saved account; clicking it fills the form with that name.
        shadowOf(list).performItemClick(1);
        assertEquals("bob", user.getText().toString());
    }

    @Test
    public void theLoginFormShowsWhatIsWrongAndBackTellsTheGame201() throws Exception {
        LoginDialog login = openLogin();
        typeAndLogin(login, "alice", "secret", false);
        // Both checks run in the form before any request, so their hints appear without a wait.
        assertEquals("请阅读并同意《示例服务协议》", hint());
        typeAndLogin(login, "alice", "", true);
        assertEquals("用户名和密码不能为空", hint());
        // Each refusal code in a login answer, paired with the hint it must give.
        String[][] refusals = {{"-4", "用户名或密码错误"}, {"-5", "登录次数过多，请稍后再试"},
                {"-15", "一键试玩账号已达到当日分配数量上限"}};
        try {
            for (String[] refusal : refusals) {
                write("v6/account.php/login.json", "{\"rc\": " + refusal[0] + "}");
                typeAndLogin(login, "alice", "secret", true);
                runUntilHint(refusal[1]);
            }
        } finally {
            copyExampleData(data);
        }
        assertFalse(XYSDK.checkLoginStatus());

        // Backing out of the dialog reports a failed login to the game as its last callback.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("onLogin 201", ExampleGame.CALLBACKS.get(ExampleGame.CALLBACKS.size() - 1));
    }

    @Test
    public void qqLoginExchangesTheCodeOfTheSignInPage() throws Exception {
        LoginDialog login = openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_qq_login).getVisibility());
        // WeChat only on the emulator's device types; this one is neither
        assertEquals(View.GONE, login.findViewById(R.id.btn_wechat_login).getVisibility());
        login.findViewById(R.id.btn_qq_login).performClick();

        XYWebActivity web = follow(login, XYWebActivity.class);
        View page = web.findViewById(R.id.xysdk_common_webview);
        assertTrue(shadowOf((android.webkit.WebView) page).getLastLoadedUrl().endsWith("/v6/tbd.php?type=qq"));
        // The sign-in page's redirect with a code is handed to the web view's client, which ends
        // the page with its result.
        shadowOf((android.webkit.WebView) page).getWebViewClient()
                .shouldOverrideUrlLoading((android.webkit.WebView) page, "https://account.sdk.example/back?code=c123&state=xyaz");
        assertTrue(web.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so the web
        // activity's result is given to the login dialog here.
        shadowOf(login).receiveResult(shadowOf(login).peekNextStartedActivityForResult().intent,
                shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        runUntilCallback("onLogin 200 qq_alice");
        // The welcome uses the phone number from the example data's answer, not the account name.
        assertEquals("登录成功，欢迎 13800000001", hint());
    }

    @Test
    public void theLoginScreenWithQqAutoLoginSignsInWithTheSavedTokenAndKeepsIt() throws Exception {
        // Auto-login type 1 with a saved QQ token and openid makes the login screen sign in with
        // that token.
        RuntimeEnvironment.getApplication().getSharedPreferences("XYSDKUser", 0).edit().putString("IsAutoLogin", "1")
                .putInt("autoLoginType", 1).putString("qq_token", "t1").putString("qq_openid", "o1").commit();
        ExampleGame game = startGame("onLogin");
        tap(game, "登录");
        follow(game, LoginDialog.class);
        runUntilCallback("onLogin 200 qq_alice");
        // Waiting for the third callback lets every login callback arrive before the saved token
        // and openid are read.
        StartMarket.runUntil(() -> ExampleGame.CALLBACKS.size() == 3, 20000);
        assertEquals("t1", AccountStore.readToken("qq"));
        assertEquals("o1", AccountStore.readOpenid("qq"));
    }

    @Test
    public void aNewThirdPartyAccountGoesToBindAPhoneAndAnEmptyTokenIsAnUnknownError() throws Exception {
        try {
            // An answer that marks the account as new leads to phone binding instead of a login.
            write("v6/account.php/thirdpartylogin.json", "{\"rc\": 0, \"newaccount\": \"1\"}");
            LoginDialog login = openLogin();
            login.findViewById(R.id.btn_qq_login).performClick();
            Intent web = shadowOf(login).getNextStartedActivityForResult().intent;
            // The web screen is skipped: the login dialog gets result code 2 and a code directly.
            shadowOf(login).receiveResult(web, 2, new Intent().putExtra("code", "c123"));
            StartMarket.runUntil(login::isFinishing, 20000);
            started(login, BindPhoneActivity.class);

            // An answer with an empty access token ends the third-party login with the
            // unknown-error hint.
            write("v6/tbd.php.json", "{\"access_token\": \"\", \"openid\": \"o1\"}");
            login = follow(startGameAndTap("登录"), LoginDialog.class);
            login.findViewById(R.id.btn_qq_login).performClick();
            web = shadowOf(login).getNextStartedActivityForResult().intent;
            shadowOf(login).receiveResult(web, 2, new Intent().putExtra("code", "c123"));
            runUntilHint("未知错误");
        } finally {
            copyExampleData(data);
        }
    }

    /**
     * Empties the activity's queue of started services and keeps the last action containing
     * "heart_action"; gives null if there is none.
     */
    private static String lastHeartbeatAction(Activity from) {
        String action = null;
        for (Intent intent; (intent = shadowOf(from).getNextStartedService()) != null; ) {
            if (intent.getAction() != null && intent.getAction().contains("heart_action")) {
                action = intent.getAction();
            }
        }
        return action;
    }

    @Test
    public void logoutTellsTheGameClearsTheAutoLoginAndStopsTheHeartbeat() throws Exception {
        savedAccounts(true, "alice");
        // The init answer with `durationctrl` 1 makes the SDK start the heartbeat after login.
        write("v6/appauth.php.json", "{\"rc\": 0, \"durationctrl\": 1}");
        try {
            ExampleGame game = startGame("onLogin");
            assertEquals("com.lorretra.xysdk.heart_action_start", lastHeartbeatAction(game));
            tap(game, "注销");
            runUntilCallback("onLogout 200 SDK_LOGOUT_ACCOUNT");
            // By now the queue holds only services started after the first check, so this action
            // comes from the logout.
            assertEquals("com.lorretra.xysdk.heart_action_finish", lastHeartbeatAction(game));
        } finally {
            copyExampleData(data);
        }
        assertFalse(XYSDK.checkLoginStatus());
        // Logout also turns off auto-login, so the next start shows the login screen.
        assertFalse(AccountStore.isAutoLogin());
    }

    @Test
    public void afterExitSdkTheGamesCallsOpenNothing() throws Exception {
        ExampleGame game = startGameAndTap("退出SDK");
        tap(game, "登录");
        // After the SDK exits, the login button starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
