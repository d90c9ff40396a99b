/*
 * Lists the APK files found on the device and lets the user open, install or delete each one.
 * initViews scans for APKs on a background thread, then posts the adapter setup and click handling
 * back through apkList, so it relies on the views that createView looks up. Installing either
 * launches an installed app with the same versionCode or hands the file path to an external
 * service; deleting waits for the adapter's confirmation. The fragment is registered with EventBus
 * from onCreate to onDestroy, so package changes can refresh the matching row.
 */
package com.lorretra.market.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.market.R;
import com.lorretra.market.adapter.ApkListAdapter;
import com.lorretra.market.event.PackageChangeEvent;
import com.lorretra.market.mvp.bean.ApkFileInfo;
import com.lorretra.market.utils.ApkUtils;
import com.lorretra.market.utils.PackageUtils;

import java.io.File;
import java.util.List;

import com.lorretra.market.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载目录管理
 */
public class DownloadPathManagerFragment extends BaseFragment {

    private RecyclerView apkList;
    /**
     * Null until the background scan's result is posted; packageEvent checks for this before
     * touching it.
     */
    ApkListAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyText;


    @Override
    protected String getPageName() {
        return "download_appmanage";
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        // The scan runs off the main thread, and apkList.post hands its result back so that the
        // adapter and views are only touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ApkFileInfo> list = new ApkUtils().scanApkFiles(getContext());

                apkList.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new ApkListAdapter(list);
                        apkList.setLayoutManager(new LinearLayoutManager(getContext()));
                        apkList.setAdapter(adapter);
                        // The empty notice shows when the scan returned null or an empty list, and
                        // is hidden otherwise.
                        if (adapter.getData() == null || adapter.getData().isEmpty()) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                        }

                        adapter.setOnApkActionListener(new ApkListAdapter.OnApkActionListener() {
                            @Override
                            public void onInstall(ApkFileInfo info, int position) {
                                PackageInfo pi = null;
                                try {
                                    // A NameNotFoundException leaves pi null, which means the
                                    // package is not installed and the install branch below is
                                    // taken.
                                    pi = getContext().getPackageManager().getPackageInfo(info.getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {

                                }
                                // Same version already installed: open it instead of reinstalling
                                if (pi != null && pi.versionCode == info.getVersionCode()) {
                                    PackageUtils.launchApp(getContext(), pi.packageName);
                                } else {
                                    // Reached when the package is missing or its installed
                                    // versionCode differs in either direction, for example
                                    // installed 5 against file 6; the APK path goes in the
                                    // "sdkpath" extra to an explicitly named service component.
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.lorretra.download", "com.lorretra.download.DownloadService"));
                                    intent.setAction("download.intent.action.MEMU_INSTALL");
                                    intent.putExtra("sdkpath", info.getPath());
                                    getContext().startService(intent);
                                }
                            }

                            @Override
                            public void onDelete(final ApkFileInfo info, int position) {
                                // The file is only touched after the adapter reports confirmation
                                // for this position.
                                adapter.confirmDelete(position, new ApkListAdapter.OnDeleteConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // File.delete returns false when the file is missing or
                                        // cannot be removed, and the toast reports either result.
                                        if (new File(info.getPath()).delete()) {
                                            ToastUtils.showToastWithDuration(getActivity(), "删除成功", Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtils.showToastWithDuration(getActivity(), "删除失败", Toast.LENGTH_SHORT);
                                        }
                                        // Re-reads the adapter's data after the delete, so the
                                        // empty notice reflects whatever that list holds at this
                                        // point.
                                        if (adapter.getData() == null || adapter.getData().isEmpty()) {
                                            emptyText.setVisibility(View.VISIBLE);
                                            emptyImage.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyText.setVisibility(View.GONE);
                                            emptyImage.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }).start();

    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.fragment_download_path_manager, null);
        apkList = rootView.findViewById(R.id.list);
        emptyText=rootView.findViewById(R.id.emptyText);
        emptyImage=rootView.findViewById(R.id.img);
        emptyText.setText("暂无安装包");
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; only the first row whose package name matches is rebound, so
     * with matches at rows 3 and 5 only row 3 is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void packageEvent(PackageChangeEvent e){
        // Events that arrive before the scan result has been posted are dropped.
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (e.getPackageName().equals(adapter.getData().get(i).getPackageName())){
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

}
