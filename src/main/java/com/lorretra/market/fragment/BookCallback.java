/*
 * Receives the result of a booking request. On success it queues BookSuccessRunnable on the main
 * thread for the UI update, then reports a click event tagged "20" with the game's name, package,
 * id and source; on failure it shows the failed toast on the main thread.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.utils.ToastUtils;
import com.lorretra.xysdk.callback.OperationStatus;

class BookCallback extends OperationStatus<Integer> {

    final BookClickListener clickListener;

    BookCallback(BookClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setValue(Integer integer) {
        // The report runs on the caller's thread right after the UI work is queued, so it does not
        // wait for the runnable.
        MainActivity.getInstance().runOnUiThread(new BookSuccessRunnable(this));
        MarketApi.reportHeader(PointEventUtils.getClickHeader(clickListener.fragment.pageName, "20", clickListener.info.getName(), clickListener.info.getPackageName(), clickListener.info.getAppid(), clickListener.info.getFrom(), "-1"));
    }

    @Override
    public void setState(int code, String message) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(MainActivity.getInstance(), ResourceUtils.getString(R.string.xy_book_failed));
            }
        });
    }
}
