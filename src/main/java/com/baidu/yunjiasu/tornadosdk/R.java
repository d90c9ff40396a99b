package com.baidu.yunjiasu.tornadosdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131492897;

        private string() {
        }
    }

    public static final class layout {
        public static final int activity_vpn = 2131296282;

        private layout() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2130968634;
        public static final int colorBlockTag = 2130968635;
        public static final int colorDefaultText = 2130968636;
        public static final int colorDirectTag = 2130968637;
        public static final int colorPrimary = 2130968638;
        public static final int colorPrimaryDark = 2130968639;
        public static final int colorProxyTag = 2130968640;

        private color() {
        }
    }
}
