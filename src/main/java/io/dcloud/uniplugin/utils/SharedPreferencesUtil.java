/*
 * Reads from one private preferences file, share_data, and picks the typed getter by the default's
 * runtime class.
 */
package io.dcloud.uniplugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取保存的设置，值的类型由默认值决定
 */
public class SharedPreferencesUtil {
    public static final String FILE_NAME = "share_data";
    private final SharedPreferences mPreferences;

    public SharedPreferencesUtil(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return mPreferences.getInt(key, (Integer) defaultObject);
        }
        // Every non-Integer default is cast to String, so only Integer, String or null defaults
        // work here.
        return mPreferences.getString(key, (String) defaultObject);
    }
}
