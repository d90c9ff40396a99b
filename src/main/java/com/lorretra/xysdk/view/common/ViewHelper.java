package com.lorretra.xysdk.view.common;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

public class ViewHelper {
    public static void setTouchFeedback(final Context context, final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 绿色变淡
                        view.setBackgroundResource(ResourceUtils.getIdentifier(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 绿色变浓
                        view.setBackgroundResource(ResourceUtils.getIdentifier(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public static void setSize(View view, int width, int height) {
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
    }

    public static void showBonusDialog(Context context, int points, int exp) {

        final Dialog dialog = new Dialog(context, ResourceUtils.getStyleId(context.getApplicationContext(), "XYSDKDialog"));
        View view = View.inflate(context, ResourceUtils.getIdentifier(context.getApplicationContext(), "layout", "xysdk_bonus_dialog"), null);
        TextView content = (TextView) view.findViewById(ResourceUtils.getIdentifier(context.getApplicationContext(), "id", "xysdk_points_pay"));
        LinearLayout okButton = (LinearLayout) view.findViewById(ResourceUtils.getIdentifier(context.getApplicationContext(), "id", "xysdk_ok"));

        content.setText("获得额外奖励经验值" + exp + "，积分" + points);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }
}
