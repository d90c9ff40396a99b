package com.lorretra.market.constant;

import com.lorretra.market.mvp.bean.VipCouponBean;

/**
 * Ordinal i describes VIP(i+1), and there is no VIP0 entry. VIP1 to VIP5 get one coupon and VIP6
 * and up get two. max never decreases, running from 60 to 860.
 */
public enum Constant$VIP_COUPONS {
        VIP1(new VipCouponBean[]{new VipCouponBean("￥2", "无门槛", "x 1/周")}, 60),
        VIP2(new VipCouponBean[]{new VipCouponBean("￥2", "无门槛", "x 1/周")}, 60),
        VIP3(new VipCouponBean[]{new VipCouponBean("￥2", "无门槛", "x 1/周")}, 60),
        VIP4(new VipCouponBean[]{new VipCouponBean("￥2", "无门槛", "x 1/周")}, 60),
        VIP5(new VipCouponBean[]{new VipCouponBean("￥2", "无门槛", "x 1/周")}, 60),
        VIP6(new VipCouponBean[]{new VipCouponBean("￥2", "无门槛", "x 1/周"), new VipCouponBean("￥6", "满30元可用", "x 1/周")}, 60),
        VIP7(new VipCouponBean[]{new VipCouponBean("￥2", "无门槛", "x 1/周"), new VipCouponBean("￥6", "满30元可用", "x 1/周")}, 460),
        VIP8(new VipCouponBean[]{new VipCouponBean("￥2", "无门槛", "x 1/周"), new VipCouponBean("￥6", "满30元可用", "x 1/周")}, 460),
        VIP9(new VipCouponBean[]{new VipCouponBean("￥3", "无门槛", "x 1/周"), new VipCouponBean("￥6", "满30元可用", "x 1/周")}, 460),
        VIP10(new VipCouponBean[]{new VipCouponBean("￥3", "无门槛", "x 1/周"), new VipCouponBean("￥6", "满30元可用", "x 1/周")}, 460),
        VIP11(new VipCouponBean[]{new VipCouponBean("￥3", "无门槛", "x 2/周"), new VipCouponBean("￥6", "满30元可用", "x 1/周")}, 460),
        VIP12(new VipCouponBean[]{new VipCouponBean("￥3", "无门槛", "x 2/周"), new VipCouponBean("￥6", "满30元可用", "x 1/周")}, 460),
        VIP13(new VipCouponBean[]{new VipCouponBean("￥3", "无门槛", "x 2/周"), new VipCouponBean("￥6", "满30元可用", "x 1/周")}, 500),
        VIP14(new VipCouponBean[]{new VipCouponBean("￥3", "无门槛", "x 3/周"), new VipCouponBean("￥6", "满30元可用", "x 1/周")}, 560),
        VIP15(new VipCouponBean[]{new VipCouponBean("￥3", "无门槛", "x 3/周"), new VipCouponBean("￥6", "满30元可用", "x 1/周")}, 660),
        VIP16(new VipCouponBean[]{new VipCouponBean("￥3", "无门槛", "x 3/周"), new VipCouponBean("￥6", "满30元可用", "x 1/周")}, 860);

        /**
         * The array is public and shared by every reader, so writing into it changes the table for
         * the whole app.
         */
        public VipCouponBean couponBeans[];
        public int max;

        Constant$VIP_COUPONS(VipCouponBean[] couponBeans, int max) {
            this.couponBeans = couponBeans;
            this.max = max;
        }
    }
