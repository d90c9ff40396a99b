package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Common part of every reply: rc is the server's result code, 0 = success.
 */
public class BaseResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int rc;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }
}
