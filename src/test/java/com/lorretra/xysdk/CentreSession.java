package com.lorretra.xysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.BackendServer;

/**
 * A game's session for the account-centre tests: the stand-in backend serves a copy of the example
 * data, a plain activity plays the game, and the SDK is initialised and logged in through its own
 * calls (initSDK, then the saved account's auto-login checkLoginToken).
 */
final class CentreSession {
    /** The session's one coupon (the example data has two, for the pay page). */
    private static final String COUPONS = "v6/getdiscountticket.php.json";
    private static final String OWN_COUPON = "{\"rc\": 0, \"count\": 1, \"tickets\": [{\"id\": 71, \"name\": \"5 off 30\", "
            + "\"category\": \"coupon\", \"limittype\": \"full\", \"overamount\": 3000, \"reduceamount\": 500, \"startdate\": 1796083200, "
            + "\"enddate\": 4102444800, \"useable\": 1, \"notice\": \"\", \"locktime\": 0, \"apps\": []}]}";
    static File data;
    private static BackendServer backend;

    /** Copies stubs/backend-data and serves it; the app config shows no recharge tab (the pay screens' page). */
    static void startBackend(TemporaryFolder folder) throws IOException {
        data = folder.newFolder();
        Path example = Paths.get("stubs/backend-data");
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.toPath().resolve(example.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        put("v6/appauth.php.json", "{\"rc\": 0, \"name\": \"\", \"ft\": 1, \"durationctrl\": 0, \"path\": \"\"}");
        put("v6/account.php/login.json", "{\"rc\": 0, \"username\": \"tester\", \"phonenumber\": \"13800001234\", \"verifyid\": 0, \"ft\": 1}");
        put(COUPONS, OWN_COUPON);
        backend = BackendServer.start(data, 0);
        System.setProperty("lorretra.backend", backend.getUrl());
    }

    static void stopBackend() {
        backend.stop();
    }

    /** Writes (or replaces) the answer file at path of the served data. */
    static void put(String path, String json) throws IOException {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Puts back the session's or the example data's answer at path (or removes it when the example has none). */
    static void restore(String path) throws IOException {
        if (path.equals(COUPONS)) {
            put(COUPONS, OWN_COUPON);
            return;
        }
        Path example = Paths.get("stubs/backend-data", path);
        if (Files.isRegularFile(example)) {
            Files.copy(example, new File(data, path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.deleteIfExists(new File(data, path).toPath());
        }
    }

    /** A game activity after initSDK and the auto-login of the saved account "tester". */
    static Activity loginGame() throws InterruptedException {
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] initCode = {0};
        XYSDK.initSDK(game, new GameParamInfo("101", "secret"), new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int code, String msg) {
                initCode[0] = code;
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int code, GameUserInfo userInfo) {
            }

            @Override
            public void onLogout(int code, String msg) {
            }
        });
        runUntil(() -> initCode[0] == 200);
        AccountStore.saveAccount("tester", AppUtils.md5("secret1"));
        AccountStore.enableAutoLoginAccount();
        XYSDK.checkLoginToken(game);
        runUntil(XYSDK::checkLoginStatus);
        return game;
    }

    /** Starts the activity that from asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run until done holds (the backend answers on other threads). */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Taps the shown view under root whose text is text (or the clickable view holding it). */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in\n" + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown views under view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
