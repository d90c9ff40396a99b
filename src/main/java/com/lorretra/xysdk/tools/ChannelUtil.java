package com.lorretra.xysdk.tools;

import android.content.Context;

/**
 * Account-page helpers under the names the newer pages use; AppUtils does the work.
 */
public class ChannelUtil {

    public static boolean isPhoneNumber(String phone) {
        return AppUtils.isPhoneNumber(phone);
    }

    public static boolean isValidPhone(String phone) {
        return AppUtils.isPhoneNumber(phone);
    }

    public static String getChannel(Context context) {
        return AppUtils.getChannel(context);
    }

    /** The form a password is stored in: its MD5, as AccountStore.migratePasswords stores them. */
    public static String encode(String password) {
        return AppUtils.md5(password);
    }
}
