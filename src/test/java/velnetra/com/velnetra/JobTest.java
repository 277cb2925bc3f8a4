/*
 * Shared base for Robolectric job tests. Before each test, startWs gets the application and starts
 * a fresh web-service stub seeded from a file; after each test, stopWs stops it, so records never
 * carry over. In between, the helpers drive the app step by step: waitFor and idle run the main
 * looper, setFix and the camera and scan helpers stand in for GPS, the geocoder and the camera,
 * and the dialog helpers act on the latest dialog. records and lastRecord read back what the stub
 * stored. Private static app state is reached through staticField.
 */
package velnetra.com.velnetra;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.vondear.rxtool.RxPhotoTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.bertsir.zbar.QRActivity;
import stubs.WsServer;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Utils.UiUtils.ClickUtils;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;
import velnetra.com.velnetra.Utils.dataUtils.SimpleEntryUtils;
import velnetra.com.velnetra.sdk.face.APIService;
import velnetra.com.velnetra.sdk.face.exception.FaceError;
import velnetra.com.velnetra.sdk.face.model.RegResult;
import velnetra.com.velnetra.sdk.face.utils.OnResultListener;
import velnetra.com.velnetra.zxing.zxingtools.BitmapUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 作业测试的底子: 每个测试起一个新的网络服务替身(种子数据), 应用经 JVM 代理到达它; 各测试共用的小工具。 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected Application app;
    protected WsServer ws;

    @Before
    public void startWs() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The port comes from the ws.port system property and defaults to 18091; the seed file
        // supplies the data that later logins and lookups find.
        ws = WsServer.start(Integer.getInteger("ws.port", 18091), "stubs/server/seed.txt");
    }

    @After
    public void stopWs() {
        ws.stop();
    }

    /** 主线程空转, 等后台线程把结果送回来, 直到条件成立 (最多 10 秒)。 */
    protected static void waitFor(BooleanSupplier done) {
        // 200 rounds of 50 ms make the 10-second limit. Each round runs due main-looper tasks
        // first, so results posted by background threads are delivered before done is tested.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // After the last round the condition is checked once more; the assertion fails only if it
        // is still false.
        assertTrue("等了 10 秒仍未完成", done.getAsBoolean());
    }

    /** 主线程时钟走 seconds 秒 (0: 只跑已到时的任务) */
    protected static void idle(int seconds) {
        // idleFor moves the looper clock forward, so delayed posts due within that time also run.
        // For example, idle(3) runs a task posted with a 2-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** 登录留下的状态 (Login.java): 会话账号, 所选模块, 存下的账号密码 */
    protected void loginAs(String account, String pwd, int loginType) {
        Session.setFwry(account);
        Constant.LOGIN_TYPE = loginType;
        savedLogin(account, pwd);
    }

    /** 登录时 SharedUtils.saveNamePwdState 存下的服务人员账号密码 (state "0") */
    protected void savedLogin(String name, String pwd) {
        // With these saved, a fresh Login screen goes straight to the gesture check without the
        // form, as LoginTest shows.
        SharedUtils.saveNamePwdState(name, pwd, "0");
    }

    /** 应用类的私有静态字段 (测试之间留下的静态状态) */
    protected static Field staticField(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // setAccessible is needed because the fields are private; callers pass null as the
        // instance because the fields are static.
        f.setAccessible(true);
        return f;
    }

    /** 清空 ClickUtils.AntiShake 记下的点击时间 */
    protected static void resetAntiShake() throws Exception {
        ((Map<?, ?>) staticField(ClickUtils.AntiShake.class, "lastClick").get(null)).clear();
    }

    /** 扫码/定位留下的 Tem, 服务中标记, 进度框, 防连点表 回到初值 */
    protected static void resetStatics() throws Exception {
        // Unlike HomeTest.restarted, this clears the scanned QR values and coordinates but leaves
        // Tem.fwbh, the refresh time, SERVICE_TYPE and CUR_SERVICE_STATE unchanged.
        Tem.QRString = null;
        Tem.QRLrxxname = null;
        Tem.FWLX = 0;
        Tem.log = 0;
        Tem.lat = 0;
        Tem.address = null;
        FragService.isService = false;
        SweetAlertDialogUtils.dismissDialog();
        resetAntiShake();
    }

    /** 定位替身: GPS 定位点 (精度 10 米); address 不为 null 时也是反地理编码的结果。须在打开界面之前 */
    protected void setFix(double lng, double lat, String address) {
        setFix(lng, lat, 10, address);
    }

    protected void setFix(double lng, double lat, float accuracy, String address) {
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Both switches are turned on so the fix below comes from an enabled GPS provider.
        lm.setLocationEnabled(true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        l.setAccuracy(accuracy);
        // Stamped with the current time so the fix is fresh when it is read.
        l.setTime(System.currentTimeMillis());
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        // A null address leaves any earlier geocoder answer in place.
        if (address == null) return;
        Address a = new Address(Locale.SIMPLIFIED_CHINESE);
        a.setAddressLine(0, address);
        // This single address answers every reverse-geocode query until it is set again.
        shadowOf(GeoCoder.platformGeocoder()).setFromLocation(Collections.singletonList(a));
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if id
        // is absent.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** 下一个打开的本应用页面 (跳过相机等隐式 intent) */
    protected Intent nextScreen() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null && i.getComponent() == null) ;
        return i;
    }

    /** 等 sa 打开下一个页面 */
    protected static Intent nextStarted(ShadowActivity sa) {
        Intent[] next = new Intent[1];
        // Polls until sa records a start and fails after 10 seconds; the returned intent is
        // consumed from the queue.
        waitFor(() -> (next[0] = sa.getNextStartedActivity()) != null);
        return next[0];
    }

    /** 替相机应用回答 a 的拍照请求 */
    protected static void camera(Activity a, Bitmap picture) {
        // Takes the oldest pending for-result request as the camera request and sends the picture
        // back in the data extra.
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        idle(0);
    }

    /** 替相机应用回答 a 的拍照请求: 照片写进 RxPhotoTool 给的文件 (EXTRA_OUTPUT) */
    protected static void cameraToFile(Activity a, Bitmap photo) throws Exception {
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // The file name is the last path segment of RxPhotoTool.imageUriFromCamera, placed in the
        // external pictures directory, so the app must have created that URI first.
        jpeg(photo, 90, new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                RxPhotoTool.imageUriFromCamera.getLastPathSegment()));
        // No data intent is sent back; the photo exists only in the file.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
    }

    /** 以 qr 打开的 zbar 扫码页: 相机拍到 text 的二维码 (先授予 CAMERA) */
    protected static void scanQr(Intent qr, String text) throws Exception {
        // The QRActivity is built from qr so it sees the extras the app sent, and a 300-pixel QR
        // code of text stands in for the camera picture.
        camera(Robolectric.buildActivity(QRActivity.class, qr).setup().get(), BitmapUtil.createQRCode(text, 300));
    }

    /** 最近一个 SweetAlert 对话框看得见的标题 (最近的不是 SweetAlert, 或标题看不见时为 "") */
    protected static String alertTitle() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that is not a SweetAlert has no title_text view, so this also returns "".
        TextView t = d == null ? null : (TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text);
        return t == null || !t.isShown() ? "" : t.getText().toString();
    }

    /** 点最近一个 SweetAlert 对话框的确定键 */
    protected static void confirmAlert() {
        // Throws NullPointerException if no dialog has been shown.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** 日期选择框里选定一天并确定 (month 从 1 起) */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 3 is passed as 2.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** 另一台设备要记的一条服务: w001 为老人 elder, 类型 fwlx, 状态 fwzt, 现在开始 */
    protected static StartServiceBean serviceBean(String fwlx, String fwzt, String elder) {
        StartServiceBean b = new StartServiceBean();
        b.setFWJLFWLX(fwlx);
        b.setFWJLFWZT(fwzt);
        b.setFWJLFWRY("w001");
        b.setFWJLLRBH(elder);
        // The start time is read when the bean is built, so "now" means the moment of this call.
        b.setFWJLKSSJ(DateTools.getYMDHMS_format());
        return b;
    }

    /** 替身里的服务记录, 每条按字段名取值, 如 records("type", "elder") */
    protected List<String[]> records(String... fields) throws Exception {
        Field f = WsServer.class.getDeclaredField("recs");
        f.setAccessible(true);
        List<String[]> out = new ArrayList<>();
        // The list is read while holding ws's monitor. Fields are looked up by name through
        // reflection, so a misspelled name throws NoSuchFieldException.
        synchronized (ws) {
            for (Object r : (List<?>) f.get(ws)) {
                String[] v = new String[fields.length];
                for (int i = 0; i < v.length; i++) {
                    Field g = r.getClass().getDeclaredField(fields[i]);
                    g.setAccessible(true);
                    // Each requested field must hold a String, or the cast fails.
                    v[i] = (String) g.get(r);
                }
                out.add(v);
            }
        }
        return out;
    }

    /** 替身里最后一条服务记录, 如 "type=0 status=2 fwnr=3 gdzt=0 recog=2" */
    protected String lastRecord() throws Exception {
        List<String[]> all = records("type", "status", "fwnr", "gdzt", "recog");
        // Throws IndexOutOfBoundsException when the stub holds no records.
        String[] r = all.get(all.size() - 1);
        return "type=" + r[0] + " status=" + r[1] + " fwnr=" + r[2] + " gdzt=" + r[3] + " recog=" + r[4];
    }

    /** 执行 open, 等它起的后台线程 (Thread-N) 都结束; 返回其间未捕获的异常 (在 Android 上即应用崩溃) */
    protected static List<Throwable> crashes(Runnable open) {
        // Threads already alive are remembered, so only threads that open starts are waited for.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        List<Throwable> out = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler receives exceptions from threads without their own handler. The list
        // is synchronized because those threads add to it concurrently.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> out.add(e));
        try {
            open.run();
            // Only new threads whose names start with "Thread-", the default name for plain Thread
            // objects, are waited for; threads with other names are not.
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
        } finally {
            // Restored in finally, so a timed-out wait does not leave the collecting handler in
            // place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        return out;
    }

    /** 把 b 存成 JPEG 文件 f */
    protected static File jpeg(Bitmap b, int quality, File f) throws Exception {
        // Parent directories are created first. try-with-resources closes the stream even if
        // compress throws.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return f;
    }

    /** 像 Face_Rjzl 那样把老人的脸注册进人脸库 (uid 与 user_info 同它), 须成功 */
    protected RegResult regFace(Bitmap face, String code, String name) throws Exception {
        File file = jpeg(face, 95, new File(app.getFilesDir(), "reg_" + code + ".jpg"));
        RegResult[] r = new RegResult[1];
        CountDownLatch done = new CountDownLatch(1);
        // The callback may arrive on another thread, so the latch blocks until onResult or onError
        // fires. onError leaves r[0] null, which assertNotNull below turns into a failure.
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                r[0] = result;
                done.countDown();
            }

            @Override
            public void onError(FaceError error) {
                done.countDown();
            }
        }, file, SimpleEntryUtils.encryptPersonCode(code), name + "_" + code);
        // Fails if neither callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull("人脸注册失败", r[0]);
        return r[0];
    }
}
