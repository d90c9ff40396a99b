/*
 * Steps the screenshot dialog back through the fragment's shared currentScreenshot index. A step
 * below 0 is undone, and otherwise the earlier image loads and the Next arrow shows. The Prev
 * arrow hides at index 0; example: from index 1, a click moves to 0, loads it and hides Prev.
 */
package com.lorretra.market.fragment;

import android.view.View;
import android.widget.ImageView;

import com.lorretra.market.utils.ImageLoader;

class PrevScreenshotListener implements View.OnClickListener {
    final ScreenshotClickListener listener;
    final ImageView imageviewBig;
    final ImageView imageviewNext;
    final ImageView imageviewPre;

    PrevScreenshotListener(ScreenshotClickListener screenshotClickListener, ImageView imageviewBig, ImageView imageviewNext, ImageView imageviewPre) {
        this.listener = screenshotClickListener;
        this.imageviewBig = imageviewBig;
        this.imageviewNext = imageviewNext;
        this.imageviewPre = imageviewPre;
    }

    @Override
    public void onClick(View v) {
        listener.fragment.currentScreenshot --;
        // Next is shown because any index below the last has a later image.
        if (listener.fragment.currentScreenshot >= 0) {
            ImageLoader.loadImage(listener.fragment.getContext(), imageviewBig, (String) listener.screenshots.get(listener.fragment.currentScreenshot));
            imageviewNext.setVisibility(View.VISIBLE);
        } else {
            listener.fragment.currentScreenshot ++;
        }
        if (listener.fragment.currentScreenshot == 0) {
            imageviewPre.setVisibility(View.GONE);
        }
    }
}
