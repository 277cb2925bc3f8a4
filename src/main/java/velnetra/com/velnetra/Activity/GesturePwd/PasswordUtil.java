/*
 * Reads the saved gesture pattern that GestureActivity's lock view stores under Contants.PASS_KEY.
 */
package velnetra.com.velnetra.Activity.GesturePwd;

import android.content.Context;

import com.leo.gesturelibray.util.ConfigUtil;

public class PasswordUtil {

    public static String getPin(Context context) {
        // Runs with the context before the static read below; its returned instance is not used.
        ConfigUtil.getInstance(context);
        String password = ConfigUtil.getString(Contants.PASS_KEY);
        return password;
    }


}
