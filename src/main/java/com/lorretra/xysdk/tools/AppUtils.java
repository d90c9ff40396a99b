/*
 * Static helpers for the SDK: checks server responses and reports them to a Handler, MD5-signs
 * request parameters, reads system properties through reflection, finds a channel name in the APK,
 * checks the network, keeps an XML backup of accounts on a file and starts APK installs. The only
 * shared state is the cached channel string, which the first call to getChannel fills in.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Xml;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.AccountInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class AppUtils {
    /**
     * Null until getChannel runs; once set, later calls return it without reading the APK again,
     * whatever context they pass.
     */
    private static String channel;

    /**
     * An empty string sends message 5 and returns false. Otherwise "rc" must be present, or getInt
     * throws JSONException to the caller. For example, {"rc":3} with checking on sends message 2
     * and returns false; with checking off it returns true. A true result sends no message.
     */
    public static boolean handleResponse(Handler handler, String jsonString, boolean isCheckRC) throws JSONException {
        Message msg = handler.obtainMessage();

        if (TextUtils.isEmpty(jsonString)) {
            msg.what = 5;
            handler.sendMessage(msg);
            return false;
        } else {
            JSONObject json = new JSONObject(jsonString);
            int rc = json.getInt("rc");

            if (isCheckRC) {
                if (rc != 0) {
                    msg.what = 2;
                    handler.sendMessage(msg);
                    return false;
                }
            }
        }


        return true;
    }

    /**
     * For {a=1,b=2} and secret "s", this hashes "a=1&b=2s". The order of the pairs follows the
     * map's key order, so a map with unstable order can give different signatures.
     */
    public static String signParams(Map<String, String> params, String secret) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildQueryString(params)).append(secret);
        return md5(sb.toString());
    }

    /**
     * Returns lowercase hex with two digits per byte, 32 characters in all; a byte such as 0x0a,
     * whose hex has one digit, is padded to "0a".
     */
    public static final String md5(final String s) {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] md5bytes = digest.digest();
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5bytes.length; i++) {
            if (Integer.toHexString(0xFF & md5bytes[i]).length() == 1) {
                hexValue.append("0").append(Integer.toHexString(0xFF & md5bytes[i]));
            } else {
                hexValue.append(Integer.toHexString(0xFF & md5bytes[i]));
            }
        }
        return hexValue.toString();
    }

    /**
     * Returns "1" when the given path exists. Otherwise it returns "12" when the ABI property is
     * "x86" and the virtio device file exists, and "123" in every other case.
     */
    public static String getDeviceFlag(String str) {
        if (str != null) {
            File file = new File(str);
            if (file.exists()) {
                return "1";
            }
        }

        String cpufeature = getSystemProperty("ro.product.cpu.abi", "01");
        File file = new File("/sys/devices/pci0000:00/0000:00:03.0/virtio0");

        if (cpufeature.equals("x86") && file.exists()) {
            return "12";
        }

        return "123";
    }

    /**
     * matches() needs the whole string to be 11 digits starting with 1: "10000000000" passes, but
     * a leading "+" or a twelfth digit fails.
     */
    public static boolean isPhoneNumber(String str) {
        Pattern p = Pattern.compile("1[0-9]{10}");
        Matcher m = p.matcher(str);

        return m.matches();
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application's flags; any exception gives false.
     */
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            debuggable = (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return debuggable;
    }

    /**
     * Any exception while checking the path is printed and gives false.
     */
    public static boolean fileExists(String path) {
        try {
            File file = new File(path);

            if (!file.exists()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds key=value pairs joined by "&" and then removes the trailing "&". The map must not be
     * empty: with no "&", lastIndexOf gives -1 and deleteCharAt throws.
     */
    public static String buildQueryString(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();

        for (String key : params.keySet()) {
            sb.append(key)
                    .append("=")
                    .append(params.get(key))
                    .append("&");
        }

        sb.deleteCharAt(sb.lastIndexOf("&"));
        return sb.toString();
    }

    /**
     * Calls SystemProperties.get(key, default) through reflection. If the first property comes
     * back as "0", meaning not set, it reads "ro.version" instead. If reflection fails, the result
     * is "".
     */
    public static String getMemuVersion() {
        String cls = "android.os.SystemProperties";
        String result = "";

        try {
            Class<?> sysCls = Class.forName(cls);
            Method method = sysCls.getMethod("get", String.class, String.class);
            result = (String)method.invoke(sysCls, "lorretra.memu_version", "0");

            if ("0".equals(result)) {
                result = (String)method.invoke(sysCls, "ro.version", "0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns false when there is no current activity; otherwise it returns true as soon as any
     * network reports CONNECTED.
     */
    public static boolean isNetworkConnected() {
        if (SdkConfig.currentActivity == null) {
            return false;
        }

        ConnectivityManager connectivity = (ConnectivityManager)SdkConfig.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info[] = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike signParams, only the values are joined, with no keys or separators: {a=1,b=2} with
     * secret "s" hashes "12s".
     */
    public static String buildSign(Map<String, String> params, String secret) {
        StringBuffer sb = new StringBuffer();

        for(String key : params.keySet()) {
            sb.append(params.get(key));
        }

        sb.append(secret);
        return md5(sb.toString());
    }

    /**
     * Scans the APK's zip entries for a name containing "META-INF/channel_" and keeps what is left
     * after removing that prefix; for example, "META-INF/channel_abc" gives "abc".
     */
    public static String getChannel(Context ctx) {
        if (AppUtils.channel != null) {
            return AppUtils.channel;
        }

        String sourceDir = ctx.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();

                if (entryName.contains("META-INF/channel_")) {
                    AppUtils.channel = entryName.replace("META-INF/channel_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // When no entry matched or reading the APK failed, the fixed default is used, and it is
        // cached like a real channel.
        if (AppUtils.channel == null || AppUtils.channel.length() <= 0) {
            AppUtils.channel = "7c8a454a";
        }
        return AppUtils.channel;
    }

    /**
     * Keeps the list's order, putting "&" between pairs but not before the first. [(a,1),(b,2)]
     * with secret "s" hashes "a=1&b=2s", and an empty list hashes the secret alone.
     */
    public static String signPairs(List<? extends NameValue> params, String secret) {
        String query = "";

        for(int i =0; i < params.size(); i++) {
            if(query != "") {
                query += "&";
            }

            query += params.get(i).getName() + "=" + params.get(i).getValue();
        }

        StringBuffer sb = new StringBuffer();
        sb.append(query).append(secret);

        return md5(sb.toString());
    }

    /**
     * A missing file or a parse error gives an empty list; the stream is closed in finally either
     * way.
     */
    public static List<AccountInfo> loadAccountsFromFile(String filepath) {
        List<AccountInfo> list = new ArrayList<>();

        if (!AppUtils.fileExists(filepath)) {
            return list;
        }

        FileInputStream is = null;
        try {
            is = new FileInputStream(filepath);
            AccountXmlParser parser = new AccountXmlParser();
            list = parser.parseAccounts(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Opening the stream truncates the file. The output is UTF-8 with standalone set, shaped as
     * <users> holding one <user> with <name> and <password> for each account. Exceptions reach the
     * caller once the stream has been closed.
     */
    public static void saveAccountsToFile(File file, List<AccountInfo> accounts) throws Exception{
        FileOutputStream outstream = new FileOutputStream(file);

        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(outstream, "utf-8");
            serializer.startDocument("utf-8",true);
            serializer.startTag(null, "users");

            for(AccountInfo acc : accounts) {
                serializer.startTag(null, "user");

                serializer.startTag(null,"name");
                serializer.text(acc.getName());
                serializer.endTag(null, "name");

                serializer.startTag(null, "password");
                serializer.text(acc.getPassword());
                serializer.endTag(null, "password");
                serializer.endTag(null, "user");
            }

            serializer.endTag(null, "users");
            serializer.endDocument();
            outstream.flush();
        } finally {
            outstream.close();
        }
    }


    /**
     * The value may contain only letters, digits, ':' and '-', and the empty string is allowed.
     * Anything else, such as a value with an underscore, is replaced by the default. If reflection
     * fails, the result is "".
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String cls = "android.os.SystemProperties";
        String result = "";

        try {
            Class<?> sysCls = Class.forName(cls);
            Method method = sysCls.getMethod("get", String.class, String.class);
            result = (String)method.invoke(sysCls, key, defaultValue);
            if (!result.matches("([A-Z]|[a-z]|[0-9]|[:]|[-]){0,}")) {
                result = defaultValue;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Tries one property and then "ro.channel", keeping the first value made only of letters,
     * digits and ':'. If neither qualifies, it uses the fixed default, which is also the fallback
     * passed to each read. If reflection fails, the result is "".
     */
    public static String getSystemChannel() {
        String cls = "android.os.SystemProperties";
        String result = "";

        try {
            Class<?> sysCls = Class.forName(cls);
            Method method = sysCls.getMethod("get", String.class, String.class);

            result = (String)method.invoke(sysCls, "lorretra.channel", "7c8a454b");

            if (!result.matches("([A-Z]|[a-z]|[0-9]|[:]){0,}")) {
                result = (String)method.invoke(sysCls, "ro.channel", "7c8a454b");

                if (!result.matches("([A-Z]|[a-z]|[0-9]|[:]){0,}")) {
                    result = "7c8a454b";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * From Android N onwards, the file is passed as a FileProvider content URI with authority
     * package name + ".fileprovider" and a read grant, and that authority must be declared in the
     * manifest. Older versions use a file URI. NEW_TASK lets a context that is not an activity
     * start the installer.
     */
    public static void installApk(Context mContext, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri,"application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }
}
