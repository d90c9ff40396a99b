/*
 * Base for the SDK dialogs: builds a transparent, title-less, fullscreen dialog and inflates the
 * subclass layout once, reusing it afterwards. After the activity is created, it applies the
 * subclass width and height, then calls createContentView and initData in that order. Subclasses
 * supply the layout, arguments, tag, size and content through abstract methods.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorretra.xysdk.tools.ResourceUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    protected View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up a dimension resource by name and returns it in pixels; needs an attached context.
     */
    public int getDimension(String name) {
        int id = ResourceUtils.getDimenId(getContext(), name);
        return getContext().getResources().getDimensionPixelSize(id);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Removes the title bar and stops outside taps from dismissing the dialog. The transparent
        // window background lets only the layout draw, and the decor view gets fullscreen,
        // stable-layout flags.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);


        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments are read again on every view creation, not in onCreate.
        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }

        String name = getDialogTag();

        // The inflated view is kept across view re-creation; removing it from any previous parent
        // lets it be returned again without an already-has-parent error.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutRes(), container, false);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    protected void applyWindowSize() {

        int id = ResourceUtils.getDimenId(getContext(),"xy_frg_pay_qr_code_width");
        int w = getContext().getResources().getDimensionPixelSize(id);

        Window window = getDialog().getWindow();

        // Writes the subclass width and height into the attribute object returned by the window's
        // getAttributes.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getDialogWidth();
        lp.height = getDialogHeight();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateDialog and onCreateView, so the dialog window and contentView already
        // exist when size and content are set up.
        applyWindowSize();

        createContentView();
        initData();

    }

    @Override
    public void setStyle(int style, int theme) {
        // The theme argument is ignored: every style call uses the XYSDKDialogTheme style, looked
        // up by name.
        super.setStyle(style, ResourceUtils.getStyleId(getContext(), "XYSDKDialogTheme"));
    }

    protected abstract int getLayoutRes();
    protected abstract void readArguments(Bundle args);
    protected abstract String getDialogTag();
    protected abstract View createContentView();
    protected abstract void initData();

    protected abstract int getDialogWidth();
    protected abstract int getDialogHeight();
}
