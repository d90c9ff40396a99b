/*
 * Runs a gift screen with a grid of hot games, a grid of more games, a grid of search results and
 * a suggestion popup under a search field. createView builds the views and wires listeners, and
 * initPopup must run inside it before initViews. initViews then creates the presenter and adapters
 * and calls loadData. The presenter answers through the GameListContract.GiftView callbacks here.
 * Typing restarts a 100 ms SearchTimer, and its onFinish asks for suggestions, while the button,
 * the enter key or a suggestion click starts a search. Three private visibility methods switch the
 * grids between the hot-and-more layout, the result layout and the default layout.
 */
package com.lorretra.market.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.BaseRecyclerAdapter;
import com.lorretra.market.adapter.GameNameAdapter;
import com.lorretra.market.adapter.SearchListAdapter;
import com.lorretra.market.mvp.presenter.GiftPresenterImpl;
import com.lorretra.market.mvp.presenter.PresenterContract.GiftPresenter;
import com.lorretra.market.mvp.bean.GiftBean;
import com.lorretra.market.mvp.bean.SearchListBean;
import com.lorretra.market.mvp.contract.GameListContract;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.market.view.GiftEditText;
import com.lorretra.market.view.GiftIndicatorRecyclerView;
import com.lorretra.market.view.GridSpacingItemDecoration;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.TickTimer;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  礼包tab
 */

public class GiftFragment extends BaseFragment implements TextWatcher,
        View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemTouchListener, GameListContract.GiftView {

    /**
     * Last text seen by onTextChanged; SearchTimer.onFinish validates and sends this value, not
     * the live field text.
     */
    private String searchText;
    private LoadingView loadingView;
    private LinearLayout contentLayout;
    /* 搜索框 */
    public GiftEditText searchEdit;
    private ImageView searchButton;
    private Button deleteButton;
    private ImageView backButton;
    private TextView myGiftText;
    /* 热门游戏 */
    private RecyclerView hotRecyclerView;
    private GameNameAdapter hotAdapter;
    /* 更多游戏 */
    private TextView moreTitle;
    private RecyclerView moreRecyclerView;
    private GameNameAdapter moreAdapter;
    /* 搜索结果 */
    private TextView resultTitle;
    private TextView defaultText;
    private RecyclerView resultRecyclerView;
    private GameNameAdapter resultAdapter;
    /* 搜索联想 */
    private PopupWindow searchPopup;
    /**
     * Pixel amount by which the KitKat drop-down popup is lifted over the search header.
     */
    private int searchOffset;
    private LinearLayout searchHeadContainer;
    private SearchListAdapter searchAdapter;
    private GiftIndicatorRecyclerView searchListRecycler;
    private GiftPresenter presenter;
    /**
     * Created on the first non-empty text change and reused for every later change.
     */
    private SearchTimer searchTimer;

    @Override
    protected View createView() {
        // Only the first call inflates and wires everything; later calls return the same rootView
        // with its listeners already attached.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_gift, null);
            contentLayout = ((LinearLayout) rootView.findViewById(R.id.content));
            loadingView = ((LoadingView) rootView.findViewById(R.id.loading));
            searchEdit = ((GiftEditText) rootView.findViewById(R.id.search_head_edit));
            searchEdit.setHint(getResources().getString(R.string.gift_search_hint));
            // Focusing the edit and opening the soft keyboard right away puts the user straight
            // into search input.
            searchEdit.requestFocus();
            MainActivity.getInstance().showSoftInput(searchEdit);
            searchButton = ((ImageView) rootView.findViewById(R.id.search_head_btn));
            deleteButton = ((Button) rootView.findViewById(R.id.search_head_del));
            backButton = ((ImageView) rootView.findViewById(R.id.back));
            hotRecyclerView = ((RecyclerView) rootView.findViewById(R.id.hot_gift_recyclerview));
            moreRecyclerView = ((RecyclerView) rootView.findViewById(R.id.more_gift_recyclerview));
            resultRecyclerView = ((RecyclerView)rootView.findViewById(R.id.result_gift_recyclerview));
            myGiftText = ((TextView) rootView.findViewById(R.id.mygift_tv));
            moreTitle = ((TextView) rootView.findViewById(R.id.gift_more_title));
            resultTitle = ((TextView) rootView.findViewById(R.id.gift_result_title));
            defaultText = ((TextView) rootView.findViewById(R.id.gift_search_default));
            searchHeadContainer = (LinearLayout) rootView.findViewById(R.id.search_head_container);
            // Must run after searchEdit is found, because it binds the popup to the edit. It must
            // also run before initViews, which sets the adapter on the searchListRecycler created
            // here.
            initPopup();
            searchButton.setOnClickListener(this);
            searchEdit.addTextChangedListener(this);
            deleteButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            myGiftText.setOnClickListener(this);
            // Retry reloads the gift lists through the presenter, which is only assigned in
            // initViews, so the button relies on initViews having run.
            loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
                @Override
                public void onRefreshClick() {
                    presenter.loadGifts();
                }
            });
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // IME_NULL is the action reported for a plain enter key, so both a suggestion
                    // pick and a search start from it.
                    if (actionId == EditorInfo.IME_NULL) {
                        // When the suggestion list has a highlighted row, enter acts like a click
                        // on that row instead of searching for the typed text.
                        if(searchListRecycler.indicatorSelected) {
                            searchListRecycler.clickIndicatorItem();
                            searchEdit.dismissSearchList();
                            // Consumes the callback only when it came from a real enter key event;
                            // a null event returns false.
                            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                        }
                        searchEdit.dismissSearchList();
                        presenter.searchGifts(searchEdit.getText().toString());
                    }
                    // Consumes enter even for other action ids, so the key is not handled a second
                    // time elsewhere.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;
                }
            });
        }
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "gift";
    }

    @Override
    protected void initArguments(Bundle arguments) {
    }

    @Override
    protected void initViews() {
        // The presenter must exist before loadData runs at the end of this method, because
        // loadData calls presenter.loadGifts.
        presenter = new GiftPresenterImpl(this);
        /** 搜索联想 */
        LinkedList<SearchListBean.SearchListInfo> searchData = new LinkedList<>();
        searchAdapter = new SearchListAdapter(searchData);
        searchListRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        searchListRecycler.setAdapter(searchAdapter);
        searchAdapter.setOnItemTouchListener(this);
        searchAdapter.setOnItemClickListener(this);

        /** 热门游戏 */
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(getContext(), 4);
        LinkedList<GiftBean.GameNameInfo> hotData = new LinkedList<>();
        hotAdapter = new GameNameAdapter(hotData, "gift_hot");
        hotRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        hotRecyclerView.addItemDecoration(itemDecoration);
        hotRecyclerView.setAdapter(hotAdapter);
        /** 更多游戏 */
        LinkedList<GiftBean.GameNameInfo> moreData = new LinkedList<>();
        moreAdapter = new GameNameAdapter(moreData, "gift_more");
        moreRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        moreRecyclerView.addItemDecoration(itemDecoration);
        moreRecyclerView.setAdapter(moreAdapter);

        /** 搜索结果 */
        LinkedList<GiftBean.GameNameInfo> resultData = new LinkedList<>();
        resultAdapter = new GameNameAdapter(resultData, "gift_result");
        resultRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        resultRecyclerView.addItemDecoration(itemDecoration);
        resultRecyclerView.setAdapter(resultAdapter);
        loadData();
    }

    /**
     * Builds the suggestion popup: 380 dp wide, as tall as its content, and holding a
     * GiftIndicatorRecyclerView that initViews later fills.
     */
    private void initPopup() {
        View searchView = LayoutInflater.from(getActivity()).inflate(R.layout.search_list_gift_layout, null);
        searchListRecycler = (GiftIndicatorRecyclerView) searchView.findViewById(R.id.search_list_recyclerview);
        int popupWidth = ResourceUtils.dp2px(getContext(), 380.0F);
        searchOffset = getResources().getDimensionPixelSize(R.dimen.search_list_offset);
        searchPopup = new PopupWindow(searchView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Giving the popup a background drawable lets setOutsideTouchable below close it on
        // outside taps.
        searchPopup.setBackgroundDrawable(new BitmapDrawable());
        searchPopup.setOutsideTouchable(true);
        searchPopup.setTouchable(true);
        // Hands the list and popup to the edit, which later uses them in dismissSearchList and the
        // indicator handling.
        searchEdit.bindSearchList(searchListRecycler, searchPopup);
        searchEdit.init();
    }

    @Override
    protected void loadData() {
        // Base class work runs first, then the gift lists are requested; the presenter replies
        // through the show* callbacks.
        super.loadData();
        presenter.loadGifts();
    }

    @Override
    public void showLoading() {
        // Sets the loading flag and swaps the content for the spinner; hideLoading only clears the
        // flag, and showContent or showError makes the visible change.
        isLoading = true;
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    @Override
    public void hideLoading() {
        isLoading = false;
    }

    @Override
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError();
    }

    @Override
    public String getModule() {
        return pageName;
    }

    @Override
    public void onDataReady() {
    }

    @Override
    public void onDataFailed() {
    }

    @Override
    public void showHotGifts(List giftData) {
        // An empty list leaves the hot grid as it is.
        if (!giftData.isEmpty()) {
            hotAdapter.addData(giftData);
        }
    }

    @Override
    public void showMoreGifts(List giftData) {
        if (!giftData.isEmpty()) {
            moreAdapter.addData(giftData);
        }
    }

    /**
     * Results replace the old ones, clearing first and then adding, and the result layout is shown
     * even when the list is empty.
     */
    @Override
    public void showResultGifts(List giftData) {
        showResultState();
        resultAdapter.clearData();
        resultAdapter.addData(giftData);
    }

    /**
     * Shows the result title and the default text with neither grid visible.
     */
    @Override
    public void showDefaultState() {
        backButton.setVisibility(View.VISIBLE);
        moreTitle.setVisibility(View.GONE);
        resultTitle.setVisibility(View.VISIBLE);
        moreRecyclerView.setVisibility(View.GONE);
        resultRecyclerView.setVisibility(View.GONE);
        defaultText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchList(List<SearchListBean.SearchListInfo> infos) {
        // Skips the update when the field is already empty, so a reply that arrives after the user
        // cleared the text does not reopen the popup.
        if (!infos.isEmpty() && searchEdit.getText().length() != 0) {
            searchAdapter.clearData();
            searchAdapter.addData(infos);
            // New rows go into the adapter every time, but the popup is only shown if it is not
            // already open.
            if(!searchPopup.isShowing()){
                showSearchPopup();
            }
        }
    }

    private void showSearchPopup() {
        // Nothing is shown while MainActivity.sVisible is false.
        if(MainActivity.sVisible){
            // On API 19 exactly, the popup drops down under the header and is lifted by
            // searchOffset. On other versions it is placed at the header's screen position plus 50
            // px; a header at (120, 300) puts the popup at (120, 350).
            if(Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT){
                searchPopup.showAsDropDown(searchHeadContainer, 0, -searchOffset);
            }else{
                int[] pos = new int[2];
                searchHeadContainer.getLocationOnScreen(pos);
                searchPopup.showAtLocation(searchHeadContainer, Gravity.LEFT | Gravity.TOP
                        , pos[0], pos[1] + 50);
            }
        }
    }

    /** 显示搜索结果界面 */
    private void showResultState() {
        backButton.setVisibility(View.VISIBLE);
        moreTitle.setVisibility(View.GONE);
        resultTitle.setVisibility(View.VISIBLE);
        defaultText.setVisibility(View.GONE);
        moreRecyclerView.setVisibility(View.GONE);
        resultRecyclerView.setVisibility(View.VISIBLE);
    }

    /** 显示热门和更多界面 */
    private void showMoreState() {
        // Hides the back button because this is the starting layout with hot and more games.
        backButton.setVisibility(View.GONE);
        moreTitle.setVisibility(View.VISIBLE);
        resultTitle.setVisibility(View.GONE);
        defaultText.setVisibility(View.GONE);
        moreRecyclerView.setVisibility(View.VISIBLE);
        resultRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_head_btn:  //搜索
                presenter.searchGifts(searchEdit.getText().toString());
                break;
            case R.id.mygift_tv: //我的礼包
                presenter.openMyGifts();
                break;
            // Back and delete both clear the field and return to the hot-and-more layout; clearing
            // the field also runs onTextChanged's empty branch.
            case R.id.back: //返回
            case R.id.search_head_del:
                searchEdit.setText("");
                showMoreState();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ("".equals(s.toString())) {
            showMoreState();
        }
        searchText = s.toString();
        // Empty text resets the suggestions, closes the popup and returns before any timer starts,
        // so no suggestion request goes out.
        if (searchText.length() == 0) {
            searchAdapter.resetData();
            showMoreState();
            searchEdit.dismissSearchList();
            return;
        }
        // Debounce: each change restarts a 100 ms timer, so suggestions are requested only after a
        // 100 ms pause. Typing "a" and then "b" 40 ms later cancels the first run, and a single
        // request for "ab" follows about 140 ms after the first key.
        if (searchTimer != null) {
            if (searchTimer.isRunning()) {
                searchTimer.cancel();
                searchTimer.setTimes(100, 100);
                searchTimer.start();
            } else {
                searchTimer.start();
            }
        } else {
            searchTimer = new SearchTimer(100, 100);
            searchTimer.start();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The delete button is visible only while the field holds text.
        if (searchEdit.getText().length() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int pos, Object obj) {
        // Only suggestion rows are handled; clicks carrying any other object are ignored.
        if (obj instanceof SearchListBean.SearchListInfo) {  //点击搜索联想
            SearchListBean.SearchListInfo info = (SearchListBean.SearchListInfo) obj;
            presenter.searchGifts(info.getName().toString());
            // Setting the text fires onTextChanged, which starts the timer again; the cancel below
            // stops it so that picking a suggestion does not trigger a new suggestion request.
            setSearchText(info.getName().toString());
            searchEdit.dismissSearchList();
            if (searchTimer != null && searchTimer.isRunning()) {
                searchTimer.cancel();
            }
        }
    }

    private void setSearchText(String text) {
        searchEdit.setText(text);
        // Places the cursor after the inserted name.
        searchEdit.setSelection(text.length());
    }

    @Override
    public void onItemTouch(View v, MotionEvent event) {
        // Hover enter and exit come from pointer devices; they highlight the row under the pointer
        // and restore white when it leaves.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            v.setBackgroundResource(R.color.search_item_pressed);
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            v.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Only onFinish matters; ticks are ignored, so the timer acts as a single delayed action.
     */
    class SearchTimer extends TickTimer {

        public SearchTimer(long duration, long interval) {
            super(duration, interval);
        }

        @Override
        public void onTick(long millis) {
        }

        @Override
        public void onFinish() {
            // Clears the running flag on the outer field so the next onTextChanged goes to the
            // plain start() branch.
            searchTimer.setRunning(false);
            // Text containing a backslash or a space gets no suggestion request, and the popup is
            // left as it is.
            if(searchText.indexOf("\\")!=-1||searchText.indexOf(" ")!=-1){
                return;
            }
            Pattern pattern = Pattern.compile(TextFormatUtils.getIllegalCharPattern());
            Matcher matcher = pattern.matcher(searchText);
            // An empty field or empty text closes the popup instead of requesting suggestions.
            if (searchEdit.length() != 0) {
                if(!searchText.equals("")){
                    // Text matching the TextFormatUtils pattern closes the popup instead of
                    // loading suggestions.
                    if(!matcher.find()){
                        presenter.loadSearchList(searchText);
                    }else{
                        searchEdit.dismissSearchList();
                    }
                } else {
                    searchEdit.dismissSearchList();
                }
            } else {
                searchEdit.dismissSearchList();
            }
        }
    }

}
