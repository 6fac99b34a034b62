/*
 * Keeps one app-wide wrapper around a single SharedPreferences file, chosen when init runs, and
 * exposes typed getters, putters that commit at once, and a Base64 path for storing serializable
 * objects. Code must call init before getInstance, since the instance, its preferences and its
 * shared editor are all created there. Reads go straight to the preferences object. Every write
 * goes through the one editor made in init, and each write commits before returning.
 */
package com.quarolio.driverpartner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;
import java.util.Set;

public class SharedPreferencesUtil {
    /**
     * Assigned only in init, and each call of init replaces it, so getInstance returns null until
     * init has run and then returns the most recently built instance.
     */
    private static SharedPreferencesUtil prefsUtil;
    public SharedPreferences prefs;
    /**
     * One editor is created in init and shared by every write method, so edits from different
     * callers go through the same object.
     */
    public SharedPreferences.Editor editor;
    public Context context;

    public synchronized static SharedPreferencesUtil getInstance() {
        return prefsUtil;
    }

    /**
     * Must run before any getInstance call; prefsmode is passed unchanged to
     * Context.getSharedPreferences, for example Context.MODE_PRIVATE.
     */
    public static void init(final Context context, final String prefsname, final int prefsmode) {
        prefsUtil = new SharedPreferencesUtil();
        prefsUtil.context = context;
        prefsUtil.prefs = context.getSharedPreferences(prefsname, prefsmode);
        prefsUtil.editor = prefsUtil.prefs.edit();
    }

    private SharedPreferencesUtil() {
    }

    public boolean getBoolean(final String key, boolean vdefault) {
        return prefs.getBoolean(key, vdefault);
    }

    /**
     * Like the other one-argument getters, a missing key yields the type's zero value, which is
     * false here, or null for strings and string sets.
     */
    public boolean getBoolean(final String key) {
        return prefs.getBoolean(key, false);
    }

    public String getString(final String key, final String vdefault) {
        return prefs.getString(key, vdefault);
    }

    public String getString(final String key) {
        return prefs.getString(key, null);
    }

    public int getInt(final String key, final int vdefault) {
        return prefs.getInt(key, vdefault);
    }

    public int getInt(final String key) {
        return prefs.getInt(key, 0);
    }

    public float getFloat(final String key, final float vdefault) {
        return prefs.getFloat(key, vdefault);
    }

    public float getFloat(final String key) {
        return prefs.getFloat(key, 0);
    }

    public long getLong(final String key, final long vdefault) {
        return prefs.getLong(key, vdefault);
    }

    public long getLong(final String key) {
        return prefs.getLong(key, 0);
    }

    public Set<String> getStringSet(final String key, final Set<String> vdefault)
    {
        return prefs.getStringSet(key, vdefault);
    }

    public Set<String> getStringSet(final String key)
    {
        return prefs.getStringSet(key, null);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean exists(final String key) {
        return prefs.contains(key);
    }

    public SharedPreferencesUtil putString(final String key, final String value) {
        editor.putString(key, value);
        // commit writes synchronously and returns whether it succeeded; that result is dropped
        // here, and returning this lets writes chain, as in putInt("a", 1).putString("b", "x").
        editor.commit();
        return this;
    }

    public SharedPreferencesUtil putInt(final String key, final int value) {
        editor.putInt(key, value);
        editor.commit();
        return this;
    }

    public SharedPreferencesUtil putFloat(final String key, final float value) {
        editor.putFloat(key, value);
        editor.commit();
        return this;
    }

    public SharedPreferencesUtil putLong(final String key, final long value) {
        editor.putLong(key, value);
        editor.commit();
        return this;
    }

    public SharedPreferencesUtil putBoolean(final String key, final boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }

    /**
     * Needed only for edits made directly through the public editor field, because every put and
     * remove method here already commits.
     */
    public void commit() {
        editor.commit();
    }

    public SharedPreferencesUtil putStringSet(String key, Set<String> value) {
        editor.putStringSet(key, value);
        editor.commit();
        return this;
    }

    /**
     * 存储一个对象到SP中
     */
    public void putObject(String key, Object object) {
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos); // 创建对象输出流，并封装字节流
            // The object and everything it references must be Serializable. Otherwise writeObject
            // throws an IOException, which is only printed, and the key keeps its old value
            // because putString is never reached.
            oos.writeObject(object); // 将对象写入字节流
            // 将字节流编码成base64的字符串
            String base64_object = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // The object is stored as an ordinary string entry, so exists and getString also see
            // it. getObject reverses these steps by decoding with the same DEFAULT flags and then
            // deserializing.
            editor.putString(key, base64_object);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close(); 
                if (null != oos) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取存在SP中的对象
     */
    @SuppressWarnings("unchecked")
    public  <T> T getObject(String key, Class<T> clazz) {
        // An absent key returns null at once. A present entry that fails to deserialize, for
        // example because its class is no longer on the classpath, also ends in null after the
        // stack trace is printed.
        if (prefs.contains(key)) {
            String productBase64 = prefs.getString(key, null); // 读取base64字符串
            byte[] base64 = Base64.decode(productBase64, Base64.DEFAULT); // 解码为字节
            ByteArrayInputStream bais = new ByteArrayInputStream(base64); // 封装到字节流
            ObjectInputStream bis = null;
            try {
                bis = new ObjectInputStream(bais); // 再次封装
                return (T) bis.readObject(); // 读取对象
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (null != bis) {
                        bis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public SharedPreferencesUtil remove(final String key){
        editor.remove(key);
        editor.commit();
        return this;
    }

    public SharedPreferencesUtil removeAll(){
        // clear drops every key in this preferences file, including keys that other code wrote
        // through its own editor.
        editor.clear();
        editor.commit();
        return this;
    }

}
