/*
 * Holds an account name and password, set either through the two-argument constructor or through
 * the setters after the empty one. isValid is true only when both are non-null and non-empty; a
 * name "a" with password "" is not valid.
 */
package com.lorretra.xysdk.bean;

import android.text.TextUtils;

/**
 * 账号信息
 */
public class AccountInfo {
    /*Y用户账号 */
    private String name;
    /*Y用户密码 */
    private String password;

    public AccountInfo() {
    }

    public AccountInfo(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(password);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
