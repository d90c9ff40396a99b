package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 充值返利信息. rebatetype "random" goes with maxrebate, "stage" with the rebates stages.
 */
public class RebateResultBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private int privilegeused;          //本月返利特权是否已使用
    private String rebatetype;          //random 或 stage
    private int maxrebate;              //random时的最高返利
    private List<Stage> rebates;        //stage时的阶梯返利
    private boolean userFirstPaid;      //是否已首充
    private List<RechargePriceInfo> rechargeprices; //充值档位

    public int getPrivilegeused() {
        return privilegeused;
    }

    public String getRebatetype() {
        return rebatetype;
    }

    public int getMaxrebate() {
        return maxrebate;
    }

    public List<Stage> getRebates() {
        return rebates;
    }

    public boolean isUserFirstPaid() {
        return userFirstPaid;
    }

    public List<RechargePriceInfo> getRechargeprices() {
        return rechargeprices;
    }

    /**
     * One rebate stage: an amount in cents in [minmoney, maxmoney) earns rebateratio.
     */
    public static class Stage implements Serializable {
        private static final long serialVersionUID = 1L;
        private int minmoney;
        private int maxmoney;
        private float rebateratio;

        public int getMinmoney() {
            return minmoney;
        }

        public int getMaxmoney() {
            return maxmoney;
        }

        public float getRebateratio() {
            return rebateratio;
        }
    }

    /**
     * One recharge amount offered: type "default" or "firstpaid", showmoney in cents.
     */
    public static class RechargePriceInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String type;
        private int showmoney;

        public String getType() {
            return type;
        }

        public int getShowmoney() {
            return showmoney;
        }
    }
}
