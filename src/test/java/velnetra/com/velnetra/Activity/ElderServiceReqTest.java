/*
 * Robolectric test of the elder service request flow. It clicks every service tile on ElderQrCode
 * and checks that the started ElderServiceReq intent carries the matching fwnr. It then drives two
 * of those intents through the form: a fixed service with a locked field, and a custom one that
 * must be filled in before it submits.
 */
package velnetra.com.velnetra.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import butterknife.internal.DebouncingOnClickListener;

import velnetra.com.velnetra.ElderQrCode;
import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 老人服务申请: 二维码页各服务入口带入服务内容 (其他为自填), 选日期, 确认后提示提交成功。 */
public class ElderServiceReqTest extends JobTest {

    @Before
    public void reset() throws Exception {
        // Uses reflection to reset ButterKnife's static debounce switch, so a re-enable left
        // pending by an earlier test cannot block clicks here.
        ShadowToast.reset();
        // ButterKnife 的防连点开关是静态的, 上个测试未执行的恢复任务会让它一直关着
        staticField(DebouncingOnClickListener.class, "enabled").setBoolean(null, true);
    }

    @Test
    public void tilesOpenFormThatSubmits() {
        ElderQrCode qr = Robolectric.buildActivity(ElderQrCode.class,
                new Intent().putExtra("person_id", "320106194503120021")).setup().get();
        // tiles and fwnr are parallel arrays: entry i of one must match entry i of the other, and
        // the last tile carries an empty fwnr.
        int[] tiles = {R.id.rl_baojie, R.id.rl_xlzx, R.id.rl_flzx, R.id.rl_daiban, R.id.rl_jdwx, R.id.rl_smks,
                R.id.rl_zhucan, R.id.rl_zhuyu, R.id.rl_qita};
        String[] fwnr = {"保洁", "心理咨询", "法律咨询", "代办", "家电维修", "上门开锁", "助餐", "助浴", ""};
        Intent[] forms = new Intent[tiles.length];
        for (int i = 0; i < tiles.length; i++) {
            qr.findViewById(tiles[i]).performClick();
            // Lets the re-enable that ButterKnife's debounce posts after each click run; without
            // it, the next tile's click would be swallowed.
            idle(0);
            forms[i] = shadowOf(qr).getNextStartedActivity();
            assertEquals(ElderServiceReq.class.getName(), forms[i].getComponent().getClassName());
            assertEquals(fwnr[i], forms[i].getStringExtra("fwnr"));
        }

        // 固定服务: 内容已填且不可改, 日期默认今天
        ElderServiceReq req = Robolectric.buildActivity(ElderServiceReq.class, forms[6]).setup().get();
        // forms[6] is the meal tile, so the field arrives already filled and cannot take focus.
        EditText etFwnr = req.findViewById(R.id.et_fwnr);
        assertEquals("助餐", etFwnr.getText().toString());
        assertFalse(etFwnr.isFocusable());
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, and %02d pads the value, so month index 0
        // prints as 01.
        assertEquals(String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH)), text(req, R.id.et_fwsj));

        // 日期选择
        c.add(Calendar.DAY_OF_MONTH, 3);
        req.findViewById(R.id.et_fwsj).performClick();
        // pickDate takes a one-based month. Adding three days through Calendar rolls over month
        // and year ends correctly.
        pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH)), text(req, R.id.et_fwsj));

        // 确认提交: 转进度, 一秒后提示成功并关闭
        req.findViewById(R.id.btn_submit).performClick();
        assertEquals("请确认填写内容是否正确", alertTitle());
        confirmAlert();
        // Keeps the progress dialog so it can be checked as dismissed after the activity finishes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("提交中，请稍候...", alertTitle());
        waitFor(req::isFinishing);
        assertEquals("服务申请提交成功，请耐心等待服务人员与您联系！", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());

        // 其他: 内容自填, 空着不能提交
        ElderServiceReq other = Robolectric.buildActivity(ElderServiceReq.class, forms[8]).setup().get();
        etFwnr = other.findViewById(R.id.et_fwnr);
        assertTrue(etFwnr.isFocusable());
        other.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写服务内容", ShadowToast.getTextOfLatestToast());
        // Again lets the debounce re-enable run before the second submit click.
        idle(0);
        etFwnr.setText("陪同就医");
        other.findViewById(R.id.btn_submit).performClick();
        confirmAlert();
        waitFor(other::isFinishing);
    }
}
