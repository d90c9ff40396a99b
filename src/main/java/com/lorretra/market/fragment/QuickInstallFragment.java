/*
 * A dialog that shows a set of apps in a four-column grid of checkable items and lets the user
 * install the checked ones or skip. The app list goes into the arguments bundle under "data",
 * initArguments reads it back, and initViews hands it to the adapter after createView has found
 * the views. The select-all box and the adapter keep each other in step: a click on the box pushes
 * its state to every item, and a QuickInstallEvent from the event bus pushes the adapter's
 * all-checked state back to the box. Both buttons report a click point and then close the dialog.
 */
package com.lorretra.market.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.CheckableAppAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.event.QuickInstallEvent;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.view.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickInstallFragment extends BaseDialogFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView downloadButton;
    private TextView skipButton;
    private CheckBox selectAllBox;
    private CheckableAppAdapter quickInstallAdapter;
    private List<AppBean.AppInfo> appList;

    /**
     * The list is cast to ArrayList for putParcelableArrayList, so callers must pass an ArrayList;
     * any other List implementation throws ClassCastException here.
     */
    public static QuickInstallFragment newInstance(List<AppBean.AppInfo> list) {

        Bundle args = new Bundle();
        QuickInstallFragment fragment = new QuickInstallFragment();
        args.putParcelableArrayList("data", (ArrayList) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        appList = bundle.getParcelableArrayList("data");
    }

    /**
     * Delivered on the main thread, so it can touch the CheckBox directly. setChecked does not
     * fire the box's OnClickListener, so this update is not pushed back to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckChanged(QuickInstallEvent event) {
        selectAllBox.setChecked(event.isAllChecked());
    }

    @Override
    protected String getPageName() {
        return "zjbb";
    }

    @Override
    protected void initViews() {
        quickInstallAdapter = new CheckableAppAdapter(pageName);
        quickInstallAdapter.addData(appList, true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.padding_30, R.dimen.padding_36));
        recyclerView.setAdapter(quickInstallAdapter);
        downloadButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        // A click listener is used rather than a checked-change listener, so only a user tap
        // applies the box state to all items, while the programmatic setChecked in onCheckChanged
        // does not.
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox box = (CheckBox) v;
                quickInstallAdapter.setAllChecked(box.isChecked());
            }
        });
    }

    @Override
    protected View createView() {
        contentView = View.inflate(getContext(), R.layout.fragment_two_step, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.quick_install_recyclerview);
        selectAllBox = (CheckBox) contentView.findViewById(R.id.select_all_box);
        downloadButton = (TextView) contentView.findViewById(R.id.download_button);
        skipButton = (TextView) contentView.findViewById(R.id.skip_button);
        return contentView;
    }

    /**
     * Download first installs the checked items and then reports "zjbbdl". Skip only reports
     * "zjbbskip". The dialog is dismissed after either branch.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_button:
                quickInstallAdapter.installChecked();
                MarketApi.reportHeader(PointEventUtils.getClickHeader("zjbbdl"));
                break;
            case R.id.skip_button:
                MarketApi.reportHeader(PointEventUtils.getClickHeader("zjbbskip"));
                break;
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onCheckChanged can receive events for
        // the whole lifetime of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The dialog window exists by onStart, so its fixed width and height from dimension resources
     * are applied here rather than at creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        int width = getResources().getDimensionPixelSize(R.dimen.padding_772);
        int height = getResources().getDimensionPixelSize(R.dimen.padding_656);
        getDialog().getWindow().setLayout(width, height);
    }
}
