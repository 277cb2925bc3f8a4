/*
 * Covers two cases. First, CaptureActivity decoding a photo returned by the camera, for a hard to
 * read code and for a picture with no code. Second, NetTools on a device with no mobile network
 * type. snap() builds CaptureActivity, answers its camera request with a bitmap, and returns the
 * shadow so the result code and result intent it finished with can be read.
 */
package velnetra.com.velnetra.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.zxing.zxingtools.BitmapUtil;
import velnetra.com.velnetra.zxing.zxingtools.CaptureActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** CaptureActivity 识别作业测试没走到的图: 难读的老人码, 没有码的图; 只有 Wi-Fi 的设备上的 NetTools。 */
public class ToolsTest extends JobTest {

    /** 以相机应用的身份回一张照片 */
    private static ShadowActivity snap(Bitmap picture) {
        // setup() is where the activity starts the camera for a result, so that request can be
        // read right after.
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowActivity s = shadowOf(c);
        Intent cam = s.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // The bitmap is returned as the "data" extra, as a camera thumbnail is. The activity must
        // finish once it has handled it.
        s.receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(c.isFinishing());
        return s;
    }

    @Test
    public void captureActivityReadsHardCodeAndRefusesBlank() throws Exception {
        // 两种二值化都读不出的一个老人码 (zxing core 3.3.3), 当作整张二维码图读出
        String hard = "320102193811050014_20261216000037&12345";
        // The code is rendered at 300 pixels and handed over as the whole picture, and the decoded
        // text must come back unchanged.
        ShadowActivity ok = snap(BitmapUtil.createQRCode(hard, 300));
        assertEquals(Constant.Capture_OK, ok.getResultCode());
        assertEquals(hard, ok.getResultIntent().getStringExtra("result"));

        // An all-white 300 by 300 bitmap contains no code, so the result must be Capture_Failed
        // and the retry toast shown.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ShadowActivity none = snap(blank);
        assertEquals(Constant.Capture_Failed, none.getResultCode());
        assertEquals("未识别到二维码，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void netToolsOnWifiOnlyDevice() {
        // 只有 Wi-Fi 的平板: 没有移动网络这一类, 连着 Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the mobile entry to null removes that type. isMobileWork must then report false
        // rather than fail on the missing info.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetTools.isNetWork(app));
        assertFalse(NetTools.isMobileWork(app));
    }
}
