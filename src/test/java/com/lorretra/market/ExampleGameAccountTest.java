package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorretra.xysdk.example.ExampleGame;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        data = folder.newFolder();
        copyExampleData(data);
        StartMarket.startBackend(data);
    }

    static void copyExampleData(File to) throws Exception {
        Path example = Paths.get("stubs/backend-data");
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, to.toPath().resolve(example.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    @Before
    public void clearCallbacks() {
        ExampleGame.CALLBACKS.clear();
    }

    static ExampleGame startGame(String untilCallback) throws InterruptedException {
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        StartMarket.runUntil(() -> ExampleGame.CALLBACKS.stream().anyMatch(c -> c.startsWith(untilCallback)), 20000);
        return game;
    }

    static void write(String path, String json) throws Exception {
        Files.write(new File(data, path).toPath(), json.getBytes("UTF-8"));
    }

    @Test
    public void initIsAnswered() throws Exception {
        startGame("onSDKInitFinished");
        assertEquals("onSDKInitFinished 200 SDK初始化成功", ExampleGame.CALLBACKS.get(0));
    }

    @Test
    public void initRefusedOrUnansweredGives201WithItsMessage() throws Exception {
        File appauth = new File(data, "v6/appauth.php.json");
        byte[] answer = Files.readAllBytes(appauth.toPath());
        try {
            write("v6/appauth.php.json", "{\"rc\": 1}");
            startGame("onSDKInitFinished");
            assertEquals("onSDKInitFinished 201 SDK初始化失败，请检查appid和appsecret是否正确", ExampleGame.CALLBACKS.get(0));

            ExampleGame.CALLBACKS.clear();
            assertTrue(appauth.delete());
            startGame("onSDKInitFinished");
            assertEquals("onSDKInitFinished 201 SDK初始化失败，请检查网络", ExampleGame.CALLBACKS.get(0));
        } finally {
            Files.write(appauth.toPath(), answer);
        }
    }
}
