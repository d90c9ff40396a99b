/*
 * Base RelativeLayout for sections configured by a ViewUIBean. Subclasses supply view lookup,
 * adapter setup, title binding and show/hide hooks, and they share the bean and pageTag fields.
 * onFinishInflate calls findViews before initAdapter, so adapters can use views that have already
 * been found. The helpers read names, actions or a named entry from the bean itself or, failing
 * that, from its arr children.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorretra.market.mvp.bean.BaseUIBean;
import com.lorretra.market.mvp.bean.ViewUIBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class UIBaseView<T> extends RelativeLayout {


    protected ViewUIBean bean;
    protected String pageTag;

    public UIBaseView(Context context) {
        super(context);
    }

    public UIBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract boolean matchesTitle(String title);

    protected abstract void initAdapter();

    public abstract void setPageTag(String pageTag);

    protected abstract void findViews();

    public abstract void onShow();

    public abstract void onHide();
    
    /**
     * The bean's own name wins. Otherwise the children's names are taken in order until the first
     * empty one, so a first child with no name yields an empty list. Null is returned for a null
     * bean or for one with neither a name nor children.
     */
    public List<String> collectNames(ViewUIBean bean) {
        if (bean == null) {
            return null;
        }
        List<String> titles = new ArrayList<>();
        if (!TextUtils.isEmpty(bean.getName())) {
            titles.add(bean.getName());
        }else if(bean.getArr() !=null && !bean.getArr().isEmpty()){
            for (int i = 0; i < bean.getArr().size(); i++) {
                String name = bean.getArr().get(i).getName();
                if(TextUtils.isEmpty(name)){
                    break;
                }else{
                    titles.add(name);
                }
            }
        }else{
            return null;
        }
        return titles;
    }

    public List<BaseUIBean> collectActions(ViewUIBean bean) {
        if (bean == null) {
            return null;
        }
        List<BaseUIBean> beans = new LinkedList<>();
        // Unlike collectNames, children with an empty action are skipped rather than ending the
        // scan.
        if (!TextUtils.isEmpty(bean.getAction())) {
            beans.add(bean);
        }else if(bean.getArr() !=null && !bean.getArr().isEmpty()){
            for (int i = 0; i < bean.getArr().size(); i++) {
                String action = bean.getArr().get(i).getAction();
                if(!TextUtils.isEmpty(action)){
                    beans.add(bean.getArr().get(i));
                }

            }
        }else{
            return null;
        }
        return beans;
    }

    public abstract void bindTitle();

    public BaseUIBean findByName(String name) {
        // An empty name never matches; the bean's own name is checked before the first matching
        // child.
        if (bean != null && !"".equals(name)) {
            if (name.equals(bean.getName())) {
                return bean;
            }
            if (bean.getArr() != null && !bean.getArr().isEmpty()) {
                for (int i = 0; i < bean.getArr().size(); i++) {
                    if (name.equals(bean.getArr().get(i).getName())) {
                        return bean.getArr().get(i);
                    }
                }
            }
        }
        return null;
    }

    public ViewUIBean getBean() {
        return bean;
    }

    public void setBean(ViewUIBean bean) {
        this.bean = bean;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        initAdapter();
    }

}
