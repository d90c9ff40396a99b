package com.lorretra.xysdk.view.common;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class RewardToast {
    private static int iconWidth;
    private static int iconHeight;
    public static int expIcon;
    public static int pointsIcon;
    public static int couponIcon; //优惠券

    public static void showToast(Activity ctx, String name, int points, int exp, int coupons) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ctx.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        iconWidth = (int) (displayMetrics.densityDpi / 9.6);
        iconHeight = (int) (displayMetrics.densityDpi / 9.6);

        if (points <= 0 && exp <= 0 && coupons <= 0) {
            return;
        }

        Toast toast = new Toast(ctx);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 100);

        LinearLayout horizontal = new LinearLayout(ctx);
        horizontal.setOrientation(LinearLayout.HORIZONTAL);
        horizontal.setGravity(Gravity.CENTER_VERTICAL);

        TextView text = new TextView(ctx);
        text.setText(name + "：获得 ");
        text.setPadding(25, 10, 0, 10);
        text.setTextColor(Color.WHITE);
        horizontal.addView(text);

        if (points > 0) {
            ImageView expImg = new ImageView(ctx);
            expImg.setBackgroundResource(pointsIcon);
            expImg.setPadding(0, 10, 0, 10);
            expImg.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
            horizontal.addView(expImg);

            TextView expText = new TextView(ctx);
            expText.setText(points + "积分 ");
            expText.setPadding(0, 10, 0, 10);
            expText.setTextColor(Color.WHITE);
            horizontal.addView(expText);
        }
        if (exp > 0) {
            ImageView expImg = new ImageView(ctx);
            expImg.setBackgroundResource(expIcon);
            expImg.setPadding(0, 10, 0, 10);
            expImg.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
            horizontal.addView(expImg);

            TextView expText = new TextView(ctx);
            expText.setText(exp + "经验 ");
            expText.setPadding(0, 10, 0, 10);
            expText.setTextColor(Color.WHITE);
            horizontal.addView(expText);
        }
        if (coupons > 0) {
            ImageView expImg = new ImageView(ctx);
            expImg.setBackgroundResource(couponIcon);
            expImg.setPadding(0, 10, 0, 10);
            expImg.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
            horizontal.addView(expImg);

            TextView expText = new TextView(ctx);
            expText.setText(coupons + "张优惠券 ");
            expText.setPadding(0, 10, 0, 10);
            expText.setTextColor(Color.WHITE);
            horizontal.addView(expText);

        }
        TextView tail = new TextView(ctx);
        tail.setPadding(0, 10, 25, 10);
        horizontal.addView(tail);
        horizontal.setBackgroundColor(Color.parseColor("#354541"));
        horizontal.getBackground().setAlpha(200);
        toast.setView(horizontal);
        toast.show();
    }
}
