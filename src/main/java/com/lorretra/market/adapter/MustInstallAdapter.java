package com.lorretra.market.adapter;

import com.lorretra.market.mvp.bean.AppBean;

import java.util.List;

/**
 * The must-install dialog's apps to tick and install; rows as in CheckableAppAdapter.
 */
public class MustInstallAdapter extends CheckableAppAdapter {

    public MustInstallAdapter(List<AppBean.AppInfo> apps, String source) {
        super(source);
        addData(apps);
    }
}
