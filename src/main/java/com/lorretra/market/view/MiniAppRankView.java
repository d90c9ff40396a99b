/*
 * Shows a title and three side-by-side ranked lists, each a vertical RecyclerView with its own
 * RankListAdapter. setBeans fills the lists in order from the given beans and puts each bean's
 * name and the icon of its first mini app in that column's header. onHide and onShow pause and
 * resume all three adapters, so both expect initAdapter to have run. onDataLoaded only reveals the
 * view; the list contents come from setBeans.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.RankListAdapter;
import com.lorretra.market.mvp.bean.BaseUIBean;
import com.lorretra.market.mvp.bean.MiniAppInfo;
import com.lorretra.market.mvp.bean.ViewUIBean;

import java.util.LinkedList;
import java.util.List;

import com.lorretra.market.utils.ImageLoader;

public class MiniAppRankView extends UIBaseView<MiniAppInfo> {

    private TextView titleView;
    ImageView iconFirst,iconSecond,iconThird;
    private TextView firstNameView,secondNameView,thirdNameView;
    private RecyclerView firstList, secondList, thirdList;

    /**
     * Holds the first, second and third adapters in that order; setBeans gives beans.get(i) to
     * adapter i.
     */
    private List<RankListAdapter> rankAdapters;

    @Override
    public boolean matchesTitle(String title) {
        if (titleView != null) {
            return titleView.getText().toString().equals(title);
        }
        return false;
    }

    @Override
    protected void initAdapter() {
        rankAdapters = new LinkedList<>();
        // Each adapter is given the pageTag fixed by setDefaultSource, since setPageTag ignores
        // its argument.
        RankListAdapter firstAdapter = new RankListAdapter(pageTag);
        RankListAdapter secondAdapter = new RankListAdapter(pageTag);
        RankListAdapter thirdAdapter = new RankListAdapter(pageTag);
        rankAdapters.add(firstAdapter);
        rankAdapters.add(secondAdapter);
        rankAdapters.add(thirdAdapter);
        firstList.setLayoutManager(new LinearLayoutManager(getContext()));
        firstList.setAdapter(firstAdapter);
        secondList.setLayoutManager(new LinearLayoutManager(getContext()));
        secondList.setAdapter(secondAdapter);
        thirdList.setLayoutManager(new LinearLayoutManager(getContext()));
        thirdList.setAdapter(thirdAdapter);
    }

    @Override
    protected void findViews() {
        firstNameView = findViewById(R.id.list_left);
        secondNameView = findViewById(R.id.list_middle);
        thirdNameView = findViewById(R.id.list_right);
        titleView = findViewById(R.id.title);
        firstList = findViewById(R.id.list_left_recycler);
        secondList = findViewById(R.id.list_middle_recycler);
        thirdList = findViewById(R.id.list_right_recycler);
        iconFirst=findViewById(R.id.rank_list_big_icon);
        iconSecond=findViewById(R.id.rank_list_middle_icon);
        iconThird=findViewById(R.id.rank_list_small_icon);
    }

    @Override
    public void onHide() {
        // rankAdapters is created in initAdapter, so pause and resume expect that to have run.
        for (int i = 0; i < rankAdapters.size(); i++) {
            rankAdapters.get(i).pause();
        }
    }

    public void onDataLoaded(List<MiniAppInfo> miniApps, String params) {
        // The list itself is ignored here; a non-empty result only makes the view visible.
        if (miniApps != null && !miniApps.isEmpty()) {
            setVisibility(VISIBLE);
        }
    }

    public void onError(String msg) {

    }

    @Override
    public void onShow() {
        for (int i = 0; i < rankAdapters.size(); i++) {
            rankAdapters.get(i).resume();
        }
    }

    @Override
    public void bindTitle() {
        // Only the first collected name becomes the title, and nothing is set if there are no
        // names.
        List<String> names = collectNames(bean);
        if (names != null && !names.isEmpty() && titleView != null) {
            titleView.setText(names.get(0));
        }
    }

    /**
     * The tag is ignored by this view, so pageTag stays the one setDefaultSource sets.
     */
    @Override
    public void setPageTag(String tag) {
    }

    protected void setDefaultSource() {
        pageTag = "home-rank";
    }

    public MiniAppRankView(Context context) {
        super(context);
        setDefaultSource();
    }

    public MiniAppRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultSource();
    }

    public MiniAppRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultSource();
    }

    @Override
    public void setBean(ViewUIBean bean) {
        // Only stores the bean; no views are updated until bindTitle or setBeans.
        this.bean = bean;
    }

    public void setBeans(List<BaseUIBean> beans) {
        // Stops at the shorter of the two lists: five beans fill only the three columns, and two
        // beans leave the third column unchanged.
        for (int i = 0; i < Math.min(rankAdapters.size(), beans.size()); i++) {
            rankAdapters.get(i).setData(beans.get(i).getMiniapps(), true);
            // The try covers only the header, after the column's list has already been given its
            // data; an empty miniapps list makes get(0) throw, which is printed, and the name for
            // that column is then not set for the first two columns.
            try {
                if (i==0){
                    ImageLoader.loadImage(getContext(),iconFirst,beans.get(i).getMiniapps().get(0).getIconUrl());
                    // A negative skew slants the name text to the right for an italic look.
                    firstNameView.getPaint().setTextSkewX(-0.1f);
                    firstNameView.setText(beans.get(i).getName()+" ");
                }else if(i==1){
                    ImageLoader.loadImage(getContext(),iconSecond,beans.get(i).getMiniapps().get(0).getIconUrl());
                    secondNameView.getPaint().setTextSkewX(-0.1f);
                    secondNameView.setText(beans.get(i).getName()+" ");
                }else if(i==2){
                    thirdNameView.getPaint().setTextSkewX(-0.1f);
                    ImageLoader.loadImage(getContext(),iconThird,beans.get(i).getMiniapps().get(0).getIconUrl());
                    thirdNameView.setText(beans.get(i).getName()+" ");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // Shown even when no beans were given.
        setVisibility(VISIBLE);
    }

}
