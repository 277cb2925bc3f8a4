/*
 * Drives GestureActivity directly in its two LockMode flows. Setting a pattern needs two matching
 * draws of at least four points and stores the point digits as the PIN. Verifying compares the
 * drawing against a PIN written to preferences first, and locks after five wrong tries. Drawing
 * reuses GestureLoginTest.draw.
 */
package velnetra.com.velnetra.Activity.GesturePwd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.leo.gesturelibray.enums.LockMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import velnetra.com.velnetra.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 手势密码: 设置(画两次)、太短、验证画错。忘记密码见 GestureLoginTest。 */
@RunWith(RobolectricTestRunner.class)
public class GestureActivityTest {

    private static GestureActivity open(LockMode mode) {
        // The LockMode extra under INTENT_SECONDACTIVITY_KEY decides which flow the page runs.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GestureActivity.class).putExtra(Contants.INTENT_SECONDACTIVITY_KEY, mode);
        return Robolectric.buildActivity(GestureActivity.class, i).setup().get();
    }

    /** 按九宫格点号 1..9 一笔画下 */
    private static void draw(GestureActivity a, int... points) {
        GestureLoginTest.draw(a, points);
        // Runs queued main-looper work so that hint text and results set after the touch are
        // visible to the asserts.
        shadowOf(a.getMainLooper()).idle();
    }

    private static String hint(GestureActivity a) {
        return ((TextView) a.findViewById(R.id.tv_hint)).getText().toString();
    }

    @Test
    public void settingSamePatternTwiceSavesPinAndEnds() {
        GestureActivity a = open(LockMode.SETTING_PASSWORD);
        assertEquals("请输入要设置的密码", hint(a));
        draw(a, 1, 2, 3, 6);
        assertEquals("请再次输入密码", hint(a));
        draw(a, 7, 4, 1, 5);
        assertEquals("两次输入的密码不一致", hint(a));
        assertFalse(a.isFinishing());

        // A mismatch keeps the first pattern, so drawing it again still completes the setup.
        draw(a, 1, 2, 3, 6);
        assertEquals("1236", PasswordUtil.getPin(a));
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg, l.msg.contains("1236"));   // 手势不进日志
    }

    @Test
    public void shortPatternIsRefused() {
        GestureActivity a = open(LockMode.SETTING_PASSWORD);
        draw(a, 1, 2, 3);
        assertEquals("密码不能少于4个点", hint(a));
        // An empty string means no PIN was saved.
        assertEquals("", PasswordUtil.getPin(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void verifyWrongPatternIsRefused() {
        // commit writes synchronously, so the stored PIN is in place before the activity reads it
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("gesture_lock", Context.MODE_PRIVATE).edit()
                .putString(Contants.PASS_KEY, "1236").commit();
        GestureActivity a = open(LockMode.VERIFY_PASSWORD);
        assertEquals("请输入已经设置过的密码", hint(a));
        draw(a, 7, 4, 1, 5);
        assertEquals("密码错误，请重试", hint(a));
        assertFalse(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        // 连错五次: 锁住, 画对也不再通过
        for (int i = 0; i < 4; i++) draw(a, 7, 4, 1, 5);
        assertEquals("密码错误次数超过限制，不能再输入", hint(a));
        draw(a, 1, 2, 3, 6);
        assertFalse(a.isFinishing());
    }
}
