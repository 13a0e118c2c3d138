/*
 * Reads and writes the application's default SharedPreferences through App.getContext(), and
 * stores Java-serialized objects there as hex text. Every put and remove commits synchronously, so
 * the value is on disk when the method returns. saveObject serializes an object, turns the bytes
 * into uppercase hex with bytesToHexString and stores that with putString; readObject reads the
 * string back, decodes it with StringToBytes and deserializes it.
 */
package com.dorvaza.helper96156business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dorvaza.helper96156business.base.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * @Purpose:配置文件帮助类
 */
public class PreferenceHelper {
    //storage helper
    public static boolean getBoolean(String key, boolean defValue) {
        // The preferences are looked up again on every call rather than cached; if a key holds a
        // value of another type, the typed getter throws ClassCastException instead of returning
        // defValue.
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return spf.getBoolean(key, defValue);

    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        Editor editor = spf.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return spf.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        Editor editor = spf.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return spf.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        Editor editor = spf.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static String getString(String key, String defValue) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return spf.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        Editor editor = spf.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void remove(String key) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        Editor editor = spf.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Registration and unregistration failures are printed and swallowed, so callers get no error
     * signal.
     */
    public static void registerOnPrefChangeListener(OnSharedPreferenceChangeListener listerner) {
        try {
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
            spf.registerOnSharedPreferenceChangeListener(listerner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterOnPrefChangeListener(OnSharedPreferenceChangeListener listerner) {
        try {
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
            spf.unregisterOnSharedPreferenceChangeListener(listerner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // An object that is not Serializable throws NotSerializableException, an IOException,
            // so nothing is stored and the key keeps its old value.
            oos.writeObject(object);
            String str = bytesToHexString(baos.toByteArray());
            putString(key, str);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives two uppercase hex digits per byte: -1 masks to 255 and gives FF, while 10 gives a,
     * padded to 0A. A null array gives null and an empty one an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        // The initial capacity is one char per byte; the buffer grows to the two chars per byte it
        // needs.
        StringBuffer stringBuffer = new StringBuffer(src.length);
        String tmpStr;
        for (int i = 0; i < src.length; i++) {
            tmpStr = Integer.toHexString(src[i] & 0x000000FF);
            if (tmpStr.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(tmpStr.toUpperCase());
        }
        return stringBuffer.toString();
    }


    public static Object readObject(Context context, String key) {
        try {
            // A missing key or an empty stored string returns null without deserializing.
            String str = getString(key, "");
            if (TextUtils.isEmpty(str))
                return null;
            byte[] bytes = StringToBytes(str);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object object = ois.readObject();
            return object;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inverse of bytesToHexString: the input is uppercased and trimmed first, so ff and FF both
     * decode to byte -1.
     */
    public static byte[] StringToBytes(String src) {
        byte[] ret = null;

        // 16进制的字符串表示2个字节，因此字符串长度应该是2的倍数
        String s = src.toUpperCase().trim();
        int len = s.length();

        // An odd length, or any character outside 0-9 and A-F found below, gives null rather than
        // a partial array.
        if (len % 2 != 0)
            return null;

        ret = new byte[len / 2];

        for (int i = 0; i < len; i++) {
            int iTemp = 0;
            int iVal = 0;
            // 处理高4位
            iTemp = s.charAt(i);

            if (iTemp >= '0' && iTemp <= '9') {
                iVal = iTemp - '0';
            } else if (iTemp >= 'A' && iTemp <= 'F') {
                iVal = iTemp - 'A' + 10;
            } else
                return null;
            // The first digit is the high nibble: for 3C, 3 becomes 48, and adding C (12) gives
            // 60.
            iVal *= 0x10;
            // 处理低4位
            iTemp = s.charAt(++i);
            // The pre-increment inside charAt plus the loop's i++ move i on by two per byte, so i
            // is odd here and i / 2 is the byte index: at i = 1 the value goes into ret[0].
            if (iTemp >= '0' && iTemp <= '9') {
                iVal += iTemp - '0';
            } else if (iTemp >= 'A' && iTemp <= 'F') {
                iVal += iTemp - 'A' + 10;
            } else
                return null;
            ret[i / 2] = (byte) iVal;
        }
        return ret;
    }
}
