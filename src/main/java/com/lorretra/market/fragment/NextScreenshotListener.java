/*
 * Steps the screenshot dialog forward through the fragment's shared currentScreenshot index. A
 * step past the end is undone, so the index stays in range; otherwise the next image loads and the
 * Prev arrow shows. The Next arrow hides on the last index; example: with 3 screenshots at index
 * 1, a click moves to 2, loads it and hides Next.
 */
package com.lorretra.market.fragment;

import android.view.View;
import android.widget.ImageView;

import com.lorretra.market.utils.ImageLoader;

class NextScreenshotListener implements View.OnClickListener {
    final ScreenshotClickListener listener;
    final ImageView imageviewPre;
    final ImageView imageviewBig;
    final ImageView imageviewNext;

    NextScreenshotListener(ScreenshotClickListener listener, ImageView imageviewPre, ImageView imageviewBig, ImageView imageviewNext) {
        this.listener = listener;
        this.imageviewPre = imageviewPre;
        this.imageviewBig = imageviewBig;
        this.imageviewNext = imageviewNext;
    }

    @Override
    public void onClick(View v) {
        listener.fragment.currentScreenshot ++;
        // Prev is shown because any index above 0 has an earlier image.
        if (listener.fragment.currentScreenshot < listener.screenshots.size()) {
            imageviewPre.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(listener.fragment.getContext(), imageviewBig, (String) listener.screenshots.get(listener.fragment.currentScreenshot));
        } else {
            listener.fragment.currentScreenshot --;
        }
        if (listener.fragment.currentScreenshot == listener.screenshots.size() - 1) {
            imageviewNext.setVisibility(View.GONE);
        }
    }
}
