/*
 * Shows a dialog of apps in a 4-column grid with a select-all checkbox. The presenter loads the
 * apps into the adapter. An EventBus subscription, held from onCreate to onDestroy, keeps the
 * checkbox in step with MustInstallEvent. Either button stores show_must_install as false, clears
 * MainActivity's flag, posts FetchSecondDataEvent and closes the dialog.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.MustInstallAdapter;
import com.lorretra.market.event.FetchSecondDataEvent;
import com.lorretra.market.event.MustInstallEvent;
import com.lorretra.market.mvp.presenter.MustInstallPresenterImpl;
import com.lorretra.market.mvp.presenter.PresenterContract.MustInstallPresenter;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.contract.GameListContract;
import com.lorretra.xysdk.helper.PreferenceHelper;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 必装软件弹窗
 */
public class MustInstallFragment extends BaseDialogFragment
        implements View.OnClickListener, GameListContract.MustInstallView {

    private RecyclerView recyclerView;
    private CheckBox allCheckBox;
    private TextView allInstallButton;
    private TextView skipButton;
    private MustInstallAdapter adapter;
    private MustInstallPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; onMustInstallCheck is the subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initArguments(Bundle arguments) {
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.fragment_mustinstall, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        allCheckBox = (CheckBox) rootView.findViewById(R.id.check_box);
        allInstallButton = (TextView) rootView.findViewById(R.id.all_install_btn);
        skipButton = (TextView) rootView.findViewById(R.id.skip_btn);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = getResources().getDimensionPixelSize(R.dimen.must_install_width);
        int height = getResources().getDimensionPixelSize(R.dimen.must_install_height);
        // The dialog window gets its size from dimension resources each time the dialog starts,
        // once getDialog() has a window.
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    protected void initViews() {
        presenter = new MustInstallPresenterImpl(this);
        LinkedList<AppBean.AppInfo> lists = new LinkedList<>();
        adapter = new MustInstallAdapter(lists, pageName);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        presenter.loadApps();
        allInstallButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        // A tap on the checkbox pushes its new state to every item in the adapter.
        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                boolean check = checkBox.isChecked();
                adapter.setAllChecked(check);
            }
        });
    }


    @Override
    protected String getPageName() {
        return "zjbb";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showApps(List<AppBean.AppInfo> list) {
        adapter.addData(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMustInstallCheck(MustInstallEvent event) {
        allCheckBox.setChecked(event.isAllChecked());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_install_btn:
                // Checked items go to the adapter's installChecked before the presenter is told
                // about the install.
                adapter.installChecked();
                presenter.installAll();
                break;
            case R.id.skip_btn:
                presenter.skip();
                break;
        }
        // Runs after any click handled here: false is saved under "market"/"show_must_install",
        // the activity's in-memory flag is cleared, then the event is posted and the dialog is
        // dismissed.
        PreferenceHelper.putBooleanPref(MainActivity.getInstance(), "market", "show_must_install", false);
        MainActivity.getInstance().showMustInstall = false;
        EventBus.getDefault().post(new FetchSecondDataEvent());
        dismiss();
    }
}
