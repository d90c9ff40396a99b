/*
 * Carries the fields of a payment order, which PaymentTask turns into a JSON body with Gson, so
 * the field names here become the JSON keys. The static factories fill it from a PaymentInfo plus
 * SdkConfig statics read at call time. initPaymentRequest serves the mobile, QR and H5 channels
 * and takes a discount id. initXYPaymentRequest serves the XY channel and first builds a
 * PaymentRequest2 from the same values only to obtain its sign. Each constructor delegates to the
 * 18-argument one and then sets the extra fields it owns.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.api.SdkConfig;

public class PaymentRequest {
    String paytype;
    int clientversion;                                                        // 523
    String subject;
    int amount;
    String username;
    String body;
    String appid;
    String channel;
    String hostchannel;
    String custom;
    int balance;
    String roleid;
    String rolelevel;
    String rolename;
    String serverid;
    String servername;
    String viplevel;
    String extorderno;
    String discountid;

    /**
     * sign and password are set only by the 20-argument constructor, and discountid only by the
     * 19-argument one. A field left null is dropped from the JSON, since Gson skips nulls by
     * default.
     */
    String sign;
    String password;

    /**
     * Base constructor: every other constructor calls it first, so the fields common to all
     * requests are assigned in one place.
     */
    public PaymentRequest(String paytype, String subject, int amount, String username
            , String body, String appid, String channel, String hostchannel, String custom, int balance
            , String roleid, String rolelevel, String rolename, String serverid, String servername
            , String viplevel, String extorderno, int clientversion) {
        super();
        this.paytype = paytype;
        this.subject = subject;
        this.amount = amount;
        this.username = username;
        this.body = body;
        this.appid = appid;
        this.channel = channel;
		this.hostchannel = hostchannel;
        this.custom = custom;
        this.balance = balance;
        this.roleid = roleid;
        this.rolelevel = rolelevel;
        this.rolename = rolename;
        this.serverid = serverid;
        this.servername = servername;
        this.viplevel = viplevel;
        this.extorderno = extorderno;
        this.clientversion = clientversion;
    }

    /**
     * channel is filled from SdkConfig.payExtra and hostchannel from SdkConfig.payOrderNo, and
     * clientversion is always 523. paymentInfo must be non-null, since its getters are called
     * directly.
     */
    public static PaymentRequest initPaymentRequest(String paytype, PaymentInfo paymentInfo, String appId, String discountid) {
        return new PaymentRequest(paytype
                , paymentInfo.getProductName()
                , paymentInfo.getAmount()
                , SdkConfig.username
                , paymentInfo.getProductBody()
                , appId
                , SdkConfig.payExtra
                , SdkConfig.payOrderNo
                , paymentInfo.getCustomInfo()
                , paymentInfo.getBalance()
                , paymentInfo.getRoleId()
                , paymentInfo.getRoleLevel()
                , paymentInfo.getRoleName()
                , paymentInfo.getServerId()
                , paymentInfo.getServerName()
                , paymentInfo.getVipLevel()
                , paymentInfo.getTradeno()
                , 523
                , discountid);
    }

    public static PaymentRequest initXYPaymentRequest(PaymentInfo paymentInfo) {
        // PaymentRequest2 is given the same values, including the current account token; only the
        // string returned by its sign() is kept.
        PaymentRequest2 pr2 = new PaymentRequest2(PaymentTask.CHANNEL_XYPAY
                , paymentInfo.getProductName()
                , paymentInfo.getAmount()
                , SdkConfig.username
                , AccountStore.getCurrentToken()
                , paymentInfo.getProductBody()
                , SdkConfig.gameParams.getAppid()
                , SdkConfig.payExtra
                , SdkConfig.payOrderNo
                , paymentInfo.getCustomInfo()
                , paymentInfo.getBalance()
                , paymentInfo.getRoleId()
                , paymentInfo.getRoleLevel()
                , paymentInfo.getRoleName()
                , paymentInfo.getServerId()
                , paymentInfo.getServerName()
                , paymentInfo.getVipLevel()
                , paymentInfo.getTradeno()
                , 523);
        // The token goes into password and the signature into sign. discountid stays null, so the
        // XY body carries no discount id.
        PaymentRequest pr = new PaymentRequest(PaymentTask.CHANNEL_XYPAY
                , paymentInfo.getProductName()
                , paymentInfo.getAmount()
                , SdkConfig.username
                , AccountStore.getCurrentToken()
                , paymentInfo.getProductBody()
                , SdkConfig.gameParams.getAppid()
                , SdkConfig.payExtra
                , SdkConfig.payOrderNo
                , paymentInfo.getCustomInfo()
                , paymentInfo.getBalance()
                , paymentInfo.getRoleId()
                , paymentInfo.getRoleLevel()
                , paymentInfo.getRoleName()
                , paymentInfo.getServerId()
                , paymentInfo.getServerName()
                , paymentInfo.getVipLevel()
                , paymentInfo.getTradeno()
                , pr2.sign()
                , 523);
        return pr;
    }

    /**
     * Extended form used for the XY channel; here password comes before body in the argument list,
     * unlike in the base constructor.
     */
    public PaymentRequest(String paytype, String subject, int amount
            , String username, String password, String body
            , String appid, String channel, String hostchannel, String custom
            , int balance, String roleid, String rolelevel, String rolename
            , String serverid, String servername, String viplevel, String extorderno
            , String sign, int clientversion) {
        this(paytype, subject, amount, username, body, appid, channel, hostchannel, custom
                , balance, roleid, rolelevel, rolename, serverid, servername, viplevel, extorderno, clientversion);
        this.password = password;
        this.sign = sign;
    }

    /**
     * Form used by initPaymentRequest: same order as the base constructor, with discountid
     * appended last.
     */
    public PaymentRequest(String paytype, String subject, int amount, String username, String body, String appid, String channel, String hostchannel, String custom, int balance, String roleid, String rolelevel, String rolename, String serverid, String servername, String viplevel, String extorderno, int clientversion, String discountid) {
        this(paytype, subject, amount, username, body, appid, channel, hostchannel, custom, balance, roleid, rolelevel, rolename, serverid, servername, viplevel, extorderno, clientversion);
        this.discountid = discountid;
    }
}
