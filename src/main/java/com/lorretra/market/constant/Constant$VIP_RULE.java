package com.lorretra.market.constant;

/**
 * Ordinal equals level. VIP0 uses -1 for rebate and payback and an empty discounts array to mark
 * "no benefit".
 */
public enum Constant$VIP_RULE {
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

        Constant$VIP_RULE(int level, String exp, int rebate, int[] discounts, int payback) {
            this.level = level;
            this.exp = exp;
            this.rebate = rebate;
            this.discounts = discounts;
            this.payback = payback;
        }
    }
