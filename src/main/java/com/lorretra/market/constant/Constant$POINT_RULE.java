package com.lorretra.market.constant;

public enum Constant$POINT_RULE {
        /**
         * The first entry is the header row, not a tier. The rows are display text. For example, a
         * = 1000 gives 1000 × 5% × 100 = 5000.
         */
        STATE_1("本周累充金额（a）", "奖励积分"),
        STATE_2("501-1000", "a *5%*100"),
        STATE_3("1001-2000", "a *6%*100"),
        STATE_4("2001-5000", "a *7%*100"),
        STATE_5("5001-10000", "a *8%*100"),
        STATE_6("10000-20000", "a *9%*100"),
        STATE_7("20000以上", "a *10%*100");
        public String money;
        public String point;

        Constant$POINT_RULE(String money, String point) {
            this.money = money;
            this.point = point;
        }
    }
