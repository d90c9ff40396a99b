/*
 * Callback for a banner tap, which gets the banner's info and position, and for hover motion
 * events at a position.
 */
package com.lorretra.market.callback;

import android.view.MotionEvent;

import com.lorretra.market.mvp.bean.BannerBean;

public interface BannerClickListener {
    void onBannerClick(BannerBean.BannerInfo info, int position);
    void onHover(MotionEvent event, int position);
}
