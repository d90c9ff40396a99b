package com.lorretra.xysdk.helper;

/**
 * The string lookup by resource name as the registration dialog names it;
 * Formatter.getLocalizedString does the work.
 */
public class LocalizedStrings extends Formatter {
}
