/*
 * Holds the signed-in user's details as plain getters and setters with no checks, so every field
 * stays null, 0 or false until a setter runs. The one derived value is isRealNameAuth, which
 * treats the user as verified when either the authenticated flag is set or userflag is 1.
 */
package com.lorretra.xysdk;

/**
 * 登录用户信息, handed to LoginCallbackListener.onLogin. Filled from the login reply by
 * SdkConfig.applyUserInfo.
 */
public class GameUserInfo {

    private String username;
    private int userflag;           //verifyid的第2、3位
    private String timestamp;
    private String sign;            //服务器对登录结果的签名
    private String birthday;
    /**
     * There is no getter for this flag; it is read only through isRealNameAuth, together with
     * userflag.
     */
    private boolean authenticated;  //是否已实名认证
    private boolean oversea;
    private int id_type;
    private String id;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUserflag() {
        return userflag;
    }

    public void setUserflag(int userflag) {
        this.userflag = userflag;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isRealNameAuth() {
        // userflag 1 is the mark a successful verification sets (AuthSuccessTask)
        return authenticated || userflag == 1;
    }

    /**
     * Passing false does not make isRealNameAuth return false while userflag is 1.
     */
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isOversea() {
        return oversea;
    }

    public void setOversea(boolean oversea) {
        this.oversea = oversea;
    }

    public int getId_type() {
        return id_type;
    }

    public void setId_type(int id_type) {
        this.id_type = id_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
