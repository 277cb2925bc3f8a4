/*
 * Base for home-care job tests. Each test starts as a logged-in staff member standing a few meters
 * from the elder's home, with zbar scanning turned on and the needed permissions granted. loggedIn
 * runs after JobTest's startWs, because JUnit runs superclass @Before methods first, so the stub
 * server is already up. A test then opens the app with startMain, follows screens and dialogs with
 * started, opened, choose and scanQr, and hands finished screens back with returned. record and
 * end write service records through the app's web-service client without going through the UI.
 */
package velnetra.com.velnetra;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.bertsir.zbar.QRActivity;
import velnetra.com.velnetra.Bean.EndServiceBean;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.Utils.dataUtils.BaiduLocationUtils;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;
import velnetra.com.velnetra.WS.MyWsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** 居家养老 (2001) 作业测试的底子: 登录留下的状态, 老人家门口的定位, 扫码, 走完 Dialog_Service。 */
public abstract class HomeTest extends JobTest {
    /** 王秀英, 家在 118.772210,32.071330 */
    protected static final String ELDER = "320106194503120021";
    /**
     * Set by startMain; frag, nextForResult and returned all read it, so startMain must run before
     * them.
     */
    protected MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        loginAs("w001", "123456", Constant.LOGIN_TYPE_SM);
        SharedUtils.saveUseZbar(true);
        restarted();
        shadowOf(app).grantPermissions(BaiduLocationUtils.locationPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.WAKE_LOCK);
        setFix(118.772300, 32.071400, "南京市鼓楼区中山北路101号");     // 离老人家十几米
    }

    /** 进程重启: 静态状态回到初值 (也清掉上一个测试留下的) */
    protected static void restarted() throws Exception {
        FragService.isService = false;
        Tem.setNextRefreshTime(0);
        Tem.FWLX = 0;
        Tem.fwbh = null;
        Tem.address = null;
        Constant.SERVICE_TYPE = Constant.SERVICE_SAOMA;
        SweetAlertDialogUtils.dismissDialog();
        resetAntiShake();
        // This field is private, so it is reset through reflection, like the public statics above.
        staticField(FragService.class, "CUR_SERVICE_STATE").setInt(null, 0);
    }

    /** 像 Login 那样打开 MainActivity, 等服务页的状态查完 */
    protected FragService startMain() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        final FragService f = frag(FragService.class);
        // The button reads 初始化中 until the state query answers from a background thread; waitFor
        // runs the main looper until the label changes and fails after 10 seconds.
        waitFor(() -> !label(f).equals("初始化中"));
        return f;
    }

    protected <T extends Fragment> T frag(Class<T> c) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
        }
        // null when no attached fragment is of type c, for example before startMain.
        return null;
    }

    protected static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    /** 大按钮上两列竖排的四个字, 按行读出, 如 "开始服务" */
    protected static String label(Fragment f) {
        String a = text(f, R.id.start_words), b = text(f, R.id.start_words2);
        // Each TextView is one column: a character, a one-character separator, then a second
        // character. For example, columns 开?服 and 始?务 give 开始服务. A column shorter than three
        // characters throws.
        return "" + a.charAt(0) + b.charAt(0) + a.charAt(2) + b.charAt(2);
    }

    protected static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // idle(0) runs the tasks the click posted to the main looper before the caller checks
        // anything.
        idle(0);
    }

    /** 下一个以 c 开启的界面 (跳过其它) */
    protected Intent started(Class<?> c) {
        Intent i;
        // This consumes the app's started-activity queue: intents before the match are dropped,
        // and null comes back once the queue is empty.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    /** zbar 扫码页: 相机拍到 text 的二维码 */
    protected void scanQr(String text) throws Exception {
        Intent q = started(QRActivity.class);
        assertNotNull("没有打开扫码页", q);
        scanQr(q, text);
    }

    /** 选择框里点一项 (ll_sewm 扫码 / ll_rlsb 人脸) */
    protected static void choose(int id) {
        // Works on the latest dialog, so the choice dialog must be the last one shown.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(0);
    }

    /** 等服务页以 startActivityForResult 开出 c, 照那个 Intent 打开它 */
    protected <T extends Activity> T opened(Class<T> c) {
        final Intent[] hit = new Intent[1];
        // The request may come from a background callback, so the main looper is run until it
        // shows up.
        waitFor(() -> (hit[0] = nextForResult(c)) != null);
        return Robolectric.buildActivity(c, hit[0]).setup().get();
    }

    /** 取出下一个以 startActivityForResult 开出的 c (跳过其它), 没有就是 null */
    protected Intent nextForResult(Class<?> c) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(main).getNextStartedActivityForResult()) != null) {
            // Activity.startActivity goes through startActivityForResult with code -1, so only
            // non-negative codes count as real for-result requests.
            if (r.requestCode >= 0 && r.intent.getComponent() != null
                    && r.intent.getComponent().getClassName().equals(c.getName())) return r.intent;
        }
        return null;
    }

    /** 打开服务页开出的 Dialog_Service, 等到定位和地址 */
    protected Dialog_Service dialogService() {
        Dialog_Service d = opened(Dialog_Service.class);
        // Tem.address is filled only after location and reverse geocoding have answered, so the
        // dialog is usable only after this.
        waitFor(() -> Tem.address != null);
        return d;
    }

    /** 经应用的网络服务客户端直接记一条服务 (现在开始), 返回服务编号 */
    protected static String record(String elder, int fwlx, String fwzt, String fwnr) throws Exception {
        StartServiceBean b = serviceBean(fwlx + "", fwzt, elder);
        b.setFWJLFWNR(fwnr);
        // The client's reply is returned as is; callers use it as the service number.
        return MyWsManager.getInstance().startServiceWS(b);
    }

    /** 把计时服务 fwbh 记为 minutes 分钟后结束 */
    protected static void end(String fwbh, int minutes) throws Exception {
        EndServiceBean b = new EndServiceBean();
        b.setFWJLFWBH(fwbh);
        b.setFWJLFWRY("w001");
        b.setFWJLJSSJ(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + minutes * 60000L)));
        // The stub answers the literal "sucess" on success; any other reply fails the test.
        assertEquals("sucess", MyWsManager.getInstance().endServiceWS(b));
    }

    /** 界面关闭后把它的结果交回 MainActivity (服务页) */
    protected void returned(Activity from) {
        waitFor(from::isFinishing);
        // Activities built separately are not linked, so the finished screen's result code and
        // data are passed to MainActivity by hand, keyed by the intent that opened it.
        shadowOf(main).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle(0);
    }
}
