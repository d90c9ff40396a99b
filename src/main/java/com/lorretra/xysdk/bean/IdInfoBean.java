package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * 实名认证信息. idcard is null while the user has not submitted one.
 */
public class IdInfoBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private IdCard idcard;

    public IdCard getIdcard() {
        return idcard;
    }

    public static class IdCard implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;        //姓名
        private String idnumber;    //身份证号

        public String getName() {
            return name;
        }

        public String getIdnumber() {
            return idnumber;
        }
    }
}
