/*
 * Opens the user's coupons as FragmentContainerActivity, given "ticket" and "user" extras after a
 * sign-in, on a PaySession backend started once for the class. One test opens a coupon's detail
 * dialog from a list of two; the other serves an empty ticket list and follows its link back into
 * a running MainActivity. Texts are found by withText, which sees only shown TextViews.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.fragment.CouponDetailDialogFragment;
import com.lorretra.xysdk.PaySession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My coupons (FragmentContainerActivity's ticket intent), a coupon's detail, and the way to the coupon centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MyCouponsTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared by both tests; its put() changes an answer until it is restored.
     */
    private static PaySession session;

    @BeforeClass
    public static void startBackend() throws Exception {
        session = new PaySession(folder);
    }

    @AfterClass
    public static void stopBackend() {
        session.stop();
    }

    private FragmentContainerActivity openCoupons() throws Exception {
        // Signs in first, since the coupon list is asked for as the signed-in user.
        session.signIn();
        Intent intent = new Intent().putExtra("extra_type", "ticket").putExtra("extra_module", "user");
        return PaySession.start(FragmentContainerActivity.class, intent).get();
    }

    static TextView withText(View view, String text) {
        // Matches only the whole text and only views that are shown, so hidden copies of a label
        // are passed over; children are searched in order, and the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCouponOfTheListOpensItsDetail() throws Exception {
        FragmentContainerActivity coupons = openCoupons();
        RecyclerView list = coupons.findViewById(R.id.rv_list);
        // Waits for both the adapter and the laid-out rows to number two, so getChildAt(1) below
        // has a view to click.
        PaySession.runUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 20000);
        assertNotNull(withText(coupons.getWindow().getDecorView(), "我的优惠券"));
        list.getChildAt(1).performClick();
        PaySession.runUntil(() -> coupons.getSupportFragmentManager().findFragmentByTag("CouponDetailDialogFragment") != null, 5000);
        View detail = ((DialogFragment) coupons.getSupportFragmentManager().findFragmentByTag("CouponDetailDialogFragment"))
                .getDialog().getWindow().getDecorView();
        // Name and amount are read from the dialog's own window, not from the list row that was
        // clicked.
        assertEquals("9折券", ((TextView) detail.findViewById(R.id.tv_coupon_name)).getText().toString());
        assertEquals("9.0折", ((TextView) detail.findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void withNoCouponTheListOffersTheCouponCentre() throws Exception {
        // An empty ticket list, with count 0, makes the list show its empty state.
        session.put("v6/getdiscountticket.php.json", "{\"rc\": 0, \"count\": 0, \"tickets\": []}");
        try {
            emptyListOffersTheCentre();
        } finally {
            // Restored from the stubs folder's copy, since the session's copy was just
            // overwritten.
            session.put("v6/getdiscountticket.php.json", new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/backend-data/v6/getdiscountticket.php.json")), "UTF-8"));
        }
    }

    private void emptyListOffersTheCentre() throws Exception {
        // The market is launched first, so the coupon centre link has a MainActivity whose pager
        // it can move.
        MainActivity market = StartMarket.launch(0);
        FragmentContainerActivity coupons = openCoupons();
        PaySession.runUntil(() -> withText(coupons.getWindow().getDecorView(), "去领取优惠券") != null, 20000);
        assertNotNull(withText(coupons.getWindow().getDecorView(), "您现在还没有优惠券"));
        withText(coupons.getWindow().getDecorView(), "去领取优惠券").performClick();
        // The link moves the market's main pager to page 3 and starts MainActivity, bringing it to
        // the front.
        assertEquals(3, ((ViewPager) market.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(MainActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
    }
}
