package com.lorretra.xysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.PayResultHandler;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.BackendServer;

/**
 * A game signed in through the SDK's own calls, against the stand-in backend on a test's own copy
 * of stubs/backend-data: XYSDK.initSDK, then the auto-login of a saved account
 * (XYSDK.checkLoginToken), answered by the copy's login file.
 */
public class PaySession {
    /** The login answer of the saved account: phone bound, real name done, every feature on. */
    public static final String LOGIN = "{\"rc\":0,\"username\":\"player1\",\"phonenumber\":\"13800000000\","
            + "\"verifyid\":0,\"ft\":0,\"birthday\":\"2000-01-01\"}";
    public final File data;
    public final BackendServer backend;
    public Activity game;
    public final List<Integer> payCodes = new ArrayList<>();

    /** Copies the example data; call before anything reads SdkConfig (its URLs are built once). */
    public PaySession(TemporaryFolder folder) throws IOException {
        data = folder.newFolder();
        Path example = Paths.get("stubs/backend-data");
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.toPath().resolve(example.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        put("v6/account.php/login.json", LOGIN);
        backend = BackendServer.start(data, 0);
        System.setProperty("lorretra.backend", backend.getUrl());
    }

    /** Writes (or replaces) a file of this session's data folder. */
    public void put(String path, String json) throws IOException {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The game's activity inits the SDK and signs in the saved account. */
    public Activity signIn() throws InterruptedException {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] init = {0};
        final int[] login = {0};
        XYSDK.initSDK(game, new GameParamInfo("app1", "secret1"), (code, msg) -> init[0] = code,
                new LoginCallbackListener() {
                    @Override
                    public void onLogin(int code, GameUserInfo userInfo) {
                        login[0] = code;
                    }

                    @Override
                    public void onLogout(int code, String msg) {
                    }
                });
        runUntil(() -> init[0] != 0, 20000);
        AccountStore.saveAccount("player1", AppUtils.md5("secret"));
        AccountStore.enableAutoLoginAccount();
        XYSDK.checkLoginToken(game);
        runUntil(() -> login[0] == 200, 20000);
        return game;
    }

    public PaymentInfo order(int cents) {
        PaymentInfo info = new PaymentInfo();
        info.setAmount(cents);
        info.setProductName("60 gems");
        info.setProductBody("a bag of gems");
        info.setRoleName("Hero");
        return info;
    }

    /** The game asks to pay; returns the activity the SDK starts for it. */
    public Intent showPayView(int cents) {
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the started-activity record is shared: drop what came before
        }
        XYSDK.showPayView(game, order(cents), payCodes::add);
        return shadowOf(game).getNextStartedActivity();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Waits for the activity to start one of that type for a result (the started-activity record
     * is shared, so others are passed over) and hands it the result that activity itself gives.
     */
    public static Intent answer(Activity from, Class<? extends Activity> type) throws InterruptedException {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult[] found = {null};
        runUntil(() -> {
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && type.getName().equals(next.intent.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        }, 20000);
        Activity started = Robolectric.buildActivity(type, found[0].intent).setup().get();
        return answerWith(from, found[0].intent, started);
    }

    static Intent answerWith(Activity from, Intent request, Activity started) {
        shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return request;
    }

    /** Lets the main looper run until done holds (backend answers come on other threads). */
    public static void runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in " + timeoutMillis + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Text of the latest dialog's view of that id name (the SDK's tips and ensure dialogs). */
    public static String dialogText(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return null;
        }
        View view = dialog.getWindow().getDecorView().findViewById(
                dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName()));
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The pay-result polls still running that report to listener. */
    public static long pollsOf(Object listener) {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof PayResultHandler
                && thread.isAlive() && ReflectionHelpers.getField(thread, "listener") == listener).count();
    }

    public void stop() {
        backend.stop();
    }
}
