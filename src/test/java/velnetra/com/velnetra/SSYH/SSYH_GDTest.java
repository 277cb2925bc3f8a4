/*
 * Walks one order through SSYH_GD. The order is opened from the main list, the elder's face is
 * scanned on FaceDetectActivity, a photo is taken, and the result is submitted. Face matching
 * works on the synthetic bitmaps built by face(), which are registered with regFace before
 * scanning. Each step starts another activity, so the helpers clear recorded started intents
 * before and after, so the next read gets the intended one. Results are checked through toasts,
 * through which buttons are visible, and by reading balances and completed orders back from the
 * service.
 */
package velnetra.com.velnetra.SSYH;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.vondear.rxtool.RxPhotoTool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import velnetra.com.velnetra.Face_Rjzl;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.WS.MyWsManager_ssyh;
import velnetra.com.velnetra.sdk.face.FaceDetectActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 服务一单 (SSYH_GD): 老人刷脸开始服务 → 拍照 → 提交。 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SSYH_GDTest extends TimeBankTest {

    /** FileProvider 把目录根缓存在静态表里; 每个测试的应用目录不同, 清掉 */
    @Before
    public void clearFileProviderRoots() throws Exception {
        ((Map<?, ?>) staticField(FileProvider.class, "sCache").get(null)).clear();
    }

    /** 一张"脸": 底色加一个圆, 位置不同的两张彼此不像 */
    private static Bitmap face(int bg, int fg, int x) {
        // A 240 by 320 image: a radius-70 circle centred at (x, 140) on a plain background, plus a
        // black 80 by 20 bar below it. With x at 120 versus 60 and different colours, the two test
        // faces differ clearly.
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

    /**
     * Built once per class and shared by every test. Scans pass the same instance that was
     * registered.
     */
    private static final Bitmap WANG = face(Color.rgb(250, 220, 180), Color.rgb(120, 60, 30), 120);
    private static final Bitmap CHEN = face(Color.rgb(40, 90, 200), Color.rgb(240, 240, 60), 60);

    /** w001 抢下 5001 (王秀英), 在主界面点那一行打开工单 */
    private SSYH_GD openOrder() throws Exception {
        grab("w001", "5001");
        SSYH main = Robolectric.buildActivity(SSYH.class).setup().get();
        ListView lv = main.findViewById(R.id.lv);
        waitFor(() -> count(lv) == 1);
        // Tapping the row must open SSYH_GD. The recorded intent is checked before being used, so
        // a wrong target fails here rather than later.
        row(lv, 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SSYH_GD.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SSYH_GD.class, next).setup().get();
    }

    /** 开始服务: 人脸采集界面的相机拍下 pic */
    private void scan(SSYH_GD gd, Bitmap pic) {
        // Clearing first ensures the next started activity read below is the face screen, not an
        // earlier launch.
        shadowOf(app).clearNextStartedActivities();
        gd.findViewById(R.id.btn_ksfw).performClick();
        Intent fi = shadowOf(gd).getNextStartedActivity();
        camera(Robolectric.buildActivity(FaceDetectActivity.class, fi).setup().get(), pic);
        // Clearing again keeps launches made by the face screen from being mistaken for later
        // ones.
        shadowOf(app).clearNextStartedActivities();
    }

    /** 拍照: 相机把照片写进 RxPhotoTool 给的文件 */
    private void photo(SSYH_GD gd) throws Exception {
        gd.findViewById(R.id.btn_pz).performClick();
        // A plain white and green picture, different from both elder faces, stands in as the
        // service photo.
        cameraToFile(gd, face(Color.WHITE, Color.GREEN, 100));
        // The photo is loaded asynchronously, and the submit button appears only once it is shown.
        waitFor(() -> gd.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) gd.findViewById(R.id.iv_img)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, gd.findViewById(R.id.btn_pz).getVisibility());
    }

    @Test
    public void serveOrderEndsWithPhoto() throws Exception {
        // The elder is registered before the order opens, so the scan can match them.
        regFace(WANG, "320106194503120021", "王秀英");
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
        // The starting balance of 12.5 plus one served hour gives 13.5. The completed count goes
        // from 0 to 1.
        assertEquals("13.5", text(main, R.id.tv_ccss));
        assertEquals("1", text(main, R.id.tv_wcgds));
        // The completed orders response is raw JSON, so the order number is searched as a quoted
        // field.
        assertTrue(MyWsManager_ssyh.getInstance().getOrdersCompleted().contains("\"OddNo\":\"5001\""));
    }

    @Test
    public void faceMustBeTheOrdersElder() throws Exception {
        SSYH_GD gd = openOrder();
        // 库里没人: 提示去注册, 确定后打开 Face_Rjzl
        scan(gd, WANG);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("注册人脸", alertTitle());
        assertEquals("人脸校验不通过,请确认是否已注册！", ShadowToast.getTextOfLatestToast());
        confirmAlert();
        assertEquals(Face_Rjzl.class.getName(), shadowOf(gd).getNextStartedActivity().getComponent().getClassName());
        idle(1);
        // A second scan with still no one registered shows the same registration prompt again.
        scan(gd, WANG);
        waitFor(() -> alertTitle().equals("注册人脸"));

        // 认出的是另一位老人: 不能开始
        regFace(CHEN, "320102193811050014", "陈建国");
        scan(gd, CHEN);
        waitFor(() -> "当前老人不匹配，请核实后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // A mismatched elder leaves the screen at its first step: start is still offered and photo
        // is hidden.
        assertEquals(View.VISIBLE, gd.findViewById(R.id.btn_ksfw).getVisibility());
        assertEquals(View.GONE, gd.findViewById(R.id.btn_pz).getVisibility());
    }

    @Test
    public void refusedUploadCanBeRetried() throws Exception {
        regFace(WANG, "320106194503120021", "王秀英");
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
        // After a refusal the progress dialog is closed and submit stays visible, so the upload
        // can be retried.
        assertEquals(View.VISIBLE, gd.findViewById(R.id.btn_submit).getVisibility());
    }
}
