/*
 * Dialog that offers recommended apps for bulk install, with one grid page per category in a pager
 * that only moves through the previous and next buttons. initViews first requests the composite
 * list. Its response adds page 0, selects all its apps after a short delay, then requests each
 * named category. Every response appends one page plus one indicator dot in arrival order.
 * currentAdapter tracks the visible page and is what the confirm button, the select-all box and
 * the selected-count text act on. An empty or failed composite response closes both the dialog and
 * its host activity.
 */
package com.lorretra.market.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.RecommendAppAdapter;
import com.lorretra.market.adapter.RecommendDownloadViewPagerAdapter;
import com.lorretra.market.mvp.bean.TodayChoiceBean;
import com.lorretra.market.view.NoScrollViewPager;

import com.lorretra.market.view.SpaceItemDecoration;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import com.lorretra.market.api.ApiRequest;
import com.lorretra.market.api.ResponseCallback;

import com.lorretra.xysdk.utils.ResourceStrings;

public class RecommendDownloadFragment extends BaseDialogFragment implements View.OnClickListener {

    private CheckBox selectAllBox;

    private TextView confirmButton;
    private TextView cancelButton;
    private TextView titleText;
    private TextView selectedText;

    private NoScrollViewPager viewPager;
    private RecommendDownloadViewPagerAdapter pagerAdapter;

    private RelativeLayout prevButton;
    private RelativeLayout nextButton;
    private RelativeLayout contentLayout;
    private LinearLayout indicatorLayout;
    /**
     * Holds one indicator view per page, added in the same callback as its page, so index i
     * matches pager position i.
     */
    private List<View> indicatorViews = new LinkedList<>();

    /**
     * Adapter of the page currently shown; it is set by the first response and by onPageSelected,
     * and stays null until the first response arrives.
     */
    private RecommendAppAdapter currentAdapter;

    @Override
    protected void initArguments(Bundle bundle) {
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch(v.getId()) {
            // Confirm has no break: after installing the selected apps it falls through to the
            // cancel case, so both buttons dismiss the dialog and finish the activity.
            case R.id.confirm:
                currentAdapter.install();
            case R.id.cancel:
                dismiss();
                ((Activity)getContext()).finish();
                break;
            case R.id.llt_next:
                // Moves forward only when not on the last page. The left arrow switches to its
                // active icon, and the right arrow greys out once the last page is reached, e.g.
                // with 3 pages, moving from position 1 to 2.
                if(viewPager.getCurrentItem() < pagerAdapter.getCount() -1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    //切换上下页图标
                    ((ImageView)prevButton.findViewById(R.id.ivLeft)).setImageResource(R.drawable.ic_recommend_switch_left);
                    if(viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                        ((ImageView)nextButton.findViewById(R.id.iv_right)).setImageResource(R.drawable.ic_recommend_switch_right_un);
                    }
                }
                break;
            case R.id.llt_prev:
                // Mirrors the next case: the right arrow becomes active again and the left arrow
                // greys out on page 0.
                if(viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                    //切换上下页图标
                    ((ImageView)nextButton.findViewById(R.id.iv_right)).setImageResource(R.drawable.ic_recommend_switch_right);
                    if(viewPager.getCurrentItem() == 0) {
                        ((ImageView)prevButton.findViewById(R.id.ivLeft)).setImageResource(R.drawable.ic_recommend_switch_left_un);
                    }
                }
                break;
            default:
        }
    }

    /**
     * Runs after the click has already toggled the box, so isChecked is the new state, which is
     * applied only to the apps of the current page.
     */
    private void onSelectAllChanged(View view) {
        currentAdapter.setSelectAll(((CheckBox)view).isChecked());
    }

    public static RecommendDownloadFragment newInstance() {
        Bundle args = new Bundle();

        RecommendDownloadFragment fragment = new RecommendDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(view -> onSelectAllChanged(view));

        // Swiping is disabled, so page changes come only from the arrow buttons in onClick.
        viewPager.setNoScroll(true);
        // 先加载综合列表，综合列表加载完再加载子类列表
        loadCategory("");
        // The pager adapter is created after the request is issued; onNext reads pagerAdapter, so
        // it depends on the response arriving after this method returns.
        pagerAdapter = new RecommendDownloadViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }



                @Override
            @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
            public void onPageSelected(int position) {
                // The page view is the RecyclerView added in onNext, so its adapter becomes
                // currentAdapter for the count text and the buttons.
                View v  = pagerAdapter.getView(position);
                currentAdapter = (RecommendAppAdapter) ((RecyclerView)v).getAdapter();
                // Position 0 is always the composite page, because category requests are only sent
                // from its response; it uses a different title format.
                if(position != 0) {
                    titleText.setText(Objects.requireNonNull(getContext()).getString(R.string.recommend_category,currentAdapter.getTitle()));
                } else {
                    titleText.setText(Objects.requireNonNull(getContext()).getString(R.string.recommend_category_composite_simple,currentAdapter.getTitle()));
                }
                // All dots are first reset to the narrow unselected size, then only the selected
                // one is widened and highlighted.
                for(View ele : indicatorViews) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ele.getLayoutParams();
                    params.width = getResources().getDimensionPixelSize(R.dimen.recommend_dialog_indicator_height);
                    ele.setLayoutParams(params);
                    ele.setBackgroundResource(R.drawable.ic_recommend_un);
                }
                View selected = indicatorViews.get(position);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)selected.getLayoutParams();
                params.width = getResources().getDimensionPixelSize(R.dimen.recommend_dialog_indicator_width_selected);
                selected.setLayoutParams(params);
                selected.setBackgroundResource(R.drawable.ic_recommend_selected);
                refreshSelection();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    private void loadCategory(String category) {
        ApiRequest.getTodayChoice(category, new ResponseCallback<TodayChoiceBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                dismiss();
            }

            @Override
            public void onNext(TodayChoiceBean todayChoiceBean) {
                super.onNext(todayChoiceBean);
                // Only an empty composite list closes everything; an empty category list still
                // gets its own page.
                if(todayChoiceBean.getApps().isEmpty() && category.isEmpty()) {
                    dismiss();
                    ((Activity)getContext()).finish();
                    return;
                }
                contentLayout.setVisibility(View.VISIBLE);
                // Without categories there is only one page, so both arrows are hidden.
                if(category.isEmpty() && (todayChoiceBean.getCategorys() == null || todayChoiceBean.getCategorys().isEmpty())) {
                    prevButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                }
                RecommendAppAdapter adapter = new RecommendAppAdapter(new LinkedList<>(), getContext());
                adapter.setOnSelectChangeListener((selectAll)->applySelection(selectAll));
                adapter.setData(todayChoiceBean.getApps());
                RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_dialog_item_recycle_view,null,false);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(),R.dimen.recommend_dialog_item_icon_margin,R.dimen.recommend_dialog_item_icon_margin));
                // The composite page is titled with the composite string resource, while other
                // pages use the category name itself.
                adapter.setTitle(category.isEmpty() ? getString(R.string.recommend_category_composite_simple) : category);
                View view = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.recommend_dialog_indicator_height), getResources().getDimensionPixelSize(R.dimen.recommend_dialog_indicator_height));
                // The page count is read before this page is added, so 0 means this is the first
                // page: it becomes current and gets the wide selected dot with no left margin.
                if(pagerAdapter.getCount() == 0) {
                    currentAdapter = adapter;
                    titleText.setText(currentAdapter.getTitle());
                    params.width = getResources().getDimensionPixelSize(R.dimen.recommend_dialog_indicator_width_selected);
                    view.setBackgroundResource(R.drawable.ic_recommend_selected);
                } else {
                    params.leftMargin = getResources().getDimensionPixelSize(R.dimen.recommend_dialog_indicator_margin);
                    view.setBackgroundResource(R.drawable.ic_recommend_un);
                }
                view.setLayoutParams(params);
                indicatorViews.add(view);
                indicatorLayout.addView(view);
                // Called before the page is added to the pager; it reads currentAdapter, which the
                // first response has already set.
                refreshSelection();
                if(category.isEmpty()) {
                    // Only the composite page is preselected, 300 ms after its response.
                    new Handler().postDelayed(()->selectAll(adapter),300);
                }

                pagerAdapter.addView(recyclerView);
                // Each non-empty category name triggers its own request; a category response that
                // itself lists categories starts further requests the same way.
                if(todayChoiceBean.getCategorys() != null) {
                    for(String c : todayChoiceBean.getCategorys()) {
                        if (!c.isEmpty()) {
                            loadCategory(c);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                // A failure for a named category only prints the trace; the dialog stays open with
                // the pages already loaded.
                if(category.isEmpty()) {
                    dismiss();
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    private void selectAll(RecommendAppAdapter adapter) {
        adapter.setSelectAll(true);
    }

    /**
     * Listener set on each page's adapter; refreshSelection runs after the box is set and may
     * override it from the actual counts.
     */
    private void applySelection(boolean selectAll) {
        selectAllBox.setChecked(selectAll);
        refreshSelection();
    }

    @SuppressLint("StringFormatMatches")
    private void refreshSelection() {
        // The count is formatted into the string, and highlightText gets start offset 3 and the
        // number of digits in the count, e.g. 12 selected gives length 2.
        int count = currentAdapter.getSelectedCount();
        String full = getResources().getString(R.string.recommend_selected,count);
        selectedText.setText(ResourceStrings.highlightText(R.color.recommend_yellow,full,3,String.valueOf(currentAdapter.getSelectedCount()).length(),getContext()));
        // The box is checked only when at least one app exists and every app on the current page
        // is selected; an empty page leaves it unchecked.
        selectAllBox.setChecked(count > 0 && count == currentAdapter.getItemCount());
    }

    @Override
    protected View createView() {
        // Views are looked up on each inflate, and initViews relies on them being set before it
        // runs.
        rootView = View.inflate(getContext(), R.layout.layout_recommend_dialog,null);
        selectAllBox = rootView.findViewById(R.id.boxSelectAll);
        confirmButton = rootView.findViewById(R.id.confirm);
        cancelButton = rootView.findViewById(R.id.cancel);
        viewPager = rootView.findViewById(R.id.viewPager);
        prevButton = rootView.findViewById(R.id.llt_prev);
        nextButton = rootView.findViewById(R.id.llt_next);
        titleText = rootView.findViewById(R.id.tv_category);
        indicatorLayout = rootView.findViewById(R.id.lltIndicator);
        selectedText = rootView.findViewById(R.id.tvSelected);
        contentLayout = rootView.findViewById(R.id.llContent);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //指定宽度和高度,在onStart方法中
        int width = getResources().getDimensionPixelSize(R.dimen.recommend_dialog_width);
        int height = getResources().getDimensionPixelSize(R.dimen.recommend_dialog_height);
        getDialog().getWindow().setLayout(width,height);
    }

    @Override
    protected String getPageName() {
        return "zjbb";
    }
}
