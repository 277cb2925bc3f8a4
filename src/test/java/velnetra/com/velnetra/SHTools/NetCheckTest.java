package velnetra.com.velnetra.SHTools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Dialog_Offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 断网看守: 断网时恢复任一界面打开 Dialog_Offline, 联网的广播来时把它关掉。 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckTest {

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
        Robolectric.buildActivity(BaseActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Dialog_Offline.class.getName(), started.getComponent().getClassName());

        Activity offline = Robolectric.buildActivity(Dialog_Offline.class, started).setup().get();
        TextView title = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertEquals("网络连接中...", title.getText().toString());
        // 断网提示自己恢复时不再叠开一个
        assertNull(shadowOf(app).getNextStartedActivity());

        setConnected(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }
}
