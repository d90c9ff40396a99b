/*
 * Pair accessor: implementers expose a name string and a value string.
 */
package com.lorretra.xysdk.tools;

public interface NameValue
{
	String getName();
	String getValue();
}
