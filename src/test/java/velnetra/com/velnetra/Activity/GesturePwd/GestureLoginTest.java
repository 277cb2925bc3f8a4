/*
 * Exercises the gesture lock inside login. An auto-login with saved credentials and a stored PIN
 * must hand off to GestureActivity in verify mode and, once its result comes back, continue to
 * SSYH. In the forgot path, the account password is checked in a dialog, and the same page then
 * switches into setting mode. draw is the shared touch driver, also used by GestureActivityTest.
 */
package velnetra.com.velnetra.Activity.GesturePwd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.leo.gesturelibray.enums.LockMode;
import com.leo.gesturelibray.util.ConfigUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.Login;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.SSYH.SSYH;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 登录流程里的手势: 自动登录后验证已存手势; 忘记手势时用账号密码验证后重设。 */
public class GestureLoginTest extends JobTest {

    @Before
    public void reset() {
        // Clears the logged-in worker and earlier toasts so state from other tests cannot leak in.
        Session.setFwry("");
        ShadowToast.reset();
    }

    /** 在手势页的九宫格上依次划过各点 (1..9, 从左上按行) */
    public static void draw(android.app.Activity gesture, int... points) {
        View v = gesture.findViewById(R.id.cv);
        // The grid is a centred square with side s=min(w,h). The view must already be laid out;
        // otherwise every point falls at 0,0.
        float w = v.getWidth(), h = v.getHeight(), s = Math.min(w, h);
        long t = SystemClock.uptimeMillis();
        for (int j = 0; j < points.length; j++) {
            int i = points[j] - 1;
            // Cell centres sit at 1/6, 3/6 and 5/6 of the square. In a 600x900 view, s=600 and the
            // vertical offset is 150, so point 5 (i=4, column 1, row 1) maps to x=300, y=450.
            float x = (w - s) / 2 + s * (2 * (i % 3) + 1) / 6, y = (h - s) / 2 + s * (2 * (i / 3) + 1) / 6;
            // The first point is a DOWN and later ones are MOVEs, all stamped with the same time;
            // the stroke ends with an UP at the last point.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, j == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (j == points.length - 1) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static String hint(GestureActivity g) {
        return text(g, R.id.tv_hint);
    }

    @Test
    public void autoLoginVerifiesStoredGesture() {
        // 上次登录留下的账号和手势
        savedLogin("w002", "654321");
        ConfigUtil.getInstance(app).putString(Contants.PASS_KEY, "1478");
        // LOGIN_TYPE is static and read when Login is built, so it must be set beforehand. With
        // the SSYH type, rb_manage is the button found checked.
        Constant.LOGIN_TYPE = Constant.LOGIN_TYPE_SSYH;

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("w002", ((EditText) login.findViewById(R.id.etName)).getText().toString());
        assertEquals("654321", ((EditText) login.findViewById(R.id.etPwd)).getText().toString());
        assertTrue(((RadioButton) login.findViewById(R.id.rb_manage)).isChecked());
        // With credentials and a PIN saved, Login's next started activity must be the gesture page
        // in verify mode.
        Intent next = nextStarted(shadowOf(login));
        assertEquals(LockMode.VERIFY_PASSWORD, next.getSerializableExtra(Contants.INTENT_SECONDACTIVITY_KEY));

        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, next).setup().get();
        assertEquals("请输入已经设置过的密码", hint(gesture));
        draw(gesture, 1, 4, 7, 8);
        assertEquals("密码正确", ShadowToast.getTextOfLatestToast());
        assertEquals(10, shadowOf(gesture).getResultCode());

        // Feeds the gesture page's result back into Login by hand, because the two activities are
        // built separately.
        shadowOf(login).receiveResult(next, 10, null);
        assertEquals(SSYH.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotGestureChecksAccountPasswordThenSetsNew() {
        Session.setFwry("w001");
        ConfigUtil.getInstance(app).putString(Contants.PASS_KEY, "1478");
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, new Intent(app, GestureActivity.class)
                .putExtra(Contants.INTENT_SECONDACTIVITY_KEY, LockMode.VERIFY_PASSWORD)).setup().get();

        for (String pwd : new String[]{"999999", "123456"}) {
            gesture.findViewById(R.id.tv_forgetPwd).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(ask).getView()).setText(pwd);
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After the wrong password, the test waits for its toast, so the second dialog opens
            // only once the first check has answered.
            if (pwd.equals("999999")) {
                waitFor(() -> "密码错误，请重试。若密码遗忘，请联系管理员！".equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        waitFor(() -> "验证成功！请设置新密码！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置密码", text(gesture, R.id.tv_title));
        assertEquals("请输入要设置的密码", hint(gesture));

        draw(gesture, 3, 5, 7, 8, 9);
        assertEquals("请再次输入密码", hint(gesture));
        draw(gesture, 3, 5, 7, 8, 9);
        // The five-point pattern is stored as its digits in draw order.
        assertEquals("35789", PasswordUtil.getPin(app));
        assertEquals(10, shadowOf(gesture).getResultCode());
        assertTrue(gesture.isFinishing());
    }
}
