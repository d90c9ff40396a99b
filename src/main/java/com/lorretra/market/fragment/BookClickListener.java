/*
 * Handles a click on the book button. A game already booked only shows a toast; otherwise login
 * comes first, and a logged-in user's click sends the booking request with a BookCallback holding
 * this listener, so the callback can reach the game info and the fragment.
 */
package com.lorretra.market.fragment;

import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.utils.ToastUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.BookGameBean;

class BookClickListener implements View.OnClickListener {

    final BookGameBean.BookGameInfo info;
    final AppDetailsFragment fragment;

    BookClickListener(AppDetailsFragment fragment, BookGameBean.BookGameInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // Booking becomes 1 after a success, so later clicks stop here.
        if (1 == info.getBooking()) {
            ToastUtils.showToast(MainActivity.getInstance(), ResourceUtils.getString(R.string.xy_already_book));
            return;
        }
        if (!XYSDK.checkLoginStatus()) {
            XYSDK.showLoginView(ResourceUtils.getCurrentActivity());
        } else {
            XYSDK.bookGame(info.getId(), new BookCallback(this));
        }
    }
}
