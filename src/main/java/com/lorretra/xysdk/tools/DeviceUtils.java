/*
 * Static helpers that read Android system properties by reflection on android.os.SystemProperties,
 * plus Wi-Fi MAC and screen-shape lookups. A property value is kept only if it matches a character
 * whitelist; otherwise the caller's default stands.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class DeviceUtils
{
  static {
    Pattern.compile("((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)(\\.((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)){3}");
  }

  public static String getSystemProperty(String name, String defaultValue) {
    String value = defaultValue;
    try
    {
      Class clz = Class.forName("android.os.SystemProperties");

      Method method = clz.getMethod("get", new Class[] { String.class, String.class });

      // The lookup falls back to "-1", not defaultValue: an absent property yields "-1", its '-'
      // fails the letters-and-digits check below, and defaultValue is returned. An empty value
      // passes the check and is returned as is.
      value = (String)method.invoke(clz, new Object[] { name, "-1" });

      if (!value.matches("([A-Z]|[a-z]|[0-9]){0,}")) {
        value = defaultValue;
      }
    } catch (Exception e) {
      Log.d("property", "get property error, " + e.getMessage());
    }

    return value;
  }

  public static String getMemuVersion() {
    // Returns "0" when the property is absent or holds anything other than letters and digits.
    return getSystemProperty("lorretra.memu_version", "0");
  }

  public static String getHmacAddress()
  {
    String defaultAddress = "01:23:45:67:89:ab";
    String value = null;
    try
    {
      Class clz = Class.forName("android.os.SystemProperties");

      Method method = clz.getMethod("get", new Class[] { String.class, String.class });

      value = (String)method.invoke(clz, new Object[] { "ro.lorretra.hmac", "01:23:45:67:89:ab" });

      // Letters, digits and colons pass; a value containing '-' or '.' is replaced by the fixed
      // address.
      if (!value.matches("([A-Z]|[a-z]|[0-9]|[:]){0,}"))
        value = defaultAddress;
    }
    catch (Exception e)
    {
      Log.d("property", "get property error, " + e.getMessage());
    }

    return value;
  }

  public static String getMacAddress2(Context context) {
    // A null context returns the fixed address without touching the Wi-Fi service.
    if (context == null) {
      return "01:23:45:67:89:ab";
    }

    WifiManager wifi = (WifiManager)context.getSystemService("wifi");

    WifiInfo i = wifi.getConnectionInfo();

    return i.getMacAddress();
  }

  /**
   * True when the screen is wider than it is high, so side-by-side panels fit.
   */
  public static boolean isWideScreen(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return metrics.widthPixels > metrics.heightPixels;
  }
}
