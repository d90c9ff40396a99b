/*
 * Shows the recommend-download dialog as soon as the activity is created; neither the dialog nor
 * the activity window closes on cancel or outside touches.
 */
package com.lorretra.market.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.lorretra.market.R;
import com.lorretra.market.fragment.RecommendDownloadFragment;

public class RecommendDownloadActivity extends FragmentActivity {

    private void showRecommendDialog() {
        DialogFragment fragment = RecommendDownloadFragment.newInstance();
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), RecommendDownloadFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_download);
        setFinishOnTouchOutside(false);
        // Posting to the main thread's queue runs the check after onCreate returns. The tag lookup
        // keeps a recreated activity from adding a second dialog beside the one the fragment
        // manager restored.
        new Handler().postDelayed(() -> {
            if (getSupportFragmentManager().findFragmentByTag(RecommendDownloadFragment.class.getSimpleName()) == null) {
                showRecommendDialog();
            }
        }, 0);
    }
}
