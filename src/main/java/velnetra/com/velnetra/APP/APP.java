package velnetra.com.velnetra.APP;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.mapapi.SDKInitializer;

import velnetra.com.velnetra.Receivers.ConnectionChangeReceiver;

/**
 * 应用入口：保存全局 Context，供 SharedUtils、ToastTools、Update 等静态工具使用
 */
public class APP extends Application {
    private static APP instance;

    public static APP getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 只在系统创建应用时设置；WDGD 里 new APP() 得到的实例没有 Context，不能覆盖
        instance = this;
        SDKInitializer.initialize(this);   // 百度地图 SDK 要先初始化
        // 网络状态改变: Android 7.0 起清单里的接收者收不到这个广播, 在这里注册一次
        registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
