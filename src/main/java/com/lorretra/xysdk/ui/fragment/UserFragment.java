/*
 * Shows the signed-in account's page: name, phone and real-name status rows, plus rows that open
 * sub-pages, dialogs, the coupon count and logout. findViews binds the rows, and setupViews
 * attaches click handlers and fills the name, phone and auth text from SdkConfig. loadData fills
 * the coupon count from a cached list or a server query. Sub-pages are created on first use, given
 * a request code one above this page's and the shared listener, then opened through that listener.
 * Dialogs are likewise created once, reused and shown only when not already showing, and most
 * receive this fragment as their listener.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.callback.RefreshListener;
import com.lorretra.xysdk.callback.StageListener;
import com.lorretra.xysdk.callback.ViewListener;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.BindPhoneDialog;
import com.lorretra.xysdk.ui.view.CancelAccountDialog;
import com.lorretra.xysdk.ui.view.ChangePasswordDialog;
import com.lorretra.xysdk.ui.view.ChangePhoneDialog;
import com.lorretra.xysdk.ui.view.RetrievePasswordDialog;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends PageFragment implements ViewListener, StageListener, RefreshListener {
    /**
     * These sub-pages and dialogs stay null until first opened and are then reused.
     */
    private CouponsFragment couponsFragment;
    private com.lorretra.xysdk.ui.view.AuthDialog authDialog;
    private ChangePasswordDialog passwordDialog;
    private CancelAccountDialog realNameDialog;
    private RetrievePasswordDialog noticeDialog;
    private ChangePhoneDialog changePhoneDialog;
    private BindPhoneDialog bindPhoneDialog;

    private BillFragment billFragment;
    private MemberFragment memberFragment;
    private LuckyDrawFragment luckDrawFragment;


    private LinearLayout userContainer;
    private TextView nameView;
    private LinearLayout memberContainer;
    private TextView luckDrawView;
    private LinearLayout phoneContainer;
    private TextView phoneView;
    private LinearLayout billContainer;
    private LinearLayout authContainer;
    private TextView authView;
    private LinearLayout passwordContainer;
    private LinearLayout couponsContainer;
    private TextView couponsCountView;
    private LinearLayout backContainer;
    private LinearLayout exitContainer;

    public static UserFragment newInstance() {
        Bundle args = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
    }

    @Override
    protected void findViews(View view) {
        userContainer          = view.findViewById(ResourceUtils.getViewId(context, "container_user"));
        nameView               = view.findViewById(ResourceUtils.getViewId(context, "tv_user_name"));
        memberContainer        = view.findViewById(ResourceUtils.getViewId(context, "container_member"));
        luckDrawView           = view.findViewById(ResourceUtils.getViewId(context, "btn_luck_draw"));
        phoneContainer         = view.findViewById(ResourceUtils.getViewId(context, "container_phone"));
        phoneView              = view.findViewById(ResourceUtils.getViewId(context, "tv_phone_number"));
        billContainer          = view.findViewById(ResourceUtils.getViewId(context, "container_bill"));
        authContainer          = view.findViewById(ResourceUtils.getViewId(context, "container_auth"));
        authView               = view.findViewById(ResourceUtils.getViewId(context, "tv_auth"));
        passwordContainer      = view.findViewById(ResourceUtils.getViewId(context, "container_password"));
        couponsContainer       = view.findViewById(ResourceUtils.getViewId(context, "container_coupons"));
        couponsCountView       = view.findViewById(ResourceUtils.getViewId(context, "tv_coupons_count"));
        backContainer          = view.findViewById(ResourceUtils.getViewId(context, "container_back"));
        exitContainer          = view.findViewById(ResourceUtils.getViewId(context, "container_exit"));
    }

    @Override
    protected void setupViews() {
        userContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDummyClick();
            }
        });
        nameView.setText(SdkConfig.username);
        memberContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMember();
            }
        });
        luckDrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLuckDraw();
            }
        });
        phoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneDialog();
            }
        });
        // Phone text is filled here and again from onStart.
        refreshPhoneStatus();
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneDialog();
            }
        });
        billContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBill();
            }
        });
        authContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthDialog();
            }
        });
        // Auth text is filled here and again from onStop.
        refreshAuthStatus();
        authView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthDialog();
            }
        });

        passwordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog();
            }
        });
        couponsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCoupons();
            }
        });
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        exitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * Logs out through the SDK with the current activity and the reason string, then leaves the
     * center with a back press.
     */
    private void logout() {
        XYSDK.logoutAccount(SdkConfig.currentActivity, "SDK_LOGOUT_ACCOUNT");
        getActivity().onBackPressed();
    }

    private void onDummyClick() {

    }

    @Override
    protected void loadData() {
        // loadCouponCount writes into couponsCountView, which exists only after findViews, so
        // calls before view creation do nothing.
        if (!viewCreated) return;
        loadCouponCount();
    }

    @Override
    protected boolean canNavigate(String pageName, ArrayList<String> nextPages) {
        // Only a request for the member page is handled; showMember passes it this page's
        // nextPages so the chain can continue.
        if (pageName.equals(MemberFragment.class.getSimpleName())) {
            showMember();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_user");
    }

    @Override
    protected String getLogTag() {
        return UserFragment.class.getName();
    }

    /**
     * ViewListener callback: builds the RetrievePasswordDialog held as noticeDialog on first use
     * and shows it unless it is already on screen.
     */
    @Override
    public void onShow() {
        if (noticeDialog == null) {
            noticeDialog = new RetrievePasswordDialog(getContext());
        }
        if (noticeDialog.isShowing()) return;
        noticeDialog.show();
    }

    /**
     * ViewListener callback: builds the CancelAccountDialog held as realNameDialog, with this
     * fragment as its listener, and shows it unless already showing.
     */
    @Override
    public void onHide() {
        if (realNameDialog == null) {
            realNameDialog = new CancelAccountDialog(getContext());
            realNameDialog.setListener(this);
        }
        if (realNameDialog.isShowing()) return;
        realNameDialog.show();
    }

    /**
     * A refresh request ends the session by logging out.
     */
    @Override
    public void refresh() {
        logout();
    }

    // StageListener: the phone dialogs call onStart and AuthDialog calls onStop. The names are
    // also the Fragment's own lifecycle calls, so super runs first and a lifecycle start or stop
    // only refreshes the row as well.
    @Override
    public void onStart() {
        super.onStart();
        refreshPhoneStatus();
        // 刷新存储的用户信息
    }

    @Override
    public void onStop() {
        super.onStop();
        refreshAuthStatus();
        // 刷新实名认证信息
    }

    @Override
    public void updateViews() {

    }

    private void refreshPhoneStatus() {
        // TextUtils.isEmpty treats null like an empty string, so an unset number shows the unbound
        // text in red.
        if (!TextUtils.isEmpty(SdkConfig.phoneNumber)) {
            // A bound number is masked by Formatter and shown in gray.
            phoneView.setText(Formatter.maskPhone(SdkConfig.phoneNumber));
            phoneView.setTextColor(getResources().getColor(
                    ResourceUtils.getColorId(getContext(), "xy_gray")));
        }
        else {
            phoneView.setText(Formatter.getLocalizedString(getContext(), "xy_no_bind"));
            phoneView.setTextColor(getResources().getColor(
                    ResourceUtils.getColorId(getContext(), "xy_red")));
        }
    }

    private void refreshAuthStatus() {
        // Requires SdkConfig.gameUser to be set; authenticated users see gray text, others see
        // blue.
        boolean isAuthed = SdkConfig.gameUser.isRealNameAuth() ;
        authView.setText(Formatter.getLocalizedString(getContext(),
                isAuthed ? "xy_authorized" : "xy_unauthorized"));
        authView.setTextColor(getResources().getColor(
                ResourceUtils.getColorId(getContext(),
                        isAuthed ? "xy_gray" : "xy_common_blue")));
    }

    /**
     * Opens the bill page, and ignores the click when there is no page listener. The first open
     * builds the page with a request code one above this page's, for example 3 when this page has
     * 2. Later opens call updateViews on it before reopening.
     */
    private void showBill() {
        if (listener == null) return;

        if (billFragment == null) {
            billFragment = BillFragment.newInstance();
            billFragment.setRequestCode(getRequestCode() + 1);
            billFragment.setListener(listener);
        }
        else {
            billFragment.updateViews();
        }
        listener.openPage(billFragment);
    }

    /**
     * Unlike the bill page, a reused member page gets this page's current nextPages again instead
     * of updateViews.
     */
    private void showMember() {
        if (listener == null) return;

        if (memberFragment == null) {
            memberFragment = MemberFragment.newInstance(nextPages);
            memberFragment.setRequestCode(getRequestCode() + 1);
            memberFragment.setListener(listener);
        }
        else {
            memberFragment.setNextPages(nextPages);
        }
        listener.openPage(memberFragment);
    }

    /**
     * The lucky draw page is reopened as is on later clicks.
     */
    private void showLuckDraw() {
        if (listener == null) return;

        if (luckDrawFragment == null) {
            luckDrawFragment = LuckyDrawFragment.newInstance();
            luckDrawFragment.setRequestCode(getRequestCode() + 1);
            luckDrawFragment.setListener(listener);
        }
        listener.openPage(luckDrawFragment);
    }

    private void showPhoneDialog() {
        // An empty phone number selects the bind dialog; a bound one selects the change dialog,
        // which takes this fragment through setPhoneBindListener.
        if (TextUtils.isEmpty(SdkConfig.phoneNumber)) {
            if (bindPhoneDialog == null) {
                bindPhoneDialog = new BindPhoneDialog(getContext());
                bindPhoneDialog.setListener(this);
            }
            if (bindPhoneDialog.isShowing()) return;
            bindPhoneDialog.show();
        }
        else {
            if (changePhoneDialog == null) {
                changePhoneDialog = new ChangePhoneDialog(getContext());
                changePhoneDialog.setPhoneBindListener(this);
            }
            if (changePhoneDialog.isShowing()) return;
            changePhoneDialog.show();
        }
    }

    /**
     * Real-name dialog, reused across opens; as the StageListener note below says, it reports back
     * through onStop.
     */
    private void showAuthDialog() {
        if (authDialog == null) {
            authDialog = new com.lorretra.xysdk.ui.view.AuthDialog(getContext());
            authDialog.setListener(this);
        }
        if (authDialog.isShowing()) return;
        authDialog.show();
    }

    /**
     * Password dialog, built once with this fragment as its listener.
     */
    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new ChangePasswordDialog(getContext());
            passwordDialog.setListener(this);
        }
        if (passwordDialog.isShowing()) return;
        passwordDialog.show();
    }

    /**
     * Coupons page, built once and reopened through the shared listener.
     */
    private void showCoupons() {
        if (listener == null) return;

        if (couponsFragment == null) {
            couponsFragment = CouponsFragment.newInstance();
            couponsFragment.setRequestCode(getRequestCode() + 1);
            couponsFragment.setListener(listener);
        }
        listener.openPage(couponsFragment);
    }

    @SuppressLint("SetTextI18n")
    private void updateCouponCount(int count) {
        // Appends the 张 counter suffix, so 3 coupons read as 3张.
        couponsCountView.setText(String.valueOf(count) + "张");
    }

    private void loadCouponCount() {
        // A non-null cached list, even an empty one, is used as is and skips the network query.
        List<CouponBaseBean> coupons = AccountState.getCoupons();
        if (coupons != null) {
            updateCouponCount(coupons.size());
            return;
        }
        // Queries owned coupons with 0 and SdkConfig.validStatus; this callback only displays the
        // result and does not store it in AccountState.
        ApiClient.queryCouponOwned(0, SdkConfig.validStatus,
                new OperationStatus<CouponOwnedInfo>() {
            @Override
            public void setValue(final CouponOwnedInfo info) {
                // The callback may arrive off the main thread, so the view update is posted to the
                // current activity's UI thread.
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<CouponBaseBean> tickets = info.getTickets();
                        // A null and an empty ticket list both show 0.
                        if (tickets == null || tickets.isEmpty()) {
                            updateCouponCount(0);
                        } else {
                            updateCouponCount(tickets.size());
                        }
                    }
                });
            }

            @Override
            public void setState(int state, String msg) {
                // On failure the posted task is empty, so the previous count text stays.
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }
}
