/*
 * Checks how MainActivity reacts to intents from outside. Some intents are built by the SDK's
 * Navigator and captured from a bare caller activity; the others are built here from the market's
 * action names. launch clears the event bus's default instance and installs the download app
 * before building each activity. The tests then wait on the main pager, the rank page's inner
 * pager, the started activities or the fragment stack. Some tests feed further intents through
 * newIntent to an activity that is already running. The backend serves example data from a
 * temporary folder and is stopped after the class.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorretra.market.activity.FragmentsActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.fragment.RankPageFragment;
import com.lorretra.market.utils.FragmentNavigator;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The market opened by another app: the intents the SDK's Navigator builds, and the others
 * its manifest takes, sent to MainActivity at its start or while it runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class IntentJoinsTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
        // Serves the example data from the class-rule folder for every test in this class.
        MarketSearchTest.serveExampleData(folder);
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    /** The intent another app's Navigator call sends (it names MainActivity). */
    static Intent sent(java.util.function.Consumer<Activity> call) {
        // A bare, fully set-up activity plays the calling app, so Navigator has a context it can
        // start activities from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        call.accept(caller);
        // Robolectric records started activities instead of starting them. This call takes the
        // recorded intent off the queue, or gives null if the call started nothing.
        return shadowOf(caller).getNextStartedActivity();
    }

    static Intent action(String name) {
        // The action is the prefix plus the name, so VPN_VIEW gives market.intent.action.VPN_VIEW.
        // The intent is addressed explicitly to MainActivity in the market package.
        return new Intent("market.intent.action." + name).setClassName("com.lorretra.market",
                MainActivity.class.getName());
    }

    /** Starts the market on this intent, as the system does for another app's start. */
    static ActivityController<MainActivity> launch(Intent intent) throws Exception {
        // EventBus builds its default bus lazily into this static field. Setting it to null makes
        // the next getDefault create a new bus, so subscribers left from earlier launches are
        // dropped.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        DownloadApp.install();
        // setup takes the activity through create, start, resume and visible, with this intent as
        // its starting intent.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static int page(View pager) {
        return ((ViewPager) pager).getCurrentItem();
    }

    @Test
    public void anAppDetailIntentOpensTheGamesDetails() throws Exception {
        // The Navigator puts appId 101 into the intent, and the details page for 101 must then
        // load and name its game.
        MainActivity activity = launch(sent(caller -> Navigator.openMarketDetail(caller, "101", "market", "sdk", "1"))).get();
        MarketTabsTest.waitForDetails("101");
        assertTrue(AppDetailsTest.detailPage(activity).contains("#pj \"Star Racer\""));
    }

    @Test
    public void aPageViewIntentOpensTheTabOnItsTarget() throws Exception {
        // The link "2-Coming soon" selects main tab 2 and then sub-page 2 of the rank page. The
        // two pagers are awaited in that order, since the rank page is looked up only after the
        // outer switch.
        MainActivity activity = launch(sent(caller -> Navigator.openMarketPage(caller, "2-Coming soon"))).get();
        StartMarket.runUntil(() -> page(activity.findViewById(R.id.vp_content)) == 2, 30000);
        View rank = MarketTabsTest.page(activity, RankPageFragment.class);
        StartMarket.runUntil(() -> page(rank.findViewById(R.id.base_view_pager)) == 2, 30000);
    }

    @Test
    public void accountAndVpnIntentsAskToLogInThenOpenTheCentreAndTheAccelerator() throws Exception {
        // Logs out first, so both actions below must ask for a login.
        if (XYSDK.checkLoginStatus()) {
            XYSDK.logoutAccount(Robolectric.buildActivity(Activity.class).setup().get(), XYSDK.SDK_LOGOUT_ACCOUNT);
        }
        ActivityController<MainActivity> market = launch(action("ACCOUNT_VIEW"));
        StartMarket.runUntil(() -> shadowOf(market.get()).peekNextStartedActivity() != null, 30000);
        ExampleGameAccountTest.started(market.get(), LoginDialog.class);
        // newIntent delivers the second action to the same running activity, as a repeated start
        // from another app would.
        market.newIntent(action("VPN_VIEW"));
        StartMarket.runUntil(() -> shadowOf(market.get()).peekNextStartedActivity() != null, 30000);
        // The VPN path marks its login dialog with parent "vpn".
        assertEquals("vpn", ExampleGameAccountTest.started(market.get(), LoginDialog.class).getStringExtra("parent"));

        // With an account stored, a fresh start signs in by itself. The same two actions then open
        // the SDK centre and a FragmentsActivity of type 0 directly, with no login dialog.
        ExampleGameAccountTest.savedAccounts(true, "alice");
        ActivityController<MainActivity> again = launch(new Intent(Intent.ACTION_MAIN));
        StartMarket.runUntil(XYSDK::checkLoginStatus, 30000);
        again.newIntent(action("ACCOUNT_VIEW"));
        StartMarket.runUntil(() -> shadowOf(again.get()).peekNextStartedActivity() != null, 30000);
        ExampleGameAccountTest.started(again.get(), SdkCenterActivity.class);
        again.newIntent(action("VPN_VIEW"));
        StartMarket.runUntil(() -> shadowOf(again.get()).peekNextStartedActivity() != null, 30000);
        assertEquals(0, ExampleGameAccountTest.started(again.get(), FragmentsActivity.class).getIntExtra("type", -1));
    }

    @Test
    public void aFirstInitIntentShowsTheRegisterGuideOnlyWhenNoAccountIsStored() throws Exception {
        // The first launch must show the register guide. After an account is stored, a second
        // launch must keep it hidden.
        MainActivity activity = launch(action("FIRST_INIT")).get();
        View guide = activity.findViewById(R.id.register_guide);
        StartMarket.runUntil(guide::isShown, 30000);

        ExampleGameAccountTest.savedAccounts(false, "alice");
        MainActivity again = launch(action("FIRST_INIT")).get();
        // Waiting for the splash to go first means the guide check cannot pass just because
        // nothing has been laid out yet.
        StartMarket.runUntil(() -> again.findViewById(R.id.img_splash).getVisibility() == View.GONE, 30000);
        assertEquals(View.GONE, again.findViewById(R.id.register_guide).getVisibility());
    }

    @Test
    public void bookAndDrawTypesOpenThoseModesAndIncompleteIntentsOrBadLinksAreIgnored() throws Exception {
        // resourceType 20 must give the book mode, which is read back from the details fragment's
        // type argument.
        ActivityController<MainActivity> market = launch(action("APP_DETAIL").putExtra("appId", "104")
                .putExtra("channel", "market").putExtra("module", "sdk").putExtra("resourceType", "20"));
        assertEquals("type_book", MarketTabsTest.waitForDetails("104").getString("type"));
        market.newIntent(action("APP_DETAIL").putExtra("appId", "101").putExtra("channel", "market")
                .putExtra("module", "sdk").putExtra("resourceType", "32").putExtra("value", "https://www.market.example/event/draw.html"));
        // Waits until the top fragment has switched to app 101, replacing the book details of app
        // 104.
        StartMarket.runUntil(() -> "101".equals(FragmentNavigator.getTopFragment().getArguments().getString("id")), 30000);
        assertEquals("type_draw", FragmentNavigator.getTopFragment().getArguments().getString("type"));

        // Pops the draw details, so the later checks start with no details fragment on top.
        FragmentNavigator.popFragment();
        StartMarket.runUntil(() -> !(FragmentNavigator.getTopFragment() instanceof AppDetailsFragment), 30000);
        // Each of these three intents lacks one of appId, module or channel, and each must be
        // ignored.
        market.newIntent(action("APP_DETAIL").putExtra("appId", "101").putExtra("channel", "market"));
        market.newIntent(action("APP_DETAIL").putExtra("module", "sdk").putExtra("channel", "market"));
        market.newIntent(action("APP_DETAIL").putExtra("module", "sdk").putExtra("appId", "101"));
        // The three links give no tab part, a non-numeric tab and tab 9. All of them must leave
        // the main pager on tab 0.
        for (String link : new String[] {"2", "x-Coming soon", "9-Coming soon"}) {
            market.newIntent(action("PAGE_VIEW").putExtra("link", link));
        }
        // Runs the work posted for all these intents before the checks, so an intent cannot pass
        // as ignored merely because it has not run yet.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, page(market.get().findViewById(R.id.vp_content)));
        assertTrue(!(FragmentNavigator.getTopFragment() instanceof AppDetailsFragment));
    }
}
