/*
 * Keeps the SDK's login state: up to five remembered username/password slots, an openid and token
 * for each third-party login type, the auto-login settings, and the current user held in memory.
 * Every stored value goes through PreferenceHelper into the "XYSDKUser" preferences, which are
 * reached through SdkConfig.currentActivity, so that activity must be set before any read or
 * write. Slots are numbered from 1, and their keys end in the slot number. "LoginAccountCount"
 * records how many slots are in use. The integer login types 1 and 2 map to the "qq" and "wx"
 * string types.
 */
package com.lorretra.xysdk.tools;

import android.text.TextUtils;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.AccountInfo;
import com.lorretra.xysdk.helper.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AccountStore {
    /**
     * The username/password login type; it is the starting value of currentType and the value
     * resetCurrentUser puts back.
     */
    public static String TYPE_ACCOUNT = "account";

    public static String TYPE_QQ = "qq";
    public static String TYPE_WX = "wx";

    /**
     * The current openid and token live only in memory: setCurrentUser sets them, resetCurrentUser
     * empties them, and getCurrentToken reads the openid.
     */
    public static String currentOpenid = "";
    public static String currentToken = "";
    /**
     * Decides which branch getCurrentToken takes and what isAccountLogin reports; it is held only
     * in memory, not in preferences.
     */
    private static String currentType = AccountStore.TYPE_ACCOUNT;

    /**
     * Writes empty strings over the qq and wx keys instead of removing them, so readToken and
     * readOpenid return "" afterwards. The in-memory user and the account slots are left as they
     * are.
     */
    public static void clearTokens() {
        AccountStore.setToken(TYPE_QQ, "");
        AccountStore.setOpenid(TYPE_QQ, "");
        AccountStore.setToken(TYPE_WX, "");
        AccountStore.setOpenid(TYPE_WX, "");
    }

    /**
     * The key is the type plus "_openid", for example "qq_openid"; a key that was never written
     * reads as "".
     */
    public static String readOpenid(String type) {
        String openidKey = type + "_openid";
        String openid = PreferenceHelper.getStringFrom(SdkConfig.currentActivity, "XYSDKUser", openidKey, "");
        return openid;
    }

    public static void setCurrentUser(String openid, String token) {
        AccountStore.currentOpenid = openid;
        AccountStore.currentToken = token;
    }

    /**
     * 1 maps to qq and 2 to wx; any other number reads the key "_openid", which setOpenid writes
     * only when given an empty type.
     */
    public static String getOpenid(int type) {
        String mType = "";
        if(1 == type) {
            mType = TYPE_QQ;
        }else if(2 == type) {
            mType = TYPE_WX;
        }
        return readOpenid(mType);
    }

    /**
     * Uses the same 1/2 mapping as getOpenid, with "_token" keys.
     */
    public static String getToken(int type) {
        String mType = "";
        if(1 == type) {
            mType = TYPE_QQ;
        }else if(2 == type) {
            mType = TYPE_WX;
        }
        return readToken(mType);
    }

    public static void setCurrentType(String type) {
        AccountStore.currentType = type;
    }

    /**
     * Reads slot 1, which saveAccount always fills with the account saved most recently; an empty
     * slot gives "".
     */
    public static String getCurrentPassword() {
        AccountInfo current = AccountStore.getAccountInfo(1);
        return current.getPassword();
    }

    /**
     * Reads the same fixed path that saveBackupAccounts writes to; if the file is missing or
     * parsing throws, the result is an empty list.
     */
    public static List<AccountInfo> loadBackupAccounts() {
        return AppUtils.loadAccountsFromFile("/sdcard/back.xml");
    }

    public static String getLastLoginUsername() {
        return PreferenceHelper.getStringFrom(SdkConfig.currentActivity, "XYSDKUser", "last_login_username", "");
    }

    /**
     * The count is stored as a string; a missing key counts as 0, and text that is not a number
     * also gives 0 after its stack trace is printed.
     */
    public static int getLoginAccountCount() {
        String countStr = PreferenceHelper.getStringFrom(SdkConfig.currentActivity, "XYSDKUser", "LoginAccountCount", "0");
        int result = 0;
        try {
            result = Integer.parseInt(countStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For qq or wx with a non-blank openid, the result is a prefix plus the openid; for example,
     * openid "abc" of type qq gives "qqtoken_abc". For the account type, or a blank openid, it
     * falls back to the slot-1 password.
     */
    public static String getCurrentToken() {
        if (!TextUtils.isEmpty(AccountStore.currentOpenid.trim())) {
            if (AccountStore.currentType.equals(TYPE_QQ)) {
                return "qqtoken_" + AccountStore.currentOpenid;
            }
            if (AccountStore.currentType.equals(TYPE_WX)) {
                return "wxtoken_" + AccountStore.currentOpenid;
            }
        }

        return AccountStore.getCurrentPassword();
    }

    public static boolean isAccountLogin() {
        return AccountStore.TYPE_ACCOUNT.equals(AccountStore.currentType);
    }

    /**
     * Only the stored string "1" counts as enabled; a missing key reads as "0".
     */
    public static boolean isAutoLogin() {
        return "1".equals(PreferenceHelper.getStringFrom(SdkConfig.currentActivity, "XYSDKUser", "IsAutoLogin", "0"));
    }

    /**
     * After this call, isAccountLogin is true and getCurrentToken returns the slot-1 password.
     */
    public static void resetCurrentUser() {
        AccountStore.setCurrentType(TYPE_ACCOUNT);
        AccountStore.setCurrentUser("", "");
    }

    /**
     * The auto-login type codes are 0 for account, 1 for qq and 2 for wx, which agree with
     * getTypeName; disableAutoLogin stores -1.
     */
    public static void enableAutoLoginAccount() {
        AccountStore.setAutoLoginType(0);
        AccountStore.setAutoLoginEnabled(true);
    }

    public static void enableAutoLoginQq() {
        AccountStore.setAutoLoginType(1);
        AccountStore.setAutoLoginEnabled(true);
    }

    public static void enableAutoLoginWx() {
        AccountStore.setAutoLoginType(2);
        AccountStore.setAutoLoginEnabled(true);
    }

    /**
     * Name held in slot 1, the account saved last.
     */
    public static String getCurrentUsername() {
        AccountInfo current = AccountStore.getAccountInfo(1);
        return current.getName();
    }

    /**
     * Stored as an int, while IsAutoLogin and LoginAccountCount are stored as strings;
     * getAutoLoginType reads it back with getIntFrom.
     */
    private static void setAutoLoginType(int type) {
        PreferenceHelper.putIntIn(SdkConfig.currentActivity, "XYSDKUser", "autoLoginType", type);
    }

    public static void setLoginAccountCount(int count) {
        PreferenceHelper.putStringIn(SdkConfig.currentActivity, "XYSDKUser", "LoginAccountCount", String.valueOf(count));
    }

    /**
     * Slot 2, for example, reads the keys "RMUserName2" and "UserPassWordM2". Missing keys give
     * empty strings, and a new object is always returned, never null.
     */
    public static AccountInfo getAccountInfo(int index) {
        AccountInfo account = new AccountInfo();

        String nameKey = "RMUserName" + index;
        String pwdKey = "UserPassWordM" + index;

        account.setName(PreferenceHelper.getStringFrom(SdkConfig.currentActivity, "XYSDKUser", nameKey, ""));
        account.setPassword(PreferenceHelper.getStringFrom(SdkConfig.currentActivity, "XYSDKUser", pwdKey, ""));
        return account;
    }

    /**
     * 1 and 2 give the third-party types; every other value, 0 and -1 included, gives the account
     * type.
     */
    public static String getTypeName(int type) {
        if (1 == type) {
            return TYPE_QQ;
        }
        if (2 == type) {
            return TYPE_WX;
        }
        return TYPE_ACCOUNT;
    }

    /**
     * Removes the "RMUserPassWord" key, which is not the "UserPassWordM" key that getAccountInfo
     * reads; migratePasswords uses this to drop the old value.
     */
    public static void removeStoredPassword(int index) {
        String key = "RMUserPassWord" + index;
        PreferenceHelper.removeKey(SdkConfig.currentActivity, "XYSDKUser", key);
    }

    /**
     * Key pattern is type + "_openid", which readOpenid reads back.
     */
    public static void setOpenid(String type, String openid) {
        String key = type + "_openid";
        PreferenceHelper.putStringIn(SdkConfig.currentActivity, "XYSDKUser", key, openid);
    }

    /**
     * Key pattern is type + "_token", which readToken reads back.
     */
    public static void setToken(String type, String token) {
        String key = type + "_token";
        PreferenceHelper.putStringIn(SdkConfig.currentActivity, "XYSDKUser", key, token);
    }

    /**
     * Puts the given account first, followed by the stored slots in order minus any slot with the
     * same name, then writes the list back from slot 1. With stored a,b,c, saving b writes b (with
     * its new password), a, c and a count of 3.
     */
    public static void saveAccount(String username, String password) {
        //没有用户名，不记录
        if (TextUtils.isEmpty(username)) {
            return;
        }
        List<AccountInfo> accounts = new ArrayList<>();
        accounts.add(new AccountInfo(username, password));

        // The count is read from preferences again on each pass; it does not change inside this
        // loop.
        for (int i = 1; i <= AccountStore.getLoginAccountCount(); i++) {
            AccountInfo accountInfo = AccountStore.getAccountInfo(i);
            if (!username.equals(accountInfo.getName())) {
                accounts.add(accountInfo);
            }
        }

        // Only five slots are kept. With five stored and a new name, the list holds six entries
        // and the oldest is not written. Slots above the new count keep their old data, but the
        // count hides them.
        int len = 5;
        int size = Math.min(accounts.size(), len);
        for (int i = 0; i < size; i++) {
            AccountStore.saveAccountInfoSlot(accounts.get(i), i + 1);
        }

        // The count is written after the slots, so readers use it to know which slots are in use.
        AccountStore.setLoginAccountCount(size);
    }

    public static String readToken(String type) {
        String tokenKey = type + "_token";
        String token = PreferenceHelper.getStringFrom(SdkConfig.currentActivity, "XYSDKUser", tokenKey, "");
        return token;
    }

    /**
     * Goes through the slots in order from 1 up to the stored count and keeps only the ones
     * AccountInfo.isValid accepts.
     */
    public static List<AccountInfo> getValidAccounts() {
        ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
        int total = AccountStore.getLoginAccountCount();

        for (int i = 1; i <= total; i++) {
            AccountInfo accountInfo = AccountStore.getAccountInfo(i);

            if (accountInfo.isValid()) {
                accounts.add(accountInfo);
            }
        }

        return accounts;
    }

    public static void setLastLoginUsername(String username) {
        PreferenceHelper.putStringIn(SdkConfig.currentActivity, "XYSDKUser", "last_login_username", username);
    }

    /**
     * Returns -1 when the key has never been written, the same value disableAutoLogin stores.
     */
    public static int getAutoLoginType() {
        return PreferenceHelper.getIntFrom(SdkConfig.currentActivity, "XYSDKUser", "autoLoginType", -1);
    }

    /**
     * Writes the "UserPassWordM" key, the one getAccountInfo reads, not the "RMUserPassWord" key
     * that getStoredPassword reads.
     */
    public static void setStoredPassword(String password, int index) {
        PreferenceHelper.putStringIn(SdkConfig.currentActivity, "XYSDKUser", "UserPassWordM" + index, password);
    }

    /**
     * For example, a slot 2 that holds "pw" under RMUserPassWord2 ends up with md5("pw") under
     * UserPassWordM2, and the old key is removed. A second run then finds nothing to move and
     * changes nothing.
     */
    public static void migratePasswords() {
        int count = AccountStore.getLoginAccountCount();

        if (count <= 0) {
            return;
        }

        // Moves each stored plain password into its MD5 slot
        for (int i = 1; i <= count; i++) {
            String password = AccountStore.getStoredPassword(i);

            if (!TextUtils.isEmpty(password)) {
                AccountStore.setStoredPassword(AppUtils.md5(password), i);
                AccountStore.removeStoredPassword(i);
            }
        }
    }

    public static void disableAutoLogin() {
        AccountStore.setAutoLoginType(-1);
        AccountStore.setAutoLoginEnabled(false);
    }

    /**
     * Writes any key into the same "XYSDKUser" preferences; getPref reads it back, giving "" when
     * it is missing.
     */
    public static void setPref(String key, String value) {
        PreferenceHelper.putStringIn(SdkConfig.currentActivity, "XYSDKUser", key, value);
    }

    public static boolean isThirdPartyType(String type) {
        return TYPE_QQ.equals(type) || TYPE_WX.equals(type);
    }

    /**
     * Any exception, for example from a path that cannot be written, is printed and swallowed, so
     * the caller gets no sign that the write failed.
     */
    public static void saveBackupAccounts(List<AccountInfo> accounts) {
        File file = new File("/sdcard/back.xml");
        try {
            AppUtils.saveAccountsToFile(file, accounts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "RMUserPassWord" key, the one migratePasswords moves from.
     */
    public static String getStoredPassword(int index) {
        String key = "RMUserPassWord" + index;
        return PreferenceHelper.getStringFrom(SdkConfig.currentActivity, "XYSDKUser", key, "");
    }

    /**
     * Fills one slot but leaves LoginAccountCount as it is, so a slot above the count stays hidden
     * from readers.
     */
    public static void saveAccountSlot(String username, String password, int index) {
        AccountStore.setUserName(username, index);
        AccountStore.setStoredPassword(password, index);
    }

    public static void saveAccountInfoSlot(AccountInfo account, int index) {
        if (account == null) {
            return;
        }
        AccountStore.saveAccountSlot(account.getName(), account.getPassword(), index);
    }

    public static void setUserName(String username, int index) {
        PreferenceHelper.putStringIn(SdkConfig.currentActivity, "XYSDKUser", "RMUserName" + index, username);
    }

    /**
     * Stored as the string "1" or "0", the form isAutoLogin compares against.
     */
    public static void setAutoLoginEnabled(boolean enable) {
        String value = enable ? "1" : "0";
        PreferenceHelper.putStringIn(SdkConfig.currentActivity, "XYSDKUser", "IsAutoLogin", value);
    }

    public static String getPref(String key) {
        return PreferenceHelper.getStringFrom(SdkConfig.currentActivity, "XYSDKUser", key, "");
    }

    // Other names the account pages use; each hands on to the written method.

    public static void savePassword(String username, String password) {
        saveAccount(username, password);
    }

    public static String getPassword() {
        return getCurrentPassword();
    }
}
