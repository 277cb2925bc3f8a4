/*
 * Covers the CXFW home screen and its three scan-driven flows for a worker logged in with the CX
 * login type. Each flow goes entry click, then QRActivity and scanQr, then LocationServiceActivity
 * using the fix from setFix, then start, then JCFW, PLFW or FJFW, then item ticks and a btn_qd
 * upload. After the upload, recs() reads what the server stored. cxfwCtl and cxfw hold the home
 * activity built in @Before, so tests pause and resume it to make it re-read its counts. Some
 * tests stop ws to check that failures leave screens and dialogs usable.
 */
package velnetra.com.velnetra;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import cn.bertsir.zbar.QRActivity;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Utils.dataUtils.LocationUtils.LocationServiceActivity;
import velnetra.com.velnetra.WS.MyWsManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 喘息服务 (CXFW): 首页统计, 基础/批量/房间服务 的扫码 → 定位 → 勾选 → 上传。 */
public class CxfwJobTest extends JobTest {
    /**
     * Scans use this code either bare or with a `_<time>&<number>` suffix, and both resolve to the
     * same elder.
     */
    static final String CODE = "320106194503120021";   // 王秀英

    ActivityController<CXFW> cxfwCtl;
    CXFW cxfw;

    @Before
    public void login() throws Exception {
        // Login, static reset, permissions and the location fix all happen before CXFW is built.
        // This way its first load sees the logged-in worker, and later scans reach a location
        // screen that already has a position.
        loginAs("w001", "123456", Constant.LOGIN_TYPE_CX);
        resetStatics();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // scan() waits for tv_address to contain part of this address text, and
        // basicServiceScanLocateTickUpload asserts these exact coordinates and text.
        setFix(118.78, 32.04, "南京市玄武区中山路1号");

        cxfwCtl = Robolectric.buildActivity(CXFW.class).setup();
        cxfw = cxfwCtl.get();
    }

    /** 替身里的服务记录, 每条取 {type, unit, fwnr, elder} */
    List<String[]> recs() throws Exception {
        // Rows come back in the order they were stored;
        // batchAndRoomServicesUploadTheirItemsAndUnits relies on this by expecting the PLFW upload
        // at index 0.
        return records("type", "unit", "fwnr", "elder");
    }

    /** 点入口 → 扫老人二维码; 返回定位页 (查不到老人时为 null) */
    LocationServiceActivity scan(int entry, String qrText) throws Exception {
        // The toast is cleared first so that a toast left over from an earlier step cannot end the
        // wait below and make scan() return null by mistake.
        ShadowToast.reset();
        cxfw.findViewById(entry).performClick();
        Intent qr = nextScreen();
        assertEquals(QRActivity.class.getName(), qr.getComponent().getClassName());
        scanQr(qr, qrText);
        // A one-element array lets the lambda keep the intent it polls, because locals captured by
        // a lambda must be effectively final.
        final Intent[] next = new Intent[1];
        // The wait ends either on a started screen or on a toast; the toast case is how an unknown
        // elder or a failed lookup ends up returning null.
        waitFor(() -> (next[0] = nextScreen()) != null
                || ShadowToast.getTextOfLatestToast() != null);
        if (next[0] == null) return null;
        assertEquals(LocationServiceActivity.class.getName(), next[0].getComponent().getClassName());
        LocationServiceActivity loc = Robolectric.buildActivity(LocationServiceActivity.class, next[0]).setup().get();
        // The address arrives after setup, so the method waits for it. Returning earlier would let
        // a caller press start before the location screen has an address.
        waitFor(() -> text(loc, R.id.tv_address).contains("中山路"));
        return loc;
    }

    /** 定位页点 开始服务, 返回 CXFW 接着打开的页面 */
    Intent start(LocationServiceActivity loc) {
        // Without this pause the click could fall inside the guard window and be ignored, leaving
        // nextScreen() null.
        idle(2);   // 防重复点击
        loc.findViewById(R.id.btnstart).performClick();
        assertTrue(loc.isFinishing());
        return nextScreen();
    }

    @Test
    public void serviceUnreachableKeepsScreensUp() {
        waitFor(() -> text(cxfw, R.id.tv_name).equals("张三"));
        // Stopping the server after the name has loaded checks two things. Resuming CXFW and
        // creating JCFW with a preset Tem.QRString must throw nothing that crashes() collects, and
        // the name shown earlier must stay.
        ws.stop();
        Tem.QRString = CODE;
        assertEquals(Collections.emptyList(), crashes(() -> {
            cxfwCtl.pause().resume();
            Robolectric.buildActivity(JCFW.class).setup();
        }));
        assertEquals("张三", text(cxfw, R.id.tv_name));
    }

    @Test
    public void homeShowsWorkerAndCountsOnCreateAndResume() throws Exception {
        waitFor(() -> text(cxfw, R.id.tv_name).equals("张三"));
        waitFor(() -> text(cxfw, R.id.tv_dyfwrs).equals("0"));
        assertEquals("喘息服务", text(cxfw, R.id.top_tv_title));
        assertFalse(text(cxfw, R.id.tv_jg).isEmpty());
        assertEquals("0", text(cxfw, R.id.tv_drfwcs));

        // 另一台设备先后给两位老人各记一次喘息服务
        for (String code : new String[]{CODE, "320102193811050014"}) {
            StartServiceBean b = serviceBean("4", "2", code);
            b.setFWJLUNIT("0");
            MyWsManager.getInstance().startCxServiceWS(b);
        }
        cxfwCtl.pause().resume();
        waitFor(() -> text(cxfw, R.id.tv_drfwrs).equals("2"));
        assertEquals("2", text(cxfw, R.id.tv_drfwcs));
        assertEquals("2", text(cxfw, R.id.tv_dyfwcs));
        assertEquals("2", text(cxfw, R.id.tv_dyfwrs));
    }

    @Test
    public void basicServiceScanLocateTickUpload() throws Exception {
        LocationServiceActivity loc = scan(R.id.ll_jcfw, CODE + "_20260101120000&42");
        assertEquals("老人姓名：王秀英", text(loc, R.id.tv_name));
        assertEquals("服务类型：喘息服务", text(loc, R.id.tv_type));
        assertEquals("经纬度：[118.78,32.04]", text(loc, R.id.tv_lonlat));
        assertEquals("地址：南京市玄武区中山路1号", text(loc, R.id.tv_address));
        assertNotNull(loc.findViewById(R.id.bmapView));

        Intent next = start(loc);
        assertEquals(JCFW.class.getName(), next.getComponent().getClassName());
        JCFW jcfw = Robolectric.buildActivity(JCFW.class, next).setup().get();
        waitFor(() -> text(jcfw, R.id.tv_name).equals("王秀英"));
        assertEquals("0", text(jcfw, R.id.tv_dyfwcs));

        // 一项没勾: 提示, 不上传
        jcfw.findViewById(R.id.btn_qd).performClick();
        assertEquals("请选择服务内容", ShadowToast.getTextOfLatestToast());
        assertTrue(recs().isEmpty());

        // Ticking two items uploads them in one fwnr joined by a comma, and the expected row shows
        // that JCFW sends unit "0".
        jcfw.findViewById(R.id.rl_zlcdw).performClick();
        jcfw.findViewById(R.id.rl_my).performClick();
        jcfw.findViewById(R.id.btn_qd).performClick();
        waitFor(jcfw::isFinishing);
        assertEquals("上传完成，请开始服务！", ShadowToast.getTextOfLatestToast());
        List<String[]> r = recs();
        assertEquals(1, r.size());
        assertArrayEquals(new String[]{"4", "0", "整理床单位,沐浴", CODE}, r.get(0));

        // Resuming re-reads the counts, and a single upload moves both today's visit count and
        // this month's person count to 1.
        cxfwCtl.pause().resume();
        waitFor(() -> text(cxfw, R.id.tv_drfwcs).equals("1"));
        assertEquals("1", text(cxfw, R.id.tv_dyfwrs));
    }

    @Test
    public void batchAndRoomServicesUploadTheirItemsAndUnits() throws Exception {
        // PLFW and FJFW go through the same scan and start path. The stored rows show PLFW sends
        // unit "2" and FJFW sends unit "1", both with type "4".
        Intent next = start(scan(R.id.ll_plfw, CODE));
        assertEquals(PLFW.class.getName(), next.getComponent().getClassName());
        PLFW plfw = Robolectric.buildActivity(PLFW.class, next).setup().get();
        assertEquals("批量服务", text(plfw, R.id.top_tv_title));
        plfw.findViewById(R.id.rl_lf).performClick();
        plfw.findViewById(R.id.btn_qd).performClick();
        waitFor(plfw::isFinishing);

        next = start(scan(R.id.ll_fjfw, "320102193811050014"));
        assertEquals(FJFW.class.getName(), next.getComponent().getClassName());
        FJFW fjfw = Robolectric.buildActivity(FJFW.class, next).setup().get();
        assertEquals("房间服务", text(fjfw, R.id.top_tv_title));
        fjfw.findViewById(R.id.rl_dsfj).performClick();
        fjfw.findViewById(R.id.rl_rscp).performClick();
        // 上传还没回来时再点一次确定: 不崩, 也不再记一条
        assertEquals(Collections.emptyList(), crashes(() -> {
            fjfw.findViewById(R.id.btn_qd).performClick();
            fjfw.findViewById(R.id.btn_qd).performClick();
        }));
        waitFor(fjfw::isFinishing);

        List<String[]> r = recs();
        assertEquals(2, r.size());
        assertArrayEquals(new String[]{"4", "2", "理发", CODE}, r.get(0));
        assertArrayEquals(new String[]{"4", "1", "打扫房间,热水充瓶", "320102193811050014"}, r.get(1));
    }

    @Test
    public void cancelOnLocationScreenUploadsNothing() throws Exception {
        LocationServiceActivity loc = scan(R.id.ll_jcfw, CODE);
        // Cancelling closes the location screen with no follow-up activity, and nothing reaches
        // the server.
        loc.findViewById(R.id.btncancek).performClick();
        assertTrue(loc.isFinishing());
        assertNull(nextScreen());
        assertTrue(recs().isEmpty());
    }

    @Test
    public void unknownElderStopsAtTheScan() throws Exception {
        // The server does not know this code, so scan() sees the toast first and returns null.
        assertNull(scan(R.id.ll_jcfw, "110101199901010000"));
        assertEquals("识别信息不存在,请联系管理员!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUploadDialogStaysWithItsScreen() throws Exception {
        ActivityController<FJFW> fjfw = Robolectric.buildActivity(FJFW.class, start(scan(R.id.ll_fjfw, CODE))).setup();
        // The server is stopped only after FJFW is open, so the scan and location steps succeed
        // and only the upload fails.
        ws.stop();
        fjfw.get().findViewById(R.id.rl_dsfj).performClick();
        fjfw.get().findViewById(R.id.btn_qd).performClick();
        waitFor(() -> alertTitle().equals("网络异常，上传失败！"));
        confirmAlert();
        fjfw.get().findViewById(R.id.top_btn_left).performClick();
        // Driving FJFW to destroy means any dialog still tied to it would belong to a dead
        // activity; the next scan must not reuse it.
        fjfw.pause().stop().destroy();
        // 回到喘息服务再扫码: 进度框开在这一页, 不用关掉的房间服务页的
        assertNull(scan(R.id.ll_fjfw, CODE));
        // The dialog's context is a ContextWrapper, so its base context is compared by identity
        // with the CXFW instance.
        assertSame(cxfw, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
