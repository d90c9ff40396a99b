/*
 * Declares an empty interface with no methods to implement.
 */
package com.lorretra.xysdk.tools;

public interface SdkCallback {
}
