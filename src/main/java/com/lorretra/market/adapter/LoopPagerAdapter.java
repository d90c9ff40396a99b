/*
 * Base for an endlessly looping ViewPager: subclasses give the real item count and build views,
 * and the adapter reports a huge count and folds each pager position back to a real index. Views
 * built for a real index are cached and reused once detached. On observer registration it jumps
 * the RollPagerView's pager to a middle page that maps to index 0, so scrolling works both ways.
 */
package com.lorretra.market.adapter;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorretra.market.view.RollPagerView;

import java.util.ArrayList;

public abstract class LoopPagerAdapter extends PagerAdapter {
    private ArrayList<View> cachedViews = new ArrayList<>();
    private RollPagerView rollPagerView;

    public LoopPagerAdapter(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
    }

    // Reuses a detached view created for the same position before creating a new one.
    private View obtainView(ViewGroup container, int position) {
        for (View view : cachedViews) {
            Integer tag = (Integer) view.getTag();
            // Every cached view gets an Integer tag in obtainView, so unboxing it here never meets
            // null.
            if (tag == position && view.getParent() == null) {
                return view;
            }
        }
        View view = createView(container, position);
        view.setTag(position);
        cachedViews.add(view);
        return view;
    }

    public abstract View createView(ViewGroup container, int position);

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    @Deprecated
    public final int getCount() {
        // Returns a very large count for a non-empty adapter so paging can loop; instantiateItem
        // folds any larger position back into range by modulo.
        return getRealCount() <= 0 ? getRealCount() : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 4 real items position 9 becomes 1.
        position = position % getRealCount();
        View view = obtainView(container, position);
        container.addView(view);
        return view;
    }

    protected abstract int getRealCount();

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // With the cache cleared, later pages are rebuilt through createView from the new data.
        cachedViews.clear();

    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Only a non-empty adapter has a start page to jump to.
        if (getCount() == 0) {
            return;
        }
        // Integer.MAX_VALUE / 2 is 1073741823; with 4 items its remainder 3 is subtracted, giving
        // 1073741820, which folds to real index 0.
        int pos = Integer.MAX_VALUE / 2;
        pos -= pos % getRealCount();
        rollPagerView.getViewPager().setCurrentItem(pos, false);
    }
}
