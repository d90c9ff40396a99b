/*
 * Shows a titled horizontal list of bookable games under the fixed page tag "home-book". setBooks
 * fills the list, and bindTitle takes the title from the first collected name of the bound bean.
 * The more button posts the bean's link as a DisplayPageEvent. While shown, the view is subscribed
 * to EventBus so that booking-success events mark the matching game in the adapter.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BookGameAdapter;
import com.lorretra.market.event.BookSuccessEvent;
import com.lorretra.market.event.DisplayPageEvent;
import com.lorretra.xysdk.bean.BookGameBean;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class HomeBookView extends UIBaseView<BookGameBean.BookGameInfo> {

    private TextView titleText;
    private DrawableTextView moreButton;
    private RecyclerView bookList;
    private BookGameAdapter bookAdapter;

    public HomeBookView(Context context) {
        super(context);
        initModule();
    }

    public HomeBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initModule();
    }

    public HomeBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initModule();
    }

    @Override
    public boolean matchesTitle(String title) {
        if (titleText != null) {
            return titleText.getText().toString().equals(title);
        }
        return false;
    }

    @Override
    public void setPageTag(String tag) {

    }

    protected void initModule() {
        pageTag = "home-book";
    }

    @Override
    protected void initAdapter() {
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is posted until a bean has been bound.
                if (getBean() != null) {
                    DisplayPageEvent displayPageEvent = new DisplayPageEvent();
                    displayPageEvent.setLink(getBean().getLink());
                    org.greenrobot.eventbus.EventBus.getDefault().post(displayPageEvent);
                }
            }
        });
        bookAdapter = new BookGameAdapter(R.layout.item_home_rank_book, pageTag);
        bookList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bookList.setAdapter(bookAdapter);
    }

    @Override
    protected void findViews() {
        titleText = findViewById(R.id.text_title);
        moreButton = findViewById(R.id.btn_action);
        bookList = findViewById(R.id.list_book);
    }

    @Override
    public void onShow() {
        // onShow and onHide must alternate, since EventBus rejects a second registration of the
        // same subscriber.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onHide() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void bindTitle() {
        List<String> collectNames = collectNames(bean);
        // With no collected names the title stays unchanged.
        if (collectNames == null || collectNames.isEmpty()) {
            return;
        }
        if (titleText != null) {
            titleText.setText(collectNames.get(0));
        }
    }

    public void setBooks(List<BookGameBean.BookGameInfo> bookGameInfoList, String module) {
        // Null or empty input returns before setVisibility, so the view stays as it was.
        if (bookGameInfoList == null || bookGameInfoList.isEmpty()) {
            return;
        }
        bookAdapter.addData(bookGameInfoList, true);
        setVisibility(VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookSuccessEvent(BookSuccessEvent event) {
        if (bookAdapter == null || TextUtils.isEmpty(event.getId())) {
            return;
        }
        bookAdapter.markBooked(event.getId());
    }
}
