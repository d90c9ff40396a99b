/*
 * Shows the user's gift packs in a two-column grid with paging. refreshView requests the next 12
 * gifts from offset, appends them and moves offset on; offset -1 marks the end, and the loading
 * flag blocks overlapping requests. Scrolling to the end and a login event both call refreshView
 * under those two guards. Tapping a gift first checks that its game is still online, then reports
 * the click and opens the game's detail page. An empty result shows an empty state whose button
 * leads to the game gift page.
 */
package com.lorretra.market.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.market.R;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.BaseRecyclerAdapter;
import com.lorretra.market.adapter.GiftsAdapter;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.view.LoadRecyclerView;
import com.lorretra.market.view.LoadingView;
import com.lorretra.xysdk.bean.GiftbagEntity;

import com.lorretra.market.view.SpaceItemDecoration;

import com.lorretra.market.api.ApiRequest;

import com.lorretra.market.utils.DimenUtils;
import com.lorretra.market.utils.ToastUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserGiftsFragment extends BaseFragmentNoOnTouch implements LoadRecyclerView.OnLoadListener{

    private LoadRecyclerView giftsRecycler;
    private GiftsAdapter giftsAdapter;

    private TextView footerView;
    private LoadingView loadingView;
    private String title;
    private String module = "";
    private boolean loading = false;
    // Number of gifts loaded so far; -1 once the list is exhausted
    private int offset = 0;


    /**
     * Builds the arguments and shows the fragment in the current host activity; title becomes the
     * title bar text. In any other activity the fragment is returned without being shown.
     */
    public static Fragment openUserGifts(String module,String title){
        Bundle bundle = new Bundle();
        bundle.putString("module",module);
        bundle.putString("title",title);
        Fragment fragment = new UserGiftsFragment();
        fragment.setArguments(bundle);
        AppCompatActivity activity = DimenUtils.getCurrentActivity();
        if (activity instanceof MainActivity){
            MainActivity.getInstance().showFragment(fragment);
        }else if(activity instanceof FragmentContainerActivity){
            ((FragmentContainerActivity) activity).showFragment(fragment);
        }
        return fragment;
    }
    @Override
    protected void initArguments(Bundle bundle) {
        this.module = bundle.getString("module");
        this.title = bundle.getString("title");
    }

    @Override
    protected void initViews() {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        giftsAdapter = new GiftsAdapter();
        giftsRecycler.setAdapter(giftsAdapter);
        giftsRecycler.setLayoutManager(new GridLayoutManager(getContext(),2));
        giftsRecycler.addItemDecoration(new SpaceItemDecoration(getContext(),R.dimen.user_gifts_space));

        giftsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<GiftbagEntity.UsergiftsBean>() {
            @Override
            public void onItemClick(View view, int position, GiftbagEntity.UsergiftsBean bean) {
                // The game is checked by name before anything opens. A failure of this check, for
                // any reason, shows the offline toast.
                ApiClient.checkGameOnline(bean.getGameName(), new ApiCallback(){

                    @Override
                    public void onFailure(final int state, final String msg) {
                        super.onFailure(state,msg);
                        runOnUi(() -> showOffline());
                    }

                    @Override
                    public void onSuccess(final Object o) {
                        super.onSuccess(o);
                        runOnUi(() -> openDetail(bean,position));
                    }

                    private void showOffline(){
                        ToastUtils.showToastWithDuration(getContext(),"该游戏已下线，请至市场领取更多礼包",Toast.LENGTH_SHORT);
                    }

                    private void openDetail(GiftbagEntity.UsergiftsBean bean,int position){
                        // The click report carries the adapter position as text and is sent before
                        // the detail page opens.
                        ApiRequest.reportClick(PointEventUtils.getClickHeader(pageName,"1",bean.getGameName(),"",bean.getGameID(),bean.getSource(),String.valueOf(position)));
                        AppDetailsFragment.newInstance(String.valueOf(bean.getGameID()),bean.getSource(), pageName);
                    }
                });
            }
        });

        giftsRecycler.setLoadingData(new LoadRecyclerView.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Sends no request once the list is exhausted or while one is still running.
                if (offset != -1) {
                    if (!loading) {
                        refreshView();
                    }
                }
            }
        });


        // Loads from offset 0, or the next page if this instance has already loaded pages.
        refreshView();
    }
    @Override
    protected String getPageName(){
        return module + "-app_user_center";
    }

    /**
     * Drops the action when the fragment is detached and getActivity() is null.
     */
    private void runOnUi(Runnable action){
        Activity activity = getActivity();
        if(activity!=null){
            activity.runOnUiThread(action);
        }
    }

    @Override
    public void applyBackground() {
        super.applyBackground();
    }

    @Override
    protected View createView() {
        View setupView;
        // Inflated once; later calls reuse rootView and the views already bound.
        if(rootView==null) {
            setHeaderVisible(true);
            rootView = setupView = View.inflate(getContext(),R.layout.fragment_user_gifts,null);
            footerView = (TextView)setupView.findViewById(R.id.app_user_gift_load_more);
            giftsRecycler = (LoadRecyclerView)setupView.findViewById(R.id.r_recycler);
            // The footer text is handed to the recycler as its load-more view.
            giftsRecycler.setLoadMoreView(footerView);
            loadingView = (LoadingView) setupView.findViewById(R.id.loadingView);
        }
        return rootView;
    }

    @Override
    protected void refreshView(){
        super.refreshView();
        // The loading view appears for every page, not only the first. loading stays true until
        // one of the callbacks below clears it on the UI thread.
        loadingView.showLoading();
        loading = true;
        // Asks for 12 gifts starting at offset.
        ApiClient.getUserGifts(offset,12,new ApiCallback<GiftbagEntity>(){
            @Override
            public void onSuccess(final GiftbagEntity giftbagEntity) {
                super.onSuccess(giftbagEntity);
                ActivityHolder.activity.runOnUiThread(() -> handleGifts(giftbagEntity));
            }

            @Override
            public void onFailure(int state, String msg) {
                super.onFailure(state, msg);
                ActivityHolder.activity.runOnUiThread(() -> showLoadError());
            }

            private void showLoadError(){
                // offset is kept on failure, so the next load asks for the same page again.
                loadingView.showError();
                loading = false;
            }

            private void handleGifts(GiftbagEntity giftbagEntity){
                // A non-empty page hides the loading view and advances offset by its size: 0, then
                // 12, then 24, and a last page of 5 brings it to 29. Only an empty page sets -1,
                // so a short page is followed by one more request.
                if(!giftbagEntity.getUsergifts().isEmpty()){
                    loadingView.hideAll();
                    offset += giftbagEntity.getUsergifts().size();
                    giftsAdapter.addData(giftbagEntity.getUsergifts());
                }else {
                    offset = -1;
                }
                // The empty state appears only when nothing was ever loaded. A later empty page
                // over existing items just hides the loading view.
                if(giftsAdapter.getItemCount()==0){
                    loadingView.showEmpty("更多礼包还在路上",
                        "去领取礼包",(v)->openGameGifts(v));
                }else {
                    loadingView.hideAll();
                }
                // Cleared last, after offset is updated, so the next load sees the new offset.
                loading = false;
            }
    });
    }

    /**
     * Action of the empty state's button.
     */
    private void openGameGifts(View view){
        GameGiftFragment.openGiftPage(pageName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Does nothing; paging goes through the listener given to setLoadingData in initViews.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * EventBus calls this on the main thread. It loads the next page under the same guards as
     * scrolling and does nothing once the list is exhausted.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event){
        if (offset != -1 && !loading) {
            refreshView();
        }
    }
}
