package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.DownloadListener2;
import com.lorretra.xysdk.tools.DownloadTask;
import com.lorretra.xysdk.tools.ResourceUtils;

public class LoadingDialog extends Dialog implements DownloadListener2 {
    private Activity hostActivity;
    private ImageView closeButton;
    private TextView downloadButton;
    private boolean canDismiss;
    private DownloadTask downloadTask;

    public LoadingDialog(Activity activity) {
        super(activity, ResourceUtils.getIdentifier(activity.getApplicationContext(), "style", "XYSDKLoadingDialogStyle"));
        hostActivity = activity;
    }

    @Override
    public void dismiss() {
        if (!canDismiss) {
            return;
        }
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getIdentifier(hostActivity.getApplicationContext(), "layout", "xysdk_dialog_xypay_plugin"));
        setCanceledOnTouchOutside(false);
        canDismiss = true;
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews() {
        closeButton = findViewById(ResourceUtils.getIdentifier(hostActivity.getApplicationContext(), "id", "xysdk_plugin_close"));
        downloadButton = findViewById(ResourceUtils.getIdentifier(hostActivity.getApplicationContext(), "id", "xysdk_plugin_download"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canDismiss = false;
                downloadButton.setClickable(false);
                startDownload("http://203.0.113.35/tp5/XYPay.apk", "XYPay.apk");
            }
        });
    }

    private void startDownload(String url, String dest) {
        downloadTask = new DownloadTask(url, dest, this);
        new Thread(downloadTask).start();
    }

    private void setStatus(String status) {
        if (!downloadButton.getText().toString().trim().equals(status.trim())) {
            downloadButton.setText(status);
        }
    }

    @Override
    public void onProgress(final int status, final long speed, final long curr, final long all) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1: downloading, 3: finished, 2: failed, 4: canceled
                if (status == 1) {
                    setStatus("下载中... " + (int) (curr * 100 / all) + "%");
                } else if (status == 3) {
                    setStatus("下载完成，正在安装...");
                    AppUtils.installApk(hostActivity, downloadTask.getSavePath());
                    downloadTask = null;
                    canDismiss = true;
                    dismiss();
                } else if (status == 2) {
                    setStatus("网络错误，点击重试");
                    downloadTask = null;
                    canDismiss = true;
                    downloadButton.setClickable(true);
                } else if (status == 4) {
                    downloadTask = null;
                    canDismiss = true;
                }
            }
        });
    }

}
