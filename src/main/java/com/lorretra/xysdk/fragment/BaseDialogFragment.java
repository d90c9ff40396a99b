/*
 * Base for dialogs that builds their content view once and keep it when the view is recreated.
 * onCreate reads the arguments, only when a Bundle was set, and stores the event name.
 * onCreateView returns the cached view inside a titleless, transparent dialog that cancels on an
 * outside touch, and onActivityCreated then calls setupViews once the view exists.
 */
package com.lorretra.xysdk.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorretra.xysdk.tools.ResourceUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    protected String eventName;
    protected View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            readArguments(bundle);
        }

        eventName = getEventName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created only on the first call; later calls reuse it, so widget fields set
        // in createContentView keep pointing at the same widgets.
        if (contentView == null) {
            contentView = createContentView();
        }

        // A View can have only one parent, so a reused view is detached from its previous
        // container before being returned.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void setStyle(int style, int theme) {
        // The theme argument is ignored and replaced by the style named "XYSDKDialogTheme", looked
        // up by name at runtime.
        super.setStyle(style, ResourceUtils.getStyleId(getContext(), "XYSDKDialogTheme"));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract void readArguments(Bundle bundle);

    protected abstract View createContentView();

    protected abstract String getEventName();

    protected abstract void setupViews();

}
