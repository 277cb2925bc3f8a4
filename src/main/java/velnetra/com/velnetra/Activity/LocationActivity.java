/*
 * Abstract base for map screens that follow the device location on a Baidu map and show its
 * coordinates and street address. onCreate fixes the order: the subclass layout is set,
 * setNeedView must assign bmapView, tv_lonlat and tv_address, initUI then configures the map, the
 * geocoder and a location client asking for a fix every five seconds, and initSubActivity runs
 * last. Each fix recenters the map, writes longitude and latitude into Tem and tv_lonlat, and
 * starts a reverse geocode whose result is written to Tem.address and tv_address. The map view's
 * lifecycle is forwarded from onResume, onPause and onDestroy.
 */
package velnetra.com.velnetra.Activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Tem;

/*
    需要自行实现:
        1.getLayout()    重写以提供该页面的layout
        2.setNeedView()  重写并提供在该页面需要用到的view
        3.initSubActivity() 重写并书写那些需要在setNeedView()执行后再执行的代码
 */

public abstract class LocationActivity extends BaseActivity implements
        OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener {

    /**
     * Set to this activity in onCreate before setNeedView runs, so subclasses can use it there.
     */
    protected BaseActivity mySelf;
    /**
     * Read by initUI right after setNeedView, so a subclass that leaves it unset fails there;
     * onDestroy sets it to null, which MyLocationListener treats as the signal to ignore further
     * fixes.
     */
    protected MapView bmapView;
    protected TextView tv_lonlat;
    protected TextView tv_address;

    private ImageView img_location_back_origin;

    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private MyLocationListener myLocationListener = new MyLocationListener();
    private TextView tv_type;
    private GeoCoder mSearch;
    private Point mCenterPoint = null;
    /**
     * Starts as the initial map target and is replaced by each location fix; the back-to-origin
     * button animates the map to it.
     */
    private LatLng mLocationLatLng;
    protected TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());//界面仅由对应的子类的getLayout()实现
        mySelf = this;
        System.out.println("进入地图页面");
        setNeedView();//该地图页面的基本构成
        initUI();
        initSubActivity();//对应子类的初始化实现
    }

    private void initUI() {
        img_location_back_origin = (ImageView) mySelf.findViewById(R.id.img_location_back_origin);

        mBaiduMap = bmapView.getMap();
        //普通地图 ,mBaiduMap是地图控制器对象
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //设置左边,上边,右边,下边的边距
        bmapView.setPadding(10, 0, 0, 10);
        // 隐藏缩放控件
        bmapView.showZoomControls(false);
        //设置地图的缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19);
        mBaiduMap.setMapStatus(msu);


        //监听地图触摸事件
        mBaiduMap.setOnMapTouchListener(touchListener);
        // 地图中心点的屏幕坐标
        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;

        //专用于存储坐标的容器
        mLocationLatLng = mBaiduMap.getMapStatus().target;

        //1.创建新的反地理编码管理器
        mSearch = GeoCoder.newInstance();
        //2.监听反地理编码管理器中的查询结果!
        mSearch.setOnGetGeoCodeResultListener(this);
        //3.用反地理编码管理器去查询 应该是在【监听到地图区域状态发生改变的时候】

        // 监听地图状态变化
        mBaiduMap.setOnMapStatusChangeListener(this);


        //初始化用户位置客户端
        mLocClient = new LocationClient(mySelf.getApplicationContext());
        //注册监听用户坐标位置信息
        mLocClient.registerLocationListener(myLocationListener);
        //定位参数相关 配置信息
        LocationClientOption option = new LocationClientOption();
        //打开gps
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//设置百度坐标体系
        option.setScanSpan(5 * 1000);//间隔 5 秒定位一次(有可能失败!)
        mLocClient.setLocOption(option);
        //启动定位
        mLocClient.start();
        //打开定位图层,在调动定位的时候才能显示自己的位置
        mBaiduMap.setMyLocationEnabled(true);
        //禁止拖动地图
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(false);

        // onClick only handles this id; any other id falls through the switch and does nothing.
        img_location_back_origin.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_location_back_origin:
                // Switches the image to its selected drawable, animates the map back to the last
                // known position and asks for that position's address again.
                if (mLocationLatLng != null) {
                    img_location_back_origin.setImageResource(R.drawable.back_origin_select);
                    //把经纬度变化为地图状态更新对象
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLocationLatLng);
                    //让地图移动到指定经纬度位置
                    mBaiduMap.animateMapStatus(u);
                    //查询这个经纬度位置是在哪个街道
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLocationLatLng));
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The location client is stopped and the geocoder destroyed while the map still exists;
        // bmapView is nulled last, so a fix that still arrives hits the null guard in
        // MyLocationListener instead of a destroyed view.
        mLocClient.stop();
        mSearch.destroy();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        bmapView.onDestroy();
        bmapView = null;
    }

    /**
     * Registered on mLocClient in initUI, so it receives every fix that client delivers.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || bmapView == null)
                return;
            // Accuracy radius and position feed the my-location layer enabled in initUI, which
            // draws the device marker on the map.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            //把定位结果中经纬度获取
            Double mLatitude = location.getLatitude();
            Double mLongitude = location.getLongitude();

            LatLng currentLatLng = new LatLng(mLatitude, mLongitude);

            // Kept separately from currentLatLng so the back-to-origin button can return to this
            // fix later.
            mLocationLatLng = new LatLng(mLatitude, mLongitude);

            //设置地图中央为定位点
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLatLng);
            mBaiduMap.animateMapStatus(u);

            // Shared with other screens through Tem; PLFW treats zero in either value as no fix
            // and refuses to upload.
            Tem.log = mLongitude;
            Tem.lat = mLatitude;

            //把定位到的经纬度显示在上面的文本中
            tv_lonlat.setText(String.format("经纬度：[%s,%s]", mLongitude + "", mLatitude + ""));


            //查询这个经纬度位置是在哪个街道
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));


        }

        public void onReceivePoi(BDLocation location) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //同步地图的生命周期
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //同步地图的生命周期
        bmapView.onPause();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On success the address gets the first POI name appended after a comma, for example
        // "address,靠近 first POI"; a null or failed result leaves Tem.address and the text
        // unchanged.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            String addressDes = result.getAddress();
            if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
                addressDes += ",靠近" + result.getPoiList().get(0).name;
            }
            Tem.address = addressDes;
            tv_address.setText("地址：" + addressDes);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    /**
     * Also fires during programmatic animations, such as the recentering after each fix or a
     * back-to-origin tap; while isTouch is set, each change asks for the address at the new map
     * center, so tv_address follows the map target.
     */
    @Override
    public void onMapStatusChange(MapStatus status) {
        if (isTouch) {
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(status.target));
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {

    }

    private boolean isTouch = true;
    BaiduMap.OnMapTouchListener touchListener = new BaiduMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
        }
    };

    /**
     * 获取 setContentView 中views 所用的 layout id
     *
     * @return layout id
     */
    public abstract int getLayout();

    /**
     * <p>初始化一些和 setContentView 关联的变量，否则
     * 会报{@link NullPointerException}</p>
     */
    public abstract void setNeedView();

    /**
     * <p>子类在 setNeedView() 之后进行的初始化</p>
     */
    public abstract void initSubActivity();
}
