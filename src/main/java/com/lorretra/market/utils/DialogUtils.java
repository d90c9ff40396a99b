package com.lorretra.market.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * The pages the user center and account screens open over the current screen: each is a fragment
 * in the current activity's container, and closing one goes back to the page before. Also plain
 * message dialogs.
 */
public class DialogUtils {

    private static FragmentManager getFragmentManager() {
        FragmentActivity activity = ResourceUtils.getCurrentActivity();
        return activity.getSupportFragmentManager();
    }

    /**
     * Shows the page in the container under the tag; with addToBackStack it is put on the back
     * stack under the same name.
     */
    public static void replaceFragment(Fragment fragment, int containerId, String tag, boolean addToBackStack) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(containerId, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Closes the page on top.
     */
    public static void dismiss() {
        getFragmentManager().popBackStack();
    }

    /**
     * Closes every page on the back stack.
     */
    public static void dismissAll() {
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * A message with one button that closes it.
     */
    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
