/*
 * A search box that waits for a pause in typing, asks a presenter for suggestions and shows them
 * in a popup list under the field. Construction creates the presenter and the popup before wiring
 * listeners, then asks for the hot-search list. Each text change restarts a 100 ms SearchTimer,
 * whose finish checks the current keyword and calls searchFuzzy. Results return through the
 * SearchListView callbacks, which fill one shared adapter and open the popup. Keyboard-highlight
 * state lives on the popup's recycler view and is cleared whenever the popup closes or Delete is
 * pressed.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.adapter.SearchListAdapter;
import com.lorretra.market.fragment.SearchResultFragment;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.SearchPresenter;
import com.lorretra.market.presenter.SearchRequest;
import com.lorretra.market.mvp.bean.SearchListBean;
import com.lorretra.market.utils.FragmentNavigator;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.xysdk.view.common.BaseCountDownTimer;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchEditText extends EditText implements MarketView.SearchListView, BaseListAdapter.OnItemClickListener, View.OnClickListener, View.OnTouchListener, TextWatcher {

    /**
     * Built in init with this view as its callback, so results come back through the
     * SearchListView methods below.
     */
    public SearchRequest presenter;
    public PopupWindow popupWindow;

    /**
     * Created on the first non-empty text and reused after that; onFinish clears its running flag,
     * and onTextChanged reads that flag to choose between restarting and starting.
     */
    private SearchTimer searchTimer;
    /**
     * Pixel gap between the field and the popup. The KITKAT path negates it and the other path
     * adds it.
     */
    private int verticalOffset;
    /**
     * One adapter serves both the hot list (expanded) and fuzzy suggestions (collapsed).
     * onItemClick reports the expanded flag to tell them apart.
     */
    private SearchListAdapter suggestAdapter;
    private IndicatorRecyclerView recyclerView;
    /**
     * The latest full text from onTextChanged. The timer reads it when it finishes, so the search
     * uses the text present at the end of the delay.
     */
    private String keyword;

    public String getModule() {
        return "search";
    }

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initPopup must run first because setupListeners and most later methods use recyclerView,
     * which only the inflated popup supplies.
     */
    private void init() {
        presenter = new SearchPresenter(this);
        initPopup();
        setupListeners();
    }

    private void setupListeners() {
        List<SearchListBean.SearchListInfo> suggests = new LinkedList<>();
        suggestAdapter = new SearchListAdapter(suggests);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(suggestAdapter);
        suggestAdapter.setOnItemClickListener(this);

        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        addTextChangedListener(this);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the down and up events of Enter are consumed, but only the up with actionId
                // 0 does anything, so one press is handled once.
                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (actionId == 0) {
                            // If the user has moved a highlight through the suggestions with the
                            // keys, Enter clicks that item instead of reporting the typed text.
                            if(recyclerView.keyNavigating){
                                recyclerView.performSelectedClick();
                                dismissPopup();
                                return (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                            }
                            dismissPopup();
                            // An empty field reports the hint, which setEditHintData fills from
                            // the hot-search data.
                            if(0 == getText().length()){
                                // 未输入内容
                                presenter.reportSearchEvent(getHint().toString(), "5", "0");
                            }else {
                                // 输入了词条
                                presenter.reportSearchEvent(getText().toString(), "2", "-1");
                            }
                        }
                    }
                    // 消费回车事件
                    return true;
                }
                return false;
            }
        });
        initData();
    }

    private void initPopup() {
        View popup = LayoutInflater.from(getContext()).inflate(R.layout.view_popup_search, null);
        recyclerView = popup.findViewById(R.id.suggest_list);
        int width = getResources().getDimensionPixelSize(R.dimen.xx_420);
        verticalOffset = getResources().getDimensionPixelSize(R.dimen.x_18);
        popupWindow = new PopupWindow(popup, width, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    private void initData() {
        presenter.loadHotSearch();
    }

    @Override
    public void onClick(View v) {
    }

    private void setEditText(String text) {
        setText(text);
        // Puts the cursor after the inserted word so typing continues from the end.
        setSelection(text.length());
    }

    @Override
    public void setEditHintData(SearchListBean.SearchListInfo info) {
        setHint(info.getName());
    }

    @Override
    public void setFuzzyDatas(List<SearchListBean.SearchListInfo> datas) {
        // Drops empty results, and also results that arrive after the field was cleared, so an
        // emptied field does not reopen the popup.
        if (datas.isEmpty() || (0 == getText().length())) {
            return;
        }
        suggestAdapter.clear();
        suggestAdapter.addData(datas);
        // Marks these as fuzzy suggestions rather than the hot list.
        suggestAdapter.setExpanded(false);
        if (!popupWindow.isShowing()) {
            showPopup();
        }
    }

    @Override
    public void setSearchListDatas(List<SearchListBean.SearchListInfo> datas) {
        // An empty hot list leaves the adapter's current contents in place.
        if (!datas.isEmpty()) {
            suggestAdapter.setItems(datas);
            suggestAdapter.addData(datas);
            suggestAdapter.setExpanded(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, navigation keys included, pulls focus to the field and shows the soft
        // keyboard.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        MainActivity.getInstance().showSoftInput(SearchEditText.this);

        // Delete changes the text, so the highlighted suggestion is dropped and the next Enter
        // reports the text instead.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DEL){
            recyclerView.selectedIndex = -1;
            recyclerView.previousIndex = -1;
            recyclerView.keyNavigating = false;
        }

        return super.dispatchKeyEvent(event);
    }

    public void reset() {
        dismissPopup();
    }

    /**
     * Clears the navigation state even when the popup is already hidden, so no stale highlight
     * carries into the next popup.
     */
    public void dismissPopup() {
        // 重置键盘导航状态
        recyclerView.selectedIndex = -1;
        recyclerView.previousIndex = -1;
        recyclerView.keyNavigating = false;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void resetRecycler() {
        if (recyclerView != null) {
            recyclerView.register();
        }
    }

    public void showPopup() {
        // Nothing opens when the adapter is empty or when the activity says its own search popup
        // is showing.
        if (suggestAdapter.hasItems() && !MainActivity.getInstance().isSearchPopupShowing()) {
            if (Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT) {
                popupWindow.showAsDropDown(this, 0, -verticalOffset);
            }else {
                int[] location = new int[2];
                getLocationOnScreen(location);
                // Puts the popup below the field on screen, e.g. top 200 + height 60 + offset 18
                // gives y = 278.
                location[1] += getMeasuredHeight() + verticalOffset;
                popupWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
            }
        }
    }

    @Override
    public void onItemClick(View view, int index, Object data) {
        if (data instanceof SearchListBean.SearchListInfo) {
            SearchListBean.SearchListInfo item = (SearchListBean.SearchListInfo) data;
            presenter.reportSearchClick(item, index, suggestAdapter.isExpanded());
            // setText fires onTextChanged, which starts the timer. The cancel below stops it, so
            // choosing a suggestion does not start a fuzzy search for that suggestion.
            setEditText(item.getName().toString());
            dismissPopup();
            if(searchTimer != null && searchTimer.isRunning()){
                searchTimer.cancel();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The four arrow keys are reported as unhandled, so EditText's own cursor movement does
        // not consume them.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        keyword = s.toString();
        if(keyword.length()==0){
            if(suggestAdapter == null) {
                return;
            }
            dismissPopup();
            // Brings the hot list back into the adapter, ready for the next time the popup opens.
            suggestAdapter.expandItems();
        }else {
            if(searchTimer != null){
                // Each keystroke inside the window pushes the search back. With "a" then "b" 50 ms
                // apart, the search runs 100 ms after "b".
                if(searchTimer.isRunning()){
                    searchTimer.cancel();
                    searchTimer.setTimes(100,100);
                    searchTimer.start();
                }else{
                    searchTimer.start();
                }
            }else{
                searchTimer = new SearchTimer(100, 100);
                searchTimer.start();
            }
        }
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!popupWindow.isShowing()){
                showPopup();
            }
        }
        // Passes the touch on to EditText's normal handling, so focus and cursor placement still
        // work.
        return super.onTouchEvent(event);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showSearchResult(String keyword, String type) {
        Fragment f = FragmentNavigator.getTopFragment();
        // If a result page is already on top, it gets the new keyword instead of a second page
        // being stacked.
        if (f != null && f instanceof SearchResultFragment) {
            ((SearchResultFragment) f).setKeyword(keyword);
        } else {
            MainActivity.getInstance().showFragment(SearchResultFragment.newInstance(keyword, type));
        }
    }

    @Override
    public void showLoading() {
    }

    public class SearchTimer extends BaseCountDownTimer {

        public SearchTimer(long totalTime, long interval) {
            super(totalTime, interval);
        }

        @Override
        public void onFinish() {
            // Clears the running flag first so the next keystroke calls start rather than cancel.
            searchTimer.setRunning(false);
            // A keyword containing a backslash or a space ends here and leaves any open popup as
            // it is.
            if(keyword.indexOf("\\") != -1 || keyword.indexOf(" ") != -1){
                return;
            }
            Pattern p = Pattern.compile(TextFormatUtils.getIllegalCharPattern());
            Matcher m = p.matcher(keyword);
            // length() is the field's own text, checked together with the captured keyword and the
            // illegal-character match.
            if (0 == length() || keyword.equals("") || m.find()) {
                dismissPopup();
                return;
            }
            presenter.searchFuzzy(keyword);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

}
