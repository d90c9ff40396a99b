package com.lorretra.xysdk.view.common;

import android.content.Context;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.PayItem;
import com.lorretra.xysdk.tools.ResourceUtils;

public class PayItemList {
    public static PayItem[] items;

    public static void initItems() {
        Context context = SdkConfig.currentActivity.getApplicationContext();

        items = new PayItem[] {
                new PayItem(ResourceUtils.getDrawableId(context, "xysdk_pay_icon"), "支付宝扫码支付", 2),
                new PayItem(ResourceUtils.getDrawableId(context, "xysdk_wechat_qr"), "微信扫码支付", 2),
                new PayItem(ResourceUtils.getDrawableId(context, "xysdk_alipay"), "支付宝", 0),
                new PayItem(ResourceUtils.getDrawableId(context, "xysdk_unionpay"), "银联手机支付", 0),
                new PayItem(ResourceUtils.getDrawableId(context, "xysdk_wechatpay"), "微信支付", 1)
        };
    }
}
