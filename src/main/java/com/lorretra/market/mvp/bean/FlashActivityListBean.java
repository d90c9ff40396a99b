/*
 * Wraps a list of FlashActivityBean that stays null until assigned.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

public class FlashActivityListBean {

    List<FlashActivityBean> list;

    public List<FlashActivityBean> getList() {
        return list;
    }
}
