/*
 * Wraps SharedPreferences so that the SDK can store flags, counters and strings without crashing
 * on a null Context. Most values go in the "XYPreferences" file, and booster regions go in a file
 * of their own. On top of plain get and put it adds per-user flags, whose keys end with
 * SdkConfig.username, and daily counters stored as today's date, a colon and the count, so a new
 * day reads as 0. Every write goes through EditorCompat, which uses apply when it can and
 * otherwise commit.
 */
package com.lorretra.xysdk.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorretra.xysdk.api.SdkConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * 存储
 */

public class PreferenceHelper {
    public static void setBooleanForRegion(Context context, String key, Boolean value) {
        // The current username is appended to the key, so each user keeps a separate value.
        // "bindTips" for user "u1" is stored as "bindTips" followed by "u1".
        setXYBoolean(context, key + SdkConfig.username, value);
    }

    public static Boolean getBooleanForRegion(Context context, String key, Boolean defaultValue) {
        return getXYBoolean(context, key + SdkConfig.username, defaultValue);
    }

    /**
     * @return -1=context为空
     * 0=今天没有记录或记录无法解析
     * 其他=今天记录的次数
     */
    public static int getDailyCount(Context ctx, String preferenceKey) {
        // -1 is kept apart from 0 so that isBelowDailyLimit can refuse when there is no context at
        // all.
        if (ctx == null) {
            return -1;
        }

        String storedRecord = getXYString(ctx, preferenceKey, "");
        String todayDate = todayDateString() + ":";
        // A record from an earlier day fails the prefix test and counts as 0, so counters reset
        // each day without being cleared.
        if (storedRecord.startsWith(todayDate)) {
            String lastStr = storedRecord.replace(todayDate, "");
            try {
                // The text after the prefix must be a whole number. If it is not, the error is
                // printed and 0 is returned.
                int lastValue = Integer.parseInt(lastStr);
                return lastValue;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static void setDailyCount(Context ctx, String preferenceKey, int value) {
        // Writing always stamps the record with today's date, so a count set just before midnight
        // belongs to that day only.
        String recordStr = todayDateString() + ":" + value;
        saveXYString(ctx, preferenceKey, recordStr);
    }

    public static void incrementDailyCount(Context ctx, String preferenceKey) {
        // With a null context the read gives -1 and the write is skipped, so nothing is stored.
        int value = getDailyCount(ctx, preferenceKey);
        setDailyCount(ctx, preferenceKey, ++value);
    }

    public static boolean isBelowDailyLimit(Context context, String key, int maxCount) {
        int rec = getDailyCount(context, key);
        if (rec == -1) {
            return false;
        }
        // The limit is exclusive: with a maxCount of 3, counts 0 to 2 pass and a count of 3 does
        // not.
        return maxCount > rec;
    }

    public static int getQrCodeCount(Context ctx) {
        // The QR request counter is a plain int under "qrCode", with no date, so it never resets
        // by itself.
        return getXYInt(ctx, "qrCode", 0);
    }

    public static void setQrCodeCount(Context ctx, int value) {
        setXYInt(ctx, "qrCode", value);
    }

    @SuppressLint("SimpleDateFormat")
    private static String todayDateString() {
        // The date uses the device's local time zone. Daily counters therefore roll over at local
        // midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    //下面是对SharedPreferences的容错封装
    public static void setBindTips(Context context, Boolean value) {
        setBooleanForRegion(context, "bindTips", value);
    }

    public static Boolean getBindTips(Context context, Boolean defaultValue) {
        return getBooleanForRegion(context, "bindTips", defaultValue);
    }

    public static void setBoosterRegion(Context context, String preferenceKey, String value) {
        // The key is the given key plus "_booster_region", stored in its own preferences file, so
        // it cannot clash with keys in XYPreferences.
        putStringIn(context, "XY_booster_Preferences", preferenceKey + "_booster_region", value);
    }

    public static String getBoosterRegion(Context context, String preferenceKey, String defaultValue) {
        return getStringFrom(context, "XY_booster_Preferences", preferenceKey + "_booster_region", defaultValue);
    }

    // XYPreferences
    public static void setXYInt(Context ctx, String preferenceKey, int value) {
        // These XY methods fix the file name to "XYPreferences" and send everything on to the
        // general helpers below.
        putIntIn(ctx, "XYPreferences", preferenceKey, value);
    }

    public static int getXYInt(Context ctx, String preferenceKey, int defaultValue) {
        return getIntFrom(ctx, "XYPreferences", preferenceKey, defaultValue);
    }

    public static void setXYBoolean(Context ctx, String preferenceKey, Boolean value) {
        putBooleanPref(ctx, "XYPreferences", preferenceKey, value);
    }

    public static Boolean getXYBoolean(Context ctx, String preferenceKey, Boolean defaultValue) {
        return getBooleanFrom(ctx, "XYPreferences", preferenceKey, defaultValue);
    }

    public static void saveXYString(Context ctx, String preferenceKey, String value) {
        putStringIn(ctx, "XYPreferences", preferenceKey, value);
    }

    public static String getXYString(Context ctx, String preferenceKey, String defaultValue) {
        return getStringFrom(ctx, "XYPreferences", preferenceKey, defaultValue);
    }


    // regular
    public static Set<String> getStringSetFrom(Context ctx, String preferenceName, String preferenceKey, Set<String> defaultValue) {
        // A null context returns the default value, and the null-context writes below do nothing.
        // No exception is thrown either way.
        if (ctx == null) {
            return defaultValue;
        }
        SharedPreferences prefs = getPrefs(ctx, preferenceName);
        return prefs.getStringSet(preferenceKey, defaultValue);
    }

    public static void putStringSetIn(Context ctx, String preferenceName, String preferenceKey, Set<String> value) {
        if (ctx == null) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(ctx, preferenceName).edit();
        editor.putStringSet(preferenceKey, value);
        EditorCompat.commitEditor(editor);
    }

    public static void putStringIn(Context ctx, String preferenceName, String preferenceKey, String value) {
        if (ctx == null) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(ctx, preferenceName).edit();
        editor.putString(preferenceKey, value);
        EditorCompat.commitEditor(editor);
    }

    public static String getStringFrom(Context ctx, String preferenceName, String preferenceKey, String defaultValue) {
        if (ctx == null) {
            return defaultValue;
        }
        SharedPreferences prefs = getPrefs(ctx, preferenceName);
        return prefs.getString(preferenceKey, defaultValue);
    }

    public static void putIntIn(Context parent, String preferenceName, String preferenceKey, int value) {
        if (parent == null) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(parent, preferenceName).edit();
        editor.putInt(preferenceKey, value);
        EditorCompat.commitEditor(editor);
    }

    public static int getIntFrom(Context parent, String preferenceName, String preferenceKey, int defaultValue) {
        if (parent == null) {
            return defaultValue;
        }
        return getPrefs(parent, preferenceName).getInt(preferenceKey, defaultValue);
    }

    public static void putBooleanPref(Context context, String preferenceName, String preferenceKey, Boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(context, preferenceName).edit();
        editor.putBoolean(preferenceKey, value);
        EditorCompat.commitEditor(editor);
    }

    public static Boolean getBooleanFrom(Context context, String preferenceName, String preferenceKey, Boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context, preferenceName).getBoolean(preferenceKey, defaultValue);
    }

    /**
     * This method has no null check, so context must not be null here.
     */
    public static void removeKey(Context context, String preferenceName, String preferenceKey) {
        SharedPreferences.Editor editor = getPrefs(context, preferenceName).edit();
        editor.remove(preferenceKey);
        EditorCompat.commitEditor(editor);
    }

    private static SharedPreferences getPrefs(Context ctx, String preferenceName) {
        // Private mode keeps the file readable only by this app's user id.
        return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    private static class EditorCompat {
        /**
         * The apply method is looked up once, when the class is loaded, and the result is shared
         * by every write.
         */
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }

        //有apply时用apply，否则用commit
        public static void commitEditor(SharedPreferences.Editor editor) {
            try {
                // apply saves in memory at once and writes to disk in the background, so the
                // method returns as soon as it succeeds.
                if (null != applyMethod) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // This runs only when there is no apply method or when calling it failed, and it
            // writes to disk at once.
            editor.commit();
        }
    }
}
