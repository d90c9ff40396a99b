/*
 * Holds the formatting and small parsing helpers for the SDK: localized strings, comma-separated
 * parameters, dates from epoch seconds, two-decimal amounts, masked phone numbers and the coupon
 * scope text. Each method is static and keeps no state except the one shared DecimalFormat.
 * buildCouponSupportText and the localized lookup need a Context that can resolve the SDK's string
 * resources by name.
 */
package com.lorretra.xysdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * format
 */

public class Formatter {
    /**
     * All amount formatting shares this formatter. There is no grouping separator and there are
     * always two decimals, so 1234.5 gives "1234.50".
     */
    static  DecimalFormat decimalFormat=new DecimalFormat("######0.00");
    //从多语言资源中拿出相应语言的字符串
    public static String getLocalizedString(Context parent, String resKey) {
        // The resource id is looked up by name at runtime, so resKey must match a string resource
        // name that exists.
        return parent.getResources().getString(ResourceUtils.getStringId(parent, resKey));
    }

    /**
     * 从逗号分隔的参数中取出 id= 的值
     */
    public static String getIdParam(String param) {
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        String[] params = param.split(",");
        String result = "";
        for (String p : params) {
            // The first element that begins with the prefix wins. For "from=a,id=42" this returns
            // "42". If no element matches, it returns "".
            if (p.startsWith("id=")) {
                result = p.replace("id=", "");
                break;
            }
        }
        return result;
    }

    /**
     * 从逗号分隔的参数中取出 from= 的值
     */
    public static String getFromParam(String param) {
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        String[] params = param.split(",");
        String result = "";
        for (String p : params) {
            if (p.startsWith("from=")) {
                result = p.replace("from=", "");
                break;
            }
        }
        return result;
    }

    //把秒级时间戳转换为 yyyy.MM.dd 格式
    public static String formatDate(long seconds) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        // The input is in seconds, not milliseconds. The date is formatted in the default time
        // zone of the device.
        return df.format(new Date(seconds * 1000));
    }

    //把秒级时间戳转换为 yyyy/MM/dd HH:mm:ss 格式
    public static String formatDateTime(long seconds) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return df.format(new Date(seconds * 1000));
    }

    //把double的绝对值转换为两位小数的字符串
    public static String formatAmount(double amount) {
        // The sign is removed on purpose. Callers that need a sign use formatSignedAmount, which
        // adds it in front.
        amount=Math.abs(amount);
        return decimalFormat.format(amount);
    }

    //转换为带正负号的两位小数字符串
    public static String formatSignedAmount(double amount) {
        String pre = "";
        // Zero gets no sign. For example, -2.5 gives "-2.50" and 0 gives "0.00".
        if (amount > 0) {
            pre = "+";
        } else if (amount < 0) {
            pre = "-";
        }
        return pre + formatAmount(amount);
    }

    /**
     * Only 11-character input is masked, as with "13812345678" giving "138****5678". Any other
     * length, or empty input, gives "".
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return "";
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String buildCouponSupportText(Context ctx, String type, List<CouponBaseBean.Name> apps) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        String pre = "";
        String post = "";
        switch (type) {
            case "full":
                // "full" returns at once, so the app list is ignored for it. An unknown type
                // leaves pre and post empty, so only the quoted names are returned.
                return getLocalizedString(ctx, "xy_tips_coupons_support_all");
            case "whitelist":
                pre = getLocalizedString(ctx, "xy_tips_coupons_support_white_list_1");
                post = getLocalizedString(ctx, "xy_tips_coupons_support_white_list_2");
                break;
            case "blacklist":
                pre = getLocalizedString(ctx, "xy_tips_coupons_support_black_list_1");
                post = getLocalizedString(ctx, "xy_tips_coupons_support_black_list_2");
                break;
        }
        // A whitelist or blacklist with no apps gives "", not a bare prefix and suffix.
        if (apps == null || apps.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each name is wrapped in full-width quotes, and the names are joined by commas with none
        // after the last, as in “A”,“B”.
        for (int i = 0; i < apps.size(); i++) {
            sb.append("“");
            sb.append(apps.get(i).getName());
            sb.append("”");
            if (i != apps.size() - 1) {
                sb.append(",");
            }
        }
        return pre + sb.toString() + post;
    }

    //把公共参数转为JSON字符串。
    public static String buildParamsJson() {
        // A TreeMap keeps the keys sorted, so the JSON lists the common parameters in key order.
        TreeMap<String, String> params = ApiClient.buildCommonParams();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.toJson(params);
    }
}
