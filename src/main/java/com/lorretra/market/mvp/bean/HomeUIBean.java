/*
 * Wraps the home page's list of UI modules, each a ViewUIBean that may hold child beans in arr.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

/**
 * Description: 首页的模块parser.
 */

public class HomeUIBean {
    private List<ViewUIBean> list;

    public List<ViewUIBean> getList() {
        return list;
    }

    public void setList(List<ViewUIBean> list) {
        this.list = list;
    }
}
