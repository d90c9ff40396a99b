/*
 * Turns SDK response records into the display beans that the screens use. Each list converter
 * walks its input in order and builds display beans, mostly one per record; XYB bill records are
 * grouped into runs. Timestamps and cent amounts are formatted through Formatter, and the result
 * is a new LinkedList. A null input gives an empty list, never null. The coupon converter reads
 * the current activity from SdkConfig to look up localized text, so it needs one to be set.
 * appToQrCode converts a single app instead of a list.
 */
package com.lorretra.xysdk.helper;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.QrCodeBean;
import com.lorretra.xysdk.bean.RMBBillResultBean;
import com.lorretra.xysdk.bean.RMBBillUIData;
import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.bean.WelfareInfoBean;
import com.lorretra.xysdk.bean.XYBBillResultBean;
import com.lorretra.xysdk.bean.XYBBillUIData;

import java.util.LinkedList;
import java.util.List;

/**
 * 这个库的bean可以转换为供UI使用的数据结构。
 */

public class DataConverter {
    //把CouponBaseBean转为WelfareInfoBean，以供UI使用。
    public static List<WelfareInfoBean> couponsToWelfare(List<CouponBaseBean> beans) {
        // The list is created before the null check, so callers can always iterate the result
        // without a null test.
        List<WelfareInfoBean> uiBeans = new LinkedList<>();
        if (beans == null) {
            return uiBeans;
        }
        for (CouponBaseBean bean : beans) {
            WelfareInfoBean uiBean = new WelfareInfoBean();
            // The type code marks where the entry came from: 1 for activities, 2 for coupons, 3
            // for gifts. The UI can tell the three kinds apart only through this value.
            uiBean.setType(2);
            uiBean.setStartDate(Formatter.formatDate(bean.getStartdate()));
            uiBean.setEndDate(Formatter.formatDate(bean.getEnddate()));
            uiBean.setName(bean.getName());
            // The description is built from localized resources through SdkConfig.currentActivity.
            // A "full" limit type gives the all-apps text. A whitelist or blacklist gives the
            // quoted app names between a prefix and a suffix.
            uiBean.setDesc(Formatter.buildCouponSupportText(SdkConfig.currentActivity, bean.getLimittype(), bean.getApps()));
            uiBeans.add(uiBean);
        }
        return uiBeans;
    }

    //把RMBBillResultBean.Record转为RMBBillUIData，以供UI使用。主要做了日期、金额的格式化工作。
    public static List<RMBBillUIData> rmbBillsToUi(List<RMBBillResultBean.Record> beans) {
        List<RMBBillUIData> uiBeans = new LinkedList<>();
        if (beans == null) {
            return uiBeans;
        }
        for (RMBBillResultBean.Record bean : beans) {
            RMBBillUIData uiBean = new RMBBillUIData();
            uiBean.setTitle(bean.getAppname());
            uiBean.setInfo(bean.getSubject());
            // createdtime is a string of epoch seconds. If it is not numeric, parseLong throws and
            // the whole conversion fails.
            uiBean.setDate(Formatter.formatDateTime(Long.parseLong(bean.getCreatedtime())));
            // The amount is in cents, so 1999 becomes 19.99. formatAmount drops the sign, so -500
            // is shown as "5.00".
            uiBean.setAmount(Formatter.formatAmount((double) bean.getAmount() / 100));
            uiBean.setChannel(bean.getChannel());
            uiBean.setOrderNumber(bean.getOrderno());
            uiBeans.add(uiBean);
        }
        return uiBeans;
    }

    //把WelfareActivityBean.Info转为WelfareInfoBean，以供UI使用。
    public static List<WelfareInfoBean> activitiesToWelfare(List<WelfareActivityBean.Info> beans) {
        List<WelfareInfoBean> uiBeans = new LinkedList<>();
        if (beans == null) {
            return uiBeans;
        }
        for (WelfareActivityBean.Info bean : beans) {
            WelfareInfoBean uiBean = new WelfareInfoBean();
            uiBean.setType(1);
            uiBean.setStartDate(Formatter.formatDate(bean.getStartdate()));
            uiBean.setEndDate(Formatter.formatDate(bean.getEnddate()));
            uiBean.setName(bean.getTitle());
            uiBean.setMethod(bean.getType());
            uiBean.setUrl(bean.getActivityUrl());
            uiBeans.add(uiBean);
        }
        return uiBeans;
    }

    //把WelfareGiftBean.Info转为WelfareInfoBean，以供UI使用。
    public static List<WelfareInfoBean> giftsToWelfare(List<WelfareGiftBean.Info> beans) {
        List<WelfareInfoBean> uiBeans = new LinkedList<>();
        if (beans == null) {
            return uiBeans;
        }
        for (WelfareGiftBean.Info bean : beans) {
            WelfareInfoBean uiBean = new WelfareInfoBean();
            uiBean.setType(3);
            uiBean.setStartDate(Formatter.formatDate(bean.getStart_date()));
            uiBean.setEndDate(Formatter.formatDate(bean.getDate()));
            uiBean.setName(bean.getGame_name() + " - " + bean.getName());
            uiBean.setStatus(bean.getStatus());
            uiBean.setCode(bean.getCode());
            uiBean.setDesc(bean.getContent());
            uiBean.setId(bean.getGiftId());
            uiBean.setMethod(bean.getMethod());
            uiBeans.add(uiBean);
        }
        return uiBeans;
    }


    //把XYBBillResultBean.Record转为XYBBillUIData，以供UI使用。相邻且eventid与billcategory都相同的记录合并为一条，并累计总金额。
    public static List<XYBBillUIData> xybBillsToUi(List<XYBBillResultBean.Record> beans) {
        List<XYBBillUIData> uiBeans = new LinkedList<>();
        if (beans == null) {
            return uiBeans;
        }
        // These hold the key and the running total of the group now open, and they carry over from
        // one record to the next. A group is a run of adjacent records with equal eventid and
        // billcategory.
        String eventId = "";
        String billCategory = "";
        int total = 0;
        XYBBillUIData uiBean = null;
        for (XYBBillResultBean.Record bean : beans) {
            String newId = bean.getEventid();
            String newCategory = bean.getBillcategory();
            int price = bean.getAmount();
            // Only adjacent records merge. For example, with records (e1, c, 100), (e1, c, 50),
            // (e2, c, -30) there are two items: the first has a total of "+1.50" and details
            // "+1.00" and "+0.50", the second "-0.30". An e1 record that comes after e2 starts a
            // new group.
            if (eventId.equals(newId) && billCategory.equals(newCategory)) {
                total += price;
            } else {
                //clear
                total = price;
                eventId = newId;
                billCategory = newCategory;
                // The subject, app name, date and category of a group come from its first record
                // only.
                uiBean = new XYBBillUIData();
                uiBean.setSubject(bean.getSubject());
                uiBean.setInfo(bean.getAppname());
                uiBean.setDate(Formatter.formatDateTime(Long.parseLong(bean.getCreatetime())));
                uiBean.setBillCategory(bean.getBillcategory());
                uiBeans.add(uiBean);
            }
            if (uiBean != null) {
                // Every record, the first of its group included, adds its own bill numbers and
                // signed amount to the details of the open group.
                uiBean.getLstDetails().add(new XYBBillUIData.Details(bean.getBillno(), bean.getXybno()
                        , Formatter.formatSignedAmount((double) price / 100)));
                // The total is rewritten after each record, so after the loop it holds the sum of
                // the whole group.
                uiBean.setTotalAmount(Formatter.formatSignedAmount((double) total / 100));
            }
        }
        return uiBeans;
    }

    //把AppBean.AppInfo转为QrCodeBean，以供UI使用。
    public static QrCodeBean appToQrCode(AppBean.AppInfo app) {
        QrCodeBean uiBean = new QrCodeBean();
        uiBean.setName(app.getName());
        // The QR code points to a page address built from the app id. app must not be null.
        uiBean.setQrCodeUrl("http://www.vendor.example" + "/apps-" + app.getId() + "-1.html");
        uiBean.setIconUrl(app.getIconUrl());
        return uiBean;
    }
}
