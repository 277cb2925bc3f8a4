/*
 * Tests for the launch screen. Each test builds fresh Loading activities; reset clears Update's
 * private isCheckUpdate flag and LOGIN_TYPE first, and afterwards waitForUpdateCheck waits for the
 * background update check to finish. The first test walks through the six module tiles; the second
 * publishes a version on the stub and expects the update prompt.
 */
package velnetra.com.velnetra;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Update.Update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 启动页: 六个模块, 四个设 LOGIN_TYPE 进登录, 助老卡拉起外部应用, 长护险提示; 首次恢复时静默检查更新。 */
public class LoadingTest extends JobTest {

    @Before
    public void reset() throws Exception {
        // isCheckUpdate is private and static, so it is cleared through reflection; otherwise a
        // value left by an earlier test would carry over.
        staticField(Update.class, "isCheckUpdate").setBoolean(null, false);
        Constant.LOGIN_TYPE = 0;
    }

    @After
    public void waitForUpdateCheck() throws Exception {
        // 静默更新检查在后台线程里: 等它答完, 免得它的结果落进下一个测试
        java.lang.reflect.Field checking = staticField(Update.class, "isCheckUpdate");
        // Polls until the flag falls back to false, for at most 10 seconds.
        waitFor(() -> {
            try {
                return !checking.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        // Then runs any result already posted to the main thread.
        idle(0);
    }

    private Loading start() {
        return Robolectric.buildActivity(Loading.class).setup().get();
    }

    @Test
    public void tilesSetLoginTypeAndOpenOtherApps() {
        int[] tiles = {R.id.ll_pension, R.id.ll_cxfw, R.id.ll_rjzl, R.id.ll_ssyh, R.id.ll_helpage, R.id.ll_chx};
        String[] labels = {"居家养老", "喘息服务", "日间照料", "时间银行", "南京助老卡", "长护险"};
        Loading first = start();
        for (int i = 0; i < tiles.length; i++) {
            LinearLayout tile = first.findViewById(tiles[i]);
            assertTrue(tile.isShown());
            assertEquals(labels[i], ((TextView) tile.getChildAt(0)).getText().toString());
        }
        // Only the first four tiles lead to Login, and tile i sets LOGIN_TYPE to 2001 + i; for
        // example, the third tile sets 2003. A fresh Loading is built each time because the click
        // finishes the screen.
        for (int i = 0; i < 4; i++) {
            Loading loading = start();
            loading.findViewById(tiles[i]).performClick();
            assertEquals(2001 + i, Constant.LOGIN_TYPE);
            Intent next = shadowOf(loading).getNextStartedActivity();
            assertEquals(Login.class.getName(), next.getComponent().getClassName());
            assertTrue(loading.isFinishing());
        }

        // 长护险: 只提示
        Loading loading = start();
        loading.findViewById(R.id.ll_chx).performClick();
        assertEquals("该功能暂未安装", ShadowToast.getTextOfLatestToast());
        // This tile starts no activity at all.
        assertNull(shadowOf(loading).getNextStartedActivity());

        // 南京助老卡未安装: 提示框
        loading.findViewById(R.id.ll_helpage).performClick();
        assertEquals("暂未安装\"南京助老卡\"", alertTitle());

        // 装上之后: 拉起它的启动界面
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.njssmk.njcc");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.njssmk.njcc";
        ri.activityInfo.name = "com.njssmk.njcc.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, ri);
        loading.findViewById(R.id.ll_helpage).performClick();
        Intent started = shadowOf(loading).getNextStartedActivity();
        assertEquals("com.njssmk.njcc", started.getComponent().getPackageName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
    }

    @Test
    public void firstResumeChecksUpdateSilently() {
        // The version is published on the stub before the screen opens, so the check on first
        // resume finds it; waitFor covers the background round trip before the prompt appears.
        ws.publish("27", "2.0.0", "0");
        start();
        waitFor(() -> "检测到新版本，是否更新？".equals(alertTitle()));
    }
}
