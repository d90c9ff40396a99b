/*
 * Checks how the pay page chooses, shows and keeps coupons for a 12.00 order. The cheapest coupon
 * is picked by default, another can be chosen on the coupons page, and a pay attempt locks the
 * coupon it used. One PaySession serves the class. Each test signs in again, opens a fresh pay
 * page, waits for its amount and picks a pay method, since the coupon shown depends on that
 * method.
 */
package com.lorretra.xysdk;

import static com.lorretra.xysdk.PayOrderTest.pay;
import static com.lorretra.xysdk.PayOrderTest.pick;
import static com.lorretra.xysdk.PayOrderTest.text;
import static com.lorretra.xysdk.PayOrderTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay page's coupon, picked on the coupons page and back, locked after a pay attempt. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared by all tests: it runs the backend and signs in.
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

    /**
     * cents is the order amount, so 1200 is 12.00. The page is ready once the loading view is gone
     * and the amount is filled in, and "支付宝" is picked because the coin method takes no coupon.
     */
    private SdkCenterActivity openPayPage(int cents) throws Exception {
        session.signIn();
        SdkCenterActivity activity = PaySession.start(SdkCenterActivity.class, session.showPayView(cents)).get();
        PaySession.runUntil(() -> view(activity, "loading_view").getVisibility() == View.GONE
                && text(activity, "tv_amount").length() > 0, 20000);
        pick(activity, "支付宝");
        return activity;
    }

    /**
     * The coupon row opens the list, which is ready once it is shown with an adapter.
     */
    private ListView openCoupons(SdkCenterActivity activity) throws InterruptedException {
        view(activity, "container_coupons_info").performClick();
        PaySession.runUntil(() -> view(activity, "lv_coupons") != null && view(activity, "lv_coupons").isShown()
                && ((ListView) view(activity, "lv_coupons")).getAdapter() != null, 5000);
        return (ListView) view(activity, "lv_coupons");
    }

    @Test
    public void theChosenCouponComesBackToThePayPageAndIsLockedAfterAPayAttempt() throws Exception {
        SdkCenterActivity activity = openPayPage(1200);
        // the reduction (2.00 off 10.00) saves more than the 10% discount on 12.00
        assertEquals("已使用满10减2", text(activity, "tv_coupon_info"));
        // 12.00 − 2.00 = 10.0.
        assertEquals("10.0", text(activity, "tv_pay_value"));

        ListView coupons = openCoupons(activity);
        // Two coupons are owned: the reduction and the 10% discount.
        assertEquals(2, coupons.getAdapter().getCount());
        // Picks the second coupon, the discount, then confirms back to the pay page.
        coupons.performItemClick(coupons.getAdapter().getView(1, null, coupons), 1, 1);
        view(activity, "btn_ensure").performClick();
        PaySession.runUntil(() -> "已使用9.0折券".equals(text(activity, "tv_coupon_info")), 5000);
        // 12.00 × 0.9 = 10.8.
        assertEquals("10.8", text(activity, "tv_pay_value"));

        pay(activity, "支付宝");
        // The payment activity the page started is answered, and the page then shows the tip for
        // that answer.
        PaySession.answer(activity, PaymentActivity.class);
        PayOrderTest.tip("未安装支付插件");
        // the discount coupon is locked for 30 minutes: only the reduction is left to pick
        SdkCenterActivity again = openPayPage(1200);
        assertEquals(1, openCoupons(again).getAdapter().getCount());
    }

    @Test
    public void withNoCouponOwnedThePayPageSaysSoAndOffersNoList() throws Exception {
        // No coupon is owned in this test.
        session.put("v6/getdiscountticket.php.json", "{\"rc\": 0, \"count\": 0, \"tickets\": []}");
        SdkCenterActivity activity = openPayPage(1200);
        assertEquals("暂无可用优惠券", text(activity, "tv_coupon_info"));
        // With nothing to pick, the coupon row gets no click listener.
        assertFalse(view(activity, "container_coupons_info").hasOnClickListeners());
    }

    @Test
    public void aCoinPayUsesNoCouponSoTheCouponIsStillOfferedNextTime() throws Exception {
        // Sets the account answer with a coin balance of 5000 before the page opens.
        session.put("v6/getaccountinfo.php.json", "{\"rc\": 0, \"xymoney\": 5000, \"points\": 320, \"lastyearpoints\": 0,"
                + " \"points_overdue_date\": 0, \"experience\": 450, \"nextlevelexperience\": 1000, \"level\": 2}");
        SdkCenterActivity activity = openPayPage(1200);
        assertEquals("已使用满10减2", text(activity, "tv_coupon_info"));
        pick(activity, "逍遥币支付");
        assertEquals("暂不可用", text(activity, "tv_coupon_info"));
        // Coin pay takes no coupon, so the full 12.0 is due.
        assertEquals("12.0", text(activity, "tv_pay_value"));

        pay(activity, "逍遥币支付");
        // The coin pay ends in the failure tip.
        PayOrderTest.tip("支付失败，请重试");
        // the reduction the coin pay did not use is not locked: the next pay page picks it again
        SdkCenterActivity again = openPayPage(1200);
        assertEquals("已使用满10减2", text(again, "tv_coupon_info"));
        assertEquals("10.0", text(again, "tv_pay_value"));
    }
}
