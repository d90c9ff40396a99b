/*
 * Home-page section that lists bookable apps in a three-column grid, with a title and a button
 * that opens a linked page. bindData hands the list to the adapter and, only for a logged-in user,
 * asks the presenter for each app's booking details, which come back through setBookDetails and
 * update the adapter. Booking taps from the adapter arrive in onBookApp, which either sends the
 * user to log in or asks the presenter to book. A successful booking updates the grid, shows a
 * message and broadcasts a BookSuccessEvent. While shown, the view is registered on the default
 * EventBus and handles those events, so a booking made here or elsewhere marks the app as booked.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorretra.lenovosdk.BookAppListener;
import com.lorretra.lenovosdk.R;
import com.lorretra.lenovosdk.SDK;
import com.lorretra.lenovosdk.bean.BookBeanLe;
import com.lorretra.lenovosdk.bean.HomeBookBeanLe;
import com.lorretra.lenovosdk.mvp.presenter.BasePresenter;
import com.lorretra.lenovosdk.mvp.presenter.BookPresenterIml;
import com.lorretra.lenovosdk.mvp.view.BaseView;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.BookAppAdapter;
import com.lorretra.market.event.BookSuccessEvent;
import com.lorretra.market.event.DisplayPageEvent;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.utils.DialogUtils;
import com.lorretra.xysdk.utils.ToastUtil;
import com.lorretra.xysdk.helper.NavBarUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeBookViewLe extends UIBaseView<HomeBookBeanLe.Info> implements BaseView.BookView, BookAppListener {
    private TextView titleView;
    private DrawableTextView bookButton;
    private RecyclerView recyclerView;
    private BookAppAdapter adapter;
    private BasePresenter.BookPresenter presenter;
    /**
     * App ids whose details have already arrived; loadBookDetails skips these so that rebinding
     * does not fetch them again.
     */
    private final Set<String> detailsLoadedIds = new HashSet<>();

    public HomeBookViewLe(Context context) {
        super(context);
        initModule();
    }

    public HomeBookViewLe(Context context, AttributeSet attrs) {
        super(context, attrs);
        initModule();
    }

    public HomeBookViewLe(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initModule();
    }

    protected void initModule() {
        // Read when the adapter is created in initAdapter.
        pageTag = "home-book";
    }

    @Override
    public void setPageTag(String tag) {

    }

    @Override
    protected void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        bookButton = (DrawableTextView) findViewById(R.id.book_button);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initAdapter() {
        bookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a bound bean the button does nothing; otherwise the bean's link is
                // broadcast in a DisplayPageEvent.
                if (null != getBean()) {
                    DisplayPageEvent event = new DisplayPageEvent();
                    event.setLink(getBean().getLink());
                    EventBus.getDefault().post(event);
                }
            }
        });
        adapter = new BookAppAdapter(pageTag, 6);
        adapter.setBookAppListener(this);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.book_grid_horizontal_spacing, R.dimen.book_grid_vertical_spacing));
        // The three columns here must match the division by three in adjustItemSize.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        adjustItemSize();
    }

    private void adjustItemSize() {
        // Item width is the screen width minus list padding and item margin on both sides, split
        // in three, and the height keeps a 327:148 ratio. For a 1080 px screen with 24 px padding
        // and 12 px margin: (1080 - 72) / 3 = 336 wide, and 336 * 148 / 327 ≈ 152 high.
        float itemWidth = (NavBarUtil.getScreenWidth(getContext())
                - ((float) getContext().getResources().getDimensionPixelSize(R.dimen.book_list_padding)
                + getContext().getResources().getDimensionPixelSize(R.dimen.book_item_margin)) * 2.0F) / 3.0F;
        float itemHeight = itemWidth * 148 / 327;
        adapter.setItemSize((int) itemWidth, (int) itemHeight);
    }

    public void bindData(List<HomeBookBeanLe.Info> list, String more) {
        // Null or empty input leaves the adapter and visibility untouched.
        if (null == list || list.isEmpty()) {
            return;
        }
        adapter.setData(list, true);
        setVisibility(VISIBLE);
        // Logged-out users still see the grid but get no booking details.
        if (!SDK.checkLoginStatus(ResourceUtils.getCurrentActivity())) {
            return;
        }
        // Walks as many entries as the adapter reports holding, reads each id from the given list
        // and skips empty ids.
        for (int i = 0; i < adapter.getDataSize(); i++) {
            String id = list.get(i).getAppid();
            if (!TextUtils.isEmpty(id)) {
                loadBookDetails(id);
            }
        }
    }

    private void loadBookDetails(String id) {
        // ignore id exist
        if (!TextUtils.isEmpty(id) && detailsLoadedIds.contains(id)) {
            return;
        }
        // The presenter is created on first need and shared with fetchBookApp, so both kinds of
        // result come back to this view.
        if (null == presenter) {
            presenter = new BookPresenterIml(this);
        }
        presenter.fetchBookDetails(id);
    }

    @Override
    public void setBookDetails(BookBeanLe book) {
        // A reply without an app id cannot be matched to a grid item, so it is dropped.
        if (null == book || TextUtils.isEmpty(book.getAppId())) {
            return;
        }
        if (null != adapter) {
            adapter.updateBookState(book.getAppId(), book.isReserve(), book.getReseCount());
        }
        // An id is recorded only after a valid reply, so an id whose fetch failed or never
        // answered is requested again on the next bindData.
        detailsLoadedIds.add(book.getAppId());
    }

    @Override
    public void setBookDetailsError(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(ResourceUtils.getAppContext(), message);
        }
    }

    @Override
    public void bindTitle() {
        // Only the first collected name is shown; if there is none, the current title stays.
        List<String> titles = collectNames(bean);
        if (null != titles && !titles.isEmpty()) {
            if (null != titleView) {
                titleView.setText(titles.get(0));
            }
        }
    }

    @Override
    public boolean matchesTitle(String title) {
        if (null != titleView) {
            // Exact, case-sensitive comparison with the shown title; before findViews has run, the
            // result is false.
            return titleView.getText().toString().equals(title);
        }
        return false;
    }

    @Override
    public void onShow() {
        // EventBus rejects registering the same subscriber twice, so onShow and onHide must be
        // called in pairs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void netWorkError() {

    }

    @Override
    public void netWorkSuccess() {

    }

    public void onDataError(String string) {

    }

    @Override
    public void onHide() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBookApp(String appId, String packageName) {
        // Booking needs a logged-in user; otherwise the user center opens and nothing is booked.
        if (!SDK.checkLoginStatus(ResourceUtils.getCurrentActivity())) {
            MainActivity activity = MainActivity.getInstance();
            activity.openUserCenter(false);
            return;
        }
        fetchBookApp(appId, packageName);
    }

    private void fetchBookApp(String appId, String packageName) {
        if (null == presenter) {
            presenter = new BookPresenterIml(this);
        }
        presenter.fetchBookApp(appId, packageName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookSuccessEvent(BookSuccessEvent event) {
        // Events with an empty id are ignored; this handler also runs for this view's own
        // successful bookings while the view is shown.
        if (null != adapter && !TextUtils.isEmpty(event.getId())) {
            adapter.setBooked(event.getId());
        }
    }

    @Override
    public void setBookAppError(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(ResourceUtils.getAppContext(), message);
        }
    }

    @Override
    public void setBookAppSuccess(String message, String id) {
        if (null != adapter) {
            // Marks the item as booked in the grid right away, before the event below reaches any
            // subscriber.
            adapter.updateBookState(id, true, -1);
        }
        DialogUtils.showMessage(MainActivity.getInstance(), message);
        BookSuccessEvent event = new BookSuccessEvent();
        event.setId(id);
        // Every registered subscriber, including this view while it is shown, receives this in its
        // BookSuccessEvent handler.
        EventBus.getDefault().post(event);
    }
}
