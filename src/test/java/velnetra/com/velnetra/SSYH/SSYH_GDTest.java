package velnetra.com.velnetra.SSYH;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vondear.rxtool.RxPhotoTool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import velnetra.com.velnetra.Face_Rjzl;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Utils.dataUtils.SimpleEntryUtils;
import velnetra.com.velnetra.WS.MyWsManager_ssyh;
import velnetra.com.velnetra.sdk.face.APIService;
import velnetra.com.velnetra.sdk.face.FaceDetectActivity;
import velnetra.com.velnetra.sdk.face.model.RegResult;
import velnetra.com.velnetra.sdk.face.exception.FaceError;
import velnetra.com.velnetra.sdk.face.utils.OnResultListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 服务一单 (SSYH_GD): 老人刷脸开始服务 → 拍照 → 提交。 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SSYH_GDTest extends TimeBankTest {

    /** FileProvider 把目录根缓存在静态表里; 每个测试的应用目录不同, 清掉 */
    @Before
    public void clearFileProviderRoots() throws Exception {
        Field f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    /** 一张"脸": 底色加一个圆, 位置不同的两张彼此不像 */
    private static Bitmap face(int bg, int fg, int x) {
        Bitmap b = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(bg);
        Paint p = new Paint();
        p.setColor(fg);
        c.drawCircle(x, 140, 70, p);
        p.setColor(Color.BLACK);
        c.drawRect(x - 40, 240, x + 40, 260, p);
        return b;
    }

    private static final Bitmap WANG = face(Color.rgb(250, 220, 180), Color.rgb(120, 60, 30), 120);
    private static final Bitmap CHEN = face(Color.rgb(40, 90, 200), Color.rgb(240, 240, 60), 60);

    private static void jpeg(Bitmap b, File f) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** 像 Face_Rjzl 那样把老人的脸注册到人脸库 */
    private void register(String name, String id, Bitmap pic) throws IOException {
        File f = new File(app.getCacheDir(), "reg_" + id + ".jpg");
        jpeg(pic, f);
        AtomicBoolean ok = new AtomicBoolean(), done = new AtomicBoolean();
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            public void onResult(RegResult r) { ok.set(true); done.set(true); }
            public void onError(FaceError e) { done.set(true); }
        }, f, SimpleEntryUtils.entryPersonCode(id), name + "_" + id);
        waitFor(done::get);
        assertTrue(ok.get());
    }

    /** w001 抢下 5001 (王秀英), 在主界面点那一行打开工单 */
    private SSYH_GD openOrder() throws Exception {
        grab("w001", "5001");
        SSYH main = Robolectric.buildActivity(SSYH.class).setup().get();
        ListView lv = main.findViewById(R.id.lv);
        waitFor(() -> count(lv) == 1);
        row(lv, 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SSYH_GD.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SSYH_GD.class, next).setup().get();
    }

    /** 开始服务: 人脸采集界面的相机拍下 pic */
    private void scan(SSYH_GD gd, Bitmap pic) {
        shadowOf(app).clearNextStartedActivities();
        gd.findViewById(R.id.btn_ksfw).performClick();
        Intent fi = shadowOf(gd).getNextStartedActivity();
        FaceDetectActivity fd = Robolectric.buildActivity(FaceDetectActivity.class, fi).setup().get();
        ShadowActivity.IntentForResult cam = shadowOf(fd).getNextStartedActivityForResult();
        shadowOf(fd).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", pic));
        shadowOf(app).clearNextStartedActivities();
    }

    /** 拍照: 相机把照片写进 RxPhotoTool 给的文件 */
    private void photo(SSYH_GD gd) throws IOException {
        gd.findViewById(R.id.btn_pz).performClick();
        ShadowActivity.IntentForResult cam = shadowOf(gd).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        jpeg(face(Color.WHITE, Color.GREEN, 100), new File(gd.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                RxPhotoTool.imageUriFromCamera.getLastPathSegment()));
        shadowOf(gd).receiveResult(cam.intent, Activity.RESULT_OK, null);
        waitFor(() -> gd.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) gd.findViewById(R.id.iv_img)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, gd.findViewById(R.id.btn_pz).getVisibility());
    }

    @Test
    public void serveOrderEndsWithPhoto() throws Exception {
        register("王秀英", "320106194503120021", WANG);
        SSYH_GD gd = openOrder();
        assertEquals("王秀英", text(gd, R.id.tv_fwdx_name));
        assertEquals("女", text(gd, R.id.tv_fwdx_sex));
        scan(gd, WANG);
        waitFor(() -> gd.findViewById(R.id.btn_pz).getVisibility() == View.VISIBLE);
        assertEquals("人脸验证通过，请开始服务！", ShadowToast.getTextOfLatestToast());
        photo(gd);
        gd.findViewById(R.id.btn_submit).performClick();
        waitFor(gd::isFinishing);
        assertEquals("上传成功,本次服务结束！", ShadowToast.getTextOfLatestToast());

        // 回到主界面: 单子进了完成工单, 储存时数多了一小时
        SSYH main = Robolectric.buildActivity(SSYH.class).setup().get();
        ListView lv = main.findViewById(R.id.lv);
        waitFor(() -> count(lv) == 0 && !text(main, R.id.tv_ccss).isEmpty());
        assertEquals("13.5", text(main, R.id.tv_ccss));
        assertEquals("1", text(main, R.id.tv_wcgds));
        assertTrue(MyWsManager_ssyh.getInstance().getOrdersCompleted().contains("\"OddNo\":\"5001\""));
    }

    @Test
    public void faceMustBeTheOrdersElder() throws Exception {
        SSYH_GD gd = openOrder();
        // 库里没人: 提示去注册, 确定后打开 Face_Rjzl
        scan(gd, WANG);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("注册人脸", ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        assertEquals("人脸校验不通过,请确认是否已注册！", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(Face_Rjzl.class.getName(), shadowOf(gd).getNextStartedActivity().getComponent().getClassName());

        // 认出的是另一位老人: 不能开始
        register("陈建国", "320102193811050014", CHEN);
        scan(gd, CHEN);
        waitFor(() -> "当前老人不匹配，请核实后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, gd.findViewById(R.id.btn_ksfw).getVisibility());
        assertEquals(View.GONE, gd.findViewById(R.id.btn_pz).getVisibility());
    }

    @Test
    public void refusedUploadCanBeRetried() throws Exception {
        register("王秀英", "320106194503120021", WANG);
        SSYH_GD gd = openOrder();
        scan(gd, WANG);
        waitFor(() -> gd.findViewById(R.id.btn_pz).getVisibility() == View.VISIBLE);
        photo(gd);
        // 这单已在别处结束, 服务端答 0
        assertEquals("1", MyWsManager_ssyh.getInstance().startService("5001", "/9j/4AAQSkZJRg==", "w001"));
        gd.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "上传失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gd.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, gd.findViewById(R.id.btn_submit).getVisibility());
    }
}
