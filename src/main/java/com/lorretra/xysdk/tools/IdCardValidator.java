package com.lorretra.xysdk.tools;

/**
 * The identity number check under the name the newer pages use; IdCardUtils.isValid does the work.
 */
public class IdCardValidator extends IdCardUtils {
}
