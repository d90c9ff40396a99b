package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.ui.fragment.PageFragment;

import java.util.ArrayList;

/**
 * The popup pages PopupManager has built, under the name PopupManageActivity reads them by.
 */
public class PopupPageManager {
    private static final PopupPageManager instance = new PopupPageManager();

    private PopupPageManager() {}

    public static PopupPageManager getInstance() {
        return instance;
    }

    public ArrayList<PageFragment> getPendingPages() {
        return PopupManager.getInstance().getFragments();
    }
}
