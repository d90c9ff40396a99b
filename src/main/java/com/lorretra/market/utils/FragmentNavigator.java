/*
 * Drives the support fragment back stack of whichever activity ResourceUtils reports as current,
 * looking that activity up again on every call. Fragments are added with one string serving as
 * both tag and back stack name, which is how getTopFragment finds the top fragment.
 */
package com.lorretra.market.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorretra.market.R;

public class FragmentNavigator {
    public static void pushFragment(Fragment fragment, int id, String tag, boolean customAnim) {
        // Any fragment already on the back stack is popped first, so a push replaces the top entry
        // instead of stacking over it; the pop is queued, not immediate.
        if(getTopFragment() != null) {
            popFragment();
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if(customAnim) {
            ft.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
        }
        // commitAllowingStateLoss lets the push proceed even after the activity has saved its
        // state.
        ft.addToBackStack(tag).add(id, fragment, tag).commitAllowingStateLoss();
    }

    public static int getBackStackCount() {
        return getFragmentManager().getBackStackEntryCount();
    }

    public static Fragment getTopFragment(){
        int count = getFragmentManager().getBackStackEntryCount();
        if(count <= 0){
            return null;
        }
        String fragmentTag = getFragmentManager().getBackStackEntryAt(count - 1).getName();
        return getFragmentManager().findFragmentByTag(fragmentTag);
    }
    private static FragmentManager getFragmentManager(){
        FragmentActivity activity = ResourceUtils.getCurrentActivity();
        return activity.getSupportFragmentManager();
    }
    public static void popFragment(){
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();
    }
    public static void popAllFragments(){
        FragmentManager fm = getFragmentManager();
        int count = getFragmentManager().getBackStackEntryCount();
        // Each popBackStack call queues one pop, so count calls empty the stack as it stood when
        // it was counted.
        for(int i = 0; i < count; i ++){
            fm.popBackStack();
        }
    }
}
