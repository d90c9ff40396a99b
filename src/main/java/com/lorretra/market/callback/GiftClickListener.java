/*
 * Reports a gift tap with its position and two show and hide flags.
 */
package com.lorretra.market.callback;

import com.lorretra.market.mvp.bean.AppDetailInfo;

public interface GiftClickListener {
    void onGiftClick(AppDetailInfo.GiftBean info, int position, boolean show, boolean hide);
}
