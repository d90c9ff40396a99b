/*
 * Sets a text button's label, background and text colour for numbered download states in three
 * visual families: the plain showStatusN methods, the Center variants and the Detail variants.
 * setButtonStatus, setCenterButtonStatus and setDetailButtonStatus map the numbers 1 to 7 onto
 * these families. The number itself is never stored, because the label text is the only state.
 * getStatus reads the number back by comparing that text with the status strings, so each state
 * whose string it checks reads back as the same number whichever family drew it.
 */
package com.lorretra.market.view;

import com.lorretra.market.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DownloadButton extends TextView {
    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadButton(Context context) {
        super(context);
    }

    /**
     * Like status 3, this uses a colour state list rather than one colour, so the text colour can
     * follow the view's pressed and other states, as the selector background does.
     */
    public void showStatus1() {
        setText(getResources().getString(R.string.download_status_1));
        setBackgroundResource(R.drawable.white_btn_selector);
        setTextColor(getResources().getColorStateList(R.color.btn_download_text_selector));
    }

    /**
     * Plain statuses 2 and 5 share the wait-style background and wait text colour and differ only
     * in their strings.
     */
    public void showStatus2() {
        setText(getResources().getString(R.string.download_status_2));
        setBackgroundResource(R.drawable.btn_wait_bg_shape);
        setTextColor(getResources().getColor(R.color.btn_wait_text_color));
    }

    public void showStatus3() {
        setText(getResources().getString(R.string.download_status_3));
        setBackgroundResource(R.drawable.white_btn_selector);
        setTextColor(getResources().getColorStateList(R.color.btn_download_text_selector));
    }
    /**
     * Statuses 4, 6 and 7 share the green selector background with white text; only the label
     * differs.
     */
    public void showStatus4() {
        setText(getResources().getString(R.string.download_status_4));
        setBackgroundResource(R.drawable.green_btn_selector);
        setTextColor(getResources().getColor(R.color.white));
    }
    public void showStatus5() {
        setText(getResources().getString(R.string.download_status_5));
        setBackgroundResource(R.drawable.btn_wait_bg_shape);
        setTextColor(getResources().getColor(R.color.btn_wait_text_color));
    }
    public void showStatus6() {
        setText(getResources().getString(R.string.download_status_6));
        setBackgroundResource(R.drawable.green_btn_selector);
        setTextColor(getResources().getColor(R.color.white));
    }

    public void showStatus7() {
        setText(getResources().getString(R.string.download_status_7));
        setBackgroundResource(R.drawable.green_btn_selector);
        setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Uses the _center string for status 1, which getStatus also maps to 1.
     */
    public void showCenterStatus1() {
        setText(getResources().getString(R.string.download_status_1_center));
        setBackgroundResource(R.drawable.center_download_btn_selector);
        setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Reuses the plain status 2 string, so getStatus returns 2 for this state as well.
     */
    public void showCenterStatus2() {
        setText(getResources().getString(R.string.download_status_2));
        setBackgroundResource(R.drawable.btn_center_wait_bg_shape2);
        setTextColor(getResources().getColor(R.color.btn_wait_text_color));
    }

    /**
     * Center statuses 3, 4 and 5 use their _center strings, and getStatus maps these back to 3, 4
     * and 5.
     */
    public void showCenterStatus3() {
        setText(getResources().getString(R.string.download_status_3_center));
        setBackgroundResource(R.drawable.btn_center_wait_bg_shape);
        setTextColor(getResources().getColor(R.color.theme_green_3));
    }

    public void showCenterStatus4() {
        setText(getResources().getString(R.string.download_status_4_center));
        setBackgroundResource(R.drawable.center_green_btn_selector);
        setTextColor(getResources().getColor(R.color.white));
    }

    public void showCenterStatus5() {
        setText(getResources().getString(R.string.download_status_5_center));
        setBackgroundResource(R.drawable.btn_center_continue_bg_shape2);
        setTextColor(getResources().getColor(R.color.theme_green));
    }

    /**
     * Center statuses 6 and 7 reuse the plain strings and change only the background.
     */
    public void showCenterStatus6() {
        setText(getResources().getString(R.string.download_status_6));
        setBackgroundResource(R.drawable.download_center_btn_selector);
        setTextColor(getResources().getColor(R.color.white));
    }

    public void showCenterStatus7() {
        setText(getResources().getString(R.string.download_status_7));
        setBackgroundResource(R.drawable.download_center_btn_selector);
        setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Detail statuses borrow strings from the other families: 1 and 5 use the _center strings and
     * the rest use the plain ones, so getStatus reads each back as the same number. Example:
     * setDetailButtonStatus(5) sets download_status_5_center, and getStatus then returns 5.
     */
    public void showDetailStatus1() {
        setText(getResources().getString(R.string.download_status_1_center));
        setBackgroundResource(R.drawable.download_btn_selector);
        setTextColor(getResources().getColor(R.color.white));
    }

    public void showDetailStatus2() {
        setText(getResources().getString(R.string.download_status_2));
        setBackgroundResource(R.drawable.btn_wait_bg_shape2);
        setTextColor(getResources().getColor(R.color.btn_wait_text_color));
    }

    public void showDetailStatus3() {
        setText(getResources().getString(R.string.download_status_3));
        setBackgroundResource(R.drawable.btn_wait_bg_shape);
        setTextColor(getResources().getColor(R.color.btn_wait_text_color));
    }

    /**
     * Has no number in any family. Its outlined string is not among those getStatus checks, so
     * getStatus returns -1 while this state is shown.
     */
    public void showOutlinedState() {
        setText(getResources().getString(R.string.download_status_outlined));
        setBackgroundResource(R.drawable.btn_center_wait_bg_shape);
        setTextColor(getResources().getColorStateList(R.color.theme_green_3));
    }

    public void showDetailStatus4() {
        setText(getResources().getString(R.string.download_status_4));
        setBackgroundResource(R.drawable.btn_continue_bg_shape2);
        setTextColor(getResources().getColor(R.color.theme_green));
    }

    public void showDetailStatus5() {
        setText(getResources().getString(R.string.download_status_5_center));
        setBackgroundResource(R.drawable.btn_continue_bg_shape2);
        setTextColor(getResources().getColor(R.color.theme_green));
    }

    public void showDetailStatus6() {
        setText(getResources().getString(R.string.download_status_6));
        setBackgroundResource(R.drawable.download_btn_selector);
        setTextColor(getResources().getColor(R.color.white));
    }

    public void showDetailStatus7() {
        setText(getResources().getString(R.string.download_status_7));
        setBackgroundResource(R.drawable.download_btn_selector);
        setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Compares the current text with each status string in turn and returns the first match, in
     * the order 1, 3, 2, 4, 5, 6, 7, then the _center strings for 4 and 3. If two resource strings
     * had the same text, the earlier check would win. Text that matches none, such as the outlined
     * label or text set from outside, gives -1. Example: after setCenterButtonStatus(3) the text
     * is download_status_3_center, which misses every earlier check and matches the last one,
     * returning 3.
     */
    public int getStatus() {
        String text = getText().toString();
        if(text.equals(getResources().getString(R.string.download_status_1)) || text.equals(getResources().getString(R.string.download_status_1_center))) {
            return 1;
        }
        if(text.equals(getResources().getString(R.string.download_status_3))) {
            return 3;
        }
        if(text.equals(getResources().getString(R.string.download_status_2))) {
            return 2;
        }
        if(text.equals(getResources().getString(R.string.download_status_4))) {
            return 4;
        }
        if(text.equals(getResources().getString(R.string.download_status_5)) || text.equals(getResources().getString(R.string.download_status_5_center))) {
            return 5;
        }
        if(text.equals(getResources().getString(R.string.download_status_6))) {
            return 6;
        }
        if(text.equals(getResources().getString(R.string.download_status_7))) {
            return 7;
        }
        if(text.equals(getResources().getString(R.string.download_status_4_center))) {
            return 4;
        }
        if(text.equals(getResources().getString(R.string.download_status_3_center))) {
            return 3;
        }
        return -1;
    }

    /**
     * Numbers outside 1 to 7 match no case and leave the button as it was; the Center and Detail
     * mappers below behave the same way.
     */
    public void setButtonStatus(int status) {
        switch (status) {
            case 1:
                showStatus1();
                break;
            case 2:
                showStatus2();
                break;
            case 3:
                showStatus3();
                break;
            case 4:
                showStatus4();
                break;
            case 5:
                showStatus5();
                break;
            case 6:
                showStatus6();
                break;
            case 7:
                showStatus7();
                break;
        }
    }
    public void setCenterButtonStatus(int status) {
        switch (status) {
            case 1:
                showCenterStatus1();
                break;
            case 2:
                showCenterStatus2();
                break;
            case 3:
                showCenterStatus3();
                break;
            case 4:
                showCenterStatus4();
                break;
            case 5:
                showCenterStatus5();
                break;
            case 6:
                showCenterStatus6();
                break;
            case 7:
                showCenterStatus7();
                break;
        }
    }

    public void setDetailButtonStatus(int status) {
        switch (status) {
            case 1:
                showDetailStatus1();
                break;
            case 2:
                showDetailStatus2();
                break;
            case 3:
                showDetailStatus3();
                break;
            case 4:
                showDetailStatus4();
                break;
            case 5:
                showDetailStatus5();
                break;
            case 6:
                showDetailStatus6();
                break;
            case 7:
                showDetailStatus7();
                break;
        }
    }
}
