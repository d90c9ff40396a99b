/*
 * CountDownTimer that drives a verification-code TextView: each tick greys it and shows the
 * seconds left, and on finish it turns green, shows the localized get-code label and becomes
 * clickable again.
 */
package com.lorretra.xysdk.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.lorretra.xysdk.helper.Formatter;

public class SmsCountDownTimer extends CountDownTimer{

    private final TextView textView;
    private final Context context;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, TextView textView, Context context){
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
    }
//定义倒计时结束的操作
    @Override
    public void onFinish(){
        // With no TextView, both callbacks do nothing.
        if (textView==null){
            return ;
        }
        // Colours are looked up by resource name on every call.
        textView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "xy_theme_green")));
        textView.setText(Formatter.getLocalizedString(context, "xy_btn_get_verification_code"));
        textView.setClickable(true);
    }
//定义倒计时进行过程中的操作
    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished){
        if (textView==null){
            return ;
        }
        // 按钮不可用状态
        textView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "xy_gray")));
        // Integer division truncates, so 59,400 ms left shows "已发送(59s)".
        textView.setText("已发送("+millisUntilFinished / 1000+"s)");
    }

}
