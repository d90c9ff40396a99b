/*
 * Tests the account centre that XYSDK.showUserView opens from a logged-in game, in a landscape
 * 1280x720 mdpi screen. One backend, started on a class-wide temporary folder, serves every test.
 * Each test takes the started SdkCenterActivity with CentreSession.next, taps by visible text, and
 * polls with runUntil until the asynchronous loads fill the views. Only then does it read texts or
 * find the shown page with page().
 */
package com.lorretra.xysdk;

import static com.lorretra.xysdk.CentreSession.runUntil;
import static com.lorretra.xysdk.CentreSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.ui.fragment.CouponsFragment;
import com.lorretra.xysdk.ui.fragment.LuckyDrawFragment;
import com.lorretra.xysdk.ui.fragment.MemberPrivilegeFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** A logged-in game opens the account centre; its tabs and the pages its rows open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AccountCentreTest {
    /**
     * As a class rule the folder is created before startBackend runs and deleted after
     * stopBackend, so the backend's files live for the whole class.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
        CentreSession.startBackend(folder);
    }

    @AfterClass
    public static void stopBackend() {
        CentreSession.stopBackend();
    }

    /** The shown page of that class in the centre, or null. */
    static <T extends Fragment> T page(FragmentActivity centre, Class<T> type) {
        // The search covers the top-level fragments and each one's direct children only, so a page
        // nested deeper gives null. A visible parent that matches wins over its children.
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            // isVisible also needs the fragment added, not hidden and with its view attached, so
            // pages in hidden tabs or already replaced do not match.
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child) && child.isVisible()) {
                    return type.cast(child);
                }
            }
        }
        // Returning null instead of throwing lets callers poll this inside runUntil.
        return null;
    }

    @Test
    public void showUserViewOpensTheCentreOnTheUserPage() throws Exception {
        Activity game = CentreSession.loginGame();

        XYSDK.showUserView(game);
        final SdkCenterActivity centre = CentreSession.next(game);
        final TextView coupons = centre.findViewById(R.id.tv_coupons_count);
        // The coupon count is filled from the backend answer, so waiting for it to be non-empty is
        // taken as the sign that the user data has arrived before the name and phone are read.
        runUntil(() -> coupons.length() > 0);

        // texts ends each text with a newline, so the four tab titles appear as four lines in tab
        // order.
        assertEquals("我的\n福利\n消息\n下载\n", texts(centre.findViewById(R.id.magic_indicator)));
        View user = centre.findViewById(R.id.container_user);
        assertEquals("tester", ((TextView) user.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("138****1234", ((TextView) centre.findViewById(R.id.tv_phone_number)).getText().toString());
        assertEquals("1张", coupons.getText().toString());
    }

    @Test
    public void nextPagesOpenTheMemberPageAndAPrivilege() throws Exception {
        Activity game = CentreSession.loginGame();

        // The list gives the pages to open in turn, ending with a privilege title. The test
        // expects MemberPrivilegeFragment to show that title.
        XYSDK.showUserView(game, new ArrayList<>(Arrays.asList("UserFragment", "MemberFragment",
                "MemberPrivilegeFragment", "Monthly rebate")));
        final SdkCenterActivity centre = CentreSession.next(game);
        runUntil(() -> page(centre, MemberPrivilegeFragment.class) != null);

        View privilege = page(centre, MemberPrivilegeFragment.class).getView();
        assertEquals("Monthly rebate", ((TextView) privilege.findViewById(R.id.tv_title)).getText().toString());
        // The page's full text is the failure message, so a failed check shows what the page held
        // instead.
        assertTrue(texts(privilege), texts(privilege).contains("Coins back on each month's top-ups."));
    }

    @Test
    public void messagesTabListsTheMessages() throws Exception {
        Activity game = CentreSession.loginGame();
        XYSDK.showUserView(game);
        final SdkCenterActivity centre = CentreSession.next(game);

        CentreSession.tap(centre.findViewById(R.id.magic_indicator), "消息");
        final ListView list = centre.findViewById(R.id.lv_msg);
        runUntil(() -> list.getChildCount() == 2);

        // getCurrentItem counts from zero. Index 2 plus 1 makes the messages tab the third,
        // matching its place in the title list.
        assertEquals(3, ((android.support.v4.view.ViewPager) centre.findViewById(R.id.view_pager)).getCurrentItem() + 1);
        assertEquals("Server maintenance\n2026-12-01\nServers rest on Tuesday 02:00-04:00.\n"
                + "New season\n2026-12-03\nSeason 3 starts this Friday.\n", texts(list));
    }

    @Test
    public void downloadTabShowsTheMarketQrCode() throws Exception {
        Activity game = CentreSession.loginGame();
        XYSDK.showUserView(game);
        final SdkCenterActivity centre = CentreSession.next(game);

        CentreSession.tap(centre.findViewById(R.id.magic_indicator), "下载");
        final ImageView qr = centre.findViewById(R.id.iv_qr_code);
        // The QR image is set after a backend answer, so the drawable is null until then.
        runUntil(() -> qr.getDrawable() != null);

        assertEquals("Lorretra Market", ((TextView) centre.findViewById(R.id.vt_app_name)).getText().toString());
        // A width above zero shows that a decoded bitmap, not an empty drawable, was set.
        assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 0);
    }

    @Test
    public void luckyDrawRowOpensItsPage() throws Exception {
        Activity game = CentreSession.loginGame();
        XYSDK.showUserView(game);
        final SdkCenterActivity centre = CentreSession.next(game);

        CentreSession.tap(centre.findViewById(R.id.container_user), "幸运抽奖");
        runUntil(() -> page(centre, LuckyDrawFragment.class) != null);

        View draw = page(centre, LuckyDrawFragment.class).getView();
        assertEquals("幸运抽奖", ((TextView) draw.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, draw.findViewById(R.id.web_view).getVisibility());
    }

    @Test
    public void couponsRowListsTheCoupons() throws Exception {
        Activity game = CentreSession.loginGame();
        XYSDK.showUserView(game);
        final SdkCenterActivity centre = CentreSession.next(game);

        // The search starts from the window's root view rather than from container_user alone.
        CentreSession.tap(centre.findViewById(R.id.container_user).getRootView(), "我的优惠券");
        // The && keeps the ListView lookup from running until page() has found the fragment.
        runUntil(() -> page(centre, CouponsFragment.class) != null
                && ((ListView) page(centre, CouponsFragment.class).getView().findViewById(R.id.lv_coupons)).getChildCount() == 1);

        View coupons = page(centre, CouponsFragment.class).getView();
        assertTrue(texts(coupons), texts(coupons).contains("5 off 30"));
    }
}
