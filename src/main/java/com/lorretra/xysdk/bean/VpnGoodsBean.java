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
     * price is in cents; duration is the time bought. type "1" marks a package the VPN pay page does
     * not keep selected.
     */
    public static class Info {
        private String name;
        private int price;
        private int duration;
        private String type;

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getDuration() {
            return duration;
        }

        public String getType() {
            return type;
        }
    }
}
