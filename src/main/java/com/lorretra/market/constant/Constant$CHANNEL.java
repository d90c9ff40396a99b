package com.lorretra.market.constant;

import com.lorretra.market.R;

/**
 * Pairs an image resource id with a title string resource for each channel. The setters mutate the
 * enum constant, so a change is seen everywhere it is used.
 */
public enum Constant$CHANNEL {
        NINEGAME(2131165416,R.string.channel_9game),
        NETEASE(2131165417,R.string.channel_netease),
        OTHER(2131165418,R.string.channel_other),
        SJ(2131165419,R.string.channel_sj),
        TENCENT(2131165420,R.string.channel_tencent),
        XY(2131165421,R.string.channel_xy);

        private int ImgID;
        private int TitleStrID;

        Constant$CHANNEL(int imgId, int titleStrId) {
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
