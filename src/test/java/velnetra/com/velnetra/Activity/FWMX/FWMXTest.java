/*
 * Checks the daily service-detail page. One counted record is seeded, and the page opened from the
 * service screen must list it under today's date. After another date is picked, the page must
 * reload and show no records.
 */
package velnetra.com.velnetra.Activity.FWMX;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import velnetra.com.velnetra.Activity.FWDX.FWDXTest;
import velnetra.com.velnetra.FragService;
import velnetra.com.velnetra.HomeTest;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Tools.DateTools;

import static org.junit.Assert.*;

/** 服务明细: 当天的服务记录; 换日期。 */
public class FWMXTest extends HomeTest {

    // 服务页打开当天的明细 (FWLX "1", 计次), 选别的日期重新读
    @Test
    public void dayRecords() throws Exception {
        record(ELDER, 1, "2", "11");
        FragService f = startMain();
        click(f, R.id.rl_fwmx);
        Intent i = started(FWMX.class);
        // The service page passes FWLX "1", the counted kind, and the row fills its counted (_jc)
        // views.
        assertEquals("1", i.getStringExtra("FWLX"));
        final FWMX x = Robolectric.buildActivity(FWMX.class, i).setup().get();
        waitFor(() -> text(x, R.id.tv_title).equals("服务明细(1)"));
        String today = DateTools.getYMD_filter();
        assertEquals(today, text(x, R.id.btn_filter));
        ListView lv = x.findViewById(R.id.lv_fwmx);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_jcfw).getVisibility());
        assertEquals("王秀英", text(row, R.id.tv_fwmx_lrxm_jc));
        assertEquals("11", text(row, R.id.tv_fwmx_fwnr_jc));
        // The start time begins with today's date, in the same format as the filter button.
        assertTrue(text(row, R.id.tv_fwmx_kssj_jc).startsWith(today));

        x.findViewById(R.id.btn_filter).performClick();
        FWDXTest.readUnseen(ws, () -> pickDate(2024, 1, 1));
        // Same guard as in FWDXTest: the adapter must not change size before the ListView is
        // notified.
        assertEquals(lv.getCount(), lv.getAdapter().getCount());   // 列表收到通知前, 它的数据不变
        waitFor(() -> text(x, R.id.tv_title).equals("服务明细(0)"));
        assertEquals("2024-01-01", text(x, R.id.btn_filter));
    }
}
