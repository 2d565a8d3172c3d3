/*
 * Reads and writes values in one private SharedPreferences file named "config", and each setter
 * commits before it returns. Objects go through Java serialization and then Base64 so they fit in
 * a string entry, and readObject reverses saveObject for the same key. Types such as DepartNode
 * and UserNode implement Serializable, so they can be stored this way.
 */
package com.jalvizo.fuwumofang.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存与读取应用的配置，对象以序列化后的Base64字符串保存
 */
public class SharePreferenceUtil {
    private static final String NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // commit() writes on the calling thread before it returns, and its success flag is
        // discarded.
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing flushes the object stream's buffer into bos. Taking the bytes before this
            // could give an incomplete stream.
            oos.close();
            saveString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            // Reached when the object is not Serializable or writing fails. Nothing is saved, and
            // any earlier value for the key stays.
            e.printStackTrace();
        }
    }

    public static Object readObject(Context context, String key) {
        String value = getString(context, key, null);
        // A missing key gives null, and so does any decode or deserialization failure below, so a
        // caller cannot tell the two apart.
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
