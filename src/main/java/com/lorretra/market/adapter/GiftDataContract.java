package com.lorretra.market.adapter;

import com.lorretra.market.mvp.bean.GiftBean;

import java.util.List;

/**
 * The outcome of a gift claim, for the page that lists the gifts.
 */
public interface GiftDataContract {

    interface GiftDataView {
        /** The codes of the claimed gift at this list position. */
        void onReceiveSuccess(List<GiftBean.CodeInfo> codes, int position);

        void onReceiveFailed(int position);
    }
}
