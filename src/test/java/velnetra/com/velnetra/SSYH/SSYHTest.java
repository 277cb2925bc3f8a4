/*
 * Exercises the time bank screens as worker w001, who is logged in by TimeBankTest. Each test
 * builds the real activities under Robolectric, clicks through them, and follows the intent each
 * button records to build the next screen. It then checks the outcome twice: in the views, and by
 * reading the service back through MyWsManager_ssyh. Service calls finish asynchronously, so
 * assertions wait on adapter counts, toasts or isFinishing. Orders and balances live on the
 * service, so grab() and balance() set up and verify state outside the UI.
 */
package velnetra.com.velnetra.SSYH;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import velnetra.com.velnetra.Activity.QDFW.QDFW;
import velnetra.com.velnetra.Bean.SSYHBean;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.WS.MyWsManager_ssyh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 时间银行: 主界面、服务申请表、抢单、完成工单、时间转赠, 以及直接打开的 QDFW。 */
public class SSYHTest extends TimeBankTest {

    /**
     * Star views in display order. A rating of n shows the first n of them.
     */
    private static final int[] STARS = {R.id.im_star1, R.id.im_star2, R.id.im_star3, R.id.im_star4, R.id.im_star5};

    @Test
    public void mainShowsWorkerAndOwnOrders() throws Exception {
        // The order is taken before the screen opens, so the first load already lists it.
        grab("w001", "5001");
        SSYH a = Robolectric.buildActivity(SSYH.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // count() returns -1 while no adapter is set, so count >= 0 means the list has loaded. The
        // text check means the worker data has arrived too.
        waitFor(() -> !text(a, R.id.tv_ccss).isEmpty() && count(lv) >= 0);
        assertEquals("张三", text(a, R.id.tv_name));
        assertEquals("12.5", text(a, R.id.tv_ccss));
        assertEquals("0", text(a, R.id.tv_wcgds));
        // Unlit stars must be INVISIBLE, not GONE, so the row keeps its width. For a rating of 3,
        // indexes 0–2 are visible and 3–4 are not.
        for (int i = 0; i < 5; i++) {   // 三星
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, a.findViewById(STARS[i]).getVisibility());
        }
        assertEquals(1, count(lv));
        View r = row(lv, 0);
        assertEquals("王秀英", text(r, R.id.tv_fwdx_name));
        assertEquals("13851000001", text(r, R.id.tv_fwdx_phone));
        assertEquals("助餐", text(r, R.id.tv_lx));
        assertEquals("每天中午送餐上门", text(r, R.id.tv_js));
    }

    @Test
    public void applyServiceSubmitsOneKind() throws Exception {
        SSYH main = Robolectric.buildActivity(SSYH.class).setup().get();
        main.findViewById(R.id.btn_sstq).performClick();
        // The SSTQ form is built from the intent the button recorded, so it sees exactly what the
        // main screen passed.
        SSTQ a = Robolectric.buildActivity(SSTQ.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(a, R.id.et_name, "孙玉兰");
        type(a, R.id.et_sfz, "320106194801010028");
        type(a, R.id.et_phone, "13851000009");
        type(a, R.id.et_jtzz, "南京市秦淮区中华路5号");
        type(a, R.id.et_jjyms, "每周打扫一次");
        a.findViewById(R.id.rb_woman).performClick();
        a.findViewById(R.id.rb_jjjz).performClick();
        a.findViewById(R.id.rb_zj).performClick();   // 换一项: 别组的勾去掉, 只留一项
        // -1 means nothing in rg1 is checked. The housework choice made just before was cleared
        // when a button in another group was picked.
        assertEquals(-1, ((RadioGroup) a.findViewById(R.id.rg1)).getCheckedRadioButtonId());
        a.findViewById(R.id.btn_qd).performClick();
        // Submission is asynchronous, and the form finishes only when the service accepts the
        // order.
        waitFor(a::isFinishing);
        assertEquals("工单提交成功！", ShadowToast.getTextOfLatestToast());

        List<SSYHBean> open = new Gson().fromJson(MyWsManager_ssyh.getInstance().getAppointOrders("true"),
                new TypeToken<List<SSYHBean>>() {}.getType());
        // The newest open order is the last element, so that is where the submitted form must
        // appear.
        SSYHBean o = open.get(open.size() - 1);
        assertEquals("孙玉兰", o.getLrxxname());
        // Selecting the woman button is stored as sex "2".
        assertEquals("2", o.getSex());
        assertEquals("320106194801010028", o.getPersonId());
        assertEquals("助洁", o.getService_kind());
        assertEquals("每周打扫一次", o.getService_desc());
    }

    @Test
    public void applyServiceNamesWhatIsMissing() throws Exception {
        // Validation reports only the first missing item on each click, in the order gender,
        // phone, service. Each refill moves the toast on to the next gap.
        SSTQ a = Robolectric.buildActivity(SSTQ.class).setup().get();
        type(a, R.id.et_name, "孙玉兰");
        a.findViewById(R.id.btn_qd).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rb_man).performClick();
        type(a, R.id.et_sfz, "320106194801010028");
        a.findViewById(R.id.btn_qd).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone, "13851000009");
        a.findViewById(R.id.btn_qd).performClick();
        assertEquals("请选择服务", ShadowToast.getTextOfLatestToast());
        // 姓名只有空格: 本地放行, 服务端拒收
        a.findViewById(R.id.rb_tj).performClick();
        type(a, R.id.et_name, "  ");
        a.findViewById(R.id.btn_qd).performClick();
        waitFor(() -> "工单提交失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The open order count stays at 2, so the refused submission added nothing on the service.
        assertEquals(2, new Gson().fromJson(MyWsManager_ssyh.getInstance().getAppointOrders("true"), List.class).size());
    }

    /** 行里点抢单, 确认框里点确定 */
    private static void grabRow(SJYH_QD qd, int i) {
        ListView lv = qd.findViewById(R.id.list);
        row(lv, i).findViewById(R.id.btn_qd).performClick();
        // The confirmation dialog is the most recently shown one. Clicking its sure view carries
        // out the grab.
        RxDialogSureCancel d = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getSureView().performClick();
    }

    @Test
    public void grabMovesOrderToMyList() {
        ActivityController<SSYH> c = Robolectric.buildActivity(SSYH.class).setup();
        SSYH main = c.get();
        ListView mine = main.findViewById(R.id.lv);
        // Waiting for both the empty list and the worker name ensures the first load has finished,
        // so the count of 1 after resuming can only come from the reload.
        waitFor(() -> count(mine) == 0 && !text(main, R.id.tv_name).isEmpty());
        main.findViewById(R.id.btn_jd).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Pausing and stopping the main screen lets it be restarted later, as happens when the
        // user comes back from the grab list.
        c.pause().stop();

        SJYH_QD qd = Robolectric.buildActivity(SJYH_QD.class, next).setup().get();
        ListView lv = qd.findViewById(R.id.list);
        // Two open orders at start. After the first is taken, the remaining one moves up to row 0.
        waitFor(() -> count(lv) == 2);
        assertEquals("王秀英", text(row(lv, 0), R.id.tv_name));
        grabRow(qd, 0);
        waitFor(() -> count(lv) == 1);
        assertEquals("抢单成功！", ShadowToast.getTextOfLatestToast());
        // The confirmation dialog is dismissed after the grab whether it succeeded or failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("陈建国", text(row(lv, 0), R.id.tv_name));

        qd.finish();
        c.restart().start().resume();   // 回到主界面, onResume 重新取单
        waitFor(() -> count(mine) == 1);
        assertEquals("王秀英", text(row(mine, 0), R.id.tv_fwdx_name));
    }

    @Test
    public void grabTakenOrderFails() throws Exception {
        SJYH_QD qd = Robolectric.buildActivity(SJYH_QD.class).setup().get();
        ListView lv = qd.findViewById(R.id.list);
        waitFor(() -> count(lv) == 2);
        grab("w002", "5001");   // 李四先抢走了
        grabRow(qd, 0);
        waitFor(() -> "抢单失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The raw response is compared as a string, so it must be exactly an empty JSON array.
        assertEquals("[]", MyWsManager_ssyh.getInstance().getAppointOrders("false"));
    }

    @Test
    public void completedOrdersShowAssessment() throws Exception {
        grab("w001", "5002");
        // A "1" reply means the service accepted the start of the order, which is what places it
        // among completed orders.
        assertEquals("1", MyWsManager_ssyh.getInstance().startService("5002", "/9j/4AAQSkZJRg==", "w001"));
        SSYH main = Robolectric.buildActivity(SSYH.class).setup().get();
        main.findViewById(R.id.ll_wc).performClick();
        WCGD a = Robolectric.buildActivity(WCGD.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lv = a.findViewById(R.id.list);
        // Only the single started order is listed as completed.
        waitFor(() -> count(lv) == 1);
        View r = row(lv, 0);
        assertEquals("陈建国", text(r, R.id.tv_fwdx_name));
        assertEquals("陪同外出", text(r, R.id.tv_lx));
        assertEquals("周三上午陪同去医院复查", text(r, R.id.tv_js));
        // 替身没有评价来源, 服务端给的评价为空串
        assertEquals("", text(r, R.id.tv_pj));
    }

    @Test
    public void transferMovesHours() throws Exception {
        SSYH main = Robolectric.buildActivity(SSYH.class).setup().get();
        main.findViewById(R.id.btn_sszz).performClick();
        SJZZ a = Robolectric.buildActivity(SJZZ.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(a, R.id.et_mbzh, "w002");
        // Transferring 2.5 hours moves w001 from 12.5 to 10 and w002 from 3 to 5.5.
        type(a, R.id.et_sj, "2.5");
        a.findViewById(R.id.btn_qd).performClick();
        waitFor(a::isFinishing);
        assertEquals("赠送成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("10", balance("w001"));
        assertEquals("5.5", balance("w002"));
    }

    @Test
    public void transferRefusals() throws Exception {
        SJZZ a = Robolectric.buildActivity(SJZZ.class).setup().get();
        type(a, R.id.et_mbzh, "w002");
        // 13 exceeds the 12.5 balance, so the service refuses with the insufficient balance
        // message.
        type(a, R.id.et_sj, "13");
        a.findViewById(R.id.btn_qd).performClick();
        waitFor(() -> "当前余额不足！".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_mbzh, "w999");
        type(a, R.id.et_sj, "1");
        a.findViewById(R.id.btn_qd).performClick();
        waitFor(() -> "被赠人账号不存在！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Both refusals leave the balances at their starting values, and the form stays open for
        // another try.
        assertEquals("12.5", balance("w001"));
        assertEquals("3", balance("w002"));
    }

    @Test
    public void qdfwShowsItsTwoRows() {
        QDFW a = Robolectric.buildActivity(QDFW.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_qdfw);
        // No wait is needed: the two rows are present as soon as setup returns.
        assertEquals(2, count(lv));
        View r0 = row(lv, 0), r1 = row(lv, 1);
        assertEquals("张三", text(r0, R.id.tv_xm));
        assertEquals("助洁", text(r0, R.id.tv_fl));
        assertEquals("18888888888", text(r0, R.id.tv_lxfs));
        assertEquals("助浴", text(r1, R.id.tv_fl));
        assertEquals("2018-9-18 16:30:00", text(r1, R.id.tv_smsj));
    }
}
