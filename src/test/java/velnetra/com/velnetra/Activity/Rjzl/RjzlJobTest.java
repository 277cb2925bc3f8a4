/*
 * End-to-end Robolectric tests of the day-care (RJZL) screens against the service the tests talk
 * to. They cover face sign-in, sign-out and service selection from the RJZL home, face
 * registration through Face_Rjzl, the home counters, network failure, and the Location_Service
 * upload. Native graphics mode makes Canvas drawing produce real pixels, which face matching and
 * registration need. Helpers build face bitmaps that can be told apart, launch FaceDetectActivity
 * with a chosen picture, and read back day-care records (type 10), so each test can assert what
 * the service stored and not just what the screen shows.
 */
package velnetra.com.velnetra.Activity.Rjzl;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import velnetra.com.velnetra.Bean.EndServiceBean;
import velnetra.com.velnetra.Face_Rjzl;
import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.WS.MyWsManager_Rjzl;
import velnetra.com.velnetra.sdk.face.FaceDetectActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 日间照料 (RJZL): 首页统计, 刷脸签到/签退/选择服务, 人脸注册, Location_Service。 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RjzlJobTest extends JobTest {
    /**
     * Identity codes of the two elders the service data knows; CODE is the one whose face is
     * registered in most tests.
     */
    static final String CODE = "320106194503120021";   // 王秀英
    static final String CODE2 = "320102193811050014";  // 陈建国

    /**
     * The controller is kept so tests can pause and resume the home page, which re-reads its
     * counters on resume.
     */
    ActivityController<RJZL> rjzlCtl;
    RJZL rjzl;

    @Before
    public void login() throws Exception {
        // Logs in as a day-care worker and resets statics before RJZL is built, since the home
        // page reads the session during setup.
        loginAs("w001", "123456", Constant.LOGIN_TYPE_RJ);
        Constant.SERVICE_TYPE = Constant.SERVICE_SAOMA;
        resetStatics();
        // Grants the camera, location and other permissions that the face and location pages
        // request, so no permission prompt interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.BLUETOOTH, Manifest.permission.WAKE_LOCK,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rjzlCtl = Robolectric.buildActivity(RJZL.class).setup();
        rjzl = rjzlCtl.get();
    }

    /** 一张"人脸": 底色加几何图形, 每个 kind 都很不一样 */
    static Bitmap face(int kind) {
        // Builds a 240x240 ARGB bitmap. Kind 0 has a warm background with dark and red shapes; any
        // other kind has a blue background with yellow and green shapes placed elsewhere, so
        // recognition can tell the two apart.
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        c.drawColor(kind == 0 ? Color.rgb(230, 190, 150) : Color.rgb(40, 90, 200));
        p.setColor(kind == 0 ? Color.rgb(60, 30, 20) : Color.YELLOW);
        c.drawCircle(80, 90, 25, p);
        c.drawRect(kind == 0 ? 130 : 20, 150, 220, 200, p);
        p.setColor(kind == 0 ? Color.RED : Color.GREEN);
        c.drawOval(90, kind == 0 ? 170 : 20, 170, 230, p);
        return b;
    }

    /** 不给文件路径的相册应用: 图片只有 _id 和 _display_name 两列 */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Answers every query with one row holding only _id and _display_name, whatever the
            // URI, projection or selection, so a caller looking for a file path column finds none.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name"});
            c.addRow(new Object[]{1, "face.jpg"});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are no-ops; the provider is only read.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** 另一台设备上的签到 */
    static String signIn(String code) throws Exception {
        // Signs an elder in directly through the client with service type 10 and returns the
        // call's answer; homeShows reuses that answer as the record number when ending the
        // service.
        return new MyWsManager_Rjzl().Rjzl_startService(serviceBean("10", "2", code));
    }

    /** 相机拍下 picture 交给刚打开的 FaceDetectActivity */
    FaceDetectActivity shoot(Intent detect, Bitmap picture) {
        // Fails fast if the intent is not for the face detector.
        assertEquals(FaceDetectActivity.class.getName(), detect.getComponent().getClassName());
        FaceDetectActivity d = Robolectric.buildActivity(FaceDetectActivity.class, detect).setup().get();
        camera(d, picture);
        return d;
    }

    /** RJZL 点入口并刷脸 */
    void faceAt(int entry, Bitmap picture) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The empty loop above drains earlier started intents, so nextScreen returns the one that
        // this click starts.
        rjzl.findViewById(entry).performClick();
        shoot(nextScreen(), picture);
    }

    /** 替身里的日间照料记录 (类型 10), 每条取 {elder, status, fwnr, recog, type} */
    List<String[]> dayCare() throws Exception {
        List<String[]> out = records("elder", "status", "fwnr", "recog", "type");
        // Keeps only records whose type column (index 4) is 10, so other service records in the
        // store are ignored.
        out.removeIf(v -> !v[4].equals("10"));
        return out;
    }

    @Test
    public void serviceUnreachableKeepsScreensUp() {
        waitFor(() -> text(rjzl, R.id.tv_name).equals("张三"));
        // Stopping the service before new screens are built checks that their setup survives an
        // unreachable server.
        ws.stop();
        Tem.QRString = CODE;
        assertEquals(Collections.emptyList(), crashes(() -> {
            Robolectric.buildActivity(RJZL.class).setup();
            Robolectric.buildActivity(SelectFwnr.class).setup();
        }));
        // The home page that was already open keeps the worker name it loaded earlier.
        assertEquals("张三", text(rjzl, R.id.tv_name));

        // 选好服务确定时网络不通: 提示添加失败
        SelectFwnr s = Robolectric.buildActivity(SelectFwnr.class).setup().get();
        s.findViewById(R.id.rl_my).performClick();
        s.findViewById(R.id.btn_qd).performClick();
        waitFor(() -> "当前网络异常，添加失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homeShowsWorkerDateAndCountsOnCreateAndResume() throws Exception {
        waitFor(() -> text(rjzl, R.id.tv_name).equals("张三"));
        // The date line is 今日, six spaces, then today's date as DateTools formats it.
        assertEquals("今日      " + DateTools.getYMD_format(), text(rjzl, R.id.tv_time));
        assertEquals("0", text(rjzl, R.id.tv_zrc));

        // 另一台设备: 两位老人签到, 其中一位签退
        String id = signIn(CODE);
        signIn(CODE2);
        EndServiceBean end = new EndServiceBean();
        end.setFWJLFWBH(id);
        end.setFWJLFWRY("w001");
        new MyWsManager_Rjzl().endServiceWS(end);
        // The counters are re-read on resume, so a pause followed by a resume refreshes them.
        rjzlCtl.pause().resume();
        waitFor(() -> text(rjzl, R.id.tv_zrc).equals("2"));
        assertEquals("2", text(rjzl, R.id.tv_drfwcs));
        assertEquals("1", text(rjzl, R.id.tv_dyfwcs));
    }

    @Test
    public void signInByFace() throws Exception {
        regFace(face(0), CODE, "王秀英");
        // 很不一样的脸: 认不出, 提示去注册, 不签到
        faceAt(R.id.ll_jcfw, face(1));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("注册人脸", alertTitle());
        assertTrue(dayCare().isEmpty());
        // Cancelling and idling close the dialog, so the next miss proves the prompt is shown
        // again rather than left over from the first miss.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle(1);
        // 再认不出一次: 提示又看得见
        faceAt(R.id.ll_jcfw, face(1));
        waitFor(() -> alertTitle().equals("注册人脸"));

        faceAt(R.id.ll_jcfw, face(0));
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        List<String[]> r = dayCare();
        assertEquals(1, r.size());
        assertEquals(CODE, r.get(0)[0]);
        // Status 1 marks an open sign-in; signOutByFace later sees it become 2.
        assertEquals("1", r.get(0)[1]);
        assertEquals("1", r.get(0)[3]);     // RecogType 1 = 人脸
        rjzlCtl.pause().resume();
        waitFor(() -> text(rjzl, R.id.tv_zrc).equals("1"));
        assertEquals("1", text(rjzl, R.id.tv_drfwcs));
        assertEquals("0", text(rjzl, R.id.tv_dyfwcs));

        // 服务端不认这个账号 (如已停用): 拒绝签到, 不报成功
        Session.setFwry("w009");
        faceAt(R.id.ll_jcfw, face(0));
        waitFor(() -> "服务器异常，请稍候重试！".equals(ShadowToast.getTextOfLatestToast()));
        // The record count stays at one, so the rejected attempt wrote nothing.
        assertEquals(1, dayCare().size());
    }

    @Test
    public void signOutByFace() throws Exception {
        regFace(face(0), CODE, "王秀英");
        // The sign-in comes from outside the page, so sign-out must find the open record on the
        // service.
        signIn(CODE);
        faceAt(R.id.ll_plfw, face(0));
        waitFor(() -> "已签退".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", dayCare().get(0)[1]);

        // 再签退一次: 已没有未结束的签到
        faceAt(R.id.ll_plfw, face(0));
        waitFor(() -> "该老人未签到".equals(ShadowToast.getTextOfLatestToast()));
        // The failed sign-out creates no second record.
        assertEquals(1, dayCare().size());
    }

    @Test
    public void selectServicesAddsToTheOpenRecord() throws Exception {
        regFace(face(0), CODE, "王秀英");
        signIn(CODE);
        faceAt(R.id.ll_xzfw, face(0));
        // A one-element array lets the waitFor lambda keep the intent it found, since captured
        // locals must be effectively final.
        Intent[] n = new Intent[1];
        waitFor(() -> (n[0] = nextScreen()) != null);
        Intent next = n[0];
        assertEquals(SelectFwnr.class.getName(), next.getComponent().getClassName());
        assertEquals(CODE, next.getStringExtra("sfz"));
        SelectFwnr s = Robolectric.buildActivity(SelectFwnr.class, next).setup().get();
        waitFor(() -> text(s, R.id.tv_name).equals("王秀英"));
        assertEquals("1", text(s, R.id.tv_dyfwcs));
        s.findViewById(R.id.rl_kqqj).performClick();
        s.findViewById(R.id.rl_jshd).performClick();
        s.findViewById(R.id.btn_qd).performClick();
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Services are joined with a comma in the page's own order, not click order: oral care was
        // clicked first but is stored second.
        assertEquals("健身活动,口腔清洁", dayCare().get(0)[2]);

        // 没有签到的老人
        Tem.QRString = CODE2;
        // CODE2 has no open sign-in, so adding a service to it is refused.
        SelectFwnr s2 = Robolectric.buildActivity(SelectFwnr.class, new Intent(rjzl, SelectFwnr.class)
                .putExtra("sfz", CODE2)).setup().get();
        waitFor(() -> text(s2, R.id.tv_name).equals("陈建国"));
        s2.findViewById(R.id.rl_my).performClick();
        s2.findViewById(R.id.btn_qd).performClick();
        waitFor(() -> "当前老人未在服务".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void faceRegistrationThenSignIn() throws Exception {
        // 没注册的脸 → "注册人脸" → 去注册
        faceAt(R.id.ll_jcfw, face(0));
        // Nothing is registered yet, so the first face prompts registration, and confirming leads
        // to Face_Rjzl.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmAlert();
        idle(1);
        Intent reg = nextScreen();
        assertEquals(Face_Rjzl.class.getName(), reg.getComponent().getClassName());
        Face_Rjzl f = Robolectric.buildActivity(Face_Rjzl.class, reg).setup().get();

        // 查无此人的码: 注册页上提示
        f.findViewById(R.id.im_sm).performClick();
        // A code whose identity number the service does not know raises an alert instead of
        // filling the fields.
        scanQr(nextScreen(), "110101190001010000_20260101120000&7");
        waitFor(() -> alertTitle().equals("识别信息不存在！"));

        // 扫老人二维码填身份证号和姓名
        f.findViewById(R.id.im_sm).performClick();
        scanQr(nextScreen(), CODE + "_20260101120000&7");
        waitFor(() -> text(f, R.id.username_et).equals("王秀英"));
        assertEquals(CODE, text(f, R.id.usercode_et));

        // 人脸采集
        f.findViewById(R.id.detect_btn).performClick();
        // Face capture is started for a result, so the finished detector's result code is passed
        // back by hand.
        Intent detect = shadowOf(f).getNextStartedActivityForResult().intent;
        FaceDetectActivity d = shoot(detect, face(0));
        assertTrue(d.isFinishing());
        shadowOf(f).receiveResult(detect, shadowOf(d).getResultCode(), null);
        Button submit = f.findViewById(R.id.submit_btn);
        assertEquals("开始注册", submit.getText().toString());
        submit.performClick();
        waitFor(() -> {
            // Each check also advances the main looper by 200 ms, which lets the page's one-second
            // delay before registration elapse.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // 注册前延时 1 秒
            return "人脸保存成功".equals(ShadowToast.getTextOfLatestToast());
        });
        waitFor(() -> submit.getText().toString().equals("注册成功"));

        // 同一位老人再注册 (从相册选图): 已入库, 按钮恢复可用
        Face_Rjzl f2 = Robolectric.buildActivity(Face_Rjzl.class).setup().get();
        type(f2, R.id.usercode_et, CODE);
        type(f2, R.id.username_et, "王秀英");
        f2.findViewById(R.id.pick_from_album_btn).performClick();
        Intent pick = shadowOf(f2).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes face(0) as a quality-90 JPEG file whose URI becomes the pick result.
        File album = jpeg(face(0), 90, new File(app.getFilesDir(), "album.jpg"));
        shadowOf(f2).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        Button submit2 = f2.findViewById(R.id.submit_btn);
        submit2.performClick();
        waitFor(() -> "当前人脸已入库，无需再次入库！".equals(ShadowToast.getTextOfLatestToast()));
        // The button is re-enabled after the duplicate answer, so a second submission is still
        // possible.
        waitFor(submit2::isEnabled);

        // 再从不给路径的相册应用选一张: 不崩, 旧图不再画出, 提交时要先采集
        f2.findViewById(R.id.pick_from_album_btn).performClick();
        pick = shadowOf(f2).getNextStartedActivityForResult().intent;
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        shadowOf(f2).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        View page = f2.getWindow().getDecorView();
        // Drawing the whole window into a bitmap runs the page's drawing after the pick that had
        // no path.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        submit2.performClick();
        idle(0);
        // The pick without a path clears the earlier image, so submit asks for a capture first.
        assertEquals("请先进行人脸采集", ShadowToast.getTextOfLatestToast());

        // 注册过的脸签到
        faceAt(R.id.ll_jcfw, face(0));
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CODE, dayCare().get(0)[0]);

        // 提交时服务不通: 提示网络异常, 不说已入库
        ws.stop();
        f2.findViewById(R.id.pick_from_album_btn).performClick();
        pick = shadowOf(f2).getNextStartedActivityForResult().intent;
        shadowOf(f2).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        submit2.performClick();
        waitFor(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(submit2::isEnabled);
    }

    @Test
    public void locationServiceUploadsDayCareRecord() throws Exception {
        // The fix carries a reverse-geocoded address, which the page shows in tv_address.
        setFix(118.78, 32.04, "南京市鼓楼区北京西路2号");
        // 刷脸签到后留下的状态
        Tem.FWLX = 10;
        // Tem is static state the location page reads; FWLX 10 is the value it shows as 日间照料.
        Tem.QRString = CODE;
        Tem.QRLrxxname = "王秀英";

        Location_Service l = Robolectric.buildActivity(Location_Service.class,
                new Intent(rjzl, Location_Service.class)).setup().get();
        waitFor(() -> text(l, R.id.tv_address).contains("北京西路"));
        assertEquals("服务类型：日间照料", text(l, R.id.tv_type));
        assertEquals("老人姓名：王秀英", text(l, R.id.tv_name));
        idle(2);
        l.findViewById(R.id.btnstart).performClick();
        waitFor(l::isFinishing);
        assertEquals("上传完成，请开始服务！", ShadowToast.getTextOfLatestToast());
        // Result code 1 is what the page hands back after a successful upload.
        assertEquals(1, shadowOf(l).getResultCode());
        List<String[]> r = dayCare();
        assertFalse(r.isEmpty());
        // Every day-care record belongs to CODE, so the upload added no record for another elder.
        for (String[] v : r) assertEquals(CODE, v[0]);
    }
}
