package velnetra.com.velnetra;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import cn.bertsir.zbar.QRActivity;
import velnetra.com.velnetra.Bean.EndServiceBean;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Utils.UiUtils.ClickUtils;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.Utils.dataUtils.BaiduLocationUtils;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;
import velnetra.com.velnetra.WS.MyWsManager;
import velnetra.com.velnetra.zxing.zxingtools.BitmapUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** 居家养老 (2001) 作业测试的底子: 登录留下的状态, 老人家门口的定位, 扫码, 走完 Dialog_Service。 */
public abstract class HomeTest extends JobTest {
    /** 王秀英, 家在 118.772210,32.071330 */
    protected static final String ELDER = "320106194503120021";
    protected MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        // 和 Login 一样留下登录状态
        Session.setFwry("w001");
        Constant.LOGIN_TYPE = 2001;
        SharedUtils.saveNamePwdState("w001", "123456", "0");
        SharedUtils.saveUseZbar(true);
        restarted();
        shadowOf(app).grantPermissions(BaiduLocationUtils.locationPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.WAKE_LOCK);
        fixAt(118.772300, 32.071400);     // 离老人家十几米
        Address a = new Address(Locale.SIMPLIFIED_CHINESE);
        a.setAddressLine(0, "南京市鼓楼区中山北路101号");
        shadowOf(GeoCoder.platformGeocoder()).setFromLocation(Collections.singletonList(a));
    }

    /** 进程重启: 静态状态回到初值 (也清掉上一个测试留下的) */
    protected static void restarted() throws Exception {
        FragService.isService = false;
        Tem.setNextRefreshTime(0);
        Tem.FWLX = 0;
        Tem.fwbh = null;
        Tem.address = null;
        Constant.SERVICE_TYPE = 2;
        SweetAlertDialogUtils.dismissDialog();
        Field clicks = ClickUtils.AntiShake.class.getDeclaredField("lastClick");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
        Field state = FragService.class.getDeclaredField("CUR_SERVICE_STATE");
        state.setAccessible(true);
        state.setInt(null, 0);
    }

    protected void fixAt(double lng, double lat) {
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setLocationEnabled(true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** 像 Login 那样打开 MainActivity, 等服务页的状态查完 */
    protected FragService startMain() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        final FragService f = frag(FragService.class);
        waitFor(() -> !label(f).equals("初始化中"));
        return f;
    }

    protected <T extends Fragment> T frag(Class<T> c) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
        }
        return null;
    }

    protected static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** 大按钮上两列竖排的四个字, 按行读出, 如 "开始服务" */
    protected static String label(Fragment f) {
        String a = text(f, R.id.start_words), b = text(f, R.id.start_words2);
        return "" + a.charAt(0) + b.charAt(0) + a.charAt(2) + b.charAt(2);
    }

    protected static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle(0);
    }

    /** 下一个以 c 开启的界面 (跳过其它) */
    protected Intent started(Class<?> c) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    /** zbar 扫码页: 相机拍到 text 的二维码 */
    protected void scanQr(String text) throws Exception {
        Intent q = started(QRActivity.class);
        assertNotNull("没有打开扫码页", q);
        camera(Robolectric.buildActivity(QRActivity.class, q).setup().get(), BitmapUtil.createQRCode(text, 300));
    }

    /** 替相机应用回答 a 的拍照请求 */
    protected static void camera(Activity a, Bitmap picture) {
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        idle(0);
    }

    /** 最近一个 SweetAlert 对话框的标题 (最近的不是 SweetAlert 时为 "") */
    protected static String alertTitle() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : (TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text);
        return t == null ? "" : t.getText().toString();
    }

    /** 选择框里点一项 (ll_sewm 扫码 / ll_rlsb 人脸) */
    protected static void choose(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(0);
    }

    /** 等服务页以 startActivityForResult 开出 c, 照那个 Intent 打开它 */
    protected <T extends Activity> T opened(Class<T> c) {
        final Intent[] hit = new Intent[1];
        waitFor(() -> (hit[0] = nextForResult(c)) != null);
        return Robolectric.buildActivity(c, hit[0]).setup().get();
    }

    /** 取出下一个以 startActivityForResult 开出的 c (跳过其它), 没有就是 null */
    protected Intent nextForResult(Class<?> c) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if (r.requestCode >= 0 && r.intent.getComponent().getClassName().equals(c.getName())) return r.intent;
        }
        return null;
    }

    /** 打开服务页开出的 Dialog_Service, 等到定位和地址 */
    protected Dialog_Service dialogService() {
        Dialog_Service d = opened(Dialog_Service.class);
        waitFor(() -> Tem.address != null);
        return d;
    }

    /** 经应用的网络服务客户端直接记一条服务 (现在开始), 返回服务编号 */
    protected static String record(String elder, int fwlx, String fwzt, String fwnr) throws Exception {
        StartServiceBean b = new StartServiceBean();
        b.setFWJLFWLX(fwlx + "");
        b.setFWJLFWZT(fwzt);
        b.setFWJLFWNR(fwnr);
        b.setFWJLFWRY("w001");
        b.setFWJLLRBH(elder);
        b.setFWJLKSSJ(DateTools.getYMDHMS_format());
        return MyWsManager.getInstance().startServiceWS(b);
    }

    /** 把计时服务 fwbh 记为 minutes 分钟后结束 */
    protected static void end(String fwbh, int minutes) throws Exception {
        EndServiceBean b = new EndServiceBean();
        b.setFWJLFWBH(fwbh);
        b.setFWJLFWRY("w001");
        b.setFWJLJSSJ(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + minutes * 60000L)));
        assertEquals("sucess", MyWsManager.getInstance().endServiceWS(b));
    }

    /** 日期选择框里选定一天并确定 */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** 界面关闭后把它的结果交回 MainActivity (服务页) */
    protected void returned(Activity from) {
        waitFor(from::isFinishing);
        shadowOf(main).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle(0);
    }
}
