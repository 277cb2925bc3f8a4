/*
 * Wraps the location SDK for one-shot position requests reported to a caller's callback.
 * registerListener must run first: it stores the callback, builds the LocationClient, attaches the
 * internal listener and applies options through initLocation. startLocation then begins a request;
 * the internal listener sorts the result into onSuccess or onFailed and stops the client after
 * that first result.
 */
package velnetra.com.velnetra.Test;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import velnetra.com.velnetra.APP.APP;

public class BaiduLocationUtilsTest {
    public LocationClient mLocationClient=null;
    private OnBDLocationListener onBDLocationListener;
    private BDAbstractLocationListener listener=new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            System.out.println("--->测试定位监听回调");
            // Only GPS and network results count as success; any other loc type goes to onFailed.
            // Both calls use the callback stored by registerListener, so that must have run.
            if (bdLocation.getLocType()==BDLocation.TypeGpsLocation||bdLocation.getLocType()==BDLocation.TypeNetWorkLocation){
                onBDLocationListener.onSuccess(bdLocation);
            }else {
                onBDLocationListener.onFailed(bdLocation);
            }
            // Stopping after each result keeps the one-shot behaviour; another position needs
            // another startLocation call.
            stopLocation();
        }
    };
    public interface OnBDLocationListener{
        void onSuccess(BDLocation bdLocation);
        void onFailed(BDLocation bdLocation);

    }
    public void registerListener(OnBDLocationListener onBDLocationListener){
        this.onBDLocationListener=onBDLocationListener;
        mLocationClient = new LocationClient(APP.getInstance());//声明LocationClient类
        mLocationClient.registerLocationListener(listener);
        initLocation();
    }

    /**
     * 设置相关参数
     */
    public void initLocation(){
        // Must run after mLocationClient is created, since the options are applied to it at the
        // end; asks for bd09ll coordinates plus address and location description.
        LocationClientOption option=new LocationClientOption();
        //可选，设置定位模式，默认高精度，LocationMode.Hight_Accuracy：高精度；LocationMode.Battery_Saving：低功耗；LocationMode.Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置返回经纬度坐标类型，默认gcj02。gcj02：国家测绘局标准；bd09ll：百度经纬度标准；bd09：百度墨卡托标准；
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms。
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0；如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(0);
        //可选，设置是否使用gps，默认false。使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(false);
        //可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        //可选，设置WiFi缓存超时时间，单位ms
        option.setWifiCacheTimeOut(5*60*1000);
        //可选，设置是否允许模拟GPS结果
        option.setEnableSimulateGps(false);
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        //可选，设置是否需要位置语义化结果，可以在 BDLocation. getLocationDescribe 里得到，
        // 结果类似于“在北京天安门附近”，默认不需要
        option.setIsNeedLocationDescribe(true);

        mLocationClient.setLocOption(option);
    }
    public void startLocation(){
        // Requires registerListener first, otherwise mLocationClient is still null.
        System.out.println("--->测试开始定位");
        mLocationClient.start();
    }
    public void stopLocation(){
        System.out.println("--->测试开始结束");
        mLocationClient.stop();
    }
}
