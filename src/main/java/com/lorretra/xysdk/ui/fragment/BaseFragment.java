/*
 * Template fragment: it stores the context on attach and reads arguments in onCreate. On each view
 * creation it inflates the layout once, then runs init, findViews, setupViews and loadData in that
 * order. Visibility hints are turned into onVisible and onInvisible transitions, and onVisible
 * calls loadData again.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    /**
     * Set true after setupViews, so loadData implementations can skip work before the views exist.
     */
    public boolean viewCreated = false;
    public Context context;

    /**
     * Inflated once and reused on later onCreateView calls; findViews and setupViews still run
     * again each time.
     */
    private View rootView;

    protected boolean visibleToUser = false;

    public  boolean viewDestroyed = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(getLogTag(), "onAttach");
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
        }

        init();
        findViews(rootView);
        setupViews();

        viewCreated = true;

        // loadData runs after viewCreated is set, so guards on that flag pass here.
        loadData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(getLogTag(), "onDestroyView");
        viewDestroyed = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(getLogTag(), "onDetach");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(getLogTag(), "setUserVisibleHint： " +  isVisibleToUser);
        Log.d(getLogTag(), "getUserVisibleHint： " +  getUserVisibleHint());

        // visibleToUser holds the last state acted on, so onVisible and onInvisible fire only on a
        // change, not on repeated hints with the same value.
        if (!visibleToUser && getUserVisibleHint()){
            visibleToUser = true;
            onVisible();
        } else if (visibleToUser && !getUserVisibleHint()){
            visibleToUser = false;
            onInvisible();
        }
    }

    protected void onVisible(){
        Log.d(getLogTag(), "onVisible and load data");
        loadData();
    }

    protected void onInvisible(){
        Log.d(getLogTag(), "onInvisible");
    }

    protected void init(){
        Log.d(getLogTag(), "init");
    }

    protected abstract String getLogTag();

    protected abstract void readArguments(Bundle bundle);

    protected abstract void findViews(View view);

    protected abstract void setupViews();

    protected abstract int getLayoutRes();

    protected abstract void loadData();

}
