/*
 * Checks the service-object list. Records are seeded through HomeTest helpers. The page opened
 * from the service screen must show this month's elders with their aggregated count and minutes,
 * open a detail page on item click, and reload when another month is picked. readUnseen is shared
 * with FWMXTest to catch a background read that changes list data before the UI is told.
 */
package velnetra.com.velnetra.Activity.FWDX;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import stubs.WsServer;

import velnetra.com.velnetra.FragService;
import velnetra.com.velnetra.HomeTest;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Tools.DateTools;

import static org.junit.Assert.*;

/** 服务对象: 本月服务过的老人, 次数和分钟; 换月份; 点一位看其服务记录。 */
public class FWDXTest extends HomeTest {

    @Test
    public void monthElders() throws Exception {
        end(record(ELDER, 0, "1", ""), 30);                 // 王秀英: 计时 30 分钟
        record(ELDER, 1, "2", "11");                        // 王秀英: 计次
        record("320102193811050014", 1, "2", "4");          // 陈建国: 计次
        FragService f = startMain();
        click(f, R.id.rl_fwdx);
        final FWDX x = Robolectric.buildActivity(FWDX.class, started(FWDX.class)).setup().get();
        // The title counts distinct elders: three records over two elders give 2.
        waitFor(() -> text(x, R.id.tv_title).equals("服务对象(2)"));
        final String month = DateTools.getYM_filter();
        assertEquals(month, text(x, R.id.btn_filter));
        ListView lv = x.findViewById(R.id.lv_fwdx);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("王秀英", text(row, R.id.tv_fwdx_name));
        assertEquals("13851000001", text(row, R.id.tv_fwdx_phone));
        // Both records of the first elder count as visits, but only the timed one contributes
        // minutes.
        assertEquals("2次", text(row, R.id.tv_fwdx_fwcs));
        assertEquals("30分钟", text(row, R.id.tv_fwdx_fwsc));

        lv.performItemClick(row, 0, 0);
        final FWDX_FWMX m = Robolectric.buildActivity(FWDX_FWMX.class, started(FWDX_FWMX.class)).setup().get();
        waitFor(() -> text(m, R.id.fwmx_detail).equals("王秀英 " + month + "(2)"));
        assertEquals(2, ((ListView) m.findViewById(R.id.lv_fwmx)).getAdapter().getCount());

        x.findViewById(R.id.btn_filter).performClick();
        readUnseen(ws, () -> pickDate(2024, 1, 1));
        // ListView.getCount returns the count it cached at its last data notification, while the
        // adapter reports its live size. The two differ only if the background read changed the
        // adapter's data early.
        assertEquals(lv.getCount(), lv.getAdapter().getCount());   // 列表收到通知前, 它的数据不变
        waitFor(() -> text(x, R.id.tv_title).equals("服务对象(0)"));
        assertEquals("2024-01", text(x, R.id.btn_filter));
    }

    /** 替身回答前 pick (起后台读数), 再等读数的线程 (Thread-N) 结束; 其间主线程不跑, 界面还没收到结果 */
    public static void readUnseen(WsServer ws, Runnable pick) throws InterruptedException {
        // Snapshots the existing threads so that only threads started by pick are joined
        // afterwards.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        synchronized (ws) {
            pick.run();
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Thread-N is Java's default name for unnamed threads. Each one is awaited for at most
            // 10 seconds, after the monitor has been released, so the read can complete.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
        }
    }
}
