package com.lorretra.market.constant;

public enum Constant$VIP_PAY_BACK_AMOUNT {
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

        Constant$VIP_PAY_BACK_AMOUNT(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }
