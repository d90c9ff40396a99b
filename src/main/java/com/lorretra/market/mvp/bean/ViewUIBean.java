/*
 * A UI module that can carry child modules: BaseUIBean plus arr, a list of BaseUIBean children.
 * Equality and hashing extend the base rule with arr, but the Parcel data stays the six base
 * fields.
 */
package com.lorretra.market.mvp.bean;

import android.os.Parcel;

import java.util.List;
import java.util.Objects;

/**
 * Description: 界面UI模块的结构.
 */

public class ViewUIBean extends BaseUIBean {
    private List<BaseUIBean> arr;

    public ViewUIBean() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares against ViewUIBean.class directly, so even a subclass of ViewUIBean never
        // equals one. super.equals then checks the six base fields.
        if (obj == null || ViewUIBean.class != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        ViewUIBean viewUIBean = (ViewUIBean) obj;

        // Lists compare element by element using each child's equals, and two null lists count as
        // equal.
        return Objects.equals(arr, viewUIBean.arr);
    }

    public List<BaseUIBean> getArr() {
        return arr;
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with arr's hash. Changing a child after the bean is placed in a
        // HashSet changes its hash, and the set can no longer find it.
        return Objects.hash(super.hashCode(), arr);
    }

    public void setArr(List<BaseUIBean> arr) {
        this.arr = arr;
    }

    @Override
    public String toString() {
        return "ViewUIBean{" +
                "arr=" + arr +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", action='" + action + '\'' +
                ", category='" + category + '\'' +
                ", vendor='" + vendor + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

    /**
     * arr stays null after unparcelling.
     */
    protected ViewUIBean(Parcel in) {
        super(in);
    }
}
