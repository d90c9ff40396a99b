/*
 * Holds a name and a value for the NameValue interface, the element type that AppUtils.signPairs
 * reads.
 */
package com.lorretra.xysdk.tools;

public class NameValuePair implements NameValue{
	private String name;
	private String value;

	public NameValuePair(String name,String value){
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
