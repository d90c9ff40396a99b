/*
 * Holds a list of MiniAppInfo with only a getter; null until assigned.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

public class HomeMiniGameBean {

    private List<MiniAppInfo> miniapps;

    public List<MiniAppInfo> getMiniapps() {
        return miniapps;
    }
}
