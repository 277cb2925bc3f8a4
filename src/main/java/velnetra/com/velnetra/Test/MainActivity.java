/*
 * A test screen that requests a location on button press and appends the results to a scrolling
 * text view. initData creates the RxPermissions helper and hands onBDLocationListener to a
 * BaiduLocationUtils instance; the location button asks for storage, location, Wi-Fi, phone-state
 * and Bluetooth permissions and starts locating only when all are granted. The success path
 * formats coordinates, accuracy, coordinate type and address parts; the failure path formats the
 * loc type and its description. Each report is printed to standard output and appended to the
 * view, and the clear button empties it.
 */
package velnetra.com.velnetra.Test;

import android.Manifest;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Utils.dataUtils.BaiduLocationUtils;

public class MainActivity extends BaseActivity {

    @BindView(R.id.btn_location_gaode)
    Button btnLocationGaode;
    @BindView(R.id.btn_location_baidu)
    Button btnLocationBaidu;
    @BindView(R.id.btn_clear)
    Button btnClear;
    @BindView(R.id.tv_result)
    TextView tvResult;
    private RxPermissions rxPermissions;
    /**
     * Its listener is attached in initData, which has to happen before the location button calls
     * startLocation.
     */
    private BaiduLocationUtils baiduLocationUtils=new BaiduLocationUtils();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_test;
    }

    @Override
    protected void initView() {
        // Lets the result view scroll, since each report is appended and the text keeps growing.
        tvResult.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // Built here because RxPermissions needs the activity instance to show permission prompts.
        rxPermissions=new RxPermissions(mySelf);
        baiduLocationUtils.registerListener(onBDLocationListener);
    }

    @OnClick({R.id.btn_clear, R.id.btn_location_baidu,R.id.btn_location_gaode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_clear:
                tvResult.setText("");
                break;
            case R.id.btn_location_baidu:
                // RxPermissions.request emits a single Boolean that is true only when every listed
                // permission is granted, so one refusal shows the toast instead of locating.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.BLUETOOTH)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean){
                                    baiduLocationUtils.startLocation();
                                }else {
                                    velnetra.com.velnetra.Tools.ToastTools.showToast("缺乏定位权限，无法定位，请重试");
                                }
                            }
                        });
                break;

        }
    }
    /**
     * Both paths build the report in a StringBuffer, print it and append it to the view, so
     * nothing is cleared between reports.
     */
    private BaiduLocationUtils.OnBDLocationListener onBDLocationListener=new BaiduLocationUtils.OnBDLocationListener() {
        @Override
        public void onSuccess(BDLocation bdLocation) {
            double latitude = bdLocation.getLatitude();    //获取纬度信息
            double longitude = bdLocation.getLongitude();    //获取经度信息
            float radius = bdLocation.getRadius();    //获取定位精度，默认值为0.0f
            String coorType = bdLocation.getCoorType();
            //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
            int errorCode = bdLocation.getLocType();
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的常量说明
            String addr = bdLocation.getAddrStr();
            //获取详细地址信息
            //获取国家信息
            String country = bdLocation.getCountry();
            //获取省份信息
            String province = bdLocation.getProvince();
            //获取城市信息
            String city = bdLocation.getCity();
            //获取区县信息
            String district = bdLocation.getDistrict();
            //获取街道信息
            String street = bdLocation.getStreet();
            String locationDescribe = bdLocation.getLocationDescribe();
            //获取位置描述信息
            StringBuffer result = new StringBuffer();
            // The loc type heads the report, followed by one line per field; fields the SDK left
            // null print as the text "null" through string concatenation.
            result.append("---->百度定位成功:" + errorCode);
            result.append("\n经度:" + longitude);
            result.append("\n纬度:" + latitude);
            result.append("\n+定位精度:" + radius);
            result.append("\n坐标类型:" + coorType);
            result.append("\n详细地址信息:" + addr);
            result.append("\n国家:" + country);
            result.append("\n省份:" + province);
            result.append("\n城市:" + city);
            result.append("\n区县:" + district);
            result.append("\n街道信息:" + street);
            result.append("\n位置信息:" + locationDescribe);
            // The trailing newline separates this report from the next one appended to the view.
            result.append("\n");
            System.out.println(result);
            // Appending rather than setting text keeps earlier reports; btn_clear is the only
            // reset.
            tvResult.append(result);
        }

        @Override
        public void onFailed(BDLocation bdLocation) {
            double latitude = bdLocation.getLatitude();    //获取纬度信息
            double longitude = bdLocation.getLongitude();    //获取经度信息
            float radius = bdLocation.getRadius();    //获取定位精度，默认值为0.0f
            String coorType = bdLocation.getCoorType();
            //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
            int errorCode = bdLocation.getLocType();
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的常量说明
            String errInfo = bdLocation.getLocTypeDescription();
            //获取定位错误信息
            String addr = bdLocation.getAddrStr();
            //获取详细地址信息
            //获取国家信息
            String country = bdLocation.getCountry();
            //获取省份信息
            String province = bdLocation.getProvince();
            //获取城市信息
            String city = bdLocation.getCity();
            //获取区县信息
            String district = bdLocation.getDistrict();
            //获取街道信息
            String street = bdLocation.getStreet();
            String locationDescribe = bdLocation.getLocationDescribe();
            //获取位置描述信息
            StringBuffer result = new StringBuffer();
            // A failure report carries just the loc type and its text description, which tell why
            // no position was produced.
            result.append("---->百度定位失败:" + errorCode);
            result.append("\n错误信息:" + errInfo);
            result.append("\n");
            System.out.println(result);
            tvResult.append(result);
        }
    };

}
