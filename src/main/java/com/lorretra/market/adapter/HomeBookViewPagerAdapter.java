/*
 * Pager adapter over a list of ready-made views passed in at construction. Each page is the view
 * at its position, added to the pager when instantiated and removed when destroyed.
 */
package com.lorretra.market.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class HomeBookViewPagerAdapter extends PagerAdapter {
    private List<View> views = new LinkedList<>();

    public HomeBookViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == obj;
    }

}
