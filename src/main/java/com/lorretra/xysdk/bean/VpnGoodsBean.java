package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 加速器商品: the accelerator time on sale.
 */
public class VpnGoodsBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private List<Info> data;

    public List<Info> getData() {
        return data;
    }

    /**
     * price is in cents; duration is the time bought.
     */
    public static class Info {
        private String name;
        private int price;
        private int duration;

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getDuration() {
            return duration;
        }
    }
}
