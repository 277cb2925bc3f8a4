/*
 * Tests for staff login. login fills the form on a fresh Login screen and taps the button.
 * Activities built separately are not linked, so results from the gesture screen are passed back
 * by hand with receiveResult. The tests cover a first manual login that sets a gesture and opens
 * the chosen module, automatic login from saved credentials, a wrong password, a stopped stub and
 * a cancelled gesture check.
 */
package velnetra.com.velnetra;

import android.content.Intent;
import android.widget.RadioButton;

import com.leo.gesturelibray.enums.LockMode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import velnetra.com.velnetra.Activity.GesturePwd.Contants;
import velnetra.com.velnetra.Activity.GesturePwd.GestureActivity;
import velnetra.com.velnetra.Activity.GesturePwd.GestureLoginTest;
import velnetra.com.velnetra.Activity.GesturePwd.PasswordUtil;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 服务人员登录: 账号密码 → 手势 (首次设置) → 所选模块; 密码错、服务不通时的提示。 */
public class LoginTest extends JobTest {

    @Before
    public void reset() {
        // Clears the session account and the recorded toasts, so assertions see only this test's
        // effects.
        Session.setFwry("");
        ShadowToast.reset();
    }

    /** 填表点登录, 返回登录页 */
    static Login login(String name, String pwd, boolean staff) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etName, name);
        type(login, R.id.etPwd, pwd);
        ((RadioButton) login.findViewById(staff ? R.id.rb_manage : R.id.rb_older)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void staffLoginSetsGestureThenOpensModule() {
        Constant.LOGIN_TYPE = Constant.LOGIN_TYPE_CX;
        Login login = login("w001", "123456", true);
        // The login request answers on a background thread, so nextStarted waits for the gesture
        // screen.
        Intent toGesture = nextStarted(shadowOf(login));
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(GestureActivity.class.getName(), toGesture.getComponent().getClassName());
        assertEquals(LockMode.SETTING_PASSWORD, toGesture.getSerializableExtra(Contants.INTENT_SECONDACTIVITY_KEY));
        assertEquals("w001", Session.getFwry());
        // The saved account carries state "0" in the session preferences.
        assertEquals("0", login.getSharedPreferences("session", 0).getString("state", ""));

        // 首次登录: 画两遍新手势
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, toGesture).setup().get();
        // The same pattern is drawn twice; the PIN read back, "1236", lists the drawn cells in
        // order.
        GestureLoginTest.draw(gesture, 1, 2, 3, 6);
        GestureLoginTest.draw(gesture, 1, 2, 3, 6);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1236", PasswordUtil.getPin(app));
        assertTrue(gesture.isFinishing());
        // Passing result code 10 back to Login, as below, makes it open the module.
        assertEquals(10, shadowOf(gesture).getResultCode());

        shadowOf(login).receiveResult(toGesture, 10, null);
        // With LOGIN_TYPE_CX, the module opened is CXFW.
        assertEquals(CXFW.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // 其余模块按所选入口打开
        Class<?>[] modules = {MainActivity.class, CXFW.class, velnetra.com.velnetra.Activity.Rjzl.RJZL.class,
                velnetra.com.velnetra.SSYH.SSYH.class};
        // A fresh Login finds the saved credentials and starts the gesture check by itself.
        // Answering it with 10 opens the module for LOGIN_TYPE, where 2001 to 2004 follow the
        // order of modules.
        for (int i = 0; i < 4; i++) {
            Constant.LOGIN_TYPE = 2001 + i;
            Login again = Robolectric.buildActivity(Login.class).setup().get();
            Intent auto = nextStarted(shadowOf(again));
            shadowOf(again).receiveResult(auto, 10, null);
            assertEquals(modules[i].getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void wrongPasswordAndNoServer() {
        Login login = login("w001", "000000", true);
        waitFor(() -> ShadowToast.showedToast("登录失败，请检查用户名和密码是否正确"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login saves no account name.
        assertEquals("", login.getSharedPreferences("session", 0).getString("name", ""));

        // With the stub stopped, the request gets no answer and Login shows the timeout toast.
        ws.stop();
        login = login("w001", "123456", true);
        waitFor(() -> ShadowToast.showedToast("登录超时，请检查网络连接"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void cancelledGestureKeepsLoginAndNextLoginSetsNew() {
        // Saved credentials make a fresh Login open the gesture screen in verify mode, without the
        // form.
        savedLogin("w003", "111111");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Intent verify = nextStarted(shadowOf(login));
        assertEquals(LockMode.VERIFY_PASSWORD, verify.getSerializableExtra(Contants.INTENT_SECONDACTIVITY_KEY));
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, verify).setup().get();
        // The return button finishes the gesture screen, and its result code is passed back
        // unchanged.
        gesture.findViewById(R.id.return_btn).performClick();
        assertTrue(gesture.isFinishing());

        shadowOf(login).receiveResult(verify, shadowOf(gesture).getResultCode(), null);
        // After a cancelled check, Login stays open and starts nothing.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // 再点登录算手动登录: 重设手势
        login.findViewById(R.id.btn_login).performClick();
        Intent again = nextStarted(shadowOf(login));
        // This time the gesture screen opens to set a new gesture instead of verifying the old
        // one.
        assertEquals(LockMode.SETTING_PASSWORD, again.getSerializableExtra(Contants.INTENT_SECONDACTIVITY_KEY));
    }
}
