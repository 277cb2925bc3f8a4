/*
 * Stores login fields and two boolean settings in SharedPreferences, reached through the
 * application instance. Login data goes in the "session" file and settings in "conf". Every save
 * writes synchronously with commit(), and reads fall back to defaults when a key was never saved.
 */
package velnetra.com.velnetra.Utils.dataUtils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import velnetra.com.velnetra.APP.APP;

public class SharedUtils {
    /**
     * Writes all three strings in one commit, so they are replaced together; a null value removes
     * its key.
     */
    public static void saveNamePwdState(String name, String pwd, String state) {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("name", name);
        editor.putString("pwd", pwd);
        editor.putString("state", state);
        editor.commit();
    }

    /**
     * Always returns a map with name, pwd and state keys; missing values come back as empty
     * strings, so callers cannot tell an unset value from a blank one.
     */
    public static Map getNamePwdState() {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
        Map map = new HashMap();
        String name = sharedPreferences.getString("name", "");
        String pwd = sharedPreferences.getString("pwd", "");
        String state = sharedPreferences.getString("state", "");
        map.put("name", name);
        map.put("pwd", pwd);
        map.put("state", state);
        return map;
    }

    public static void saveAutoRefreshPosition(boolean state) {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences("conf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("autoRefreshPosition", state);
        editor.commit();
    }

    public static boolean getAutoRefreshPosition() {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences("conf", Context.MODE_PRIVATE);
        // Defaults to true when nothing has been saved.
        boolean isPositionRefresh = sharedPreferences.getBoolean("autoRefreshPosition", true);
        return isPositionRefresh;
    }

    public static void saveUseZbar(boolean state) {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences("conf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("useZbar", state);
        editor.commit();
    }

    public static boolean getUseZbar() {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences("conf", Context.MODE_PRIVATE);
        // Also defaults to true until saveUseZbar(false) has been stored.
        boolean useZbar = sharedPreferences.getBoolean("useZbar", true);
        return useZbar;
    }
}
