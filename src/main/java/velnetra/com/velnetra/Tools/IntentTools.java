package velnetra.com.velnetra.Tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class IntentTools {

    public static void gotoNext(Context from, Class<?> to) {
        gotoNext(from, to, null);
    }

    /**
     * bundle 中的数据直接放入 Intent，目标页面用 getStringExtra 等读取
     */
    public static void gotoNext(Context from, Class<?> to, Bundle bundle) {
        Intent intent = new Intent(from, to);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }
}
