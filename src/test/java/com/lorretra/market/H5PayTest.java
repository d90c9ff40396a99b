/*
 * Checks the pay panel that a web page's JavaScript bridge opens under Robolectric. Each test
 * signs in on the shared PaySession and starts CommonWebViewActivity on the backend's event page.
 * It then calls the bridge's openPayPanel through reflection and waits for the dialog fragment
 * tagged PayFragmentDialog. The session is built once per class in a temporary folder and stopped
 * after every test has run, so all tests share its backend.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretra.market.activity.CommonWebViewActivity;
import com.lorretra.xysdk.PaySession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** An H5 page's openPayPanel opens the pay panel on its order; orders without an app or a price are ignored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class H5PayTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static PaySession session;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Class rules wrap the @BeforeClass methods, so the folder already exists when the session
        // is built on it.
        session = new PaySession(folder);
    }

    @AfterClass
    public static void stopBackend() {
        session.stop();
    }

    private CommonWebViewActivity page;

    /** The page's JS calls function.openPayPanel(data). */
    private void openPayPanel(String data) throws Exception {
        // The bridge is looked up by the name the page registered it under, so no compile-time
        // type is needed. Reflection then calls the same method the page's script would call.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("function");
        bridge.getClass().getMethod("openPayPanel", String.class).invoke(bridge, data);
        PaySession.runUntil(() -> true, 1000);
    }

    private DialogFragment panel() {
        // Null until a fragment is added under this tag. Callers also wait for getDialog, which a
        // DialogFragment returns only once its dialog has been created.
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PayFragmentDialog");
    }

    @Test
    public void anOrderOpensThePanelWithItsScanCodeAndOrdersWithoutAppOrPriceAreIgnored() throws Exception {
        session.signIn();
        page = PaySession.start(CommonWebViewActivity.class,
                new Intent().putExtra("url", session.backend.getUrl() + "event.html")).get();

        // An empty appid and a zero price are each refused, so no panel exists after both calls.
        openPayPanel("{\"appid\": \"\", \"subject\": \"月卡\", \"price\": 600}");
        openPayPanel("{\"appid\": \"app2\", \"subject\": \"月卡\", \"price\": 0}");
        assertNull(panel());

        openPayPanel("{\"appid\": \"app2\", \"subject\": \"月卡\", \"price\": 600, \"custom\": \"card\"}");
        // The dialog is created after the fragment is added, which is why the wait checks both.
        PaySession.runUntil(() -> panel() != null && panel().getDialog() != null, 5000);
        View dialog = panel().getDialog().getWindow().getDecorView();
        assertEquals("月卡", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        // the scan-pay action is checked first: its charge's code shows while the poll finds it unpaid
        PaySession.runUntil(() -> dialog.findViewById(R.id.xy_pay_qr).getVisibility() == View.VISIBLE, 20000);
    }

    @Test
    public void aRotationKeepsThePanelsOrderAndClosingThePanelStopsItsPoll() throws Exception {
        session.signIn();
        ActivityController<CommonWebViewActivity> controller = PaySession.start(CommonWebViewActivity.class,
                new Intent().putExtra("url", session.backend.getUrl() + "event.html"));
        page = controller.get();
        openPayPanel("{\"appid\": \"app2\", \"subject\": \"月卡\", \"price\": 600, \"custom\": \"card\"}");
        PaySession.runUntil(() -> panel() != null && panel().getDialog() != null, 5000);

        // recreate destroys and rebuilds the activity, as a rotation does. page must point at the
        // new instance, because panel() searches its fragment manager.
        page = controller.recreate().get();
        PaySession.runUntil(() -> panel() != null && panel().getDialog() != null, 5000);
        DialogFragment shown = panel();
        View dialog = shown.getDialog().getWindow().getDecorView();
        assertEquals("月卡", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        PaySession.runUntil(() -> dialog.findViewById(R.id.xy_pay_qr).getVisibility() == View.VISIBLE, 20000);
        // After the rebuild, the shown panel must count exactly one poll. A count of two would
        // mean the recreation doubled it.
        assertEquals(1, PaySession.pollsOf(shown));

        dialog.findViewById(R.id.xy_close_button).performClick();
        // The close takes effect later than the click, so the count is awaited rather than
        // asserted straight away.
        PaySession.runUntil(() -> PaySession.pollsOf(shown) == 0, 5000);
    }
}
