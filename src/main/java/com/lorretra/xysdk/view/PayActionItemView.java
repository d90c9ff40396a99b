/*
 * A selectable row in a list of pay options. After inflation it walks its child views to find the
 * check-mark image by tag, then turns a tap into the checked state and reports its position to a
 * listener. The background and check-mark colours follow rebateMode: 0 picks the orange drawables
 * and any other value the green ones. setChecked and setRebateMode both use checkedIcon, so they
 * need onFinishInflate to have run first. Position and pay mode are plain values set by the owner;
 * this view only changes its own state.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.LinkedList;
import java.util.List;

public class PayActionItemView extends RelativeLayout {

    /**
     * True while this row is shown as selected; it changes only through setChecked.
     */
    private boolean checked = false;
    private PayActionListener listener;
    private ImageView checkedIcon;
    /**
     * Stays -1 until the owner calls setPayMode.
     */
    private int payMode = -1;
    /**
     * Starts at 1, so a new row uses the green drawables until setRebateMode(0) is called.
     */
    private int rebateMode = 1;
    /**
     * Passed unchanged to the listener, so it reads -1 if setPosition was never called.
     */
    private int position = -1;

    public PayActionItemView(Context context) {
        super(context);
    }

    public PayActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupViews() {
        findTaggedViews(this);
        // setChecked(true) notifies the listener itself, so each tap gives at most one callback:
        // either from the state change or from the repeat branch for position 2.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已选中时不再重复选中，position 为 2 时可重复选择
                if (!checked) {
                    setChecked(true);
                } else if (position == 2 && listener != null) {
                    listener.onItemChecked(position);
                }
            }
        });
    }

    /**
     * Depth-first walk that compares tags with string resources looked up by name. A child that is
     * a ViewGroup is only descended into, and its own tag is never checked. If several leaf views
     * carry the checked tag, the last one visited becomes checkedIcon.
     */
    private void findTaggedViews(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            String _tag = (String) vg.getChildAt(i).getTag();
            if (vg.getChildAt(i) instanceof ViewGroup) {
                findTaggedViews((ViewGroup) vg.getChildAt(i));
            } else {
                if (_tag != null) {
                    if (_tag.equals(getResources().getString(ResourceUtils.getStringId(getContext(), "view_tag_show_checked")))){
                        checkedIcon = (ImageView) vg.getChildAt(i);
                    }
                    if (_tag.equals(getResources().getString(ResourceUtils.getStringId(getContext(), "view_tag_pay_mode_str")))){
                        TextView payModeText = (TextView) vg.getChildAt(i);
                    }
                    if (_tag.equals(getResources().getString(ResourceUtils.getStringId(getContext(), "view_tag_pay_mode_ic")))){
                        ImageView payModeIcon = (ImageView) vg.getChildAt(i);
                    }
                }
            }

        }
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Builds a new list of the fixed codes 1 and 5 on each call, so a caller can change it without
     * affecting other callers.
     */
    public List<Integer> getOtherPayAction() {
        List<Integer> listOtherPayAction = new LinkedList<>();
        listOtherPayAction.add(1);
        listOtherPayAction.add(5);
        return listOtherPayAction;
    }

    public int getPayMode() {
        return this.payMode;
    }

    /**
     * The tagged children exist only once inflation is done, so view lookup and the click listener
     * are set up here; a row built in code without inflation never gets them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    /**
     * The early return means the listener fires only on a real change to checked, and unchecking
     * never notifies. checked is stored before the callback, so a listener that calls isChecked
     * sees true.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked == checked) {
            return;
        }
        int g = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");// 设置背景 选中
        int y = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");// 设置背景 选中
        int r = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_bg_shape"); // 设置背景 没选中
        checked = isChecked;
        if (isChecked) {
            checkedIcon.setVisibility(View.VISIBLE);
            if (this.rebateMode == 0) {
                setBackgroundResource(y); // 设置背景 选中
            } else {
                setBackgroundResource(g); // 设置背景 选中
            }

            if (listener != null) {
                listener.onItemChecked(position);
            }
        } else {
            checkedIcon.setVisibility(View.GONE);
            setBackgroundResource(r);
        }
    }

    public void setListener(PayActionListener listener) {
        this.listener = listener;
    }

    public void setPayMode(int mode) {
        this.payMode = mode;
    }

    public void setPosition(int p) {
        this.position = p;
    }

    /**
     * Stores the mode, then repaints at once so a row that is already checked changes colour
     * without being selected again. For example, mode 0 while checked gives the orange background
     * and orange icon; mode 1 while unchecked gives the plain background, with the green icon
     * ready for the next check.
     */
    public void setRebateMode(int mode) {
        int g = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");// 设置背景 选中
        int y = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");// 设置背景 选中
        int r = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_bg_shape"); // 设置背景 没选中
        int rebate_g = ResourceUtils.getDrawableId(getContext(), "ic_tag_green_choice"); // 绿色选中图标
        int rebate_y = ResourceUtils.getDrawableId(getContext(), "ic_tag_orange_choice"); // 橘色选中图标
        this.rebateMode = mode;
        if (mode == 0) {
            checkedIcon.setImageDrawable(getResources().getDrawable(rebate_y));
        } else {
            checkedIcon.setImageDrawable(getResources().getDrawable(rebate_g));
        }

        if (checked) {
            setBackgroundResource(mode == 0 ? y : g);
        } else {
            setBackgroundResource(r);
        }
    }

    /**
     * Receives the row's position each time the row becomes checked, and again on each repeat tap
     * when the position is 2.
     */
    public interface PayActionListener {
        void onItemChecked(int position);
    }
}
