package com.lorretra.market.constant;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.VipCouponBean;

public class Constant {

    /**
     * Pairs an image resource id with a title string resource for each channel. The setters mutate the
     * enum constant, so a change is seen everywhere it is used.
     */
    public enum CHANNEL {
        NINEGAME(R.drawable.channel_9game,R.string.channel_9game),
        NETEASE(R.drawable.channel_netease,R.string.channel_netease),
        OTHER(R.drawable.channel_other,R.string.channel_other),
        SJ(R.drawable.channel_sj,R.string.channel_sj),
        TENCENT(R.drawable.channel_tencent,R.string.channel_tencent),
        XY(R.drawable.channel_xy,R.string.channel_xy);

        private int ImgID;
        private int TitleStrID;

        CHANNEL(int imgId, int titleStrId) {
            this.setImgID(imgId);
            this.setTitleStrID(titleStrId);
        }

        public int getImgID() {
            return ImgID;
        }

        public int getTitleStrID() {
            return TitleStrID;
        }

        public void setImgID(int imgID) {
            ImgID = imgID;
        }

        public void setTitleStrID(int titleStrID) {
            TitleStrID = titleStrID;
        }
    }

    public enum POINT_RULE {
        /**
         * The first entry is the header row, not a tier. The rows are display text. For example, a
         * = 1000 gives 1000 × 5% × 100 = 5000.
         */
        STATE_1("本周累充金额（a）", "奖励积分"),
        STATE_2("501-1000", "a *5%*100"),
        STATE_3("1001-2000", "a *6%*100"),
        STATE_4("2001-5000", "a *7%*100"),
        STATE_5("5001-10000", "a *8%*100"),
        STATE_6("10001-20000", "a *9%*100"),
        STATE_7("20000以上", "a *10%*100");
        public String money;
        public String point;

        POINT_RULE(String money, String point) {
            this.money = money;
            this.point = point;
        }
    }

    /**
     * Ordinal i describes VIP(i+1), and there is no VIP0 entry. VIP1 to VIP5 get one coupon and VIP6
     * and up get two. max never decreases, running from 60 to 860.
     */
    public enum VIP_COUPONS {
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

        VIP_COUPONS(VipCouponBean[] couponBeans, int max) {
            this.couponBeans = couponBeans;
            this.max = max;
        }
    }

    /**
     * Covers VIP1 to VIP12 only. The percentages match VIP_RULE.payback for the same levels, so change
     * both together.
     */
    public enum VIP_PAY_BACK {
        PAYBACK1("VIP1", "+5%逍遥币"),
        PAYBACK2("VIP2", "+5%逍遥币"),
        PAYBACK3("VIP3", "+8%逍遥币"),
        PAYBACK4("VIP4", "+10%逍遥币"),
        PAYBACK5("VIP5", "+10%逍遥币"),
        PAYBACK6("VIP6", "+15%逍遥币"),
        PAYBACK7("VIP7", "+15%逍遥币"),
        PAYBACK8("VIP8", "+15%逍遥币"),
        PAYBACK9("VIP9", "+15%逍遥币"),
        PAYBACK10("VIP10", "+16%逍遥币"),
        PAYBACK11("VIP11", "+17%逍遥币"),
        PAYBACK12("VIP12", "+18%逍遥币");

        public String title;
        public String content;

        VIP_PAY_BACK(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    public enum VIP_PAY_BACK_AMOUNT {
        /**
         * Display rows with the same rates as POINT_RULE, minus its header row. The strings are
         * shown as-is, not parsed.
         */
        PAYBACK1("501-1000", "5%*100"),
        PAYBACK2("1001-2000", "6%*100"),
        PAYBACK3("2001-5000", "7%*100"),
        PAYBACK4("5001-10000", "8%*100"),
        PAYBACK5("10001-20000", "9%*100"),
        PAYBACK6("20000以上", "10%*100");

        public String title;
        public String content;

        VIP_PAY_BACK_AMOUNT(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    /**
     * Ordinal equals level. VIP0 uses -1 for rebate and payback and an empty discounts array to mark
     * "no benefit".
     */
    public enum VIP_RULE {
        VIP0(0, "0", -1, new int[]{}, -1),
        VIP1(1, "1", 14, new int[]{9}, 5),
        VIP2(2, "30", 16, new int[]{9}, 5),
        VIP3(3, "100", 18, new int[]{9}, 8),
        VIP4(4, "300", 24, new int[]{9}, 10),
        VIP5(5, "500", 30, new int[]{9}, 10),
        VIP6(6, "1,000", 92, new int[]{85}, 15),
        VIP7(7, "2,000", 102, new int[]{85}, 15),
        VIP8(8, "5,000", 192, new int[]{84}, 15),
        VIP9(9, "10,000", 276, new int[]{83}, 15),
        VIP10(10, "20,000", 306, new int[]{82}, 16),
        VIP11(11, "50,000", 378, new int[]{81}, 17),
        VIP12(12, "100,000", 508, new int[]{8}, 18),
        VIP13(13, "200,000", 548, new int[]{75}, 19),
        VIP14(14, "500,000", 620, new int[]{75, 8}, 20),
        VIP15(15, "1,000,000", 720, new int[]{75, 8}, 20),
        VIP16(16, "2,000,000", 920, new int[]{75, 75}, 20);
        public int level;
        /**
         * This is display text with thousands separators, for example "1,000", so it cannot go
         * straight into Integer.parseInt.
         */
        public String exp;
        public int rebate;
        /**
         * The arrays are public and mutable. Every caller shares the same instance.
         */
        public int discounts[];
        public int payback;

        VIP_RULE(int level, String exp, int rebate, int[] discounts, int payback) {
            this.level = level;
            this.exp = exp;
            this.rebate = rebate;
            this.discounts = discounts;
            this.payback = payback;
        }
    }
}
