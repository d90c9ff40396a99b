/*
 * Holds the fields of one payment order and produces its signature. The constructor only stores
 * the 19 values it is given. sign() turns them into name/value pairs and passes them with the app
 * secret from SdkConfig.gameParams to AppUtils.signPairs. The object keeps no other state, so
 * sign() can be called again and returns a result for the current field values.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.api.SdkConfig;

import java.util.ArrayList;
import java.util.List;

public class PaymentRequest2  {
	/**
	 * Package-private fields keep the order's values exactly as passed in; the three ints are
	 * turned into decimal text only when signing.
	 */
	int amount;
	String appId;
	int balance;
	String body;
	String channel;
	int clientVersion;
	String custom;
	String extOrderNo;
	String hostChannel;
	String password;
	String paytype;
	String roleId;
	String roleLevel;
	String roleName;
	String serverId;
	String serverName;
	String subject;
	String username;
	String vipLevel;

	/**
	 * Arguments are positional and their order differs from the field order. For example, the
	 * third argument is amount and the eleventh is balance, so callers must follow this parameter
	 * list, not the field list.
	 */
	public PaymentRequest2(
			String paytype, String subject,
			int amount, String username,
			String password, String body,
			String appId, String channel,
			String hostChannel, String custom,
			int balance, String roleId,
			String roleLevel, String roleName,
			String serverId, String serverName,
			String vipLevel, String extOrderNo,
			int clientVersion) {
		this.paytype = paytype;
		this.subject = subject;
		this.amount = amount;
		this.username = username;
		this.password = password;
		this.body = body;
		this.appId = appId;
		this.channel = channel;
		this.hostChannel = hostChannel;
		this.custom = custom;
		this.balance = balance;
		this.roleId = roleId;
		this.roleLevel = roleLevel;
		this.roleName = roleName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.vipLevel = vipLevel;
		this.extOrderNo = extOrderNo;
		this.clientVersion = clientVersion;
	}

	/**
	 * Adds one pair per field under a lowercase key, 19 in all, in alphabetical key order from
	 * "amount" to "viplevel". Ints become strings through concatenation, so amount 600 is sent as
	 * "600". String fields go in as they are, including null, and the password is one of the
	 * signed values.
	 */
	public String sign() {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new NameValuePair("amount", amount+""));
		list.add(new NameValuePair("appid", appId));
		list.add(new NameValuePair("balance", balance+""));
		list.add(new NameValuePair("body", body));
		list.add(new NameValuePair("channel", channel));
		list.add(new NameValuePair("clientversion", clientVersion+""));
		list.add(new NameValuePair("custom", custom));
		list.add(new NameValuePair("extorderno", extOrderNo));
		list.add(new NameValuePair("hostchannel", hostChannel));
		list.add(new NameValuePair("password", password));
		list.add(new NameValuePair("paytype", paytype));
		list.add(new NameValuePair("roleid", roleId));
		list.add(new NameValuePair("rolelevel", roleLevel));
		list.add(new NameValuePair("rolename", roleName));
		list.add(new NameValuePair("serverid", serverId));
		list.add(new NameValuePair("servername", serverName));
		list.add(new NameValuePair("subject", subject));
		list.add(new NameValuePair("username", username));
		list.add(new NameValuePair("viplevel", vipLevel));
		// The secret is read from the global SdkConfig.gameParams at call time, so that must be
		// set before sign() is called.
		return AppUtils.signPairs(list, SdkConfig.gameParams.getAppsecret());
	}
}
