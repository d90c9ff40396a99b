/*
 * Exercises the wallet page opened by a bare ACTION_VIEW to FragmentContainerActivity, against a
 * backend and signed-in account handled by one PaySession shared by all tests. Each test opens the
 * wallet and waits for its four-item price grid. It then checks the first scan code and its poll,
 * the coin-game and bill pages, a refused charge, or how polls stop. dialog finds fragments whose
 * dialog is showing. Answers changed with session.put are restored in finally blocks so later
 * tests see the example data again.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.fragment.ChargeFaildFragment;
import com.lorretra.market.fragment.ChargeSuccessFragment;
import com.lorretra.market.fragment.UserPayFragment;
import com.lorretra.market.fragment.XybGameDialogFragment;
import com.lorretra.xysdk.PaySession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The wallet page (FragmentContainerActivity's bare intent) prices the recharge from the data,
 * shows the scan-pay code of its first price, and shows the charge's end as the poll or the server
 * answers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WalletTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * One session serves the whole class. An answer a test changes through put stays changed for
     * later tests unless that test restores it.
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

    private FragmentContainerActivity openWallet() throws Exception {
        // Sign-in comes before the activity starts so the wallet loads as a signed-in user. The
        // wait needs the grid to exist and to hold exactly four children.
        session.signIn();
        FragmentContainerActivity wallet = PaySession.start(FragmentContainerActivity.class,
                new Intent(Intent.ACTION_VIEW)).get();
        PaySession.runUntil(() -> wallet.findViewById(R.id.pay_price_grid) != null
                && ((GridLayout) wallet.findViewById(R.id.pay_price_grid)).getChildCount() == 4, 20000);
        return wallet;
    }

    /**
     * Returns the first fragment of type whose dialog exists, else null. type must be a
     * DialogFragment subclass, or the cast throws ClassCastException.
     */
    private static <T extends Fragment> T dialog(FragmentContainerActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void theFirstPriceShowsItsScanCodeAndAPaidPollShowsTheSuccessScreen() throws Exception {
        FragmentContainerActivity wallet = openWallet();
        assertEquals("￥6", ((TextView) wallet.findViewById(R.id.pay_price)).getText().toString());
        PaySession.runUntil(() -> wallet.findViewById(R.id.pay_qr).getVisibility() == View.VISIBLE, 20000);
        assertEquals("5.00", ((TextView) wallet.findViewById(R.id.pay_recharge_balance)).getText().toString());

        // the example poll says not paid; this test's own poll answer says paid
        session.put("v6/xypay.php/payresult.json", "{\"rc\": 0, \"data\": {\"paid\": 1}}");
        // The answer is set back to unpaid in finally even if the success dialog never shows, so
        // the next test's poll sees unpaid.
        try {
            PaySession.runUntil(() -> dialog(wallet, ChargeSuccessFragment.class) != null, 20000);
        } finally {
            session.put("v6/xypay.php/payresult.json", "{\"rc\": 0, \"data\": {\"paid\": 0}}");
        }
        View success = dialog(wallet, ChargeSuccessFragment.class).getDialog().getWindow().getDecorView();
        assertEquals("￥6.0", ((TextView) success.findViewById(R.id.tv_charge_amount)).getText().toString());
    }

    @Test
    public void theCoinGamesAndTheBillsOpenFromTheWallet() throws Exception {
        FragmentContainerActivity wallet = openWallet();
        assertTrue(wallet.findViewById(R.id.pay_rule).isShown());
        wallet.findViewById(R.id.pay_rule).performClick();
        PaySession.runUntil(() -> dialog(wallet, XybGameDialogFragment.class) != null
                && ((android.support.v7.widget.RecyclerView) dialog(wallet, XybGameDialogFragment.class).getDialog()
                .findViewById(R.id.xyb_dialog_recycler)).getAdapter().getItemCount() == 2, 20000);
        dialog(wallet, XybGameDialogFragment.class).dismiss();

        wallet.findViewById(R.id.user_pay_bill).performClick();
        PaySession.runUntil(() -> wallet.findViewById(R.id.rec_xyb) != null
                && ((android.support.v7.widget.RecyclerView) wallet.findViewById(R.id.rec_xyb)).getAdapter().getItemCount() == 2
                && ((android.support.v7.widget.RecyclerView) wallet.findViewById(R.id.rec_rmb)).getAdapter().getItemCount() == 1, 20000);
    }

    @Test
    public void aChargeTheServerRefusesShowsTheFailureScreenWithItsMessage() throws Exception {
        // The refusal is in place before the wallet opens, so the charge the page requests answers
        // with rc 3. finally reloads the example pay answer from disk in UTF-8.
        session.put("v6/pay.php.json", "{\"rc\": 3, \"msg\": \"充值通道维护中\"}");
        try {
            FragmentContainerActivity wallet = openWallet();
            PaySession.runUntil(() -> dialog(wallet, ChargeFaildFragment.class) != null, 20000);
            View failed = dialog(wallet, ChargeFaildFragment.class).getDialog().getWindow().getDecorView();
            assertEquals("充值通道维护中", ((TextView) failed.findViewById(R.id.tv_result_message)).getText().toString());
        } finally {
            session.put("v6/pay.php.json", new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/backend-data/v6/pay.php.json")), "UTF-8"));
        }
    }

    @Test
    public void anotherPriceAndLeavingTheWalletStopTheLastCodesPoll() throws Exception {
        FragmentContainerActivity wallet = openWallet();
        PaySession.runUntil(() -> wallet.findViewById(R.id.pay_qr).getVisibility() == View.VISIBLE, 20000);
        Fragment pay = null;
        for (Fragment fragment : wallet.getSupportFragmentManager().getFragments()) {
            // The loop keeps the last UserPayFragment in the list. It is copied into shown because
            // the lambdas below need an effectively final variable.
            pay = fragment instanceof UserPayFragment ? fragment : pay;
        }
        Fragment shown = pay;
        assertEquals(1, PaySession.pollsOf(shown));

        ((GridLayout) wallet.findViewById(R.id.pay_price_grid)).getChildAt(1).performClick();
        // Picking the second price must replace the first code's poll, so the count stays at 1
        // instead of rising to 2. commitNow removes the fragment synchronously, after which its
        // poll count must drop to 0.
        PaySession.runUntil(() -> wallet.findViewById(R.id.pay_qr).getVisibility() == View.VISIBLE
                && PaySession.pollsOf(shown) == 1, 20000);
        wallet.getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        PaySession.runUntil(() -> PaySession.pollsOf(shown) == 0, 5000);
    }
}
