/*
 * Serializable login result that adds alias, username and phone number strings to the base result
 * fields.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;

public class LoginInfoBean extends BaseResultBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String alias;//别名
	private String username;//userid
	private String phonenumber;//手机号
	
	public static class Info implements Serializable{}
}
