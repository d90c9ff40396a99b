/*
 * Pager adapter whose pages are views appended one at a time through addView. instantiateItem
 * attaches the view at a position and returns it as the page key, and destroyItem detaches it.
 * getView gives callers direct access by index.
 */
package com.lorretra.market.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class RecommendDownloadViewPagerAdapter extends PagerAdapter {
    private List<View> views = new LinkedList<>();

    public void addView(View view){
        // Notifying after each append makes an attached ViewPager pick up the new page count.
        views.add(view);
        notifyDataSetChanged();
    }

    public View getView(int position){
        return views.get(position);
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
        return view == obj;
    }

}
