/*
 * Base class for full-screen screens. onCreate inflates the layout id the subclass returns and
 * records the application context and this activity in statics that every screen shares. onResume
 * registers the activity again and installs a listener that restores the fullscreen flag one
 * second after the system bars appear. onDestroy clears the shared reference only if it still
 * points here, and it cancels SubscriptionHolder's subscription. showExitDialog offers
 * logout-and-close or cancel.
 */
package com.lorretra.market.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.SessionManager;
import com.lorretra.market.utils.SubscriptionHolder;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Process-wide, so every screen reads the context and current activity that were set most
     * recently.
     */
    private static Context appContext;
    private static AppCompatActivity currentActivity;

    public static AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public static Context getAppContext() {
        return appContext;
    }

    protected void showExitDialog() {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content when it is first shown and would overwrite an earlier setContentView.
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.alertdialog).create();
        // With no window, the method returns and no dialog is shown.
        if (dialog.getWindow() ==null) return;
        dialog.show();
        dialog.getWindow().setContentView(R.layout.xy_alertdialog);
        TextView tv_exit_title=(TextView) dialog.getWindow().findViewById(R.id.xy_exit_title);
        tv_exit_title.setText(getAppContext().getString(R.string.exit_close_title));
        TextView tv_exit_content=(TextView) dialog.getWindow().findViewById(R.id.xy_exit_content);
        tv_exit_content.setText(getAppContext().getString(R.string.exit_close_cancel));
        //点击确定，退出应用程序
        dialog.getWindow().findViewById(R.id.tv_exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirm logs the session out and then finishes only this activity.
                SessionManager.logout();
                finish();
            }
        });
        //点击取消，关闭对话框
        dialog.getWindow().findViewById(R.id.tv_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports a header built from the code "7", then closes the dialog.
                MarketApi.reportHeader(PointEventUtils.getLoginHeader("7"));
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Each new BaseActivity overwrites both statics. The activity reference is also set again
        // on resume and cleared on destroy when it still points to this activity.
        appContext = getApplicationContext();
        currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this check, destroying an older activity would wipe the registration of a newer
        // one that is already resumed.
        if (currentActivity == this) {
            currentActivity = null;
        }
        SubscriptionHolder.cancelSubscription();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    View decorView;
    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
        // Kept in a field so the delayed runnables here and in onWindowFocusChanged can reach it.
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A clear FULLSCREEN bit means the system bars became visible, for example after
                // the user swipes down. One second later the flag is applied again.
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, and reapplies fullscreen after 1000 ms
        // through the decorView stored in onResume.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }, 1000);
    }

    /**
     * 子类需要提供布局资源文件ID
     */
    protected abstract int getLayoutId();
}
