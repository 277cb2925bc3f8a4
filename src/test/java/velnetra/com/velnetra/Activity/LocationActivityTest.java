/*
 * Tests the location page LocationServiceActivity, opened the way CXFW opens it, through
 * LocationUtilsManager. A fix and a reverse-geocoded address are primed. The page must show
 * coordinates, address and elder name and copy them into Tem, refresh every five seconds, and
 * report success to the callback when started.
 */
package velnetra.com.velnetra.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;

import com.baidu.mapapi.search.geocode.GeoCoder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Utils.dataUtils.LocationUtils.LocationServiceActivity;
import velnetra.com.velnetra.Utils.dataUtils.LocationUtils.LocationUtilsManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 定位页 (LocationActivity 的子类 LocationServiceActivity, 喘息服务走它): 显示定位和反查的地址。 */
public class LocationActivityTest extends JobTest {
    /**
     * Records which callback fired, or stays null if none did.
     */
    private String result;

    @Before
    public void reset() {
        Tem.QRLrxxname = "王秀英";
        Tem.log = 0;
        Tem.lat = 0;
        Tem.address = null;
        result = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Address address(String line, String feature) {
        Address a = new Address(Locale.SIMPLIFIED_CHINESE);
        a.setAddressLine(0, line);
        a.setFeatureName(feature);
        return a;
    }

    @Test
    public void showsFixAndAddressThenReportsSuccess() {
        setFix(118.77221, 32.07133, null);
        shadowOf(GeoCoder.platformGeocoder()).setFromLocation(Arrays.asList(address("南京市鼓楼区中山北路101号", "鼓楼公园")));

        // CXFW 的做法: 经 LocationUtilsManager 打开定位页, 留下回调
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocationUtilsManager.getInstance().startLocation(host, new LocationUtilsManager.OnLocationResultCallback() {
            public void onLocationSuccess(String r) {
                result = "ok";
            }

            public void onLocationCancel() {
                result = "cancel";
            }

            public void onLocationFailed(String errorCode) {
                result = "failed";
            }
        });
        // The intent LocationUtilsManager started from the host is what builds the page, so the
        // registered callback stays attached.
        Intent i = shadowOf(host).getNextStartedActivity();
        LocationServiceActivity a = Robolectric.buildActivity(LocationServiceActivity.class, i).setup().get();
        waitFor(() -> text(a, R.id.tv_address).startsWith("地址："));

        // Longitude comes first in the label and is stored in Tem.log; latitude is stored in
        // Tem.lat.
        assertEquals("经纬度：[118.77221,32.07133]", text(a, R.id.tv_lonlat));
        assertEquals("地址：南京市鼓楼区中山北路101号,靠近鼓楼公园", text(a, R.id.tv_address));
        assertEquals("老人姓名：王秀英", text(a, R.id.tv_name));
        assertEquals(118.77221, Tem.log, 1e-9);
        assertEquals(32.07133, Tem.lat, 1e-9);
        assertEquals("南京市鼓楼区中山北路101号,靠近鼓楼公园", Tem.address);

        // 每 5 秒重新定位: 人走了, 显示和 Tem 跟着变
        setFix(118.78, 32.04, null);
        shadowOf(GeoCoder.platformGeocoder()).setFromLocation(Arrays.asList(address("南京市秦淮区中华路1号", null)));
        // Advancing the main-looper clock by five seconds triggers the next location round with
        // the new fix.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> text(a, R.id.tv_address).equals("地址：南京市秦淮区中华路1号"));
        assertEquals("经纬度：[118.78,32.04]", text(a, R.id.tv_lonlat));
        assertEquals(32.04, Tem.lat, 1e-9);

        a.findViewById(R.id.btnstart).performClick();
        // The start button reports through onLocationSuccess, so result becomes ok while the page
        // finishes.
        assertEquals("ok", result);
        assertTrue(a.isFinishing());
    }
}
