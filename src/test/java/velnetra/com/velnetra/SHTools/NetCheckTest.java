/*
 * Checks the offline guard. With both network types reported as disconnected, resuming a
 * BaseActivity starts Dialog_Offline, and that dialog's own resume must not start another one. The
 * back key pressed inside the dialog shows an exit hint. A connectivity broadcast sent after the
 * network is reported connected must finish the offline screen. setConnected must run before any
 * activity is built, because the guard reads ConnectivityManager state when the activity resumes.
 */
package velnetra.com.velnetra.SHTools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Dialog_Offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 断网看守: 断网时恢复任一界面打开 Dialog_Offline, 返回键提示退出, 联网的广播来时把它关掉。 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckTest {

    /**
     * Sets the same state on both the mobile and the Wi-Fi entries, so a check of either type
     * gives the same answer.
     */
    private void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            shadowOf(cm).setNetworkInfo(type, info);
        }
    }

    @Test
    public void offlineOpensDialogAndConnectionClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        setConnected(false);
        // setup() runs create, start and resume. The resulting Dialog_Offline launch is only
        // recorded by the shadow application, so it is read back as the next started activity.
        Robolectric.buildActivity(BaseActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Dialog_Offline.class.getName(), started.getComponent().getClassName());

        // The offline activity is built from the exact recorded intent, so any extras the guard
        // put on it are present.
        Activity offline = Robolectric.buildActivity(Dialog_Offline.class, started).setup().get();
        TextView title = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertEquals("网络连接中...", title.getText().toString());
        // 断网提示自己恢复时不再叠开一个
        assertNull(shadowOf(app).getNextStartedActivity());
        // 对话框拿着焦点时按返回键, 页面提示再按一次退出
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The key event goes to the dialog window because the dialog holds focus, so the hint
        // proves the key reaches the page's handling.
        assertEquals("网络已断开，再按一次退出南京智慧养老", ShadowToast.getTextOfLatestToast());

        // 网络变化的接收者由 APP 注册一次, 清单里没有
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Exactly one runtime registration is expected. A second registration would make one
        // broadcast reach two receivers.
        assertEquals(1, shadowOf(app).getReceiversForIntent(change).size());
        assertTrue(app.getPackageManager().queryBroadcastReceivers(change, 0).isEmpty());
        // The network is marked connected before the broadcast is sent, so whatever the receiver
        // queries while handling it sees a connected state.
        setConnected(true);
        app.sendBroadcast(change);
        // The broadcast is delivered through the main looper, so finishing only happens once
        // pending messages are run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }
}
