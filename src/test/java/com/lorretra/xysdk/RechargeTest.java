/*
 * Tests the recharge flow through one PaySession made per class over a temporary folder and
 * stopped after all tests; every test signs in again. openRecharge reaches the recharge page from
 * the pay page's coin mode. The package-visible helpers shown and find locate the visible fragment
 * of a type and a view in it by id name. Tests then drive the amount grid, the custom amount field
 * and the order page. Fragments and adapters fill after the triggering call returns, so the tests
 * poll with PaySession.runUntil.
 */
package com.lorretra.xysdk;

import static com.lorretra.xysdk.PayOrderTest.ensure;
import static com.lorretra.xysdk.PayOrderTest.pick;
import static com.lorretra.xysdk.PayOrderTest.text;
import static com.lorretra.xysdk.PayOrderTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.ui.fragment.OrderFragment;
import com.lorretra.xysdk.ui.fragment.RechargeFragment;
import com.pingplusplus.android.PaymentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The pay page's recharge link, the recharge page's amounts and the order it pays. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static PaySession session;

    @BeforeClass
    public static void startBackend() throws Exception {
        session = new PaySession(folder);
    }

    @AfterClass
    public static void stopBackend() {
        session.stop();
    }

    /** The pay page with too little balance for the coin mode, then its recharge link. */
    private SdkCenterActivity openRecharge() throws Exception {
        session.signIn();
        // The intent from showPayView(600) is started as SdkCenterActivity, and get() returns the
        // built activity.
        SdkCenterActivity activity = PaySession.start(SdkCenterActivity.class, session.showPayView(600)).get();
        // The page is ready once its loading view is gone and the amount has text, with a limit of
        // 20000.
        PaySession.runUntil(() -> view(activity, "loading_view").getVisibility() == View.GONE
                && text(activity, "tv_amount").length() > 0, 20000);
        // In coin mode the balance is below the 600 asked for, which offers the recharge button
        // clicked next.
        pick(activity, "逍遥币支付");
        view(activity, "btn_recharge").performClick();
        // The page swap is not immediate, so the test waits until a RechargeFragment is the
        // visible page.
        PaySession.runUntil(() -> shown(activity, RechargeFragment.class) != null, 5000);
        return activity;
    }

    /** The view of the page of that type when it is the one shown. */
    static View shown(SdkCenterActivity activity, Class<? extends Fragment> type) {
        // isVisible skips instances that are added but hidden; the first visible one of the type
        // wins, and null tells callers it is not shown yet.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        for (Fragment page : pages) {
            if (type.isInstance(page) && page.isVisible()) {
                return page.getView();
            }
        }
        return null;
    }

    static View find(View page, String idName) {
        // getIdentifier turns the id name into a resource id at run time, in the app's own
        // package.
        return page.findViewById(page.getResources().getIdentifier(idName, "id", page.getContext().getPackageName()));
    }

    @Test
    public void aPresetAmountIsOrderedWithItsRebateAndPingppAnswersInvalid() throws Exception {
        SdkCenterActivity activity = openRecharge();
        View recharge = shown(activity, RechargeFragment.class);
        GridView amounts = (GridView) find(recharge, "gv_recharge");
        // The grid's presets arrive after the page shows, and the test expects exactly six.
        PaySession.runUntil(() -> amounts.getAdapter().getCount() == 6, 5000);
        // Clicks the item at position 1, the second preset; the order page then shows ￥100, so
        // that preset is 100.
        amounts.performItemClick(amounts.getAdapter().getView(1, null, amounts), 1, 1);
        find(recharge, "btn_recharge").performClick();
        PaySession.runUntil(() -> shown(activity, OrderFragment.class) != null, 5000);

        View order = shown(activity, OrderFragment.class);
        assertEquals("￥100", ((TextView) find(order, "tv_input_value")).getText().toString());
        // 100 is in the 5% rebate stage of the data
        assertEquals("105.00", ((TextView) find(order, "tv_output_value")).getText().toString());
        pick((GridView) find(order, "gv_payment_mode"), "支付宝");
        find(order, "btn_pay").performClick();
        ensure(activity);
        // PaySession answers the pingpp PaymentActivity that the pay tap started, and the tip
        // checked next is the page's reaction to that answer.
        PaySession.answer(activity, PaymentActivity.class);
        PayOrderTest.tip("未安装支付插件");
    }

    @Test
    public void theCustomAmountNeedsANumberAboveZeroAndAtMost20000() throws Exception {
        View recharge = shown(openRecharge(), RechargeFragment.class);
        TextView button = (TextView) find(recharge, "btn_recharge");
        EditText amount = (EditText) find(recharge, "et_custom_amount");
        // Choosing the custom amount leaves the button disabled while the field is empty.
        find(recharge, "container_custom").performClick();
        assertFalse(button.isEnabled());
        // A leading zero is refused, so the field stays empty and the button stays off.
        amount.append("0");
        assertEquals("", amount.getText().toString());
        assertFalse(button.isEnabled());
        // Typed one digit at a time: "2500" is accepted, but the fifth digit would make 25000,
        // over 20000, so it is dropped.
        for (char digit : "25000".toCharArray()) {
            amount.append(String.valueOf(digit));
        }
        assertEquals("2500", amount.getText().toString());
        assertTrue(button.isEnabled());
        // Clearing the field turns the button off again.
        amount.setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void theCentresRechargeTabShowsTheRechargePage() throws Exception {
        session.signIn();
        XYSDK.showUserView(session.game);
        SdkCenterActivity centre = CentreSession.next(session.game);
        // Taps the indicator tab titled 充值 to switch the centre to its recharge page.
        CentreSession.tap(view(centre, "magic_indicator"), "充值");
        PaySession.runUntil(() -> AccountCentreTest.page(centre, RechargeFragment.class) != null, 5000);

        GridView amounts = (GridView) find(AccountCentreTest.page(centre, RechargeFragment.class).getView(), "gv_recharge");
        // The grid's adapter can still be null when the page first shows, so it is checked before
        // its count.
        PaySession.runUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 6, 5000);
    }
}
