/*
 * Wraps one private SharedPreferences file in static string accessors. The handle is opened
 * lazily: each reader and writer calls init with the ManagerApp instance when init was never
 * called, so an explicit init is optional. remove writes with apply, which returns before the disk
 * write, while putString uses commit, which blocks until the write finishes; later reads see
 * either change at once.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;

/**
 * 选项配置的存取
 */
public class OptionsStore {

    /**
     * Null until init; every accessor checks it first.
     */
    private static SharedPreferences prefs;

    /**
     * 删除指定键的值
     */
    public static void remove(String timeStamp) {
        if (prefs == null) {
            init(ManagerApp.getInstance());
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(timeStamp);
        editor.apply();
    }

    public static void init(Context context) {
        // Calling init again only rebinds the field; Android returns the same SharedPreferences
        // instance for the same name within a process.
        prefs = context.getSharedPreferences("valririo.options", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        if (prefs == null) {
            init(ManagerApp.getInstance());
        }

        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    public static String getString(String key, String def) {
        if (prefs == null) {
            init(ManagerApp.getInstance());
        }

        return prefs.getString(key, def);
    }

    /**
     * 由sharedPreferences赋值
     *
     * @param key   参数名
     * @param value 参数值
     */
    public static void putString(String key, String value) {
        // Like the readers, this lazily opens the store when init was not called.
        if (prefs == null) {
            init(ManagerApp.getInstance());
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // The readers and writers above under the other names callers use.
    public static String getStringOrNull(String key) {
        return getString(key);
    }

    public static String getValue(String key) {
        return getString(key);
    }

    public static String getStringOrDefault(String key, String def) {
        return getString(key, def);
    }

    public static String getValueOrDefault(String key, String def) {
        return getString(key, def);
    }

    public static void putValue(String key, String value) {
        putString(key, value);
    }
}
