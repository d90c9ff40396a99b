/*
 * Runs on the main thread after a booking succeeds: it marks the info as booked, so the next click
 * takes the already-booked path, switches the button text, shows a success toast and posts a
 * BookSuccessEvent with the game id for other pages.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.R;
import com.lorretra.market.event.BookSuccessEvent;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

class BookSuccessRunnable implements Runnable {

    final BookCallback callback;

    BookSuccessRunnable(BookCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.clickListener.info.setBooking(1);
        callback.clickListener.fragment.bookButton.setText(ResourceUtils.getString(R.string.xy_already_book));
        ToastUtils.showToast(ResourceUtils.getAppContext(), ResourceUtils.getString(R.string.xy_book_success));
        BookSuccessEvent event = new BookSuccessEvent();
        event.setId(callback.clickListener.info.getId());
        EventBus.getDefault().post(event);
    }
}
