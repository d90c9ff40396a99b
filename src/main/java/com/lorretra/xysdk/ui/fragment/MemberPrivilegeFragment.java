/*
 * Shows one privilege per page of a ViewPager, starting at position and titling the screen with
 * the current privilege's name. position follows page selections, setPosition and the adapter's
 * LoadListener callbacks. Within the list bounds, onLoadStart steps one page forward and onLoadEnd
 * steps one back.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.callback.LoadListener;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.MemberPrivilegePagerAdapter;

public class MemberPrivilegeFragment extends PageFragment implements LoadListener {

    private TextView btnBack;
    private TextView tvTitle;
    private ViewPager viewPager;

    /**
     * Index of the current page, read from the arguments, then changed by setPosition, page
     * selection and the LoadListener steps.
     */
    private int position;
    private MemberPrivilegePagerAdapter pagerAdapter;

    public static MemberPrivilegeFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        MemberPrivilegeFragment fragment = new MemberPrivilegeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateTitle(int position) {
        // An out-of-range index is ignored, and an empty name leaves the previous title in place.
        if (pagerAdapter.getPrivileges().size() <= position) {
            return;
        }
        String title = pagerAdapter.getPrivileges().get(position).getName();
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    protected String getLogTag() {
        return MemberPrivilegeFragment.class.getName();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void updateViews() {

    }

    @Override
    public void onLoadStart() {
        // Stops advancing once position reaches the last privilege.
        if (position >= pagerAdapter.getPrivileges().size() - 1) {
            return;
        }
        // With three privileges, position 1 moves to 2, and at 2 the check above returns.
        position++;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is reused, so showing it again jumps to the stored position, set through
        // setPosition or by the last selected page.
        if (!hidden) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onLoadEnd() {
        // Already at the first page, so there is nothing to step back to.
        if (position == 0) {
            return;
        }
        position--;
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void setupViews() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageHidden(MemberPrivilegeFragment.this);
                }
            }
        });
        pagerAdapter = new MemberPrivilegePagerAdapter();
        pagerAdapter.addPrivileges(AccountState.getPrivileges(), true);
        // This fragment becomes the adapter's LoadListener, so the adapter's calls drive the steps
        // in onLoadStart and onLoadEnd.
        pagerAdapter.setListener(this);
        viewPager.setAdapter(pagerAdapter);
        // The initial jump happens before the page listener is added, so it does not pass through
        // onPageSelected; updateTitle is called at the end for that reason.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The parameter shadows the field, so the field is written through the outer
                // instance.
                MemberPrivilegeFragment.this.position = position;
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateTitle(position);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_member_privilege");
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is missing, so the pager then starts on the first
        // privilege.
        position = bundle.getInt("position");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void findViews(View view) {
        btnBack = (TextView) view.findViewById(ResourceUtils.getId(context, "btn_back"));
        tvTitle = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_title"));
        viewPager = (ViewPager) view.findViewById(ResourceUtils.getId(context, "vp_privilege"));
    }
}
