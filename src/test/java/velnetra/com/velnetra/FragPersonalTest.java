/*
 * Exercises FragPersonal inside the main screen. personal() starts the main activity, taps the
 * bottom personal tab, idles so the fragment switch runs, and fetches the fragment. One test
 * checks the name, the version and the confirm-then-logout path, which must clear the saved login.
 * The other checks that each entry opens its activity or shows its toast, and that the scan switch
 * writes through to SharedUtils.
 */
package velnetra.com.velnetra;

import com.leo.gesturelibray.enums.LockMode;
import com.leo.gesturelibray.util.ConfigUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import velnetra.com.velnetra.Activity.GesturePwd.Contants;
import velnetra.com.velnetra.Activity.GesturePwd.GestureActivity;
import velnetra.com.velnetra.Activity.WDGD.WDGD;
import velnetra.com.velnetra.MyView.MySwitchButton;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;

import static org.junit.Assert.*;

/** 我的: 名字、版本、退出、修改密码、手势密码、人脸注册、扫码开关、我的工单 (检查更新、重新安装在 UpdateTest)。 */
public class FragPersonalTest extends HomeTest {

    private FragPersonal personal() {
        startMain();
        main.findViewById(R.id.ll_bottom_personal).performClick();
        // Running pending looper work here attaches the fragment before frag() looks it up;
        // without it the lookup could miss the fragment.
        idle(0);
        return frag(FragPersonal.class);
    }

    // 名字和版本; 退出要确认, 确认后回登录页并清掉保存的登录
    @Test
    public void nameVersionAndLogout() {
        FragPersonal p = personal();
        assertEquals("w001", text(p, R.id.tv_name));
        assertEquals("w001", text(p, R.id.tv_name2));
        assertEquals("V 1.9.5", text(p, R.id.tv_curVersion));
        click(p, R.id.ll_out);
        assertEquals("确认退出吗？", alertTitle());
        confirmAlert();
        // One idle second lets the queued logout work run before the test looks for the Login
        // start and the finished main screen.
        idle(1);
        assertNotNull(started(Login.class));
        assertTrue(main.isFinishing());
        Map<?, ?> saved = SharedUtils.getNamePwdState();
        assertEquals("", saved.get("name"));
        assertEquals("", saved.get("pwd"));
        assertEquals("0", saved.get("state"));
    }

    // 其余各项各自打开该开的界面或给出提示, 扫码开关存下来
    @Test
    public void entries() {
        // A stored pattern is what makes the gesture entry open GestureActivity with EDIT_PASSWORD
        // as its mode extra.
        ConfigUtil.getInstance(app).putString(Contants.PASS_KEY, "0,1,2,5");   // 已设过手势密码
        FragPersonal p = personal();
        click(p, R.id.ll_changePwd);
        assertEquals("请联系平台管理员修改密码！", ShadowToast.getTextOfLatestToast());
        click(p, R.id.ll_gesturePwd);
        assertEquals(LockMode.EDIT_PASSWORD,
                started(GestureActivity.class).getSerializableExtra(Contants.INTENT_SECONDACTIVITY_KEY));
        click(p, R.id.ll_detectFace);
        assertNotNull(started(Face_Rjzl.class));
        click(p, R.id.ll_wdgd);
        assertNotNull(started(WDGD.class));

        MySwitchButton zbar = p.getView().findViewById(R.id.refreshSwitchButton);
        // The switch is on here, and each click flips the flag saved in SharedUtils, so two clicks
        // restore it.
        assertTrue(zbar.isOn());
        zbar.performClick();
        assertFalse(SharedUtils.getUseZbar());
        zbar.performClick();
        assertTrue(SharedUtils.getUseZbar());
    }
}
