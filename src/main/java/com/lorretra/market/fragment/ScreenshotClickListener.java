/*
 * Opens a full-size dialog for a clicked screenshot. The fragment's viewPositions map gives the
 * clicked view's index, which becomes the shared currentScreenshot that the Next and Prev
 * listeners then move. The dialog is shown before its window gets the layout, the arrows are shown
 * or hidden for the starting index, a close view dismisses it, and the image at the current index
 * loads last.
 */
package com.lorretra.market.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.lorretra.market.R;
import com.lorretra.market.utils.ImageLoader;

import java.util.List;

class ScreenshotClickListener implements View.OnClickListener {
    final AppDetailsFragment fragment;
    /**
     * The same filtered list used to build the screenshot views, so indexes from viewPositions are
     * valid here.
     */
    final List screenshots;

    ScreenshotClickListener(AppDetailsFragment fragment, List screenshots) {
        this.fragment = fragment;
        this.screenshots = screenshots;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the stored index, so the clicked view must be in viewPositions, which
        // fillScreenshots fills for every view it adds.
        fragment.currentScreenshot = fragment.viewPositions.get(v);
        final AlertDialog dialog = new AlertDialog.Builder(fragment.getContext(), R.style.hf).create();
        dialog.show();
        // The dialog is shown before its window is used; with no window, nothing else is set up.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setContentView(R.layout.bl);
        final ImageView imageviewBig = dialog.getWindow().findViewById(R.id.g1);
        final ImageView imageviewNext = dialog.getWindow().findViewById(R.id.c7);
        final ImageView imageviewPre = dialog.getWindow().findViewById(R.id.bs);
        // Example: index 0 of 1 hides both arrows; index 0 of 3 hides only Prev; index 2 of 3
        // hides only Next; a middle index shows both.
        if (fragment.currentScreenshot == 0) {
            imageviewPre.setVisibility(View.GONE);
            if (screenshots.size() == 1) {
                imageviewNext.setVisibility(View.GONE);
            }
        } else if (fragment.currentScreenshot == screenshots.size() - 1) {
            imageviewNext.setVisibility(View.GONE);
        } else {
            imageviewPre.setVisibility(View.VISIBLE);
            imageviewNext.setVisibility(View.VISIBLE);
        }
        imageviewNext.setOnClickListener(new NextScreenshotListener(this, imageviewPre, imageviewBig, imageviewNext));
        imageviewPre.setOnClickListener(new PrevScreenshotListener(this, imageviewBig, imageviewNext, imageviewPre));
        dialog.getWindow().findViewById(R.id.cw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ImageLoader.loadImage(fragment.getContext(), imageviewBig, (String) screenshots.get(fragment.currentScreenshot));
    }
}
