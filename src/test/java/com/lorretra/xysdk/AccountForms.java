package com.lorretra.xysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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
 * What the account-form tests share: the stand-in backend on a copy of stubs/backend-data, a game
 * that initialises the SDK and logs in through its auto-login, and what the user sees in dialogs.
 */
public final class AccountForms {
    private static BackendServer backend;
    private static File data;
    public static final List<String> events = new ArrayList<>();

    /** Serves a fresh folder; call before the SDK's classes build their URLs. */
    public static void startBackend(File folder) throws IOException {
        data = folder;
        backend = BackendServer.start(data, 0);
        System.setProperty("lorretra.backend", backend.getUrl());
    }

    public static void stopBackend() {
        backend.stop();
    }

    /** Puts the example data back, over what a test wrote. */
    public static void resetData() throws IOException {
        Path example = Paths.get("stubs/backend-data");
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(example.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        events.clear();
    }

    /** The backend answers path (under the data folder, e.g. "v6/account.php/login.json") with json. */
    public static void answer(String path, String json) throws IOException {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** A game that has initialised the SDK; its callbacks land in events. */
    public static Activity startGame() throws InterruptedException {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        XYSDK.initSDK(game, new GameParamInfo("10001", "secret"),
                (code, msg) -> events.add("init " + code),
                new LoginCallbackListener() {
                    @Override
                    public void onLogin(int code, GameUserInfo userInfo) {
                        events.add("login " + code);
                    }

                    @Override
                    public void onLogout(int code, String msg) {
                        events.add("logout " + code);
                    }
                });
        runUntil(() -> events.contains("init 200"));
        return game;
    }

    /**
     * The game logged in through the SDK's auto-login: a saved account and checkLoginToken,
     * answered with loginJson.
     */
    public static Activity loggedInGame(String loginJson) throws Exception {
        answer("v6/account.php/login.json", loginJson);
        Activity game = startGame();
        AccountStore.saveAccount("player01", AppUtils.md5("secret1"));
        AccountStore.enableAutoLoginAccount();
        XYSDK.checkLoginToken(game);
        runUntil(() -> events.contains("login 200"));
        ShadowDialog.reset();
        return game;
    }

    /** Lets the main looper run (the backend answers on other threads) until done holds. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached; shown: " + shownTexts());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Waits until a dialog shown since the last reset holds text, then forgets the dialogs. */
    public static void seeTip(String text) throws InterruptedException {
        runUntil(() -> shownTexts().contains(text));
        ShadowDialog.reset();
    }

    /** The texts of the dialogs shown since the last reset. */
    public static List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The view of a by-name id in the activity or dialog window given. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String id) {
        return (T) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    public static void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    public static void tap(View root, String id) {
        view(root, id).performClick();
    }
}
