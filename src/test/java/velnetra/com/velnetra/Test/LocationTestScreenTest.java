/*
 * Opens the location test screen directly with all needed permissions granted and a location fix
 * already set. It clicks the locate button, checks the result text, then clears it. The click goes
 * through a debouncing listener, so its static flag is set first, or the click could be ignored.
 */
package velnetra.com.velnetra.Test;

import android.Manifest;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import butterknife.internal.DebouncingOnClickListener;
import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 定位测试页 (直接打开): 授权后点“百度定位”, 显示替身给出的位置。 */
public class LocationTestScreenTest extends JobTest {

    @Test
    public void locatesAndShowsFix() throws Exception {
        // The flag is static, so it is set by reflection before the click, so the listener will
        // accept the next one.
        staticField(DebouncingOnClickListener.class, "enabled").setBoolean(null, true);
        // Granting everything up front keeps the screen from stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH);
        // The first three values reappear as longitude, latitude and accuracy in the result text
        // checked below.
        setFix(118.7781, 32.0415, 8f, null);

        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView result = screen.findViewById(R.id.tv_result);
        screen.findViewById(R.id.btn_location_baidu).performClick();
        // The result is delivered through the main looper, so it shows only after the queue is
        // run.
        idle(0);
        String shown = result.getText().toString();
        assertTrue(shown, shown.startsWith("---->百度定位成功:61"));
        // The shown text is passed as the assertion message, so a failure prints what was actually
        // displayed.
        assertTrue(shown, shown.contains("经度:118.7781\n纬度:32.0415\n+定位精度:8.0\n坐标类型:bd09ll"));

        screen.findViewById(R.id.btn_clear).performClick();
        // Clearing empties the text completely rather than leaving a placeholder.
        assertEquals("", result.getText().toString());
    }
}
