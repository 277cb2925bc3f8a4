package velnetra.com.velnetra;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.WsServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 作业测试的底子: 每个测试起一个新的网络服务替身(种子数据), 应用经 JVM 代理到达它。 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected Application app;
    protected WsServer ws;

    @Before
    public void startWs() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ws = WsServer.start(Integer.getInteger("ws.port", 18091), "stubs/server/seed.txt");
    }

    @After
    public void stopWs() {
        ws.stop();
    }

    /** 主线程空转, 等后台线程把结果送回来, 直到条件成立 (最多 10 秒)。 */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("等了 10 秒仍未完成", done.getAsBoolean());
    }
}
