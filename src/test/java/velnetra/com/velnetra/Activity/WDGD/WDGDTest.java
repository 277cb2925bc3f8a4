/*
 * Drives the WDGD activity under Robolectric with native graphics, so real pixels can be read
 * back. It first checks the list adapter: there are two rows, and the second row shows the
 * expected name and state. It then taps the filter button, passes a solid blue photo through the
 * camera file hand-off, and polls until the image view holds a bitmap.
 */
package velnetra.com.velnetra.Activity.WDGD;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.R;

import static org.junit.Assert.*;

/** 我的工单: 两条示例工单; 拍照后照片显示出来。 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDGDTest extends JobTest {

    // 列出工单, 相机拍的照片显示在页面上
    @Test
    public void rowsAndPhoto() throws Exception {
        WDGD w = Robolectric.buildActivity(WDGD.class, new Intent(app, WDGD.class)).setup().get();
        ListView list = w.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("李四", text(row, R.id.tv_name));
        assertEquals("已完成", text(row, R.id.tv_state));

        w.findViewById(R.id.btn_filter).performClick();
        // 相机应用把照片写进 EXTRA_OUTPUT 指的文件
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        cameraToFile(w, photo);
        final ImageView im = w.findViewById(R.id.im);
        waitFor(() -> im.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) im.getDrawable()).getBitmap();
        // The centre pixel is sampled rather than a corner, so scaling or cropping of the 300×400
        // photo still lands on blue. The loose bounds (blue above 200, red below 50) allow for
        // colour conversion on the way to the view.
        int px = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.blue(px) > 200 && Color.red(px) < 50);
    }
}
