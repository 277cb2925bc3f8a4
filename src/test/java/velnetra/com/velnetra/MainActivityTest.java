/*
 * Drives the home screen's bottom bar under Robolectric. Each click on a tab's container, icon or
 * label is followed by idle(0), and then the test asserts which fragment is shown and which
 * drawable and text colour each tab has. The icon and color helpers read straight from views in
 * main, so they only work after startMain(). The news test waits for the list adapter to be set,
 * then builds rows from it directly to check their order and content.
 */
package velnetra.com.velnetra;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 居家养老主界面: 底部三个标签切换页面和图标; 资讯页。 */
public class MainActivityTest extends HomeTest {

    /**
     * Returns the resource id the button's drawable was created from, through its shadow, so it
     * can be compared with R.drawable constants instead of Drawable instances.
     */
    private int icon(int id) {
        return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int color(int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Clicking only queues the fragment show/hide work. idle(0) runs it, so the isHidden and
     * isVisible checks that follow see the new tab rather than the old one.
     */
    private void tab(int id) {
        main.findViewById(id).performClick();
        idle(0);
    }

    // 服务 / 资讯 / 我的 切换页面, 选中的图标和文字变色
    @Test
    public void tabsSwitch() {
        startMain();
        FragService service = frag(FragService.class);
        assertTrue(service.isVisible());
        assertEquals(R.drawable.icon_news_index_selected, icon(R.id.ib_service));
        assertEquals(Color.parseColor("#00ae66"), color(R.id.tv_service));

        tab(R.id.ll_bottom_news);
        assertTrue(service.isHidden());
        assertTrue(frag(FragNews.class).isVisible());
        assertEquals(R.drawable.icon_news_index_normal, icon(R.id.ib_service));
        assertEquals(R.drawable.icon_info_index_selected, icon(R.id.ib_news));
        assertEquals(Color.parseColor("#555555"), color(R.id.tv_service));
        assertEquals(Color.parseColor("#00ae66"), color(R.id.tv_news));

        // Tabs react to the icon and to the label as well as to the container, so the three
        // switches use a different kind of target each time.
        tab(R.id.ib_personal);
        assertTrue(frag(FragNews.class).isHidden());
        assertTrue(frag(FragPersonal.class).isVisible());
        assertEquals(R.drawable.icon_product_index_selected, icon(R.id.ib_personal));
        assertEquals(R.drawable.icon_info_index_normal, icon(R.id.ib_news));

        tab(R.id.tv_service);
        assertTrue(frag(FragPersonal.class).isHidden());
        // assertSame shows that going back to the service tab reuses the first fragment instance
        // rather than building a new one.
        assertSame(service, frag(FragService.class));
        assertTrue(service.isVisible());
        assertEquals(Color.parseColor("#00ae66"), color(R.id.tv_service));
    }

    // 资讯页列出替身的三条新闻, 新的在前
    @Test
    public void newsList() {
        startMain();
        tab(R.id.ll_bottom_news);
        final ListView lv = frag(FragNews.class).getView().findViewById(R.id.lv_news);
        // The adapter is attached only after the news data arrives, so counting before it exists
        // would fail with a null adapter.
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row, so the check does not
        // depend on layout or scrolling.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("高温天气服务安排", text(row, R.id.tv_news_item_title));
        assertEquals("入夏后请重点关注独居老人，助餐服务提前至11点前送达。", text(row, R.id.tv_news_item_body));
        // Only the prefix is compared, so the rest of the displayed time string may vary.
        assertTrue(text(row, R.id.tv_news_item_time).startsWith("2024-05-20"));
    }
}
