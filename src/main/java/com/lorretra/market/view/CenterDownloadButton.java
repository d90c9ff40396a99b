/*
 * Shows a download-flow action on a TextView as text, background and text colour, with status
 * codes 1 to 7 as the shared vocabulary. setButtonStatus and setDetailButtonStatus route a code to
 * one of two style sets: applyStatusN for the plain button and applyDetailStatusN for the detail
 * look. The two sets differ in drawables, in colours and, for codes 1 and 5, in the label. The
 * button keeps no status field: getStatus reads the code back from the label currently shown, so
 * the text each apply method writes is what makes the round trip work.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorretra.market.R;

public class CenterDownloadButton extends TextView {

    /**
     * Detail style for code 1 shows finish_install rather than op_download; getStatus maps both
     * labels back to 1.
     */
    public void applyDetailStatus1() {
        this.setText(this.getResources().getString(R.string.finish_install));
        this.setBackgroundResource(R.drawable.center_btn_finished_shape);
        this.setTextColor(getResources().getColor(R.color.center_detail_color));
    }

    /**
     * Detail code 5 shows op_open, while applyStatus5 shows op_install; getStatus treats either as
     * 5.
     */
    public void applyDetailStatus5() {
        this.setText(this.getResources().getString(R.string.op_open));
        this.setBackgroundResource(R.drawable.center_btn_open_bg);
        this.setTextColor(getResources().getColor(R.color.center_btn_op_open_color));
    }

    public void applyDetailStatus6() {
        this.setText(this.getResources().getString(R.string.op_update));
        this.setBackgroundResource(R.drawable.center_btn_finished_shape);
        this.setTextColor(getResources().getColor(R.color.center_detail_color));
    }

    public void applyDetailStatus4() {
        this.setText(this.getResources().getString(R.string.op_continue));
        this.setBackgroundResource(R.drawable.center_btn_open_bg);
        this.setTextColor(getResources().getColor(R.color.center_btn_op_open_color));
    }

    public void applyDetailStatus3() {
        this.setText(this.getResources().getString(R.string.op_pause));
        this.setBackgroundResource(R.drawable.center_btn_finished_shape_selected);
        this.setTextColor(getResources().getColor(R.color.center_protocol_color));
    }

    public void applyDetailStatus7() {
        this.setText(this.getResources().getString(R.string.op_delete));
        this.setBackgroundResource(R.drawable.center_btn_finished_shape);
        this.setTextColor(getResources().getColor(R.color.center_detail_color));
    }

    public void applyDetailStatus2() {
        this.setText(this.getResources().getString(R.string.op_retry));
        this.setBackgroundResource(R.drawable.center_btn_retry_shape);
        this.setTextColor(getResources().getColor(R.color.center_protocol_color));
    }

    /**
     * Recovers the status by comparing the label with resource strings in a fixed order and
     * returning the first match. Two labels map to 1 (op_download, finish_install) and two map to
     * 5 (op_install, op_open); any other label, including an empty one, gives -1. Example: after
     * setDetailButtonStatus(6) the label is op_update, the first five checks fail and 6 is
     * returned. If two resources resolved to the same text, the earlier branch would win.
     */
    public int getStatus() {
        String statusText = getText().toString();
        if (statusText.equals(getResources().getString(R.string.op_download)) || statusText.equals(getResources().getString(R.string.finish_install))) {
            return 1;
        } else if (statusText.equals(getResources().getString(R.string.op_pause))) {
            return 3;
        } else if (statusText.equals(getResources().getString(R.string.op_retry))) {
            return 2;
        } else if (statusText.equals(getResources().getString(R.string.op_continue))) {
            return 4;
        } else if (statusText.equals(getResources().getString(R.string.op_install)) || statusText.equals(getResources().getString(R.string.op_open))) {
            return 5;
        } else if (statusText.equals(getResources().getString(R.string.op_update))) {
            return 6;
        } else if (statusText.equals(getResources().getString(R.string.op_delete))) {
            return 7;
        }
        return -1;
    }

    /**
     * Codes 1 and 3 share the download background and a colour state list, so their text colour
     * follows the view's state, unlike the fixed colours of the other codes.
     */
    public void applyStatus1() {
        this.setText(this.getResources().getString(R.string.op_download));
        this.setBackgroundResource(R.drawable.center_btn_download_bg);
        this.setTextColor(getResources().getColorStateList(R.color.center_btn_op_open_color_selector));
    }

    public void applyStatus5() {
        this.setText(this.getResources().getString(R.string.op_install));
        this.setBackgroundResource(R.drawable.center_btn_finished_shape_selected);
        this.setTextColor(getResources().getColor(R.color.center_protocol_color));
    }

    public void applyStatus6() {
        this.setText(this.getResources().getString(R.string.op_update));
        this.setBackgroundResource(R.drawable.center_btn_retry_bg);
        this.setTextColor(getResources().getColor(R.color.center_detail_color));
    }

    public void applyStatus4() {
        this.setText(this.getResources().getString(R.string.op_continue));
        this.setBackgroundResource(R.drawable.center_btn_retry_bg);
        this.setTextColor(getResources().getColor(R.color.center_detail_color));
    }

    public void applyStatus3() {
        this.setText(this.getResources().getString(R.string.op_pause));
        this.setBackgroundResource(R.drawable.center_btn_download_bg);
        this.setTextColor(getResources().getColorStateList(R.color.center_btn_op_open_color_selector));
    }

    public void applyStatus7() {
        this.setText(this.getResources().getString(R.string.op_delete));
        this.setBackgroundResource(R.drawable.center_btn_retry_bg);
        this.setTextColor(getResources().getColor(R.color.center_detail_color));
    }

    public void applyStatus2() {
        this.setText(this.getResources().getString(R.string.op_retry));
        this.setBackgroundResource(R.drawable.center_btn_finished_shape_selected);
        this.setTextColor(getResources().getColor(R.color.center_protocol_color));
    }


    /**
     * Applies the plain style for codes 1 to 7; any other value leaves text and look untouched, so
     * getStatus keeps returning the previous code.
     */
    public void setButtonStatus(int status) {
        switch (status) {
            case 1:
                applyStatus1();
                break;
            case 2:
                applyStatus2();
                break;
            case 3:
                applyStatus3();
                break;
            case 4:
                applyStatus4();
                break;
            case 5:
                applyStatus5();
                break;
            case 6:
                applyStatus6();
                break;
            case 7:
                applyStatus7();
                break;
        }
    }

    /**
     * Same dispatch as setButtonStatus, but to the detail styles; both use the code numbering that
     * getStatus reads back.
     */
    public void setDetailButtonStatus(int status) {
        switch (status) {
            case 1:
                applyDetailStatus1();
                break;
            case 2:
                applyDetailStatus2();
                break;
            case 3:
                applyDetailStatus3();
                break;
            case 4:
                applyDetailStatus4();
                break;
            case 5:
                applyDetailStatus5();
                break;
            case 6:
                applyDetailStatus6();
                break;
            case 7:
                applyDetailStatus7();
                break;
        }
    }

    /**
     * No style is applied on construction; until a status setter runs, the label comes from the
     * layout or is empty, and getStatus gives -1 unless it matches one of the status strings.
     */
    public CenterDownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CenterDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterDownloadButton(Context context) {
        super(context);
    }
}
