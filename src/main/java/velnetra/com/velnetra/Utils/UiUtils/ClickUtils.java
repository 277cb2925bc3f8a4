package velnetra.com.velnetra.Utils.UiUtils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击相关工具
 */
public class ClickUtils {

    /**
     * 防止重复点击：同一个 id 在 1 秒内再次点击时 check 返回 true，调用者丢弃这次点击
     */
    public static class AntiShake {
        private static final long INTERVAL = 1000;
        private static final Map<Object, Long> lastClick = new HashMap<>();

        public static synchronized boolean check(Object id) {
            long now = SystemClock.uptimeMillis();
            Long last = lastClick.get(id);
            if (last != null && now >= last && now - last < INTERVAL) {
                return true;
            }
            lastClick.put(id, now);
            return false;
        }
    }
}
