package com.albelix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.network.DeviceUuidFactory;
import com.amazonaws.regions.Regions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Logging, preference, hashing and link helpers shared by the app.
 */
public class Utils {
    private static final String TAG = "MyFitApp";
    private static final String DEEP_LINK_SCHEME = "mfamyfitapp";
    private static final int LOG_CHUNK = 4000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static void log(Object o) {
        Log.d(TAG, String.valueOf(o));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs a long text (URLs, headers, responses) in pieces, as logcat cuts long lines.
     */
    public static void logB(String tag, String msg) {
        String text = String.valueOf(msg);
        for (int i = 0; i < text.length(); i += LOG_CHUNK) {
            Log.d(tag, text.substring(i, Math.min(text.length(), i + LOG_CHUNK)));
        }
    }

    /**
     * The 64-byte Realm encryption key: SHA-512 of the package name and this install's id, so it
     * is the same on every launch of the install.
     */
    public static byte[] getKey(Context context) {
        String seed = context.getPackageName() + ":" + new DeviceUuidFactory(context).getDeviceUuid();
        try {
            return MessageDigest.getInstance("SHA-512").digest(seed.getBytes(UTF8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands back the key it is given, unchanged.
     */
    public static String getThakkolFrom(String key) {
        return key;
    }

    /**
     * The AWS region with this name (e.g. "eu-west-1"), or null when the name is empty or unknown.
     */
    public static Regions getAwsRegionFromString(String name) {
        try {
            return Regions.fromName(name.trim());
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    /**
     * True for a link in the app's own scheme, or one of the links the app's manifest opens.
     */
    public static boolean isADeepLink(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (DEEP_LINK_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return true;
        }
        Context context = App.instance();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage(context.getPackageName());
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it. A read error gives what was read.
     */
    public static String convertStreamToString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            logE(e.getMessage());
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        return new String(out.toByteArray(), UTF8);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putPref(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putPref(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Null when the key is not stored.
     */
    public static String getPref(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    /**
     * 0 when the key is not stored.
     */
    public static int getIntPref(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void removePref(String key, Context context) {
        prefs(context).edit().remove(key).apply();
    }
}
