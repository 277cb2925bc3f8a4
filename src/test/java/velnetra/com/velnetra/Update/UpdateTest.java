/*
 * Checks the personal tab's update and reinstall entries against a running service. Before each
 * test it resets the static isCheckUpdate flags and toasts, then opens the tab. publishLargeApk
 * replaces ws with a local server on the same port that serves version 2.0.0 and a 30 MiB package
 * with a pause at 25 MiB. assertDownloadedAndRejected polls while that download runs: it collects
 * dialog titles and the file's permissions until the rejection toast appears. It then checks that
 * the package file is gone, the dialog is closed and no install intent was started.
 */
package velnetra.com.velnetra.Update;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashSet;
import java.util.Set;

import velnetra.com.velnetra.FragPersonal;
import velnetra.com.velnetra.FragService;
import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.MainActivity;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Session;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 我的 → 检查更新 / 重新安装: 新版本时下载并校验安装包, 同版本与服务不通时提示。 */
public class UpdateTest extends JobTest {
    /**
     * The toast shown when the downloaded package fails its check, which is also how the tests
     * tell that the download has ended.
     */
    private static final String REJECTED = "新版APP维护中，请稍候重试...";
    private MainActivity main;
    private View personal;   // “我的”页

    @Before
    public void openPersonalTab() throws Exception {
        // The flags are static, so a value left over from an earlier test could block a new check.
        // Both classes are reset.
        for (Class<?> c : new Class<?>[]{Update.class, Reload.class}) {
            staticField(c, "isCheckUpdate").setBoolean(null, false);
        }
        // showedToast searches every toast shown, so earlier tests' toasts are cleared first.
        ShadowToast.reset();
        Session.setFwry("w001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_bottom_personal).performClick();
        // Idling lets the tab's fragment be attached before its view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragPersonal) personal = f.getView();
        }
    }

    private static String sweet(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** 下载完毕后安装包被校验拒收: 删掉文件、关进度框、不发安装意图; 返回其间显示过的标题 */
    private Set<String> assertDownloadedAndRejected() {
        // The dialog is captured now, because later dialogs replace the latest one.
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals("下载中...", alertTitle());
        Set<String> titles = new HashSet<>();
        File apk = new File(main.getFilesDir(), "njzhyl.apk");
        // A one-element array lets the polling lambda record a value despite the effectively-final
        // rule.
        String[] mode = new String[1];
        // Each poll records the current title and, if the file exists, its permissions. The last
        // recorded permissions are from just before the file was removed.
        waitFor(() -> {
            titles.add(alertTitle());
            try {
                mode[0] = PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath()));
            } catch (IOException gone) {
                // 还没建或已删
            }
            return ShadowToast.showedToast(REJECTED);
        });
        // 下载中的安装包别的应用只能读
        assertEquals("rw-r--r--", mode[0]);
        // Running the queue lets the post-download work log, delete the file and close the dialog
        // before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("com.SHZHYL").stream().anyMatch(l -> l.msg.equals("下载完毕")));
        assertFalse(apk.exists());
        assertFalse(download.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        return titles;
    }

    /** 在替身的位置发布 2.0.0, 安装包 30 MB, 下到 25 MB 时停一停 */
    private HttpServer publishLargeApk() throws IOException {
        ws.stop();
        // It binds the port ws used, with 18091 as the default, so the app's configured address
        // reaches this server unchanged.
        HttpServer big = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("ws.port", 18091)), 0);
        big.createContext("/", ex -> {
            boolean apk = ex.getRequestURI().getPath().endsWith(".apk");
            byte[] info = "{\"versionId\":\"27\",\"versionName\":\"2.0.0\",\"url\":\"http://203.0.113.20/app/njzhyl.apk\",\"needForce\":\"0\"}"
                    .getBytes(StandardCharsets.UTF_8);
            // The package length is 30 << 20 = 31,457,280 bytes. Other requests get the version
            // JSON's length.
            ex.sendResponseHeaders(200, apk ? 30 << 20 : info.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (!apk) out.write(info);
                // It writes thirty 1 MiB blocks and sleeps 1.5 s before the 26th. The download
                // stays at 25 MiB long enough for that progress title to be seen. Non-package
                // requests write no blocks.
                for (int i = 0; apk && i < 30; i++) {
                    if (i == 25) Thread.sleep(1500);
                    out.write(new byte[1 << 20]);
                }
            } catch (InterruptedException e) {
                // The handler can only throw IOException, so the interrupt is wrapped in one.
                throw new IOException(e);
            }
        });
        big.start();
        return big;
    }

    @Test
    public void newerVersionOffersUpdateAndChecksApk() throws Exception {
        HttpServer big = publishLargeApk();
        try {
            personal.findViewById(R.id.ll_version_update).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("检测到新版本，是否更新？", alertTitle());
            assertEquals("当前版本号为1.9.5\n最新版本号为2.0.0", sweet(cn.pedant.SweetAlert.R.id.content_text));
            assertEquals("下次再说", sweet(cn.pedant.SweetAlert.R.id.cancel_button));
            confirmAlert();
            // 过了 21 MB 进度仍是对的百分比
            Set<String> titles = assertDownloadedAndRejected();
            // 25 of 30 MiB is 83.3 percent, shown as 83, so the collected titles must include that
            // exact text.
            assertTrue(titles.toString(), titles.contains("下载中：83%"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            big.stop(0);
        }
    }

    @Test
    public void forcedUpdateCannotBeSkipped() {
        // The last argument marks the update as forced.
        ws.publish("27", "2.0.0", "1");
        personal.findViewById(R.id.ll_version_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // A forced update hides the cancel button, and pressing back leaves the dialog showing.
        assertEquals(View.GONE, d.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).getVisibility());
        d.onBackPressed();
        assertTrue(d.isShowing());
    }

    @Test
    public void sameVersionOrNoServerOnlyTells() {
        // 服务页的版本号标签也检查更新
        TextView label = main.findViewById(R.id.tv_curVersion);
        assertEquals("当前版本号: V 1.9.5", label.getText().toString());
        // The label starts the same check. At the same version it only shows a toast and opens no
        // dialog.
        label.performClick();
        waitForToast("当前版本号为：1.9.5\n您已是最新版本！");
        assertNull(ShadowDialog.getLatestDialog());

        // 服务页打开 1 秒后才读统计: 等它读完再停服务器, 免得它的“网络异常”盖掉要看的提示
        FragService service = (FragService) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragService).findFirst().get();
        waitFor(() -> {
            try {
                // zdtjCount is private, so it is read by reflection. It stays null until the
                // statistics request has finished.
                Field counted = FragService.class.getDeclaredField("zdtjCount");
                counted.setAccessible(true);
                return counted.get(service) != null;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        // With the service stopped, the check ends with the maintenance toast and opens no dialog.
        ws.stop();
        personal.findViewById(R.id.ll_version_update).performClick();
        waitForToast("服务维护中，请稍候重试...");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reloadDownloadsWhateverTheVersion() throws Exception {
        HttpServer big = publishLargeApk();
        try {
            // Reinstall asks to download again without comparing versions, then goes through the
            // same download and package check.
            personal.findViewById(R.id.ll_version_reLoading).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("是否重新下载安装APP？", alertTitle());
            confirmAlert();
            assertDownloadedAndRejected();
        } finally {
            big.stop(0);
        }
    }
}
