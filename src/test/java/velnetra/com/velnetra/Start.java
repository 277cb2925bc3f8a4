/*
 * Starts the app's launcher activity under Robolectric, as a real launch would. It resolves the
 * activity from the manifest, builds it from the launch intent, and runs the main looper for about
 * two seconds. It then prints every visible non-empty text in the view tree and saves a PNG of the
 * decor view. Native graphics mode is what makes the saved image contain real drawing.
 */
package velnetra.com.velnetra;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * README 的启动命令: 在 Robolectric 里启动清单中的 LAUNCHER, 打印屏幕上的文字, 存成 target/screen.png。
 * 网络服务替身要先启动 (java stubs/server/WsServer.java 18090)。普通的 mvn test 不跑它。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // ACTION_MAIN plus CATEGORY_LAUNCHER, limited to this package, resolves the manifest's
        // entry activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        System.out.println("启动: " + launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        for (int i = 0; i < 40; i++) {     // 让后台线程(更新检查等)跑完
            // 40 rounds of 50 ms is about two seconds. Idling after each sleep runs callbacks that
            // background threads posted in the meantime.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // The size comes from the decor view already laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. Try-with-resources closes the file even
        // if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("屏幕已存为 target/screen.png");
    }

    private static void print(View view) {
        // An INVISIBLE or GONE view cuts off its whole subtree, so hidden text is never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views are visited depth first in child order, so the printed lines follow the layout's
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
