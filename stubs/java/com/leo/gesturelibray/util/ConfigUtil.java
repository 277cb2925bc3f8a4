// Stand-in for the gesture lock library's (com.leo.gesturelibray) ConfigUtil: the SharedPreferences store
// where CustomLockView keeps the pattern under the key the app gives (read back by PasswordUtil).
package com.leo.gesturelibray.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigUtil {
    private static final String NAME = "gesture_lock";
    private static final ConfigUtil instance = new ConfigUtil();
    private static SharedPreferences sp;

    /** 每次都按传入的 context 重新取 SharedPreferences */
    public static ConfigUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        sp = (app != null ? app : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return instance;
    }

    /** 没有保存过时返回 "" */
    public static String getString(String key) {
        return sp == null ? "" : sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
