package velnetra.com.velnetra.Tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import velnetra.com.velnetra.Activity.FWDX.FWDX;
import velnetra.com.velnetra.Activity.FWMX.FWMX;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.WS.MyWsManager;
import velnetra.com.velnetra.zxing.zxingtools.BitmapUtil;
import velnetra.com.velnetra.zxing.zxingtools.CaptureActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 新写的工具类里作业所依的规则: 日期格式、距离、二维码生成与识别。 */
public class ToolsTest extends JobTest {

    @Before
    public void reset() {
        Session.setFwry("w001");
    }

    private static void pickMonth(Activity a, Calendar c) {
        a.findViewById(R.id.btn_filter).performClick();
        pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
    }

    @Test
    public void dateFormatsMatchWhatFiltersAndServerRead() throws Exception {
        // 计次服务一条, 开始时间按 Dialog_select 的写法 (DateTools.getYMDHMS_format)
        StartServiceBean b = serviceBean("1", "2", "320106194503120021");
        String kssj = b.getFWJLKSSJ();
        assertTrue(kssj, kssj.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        b.setFWJLGDZT("0");
        b.setFWJLFWNR("3");
        b.setSERVICE_TYPE("2");
        new MyWsManager().startServiceWS(b);

        // FWDX 月份筛选: 默认本月, 与年月选择器写出的同一个样子
        FWDX fwdx = Robolectric.buildActivity(FWDX.class).setup().get();
        waitFor(() -> text(fwdx, R.id.tv_title).equals("服务对象(1)"));
        assertEquals(DateTools.getYM_filter(), text(fwdx, R.id.btn_filter));
        assertTrue(kssj.startsWith(DateTools.getYM_filter() + "-"));
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        pickMonth(fwdx, month);
        waitFor(() -> text(fwdx, R.id.tv_title).equals("服务对象(0)"));
        month.add(Calendar.MONTH, 1);
        pickMonth(fwdx, month);
        waitFor(() -> text(fwdx, R.id.tv_title).equals("服务对象(1)"));
        assertEquals(DateTools.getYM_filter(), text(fwdx, R.id.btn_filter));

        // FWMX 日筛选: 默认今天, 行里的开始时间就是发出去的那个
        Intent i = new Intent(app, FWMX.class).putExtra("FWLX", "1");
        FWMX fwmx = Robolectric.buildActivity(FWMX.class, i).setup().get();
        waitFor(() -> text(fwmx, R.id.tv_title).equals("服务明细(1)"));
        assertEquals(DateTools.getYMD_filter(), text(fwmx, R.id.btn_filter));
        assertTrue(kssj.startsWith(DateTools.getYMD_filter() + " "));
        ListView lv = fwmx.findViewById(R.id.lv_fwmx);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(kssj, text(row, R.id.tv_fwmx_kssj_jc));
        // 节假日查询用的 yyyyMMdd
        assertEquals(DateTools.getYMD_format().replace("-", ""), DateTools.getYMD());
    }

    @Test
    public void distanceInMetresLngFirst() {
        // Dialog_Service / Dialog_select: 离老人住址 500 米以上记 GDZT "1"
        assertEquals(445, DistanceTools.Distance(118, 32, 118, 32.004), 2);
        assertEquals(557, DistanceTools.Distance(118, 32, 118, 32.005), 2);
        // 先经后纬: 经度 0.005 度在北纬 32 度只有约 472 米
        assertEquals(472, DistanceTools.Distance(118, 32, 118.005, 32), 2);
        assertEquals(0, DistanceTools.Distance(118.77221, 32.07133, 118.77221, 32.07133), 1e-6);
    }

    /** 以相机应用的身份回一张照片 */
    private static ShadowActivity snap(Bitmap picture) {
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowActivity s = shadowOf(c);
        Intent cam = s.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        s.receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(c.isFinishing());
        return s;
    }

    @Test
    public void qrCodeMadeByBitmapUtilIsReadBackByCaptureActivity() throws Exception {
        String qr = "320106194503120021_" + DateTools.getYMDHMS_noFormat() + "&-1234567";
        ShadowActivity ok = snap(BitmapUtil.createQRCode(qr, 300));
        assertEquals(Constant.Capture_OK, ok.getResultCode());
        assertEquals(qr, ok.getResultIntent().getStringExtra("result"));

        // 中文内容 (utf-8) 也原样读回
        ok = snap(BitmapUtil.createQRCode("老人王秀英", 200));
        assertEquals("老人王秀英", ok.getResultIntent().getStringExtra("result"));

        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ShadowActivity none = snap(blank);
        assertEquals(Constant.Capture_Failed, none.getResultCode());
        assertEquals("未识别到二维码，请重试", ShadowToast.getTextOfLatestToast());
    }
}
