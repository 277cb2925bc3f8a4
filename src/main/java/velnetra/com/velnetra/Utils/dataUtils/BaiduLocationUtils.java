/*
 * Wraps the Baidu location SDK for single-shot positioning and reverse geocoding, plus static
 * helpers that check and open the system location setting. An instance needs registerListener
 * first: it stores the caller's callback, builds the LocationClient on the application context and
 * applies the options. startLocation, stopLocation and the foreground-notification methods depend
 * on that, because they use mLocationClient. Each fix is routed by its location type to onSuccess
 * or onFailed, and the client is stopped afterwards. geoLocation takes a fix, sends a
 * reverse-geocode request on a new GeoCoder, and reports the address or a failure before
 * destroying that coder.
 */
package velnetra.com.velnetra.Utils.dataUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import velnetra.com.velnetra.APP.APP;
import velnetra.com.velnetra.R;

/**
 * 百度地图定位工具类
 */

public class BaiduLocationUtils {
    /**
     * Permission names for callers to request; nothing in this class checks them.
     */
    public static String[] locationPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH
    };
    /**
     * Null until registerListener runs; it is public, so callers can reach the client directly.
     */
    public LocationClient mLocationClient = null;
    private OnBDLocationListener onBDLocationListener;
    private GeoCoder mSearch;
    private OnBDGeoListener geoListener;

    /**
     * Only GPS and network fix types count as success; every other type goes to onFailed with the
     * same object, so the caller can read its code.
     */
    private BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {//如果GPS定位成功，或网络定位成功才进行回调
                onBDLocationListener.onSuccess(bdLocation);
            } else {
                onBDLocationListener.onFailed(bdLocation);
            }
            // Stopping after every result means each startLocation yields one callback, in line
            // with the scan span of 0.
            stopLocation();
        }
    };

    private OnGetGeoCoderResultListener geoResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
//地理信息编码查询结果
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {//地理位置反编码查询结果
            // A null result or any error code counts as failure; the coder is destroyed in both
            // cases, so each geoLocation call needs its own new coder.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                geoListener.onFailed();
            } else {
                geoListener.onSuccess(result.getAddress());
            }
            mSearch.destroy();
        }
    };

    public static boolean isLocationEnabled(Activity activity) {
        // From KitKat on, the single LOCATION_MODE setting decides; a missing setting is treated
        // as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(activity.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Older releases store the allowed providers as a comma-separated string; any
            // non-empty value means at least one provider is on.
            String locationProviders = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static void openLocation(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    public void registerListener(OnBDLocationListener onBDLocationListener) {
        this.onBDLocationListener = onBDLocationListener;
        // Each call replaces mLocationClient with a new client built on the application context
        // and attaches the shared listener.
        mLocationClient = new LocationClient(APP.getInstance());
        mLocationClient.registerLocationListener(listener);
        // Options are applied right after the client exists, because initLocation calls
        // setLocOption on mLocationClient.
        initLocation();
    }

    public void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//使用gps和网络定位，高精度定位
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setOpenGps(true);//可选，设置是否使用gps，默认false，使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setLocationNotify(false);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIgnoreKillProcess(false);//可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集，即参数为false
        option.setWifiCacheTimeOut(0);//可选
        //	如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤gps仿真结果，默认需要，即参数为false
        option.setIsNeedAddress(true);//可选，是否需要地址信息，默认为不需要，即参数为false
        option.setIsNeedLocationDescribe(true);//可选，是否需要位置描述信息，默认为不需要，即参数为false

        option.disableCache(true);
        mLocationClient.setLocOption(option);
    }

    public void startLocation() {
        System.out.println("--->BaiduLocationUtil开始定位");
        // Requires registerListener first; otherwise mLocationClient is null here.
        mLocationClient.restart();
    }

    public void stopLocation() {
        System.out.println("--->BaiduLocationUtil开始定位");
        mLocationClient.stop();
    }

    public void geoLocation(BDLocation bdLocation, OnBDGeoListener geoListener) {
        this.geoListener = geoListener;
        // Each call makes a new GeoCoder, which geoResultListener destroys after the reply; only
        // the latest coder and callback are kept in the fields.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(geoResultListener);
        // Passes the latitude and longitude exactly as the fix reported them, which initLocation
        // requests in bd09ll.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude())));
    }

    @SuppressLint("NewApi")
    public void startNotiLocation(Context context) {
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
        builder.setContentTitle("正在进行后台定位")
                .setSmallIcon(R.drawable.logo_white)
                .setContentText("后台定位通知")
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // Assigning flags replaces the auto-cancel bit set by the builder and leaves NO_CLEAR plus
        // ONGOING, so the user cannot swipe the notification away.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.sound = null;
        // Runs location in the foreground with this notification under id 1001; stopNotiLocation
        // undoes it.
        mLocationClient.enableLocInForeground(1001, notification);
    }

    public void stopNotiLocation() {
        mLocationClient.disableLocInForeground(true);
    }

    /**
     * Receives each single fix; onFailed gets the raw location so its type code can be inspected.
     */
    public interface OnBDLocationListener {
        void onSuccess(BDLocation bdLocation);

        void onFailed(BDLocation bdLocation);
    }

    /**
     * Receives the formatted address from reverse geocoding, or a failure with no details.
     */
    public interface OnBDGeoListener {
        void onSuccess(String addr);

        void onFailed();
    }
}
