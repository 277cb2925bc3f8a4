/*
 * Covers the QR-driven flows of FragService on the main screen: choose a service tile, pick
 * scanning, scan an elder's code, confirm in Dialog_Service, and for timed and counted services
 * pick items in Dialog_select. Each test checks the record stored by the server through
 * lastRecord(), the start button's label, and the counters after a refresh. Tem holds static state
 * that the dialogs read (FWLX, QRString, location, fwbh), so the last two tests fill it directly
 * and build the dialogs alone. Stopping ws covers the network-failure messages and the reconnect
 * path.
 */
package velnetra.com.velnetra;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;
import velnetra.com.velnetra.zxing.zxingtools.BitmapUtil;
import velnetra.com.velnetra.zxing.zxingtools.CaptureActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 居家养老服务页 (扫码): 计时、计次、助餐服务与统计。刷脸的在 FragServiceFaceTest。 */
public class FragServiceTest extends HomeTest {

    // 扫码开始计时服务, 时钟走起; 重启后替身报出进行中的服务, 接着计时
    @Test
    public void timedServiceStartsByQr() throws Exception {
        FragService f = startMain();
        assertEquals("开始服务", label(f));
        click(f, R.id.ll_start);
        choose(R.id.ll_sewm);
        scanQr(ELDER + "_20240101120000&1");
        Dialog_Service d = dialogService();
        // The scan's progress dialog must be closed by the time Dialog_Service opens; otherwise a
        // spinner would stay over the page.
        assertFalse("扫码的进度框还开着", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("服务类型：计时服务", text(d, R.id.tv_type));
        assertEquals("老人姓名：王秀英", text(d, R.id.tv_name));
        assertEquals("地址：南京市鼓楼区中山北路101号", text(d, R.id.tv_address));
        assertEquals("经纬度：[118.7723,32.0714]", text(d, R.id.tv_lonlat));
        assertEquals("开始服务", text(d, R.id.btnstart));
        d.findViewById(R.id.btnstart).performClick();
        returned(d);
        assertEquals("上传完成，请开始服务！", ShadowToast.getTextOfLatestToast());
        // A timed start stores status=1 with an empty fwnr, while counted, meal and innovation
        // uploads store status=2.
        assertEquals("type=0 status=1 fwnr= gdzt=0 recog=2", lastRecord());
        assertEquals("结束服务", label(f));
        idle(2);
        // Two idle seconds must move the seconds field off "00", which shows the clock is ticking.
        assertNotEquals("00", text(f, R.id.tv_s));
        // 转屏重建页面: 旧视图上的时钟停下
        TextView s = f.getView().findViewById(R.id.tv_s);
        // After recreate the old view is detached; its text must stay unchanged across two
        // seconds, so the timer must stop updating views it no longer owns.
        main.recreate();
        String shown = s.getText().toString();
        idle(2);
        assertEquals(shown, s.getText().toString());

        // The server still holds the open timed record, so after the restart the new FragService
        // comes up in the end-service state, with isService set and the clock running.
        restarted();
        FragService g = startMain();
        assertEquals("结束服务", label(g));
        assertTrue(FragService.isService);
        idle(2);
        assertNotEquals("00", text(g, R.id.tv_s));
    }

    // 扫码开关关着时用 CaptureActivity; 查无此人的码; 查询时服务器停了
    @Test
    public void unknownCodeByCaptureActivity() throws Exception {
        // With the zbar switch off, scanning opens CaptureActivity, and a generated QR bitmap is
        // fed to it as the camera frame.
        SharedUtils.saveUseZbar(false);
        FragService f = startMain();
        click(f, R.id.ll_start);
        choose(R.id.ll_sewm);
        Activity c = opened(CaptureActivity.class);
        camera(c, BitmapUtil.createQRCode("110101190001010000_20240101120000&1", 300));
        returned(c);
        waitFor(() -> alertTitle().equals("识别信息不存在！"));
        // An unknown code raises an alert and never requests Dialog_Service.
        assertNull(nextForResult(Dialog_Service.class));

        // The same flow with the server stopped must show a different alert and still open no
        // dialog.
        ws.stop();
        click(f, R.id.ll_start);
        choose(R.id.ll_sewm);
        c = opened(CaptureActivity.class);
        camera(c, BitmapUtil.createQRCode(ELDER, 300));
        returned(c);
        waitFor(() -> alertTitle().equals("网络不佳，请重试!"));
        assertNull(nextForResult(Dialog_Service.class));
    }

    // 结束计时服务, 选服务内容, 计时清零, 统计跟着变
    @Test
    public void timedServiceEnds() throws Exception {
        // record() seeds an open timed record before startup, so the page starts in the
        // end-service state and Tem.fwbh takes the number it returned.
        String fwbh = record(ELDER, 0, "1", "");
        FragService f = startMain();
        assertEquals("结束服务", label(f));
        assertEquals(fwbh, Tem.fwbh);
        click(f, R.id.ll_start);
        choose(R.id.ll_sewm);
        scanQr(ELDER);
        Dialog_Service d = dialogService();
        assertEquals("结束服务", text(d, R.id.btnstart));
        d.findViewById(R.id.btnstart).performClick();
        returned(d);
        Dialog_select s = opened(Dialog_select.class);
        assertEquals("结束计时服务", text(s, R.id.btn_start));
        s.findViewById(R.id.btn_zyi).performClick();
        s.findViewById(R.id.btn_start).performClick();
        returned(s);
        assertTrue(lastRecord().startsWith("type=0 status=2 fwnr=7 "));
        // After the end upload the button reads 计时清零; one more tap on ll_start goes back to the
        // start label and zeroes all three clock fields.
        assertEquals("计时清零", label(f));
        assertEquals("请记得关闭数据流量！", ShadowToast.getTextOfLatestToast());
        click(f, R.id.ll_start);
        assertEquals("开始服务", label(f));
        assertEquals("00:00:00", text(f, R.id.tv_hour) + ":" + text(f, R.id.tv_min) + ":" + text(f, R.id.tv_s));
        click(f, R.id.ll_data_refresh);
        // The refresh re-queries the counts, and the one finished record makes today's finished
        // count and the total service count 1.
        waitFor(() -> text(f, R.id.tv_todayFinished).equals("1"));
        assertEquals("1", text(f, R.id.tv_fwtj));
    }

    // 计次服务, 选内容后记一条完成的计次记录; 本月计次跟着变
    @Test
    public void countedService() throws Exception {
        FragService f = startMain();
        click(f, R.id.rl_jici);
        choose(R.id.ll_sewm);
        scanQr(ELDER);
        Dialog_Service d = dialogService();
        assertEquals("服务类型：计次服务", text(d, R.id.tv_type));
        d.findViewById(R.id.btnstart).performClick();
        returned(d);
        Dialog_select s = opened(Dialog_select.class);
        assertEquals("开始计次服务", text(s, R.id.btn_start));
        s.findViewById(R.id.btn_huli).performClick();
        s.findViewById(R.id.btn_start).performClick();
        returned(s);
        // Result 2 tells FragService the upload succeeded, so its label stays on the start text.
        assertEquals(2, shadowOf(s).getResultCode());
        assertEquals("type=1 status=2 fwnr=11 gdzt=0 recog=2", lastRecord());
        assertEquals("开始服务", label(f));
        click(f, R.id.ll_data_refresh);
        waitFor(() -> text(f, R.id.tv_zdtj).equals("1"));
    }

    // 上门助餐, 在 Dialog_Service 就记下完成的助餐记录
    @Test
    public void mealService() throws Exception {
        FragService f = startMain();
        click(f, R.id.rl_smzc);
        choose(R.id.ll_sewm);
        scanQr(ELDER);
        Dialog_Service d = dialogService();
        assertEquals("服务类型：上门助餐", text(d, R.id.tv_type));
        d.findViewById(R.id.btnstart).performClick();
        returned(d);
        assertEquals("type=3 status=2 fwnr=3 gdzt=0 recog=2", lastRecord());
        // Meal service ends at Dialog_Service: no item dialog follows the confirmation.
        assertNull(nextForResult(Dialog_select.class));
    }

    // 计时服务进行中, 计次/创新/助餐都被拒
    @Test
    public void otherServicesRefusedWhileTimed() throws Exception {
        record(ELDER, 0, "1", "");
        FragService f = startMain();
        for (int id : new int[]{R.id.rl_jici, R.id.rl_cxfw, R.id.rl_smzc}) {
            // The toast is cleared for each tile, so each assertion sees the refusal caused by
            // that click and no earlier one.
            ShadowToast.reset();
            click(f, id);
            assertEquals("当前正在进行计时服务，请结束本次服务后重试！", ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    // 打开时读四个统计; 服务器停了显示 重新连接, 恢复后点它重连
    @Test
    public void countsAndReconnect() throws Exception {
        // Two finished records of types 0 and 1 for one elder give 2 services today, 2 in total, 1
        // person served and 1 counted service.
        record(ELDER, 0, "2", "3");
        record(ELDER, 1, "2", "4");
        FragService f = startMain();
        waitFor(() -> text(f, R.id.tv_todayFinished).equals("2"));
        assertEquals("2", text(f, R.id.tv_jrfw));
        assertEquals("2", text(f, R.id.tv_fwtj));
        assertEquals("1", text(f, R.id.tv_fwdx_count));
        assertEquals("1", text(f, R.id.tv_zdtj));

        // With the server down, a refresh fails and the start label becomes 重新连接. After startWs,
        // tapping ll_start reconnects, shows the start label again and brings the counts back as
        // 0.
        ws.stop();
        click(f, R.id.tv_data_refresh);
        waitFor(() -> label(f).equals("重新连接"));
        assertEquals("网络异常，请尝试重新连接", ShadowToast.getTextOfLatestToast());
        startWs();
        click(f, R.id.ll_start);
        waitFor(() -> label(f).equals("开始服务") && text(f, R.id.tv_todayFinished).equals("0"));
    }

    // 远离老人家 (超过 500 米) 的服务记为异常 (GDZT 1)
    @Test
    public void farFromHomeIsMarked() throws Exception {
        setFix(118.782300, 32.071400, null);     // 往东约 940 米
        Tem.FWLX = 3;
        // Setting Tem.FWLX and passing the code as the text extra lets Dialog_Service run without
        // the main page. The wait on Tem.address ensures a position exists before the distance
        // check.
        Dialog_Service d = Robolectric.buildActivity(Dialog_Service.class,
                new Intent(app, Dialog_Service.class).putExtra("text", ELDER)).setup().get();
        waitFor(() -> Tem.address != null);
        d.findViewById(R.id.btnstart).performClick();
        waitFor(d::isFinishing);
        assertEquals("type=3 status=2 fwnr=3 gdzt=1 recog=2", lastRecord());
    }

    // Dialog_select/Dialog_input: 服务器回 error 时结果不是成功; 没有定位时不留下转圈的进度框
    @Test
    public void dialogSelectErrors() throws Exception {
        // Dialog_select reads its inputs from Tem, so every field it uses is filled before it is
        // built.
        Tem.FWLX = 1;
        Tem.QRString = ELDER;
        Tem.log = 118.7723;
        Tem.lat = 32.0714;
        Tem.address = "南京市鼓楼区中山北路101号";
        Session.setFwry("w999");          // 替身不认识的服务人员, 回 error
        Dialog_select s = Robolectric.buildActivity(Dialog_select.class).setup().get();
        s.findViewById(R.id.btn_zcan).performClick();
        s.findViewById(R.id.btn_start).performClick();
        waitFor(s::isFinishing);
        assertEquals("服务器异常，请稍候重试！", ShadowToast.getTextOfLatestToast());
        // When the server replies with an error, the dialog finishes with result 0 instead of 2.
        assertEquals(0, shadowOf(s).getResultCode());

        Tem.FWLX = 4;
        Dialog_input i = Robolectric.buildActivity(Dialog_input.class).setup().get();
        type(i, R.id.et_cxfw, "陪老人下棋");
        i.findViewById(R.id.btn_start).performClick();
        waitFor(i::isFinishing);
        assertEquals(0, shadowOf(i).getResultCode());

        Tem.FWLX = 1;
        // With Tem.address null, pressing start must neither finish the dialog nor leave the
        // progress dialog showing.
        Tem.address = null;
        Dialog_select t = Robolectric.buildActivity(Dialog_select.class).setup().get();
        t.findViewById(R.id.btn_zcan).performClick();
        t.findViewById(R.id.btn_start).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(t.isFinishing());
    }
}
