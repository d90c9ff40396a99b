package com.lorretra.market.constant;

/**
 * Covers VIP1 to VIP12 only. The percentages match VIP_RULE.payback for the same levels, so change
 * both together.
 */
public enum Constant$VIP_PAY_BACK {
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

        Constant$VIP_PAY_BACK(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }
