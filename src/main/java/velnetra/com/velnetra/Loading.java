/*
 * Serves as the launch menu. On create it sets up a title-less portrait layout and wires six tiles
 * to onClick. It also registers a location listener that only prints results, and starts a
 * background GET whose response body is stored in Tem.JJR. onResume runs the update check once per
 * activity instance, guarded by isFirst. Four tiles set the static Constant.LOGIN_TYPE, open Login
 * and finish this activity; Login later reads that value to decide which screen follows the
 * gesture step. One tile tries to launch another installed app through goTo, and the last only
 * shows a toast.
 */
package velnetra.com.velnetra;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Test.BaiduLocationUtilsTest;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Tools.okhttp3.OkHttpHelper;
import velnetra.com.velnetra.Update.Update;

public class Loading extends BaseActivity implements View.OnClickListener {

    /**
     * The six tile containers; each is bound in initView and dispatched by its id in onClick.
     */
    private LinearLayout ll_helpage,ll_pension,ll_cxfw,ll_ssyh,ll_rjzl,ll_chx;
    /**
     * Set to false on the first onResume so the update check is not repeated each time the
     * activity comes back to the foreground.
     */
    boolean isFirst=true;
    /**
     * Base address for the holiday query; getjjr appends the date string from DateTools.getYMD()
     * to it directly, with no encoding.
     */
    String path="http://tool.bitefu.net/jiari/?d=";

    /**
     * Only registerListener is called on this helper here, so whether and when a location fix is
     * requested is decided inside that class.
     */
    private BaiduLocationUtilsTest baiduLocationUtils = new BaiduLocationUtilsTest();
    /**
     * Neither callback stores anything or shows anything to the user. onSuccess prints the fix and
     * address fields to stdout, while onFailed prints only the error code and its description.
     */
    private BaiduLocationUtilsTest.OnBDLocationListener onBDLocationListener = new BaiduLocationUtilsTest.OnBDLocationListener() {
        @Override
        public void onSuccess(BDLocation bdLocation) {
            //获取纬度信息
            double latitude = bdLocation.getLatitude();
            //获取经度信息
            double longitude = bdLocation.getLongitude();
            //获取定位精度，默认值为0.0f
            float radius = bdLocation.getRadius();
            //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
            String coorType = bdLocation.getCoorType();
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
            int errorCode = bdLocation.getLocType();
            //详细地址信息
            String addr = bdLocation.getAddrStr();
            //国家
            String country = bdLocation.getCountry();
            //省份
            String province = bdLocation.getProvince();
            //城市
            String city = bdLocation.getCity();
            //区县
            String district = bdLocation.getDistrict();
            //街道
            String street = bdLocation.getStreet();
            //获取位置描述信息
            String locationDescribe = bdLocation.getLocationDescribe();
            // The text is built only for console output; removing it changes nothing the app
            // shows.
            StringBuffer result = new StringBuffer();
            result.append("---->百度定位成功:"+errorCode);
            result.append("\n"+"经度:"+longitude);
            result.append("\n"+"纬度:"+latitude);
            result.append("\n"+"+定位精度:"+radius);
            result.append("\n"+"坐标类型:"+coorType);
            result.append("\n"+"详细地址信息:"+addr);
            result.append("\n"+"国家:"+country);
            result.append("\n"+"省份:"+province);
            result.append("\n"+"城市:"+city);
            result.append("\n"+"区县:"+district);
            result.append("\n"+"街道信息:"+street);
            result.append("\n"+"位置信息:"+locationDescribe);
            result.append("\n");
            System.out.println(result);
        }

        @Override
        public void onFailed(BDLocation bdLocation) {
            //获取纬度信息
            double latitude = bdLocation.getLatitude();
            //获取经度信息
            double longitude = bdLocation.getLongitude();
            //获取定位精度，默认值为0.0f
            float radius = bdLocation.getRadius();
            //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
            String coorType = bdLocation.getCoorType();
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
            int errorCode = bdLocation.getLocType();
            //获取 错误信息，详情请查看类参考中BDLocation类中的说明
            String errInfo = bdLocation.getLocTypeDescription();
            //详细地址信息
            String addr = bdLocation.getAddrStr();
            //国家
            String country = bdLocation.getCountry();
            //省份
            String province = bdLocation.getProvince();
            //城市
            String city = bdLocation.getCity();
            //区县
            String district = bdLocation.getDistrict();
            //街道
            String street = bdLocation.getStreet();
            //获取位置描述信息
            String locationDescribe = bdLocation.getLocationDescribe();
            // Most locals read above are not used in this failure summary; only errorCode and
            // errInfo reach the printed text.
            StringBuffer result = new StringBuffer();
            result.append("---->百度定位失败:"+errorCode);
            result.append("\n"+"错误信息:"+errInfo);
            result.append("\n");
            System.out.println(result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 固定竖向显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come after requestWindowFeature, because Android throws if a window feature is
        // requested once content has been added.
        setContentView(R.layout.activity_loading);
        // Runs after setContentView; before that, findViewById returns null and the
        // setOnClickListener calls in initView would throw.
        initView();
        // 注册百度监听者
        baiduLocationUtils.registerListener(onBDLocationListener);
        //获取节假日
        getjjr();
    }
    /**
     * Fires the holiday request off the UI thread. Failures are ignored, so Tem.JJR keeps whatever
     * it held before, and code that reads it must cope with that.
     */
    private void getjjr(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpHelper.doGet(path + DateTools.getYMD(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() consumes the body, so it can be read only once; the raw text is
                        // kept unparsed in the shared static field.
                        Tem.JJR=response.body().string();
                        System.out.println("res==================>"+Tem.JJR);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isFirst guard means the update check runs on the first resume only, not on returns
        // from other activities.
        if (isFirst){
            isFirst=false;
            Update update=new Update();
            update.checkUpdate(this,false);
        }

    }

    private void initView() {
        ll_helpage = (LinearLayout) findViewById(R.id.ll_helpage);
        ll_pension = (LinearLayout) findViewById(R.id.ll_pension);
        ll_cxfw = (LinearLayout) findViewById(R.id.ll_cxfw);
        ll_rjzl = (LinearLayout) findViewById(R.id.ll_rjzl);
        ll_ssyh = (LinearLayout) findViewById(R.id.ll_ssyh);
        ll_chx = (LinearLayout) findViewById(R.id.ll_chx);

        ll_helpage.setOnClickListener(this);
        ll_pension.setOnClickListener(this);
        ll_cxfw.setOnClickListener(this);
        ll_rjzl.setOnClickListener(this);
        ll_ssyh.setOnClickListener(this);
        ll_chx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids that match no branch fall through and do nothing.
        int id = v.getId();
        if (id == R.id.ll_helpage) {
            try {
                // goTo already catches every Exception itself, so this catch only covers anything
                // that escapes it.
                goTo(this, "com.njssmk.njcc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ll_pension) {
            // The static LOGIN_TYPE is the only signal Login uses to pick its destination after
            // the gesture check. finish() removes this menu, so going back from Login does not
            // return here.
            Constant.LOGIN_TYPE=Constant.LOGIN_TYPE_SM;
            Intent i = new Intent(this, Login.class);
            startActivity(i);
            finish();
        } else if (id == R.id.ll_cxfw) {
            Constant.LOGIN_TYPE=Constant.LOGIN_TYPE_CX;
            Intent i = new Intent(this, Login.class);
            startActivity(i);
            finish();
        } else if (id == R.id.ll_rjzl) {
            Constant.LOGIN_TYPE=Constant.LOGIN_TYPE_RJ;
            Intent i = new Intent(this, Login.class);
            startActivity(i);
            finish();
        } else if (id == R.id.ll_ssyh) {
            Constant.LOGIN_TYPE=Constant.LOGIN_TYPE_SSYH;
            Intent i = new Intent(this, Login.class);
            startActivity(i);
            finish();
        } else if (id == R.id.ll_chx) {
            // This tile opens nothing and only shows a toast.
            ToastTools.showToast("该功能暂未安装");
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no
     * launchable activity. setAction then throws a NullPointerException, and the catch turns that
     * into the error dialog.
     */
    public void goTo(Context context, String packagename) {
        try {
            Intent intent = new Intent();
            PackageManager packageManager = context.getPackageManager();
            intent = packageManager.getLaunchIntentForPackage(packagename);
            intent.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent);
        } catch (Exception e) {
            // The dialog is built on this activity, not on the context argument, so it shows here
            // even when a different context is passed in.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this,
                    SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("暂未安装\"南京助老卡\"");
            sweetAlertDialog.setConfirmText("点此返回");
            sweetAlertDialog
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
            sweetAlertDialog.show();
        }
    }


    /**
     * Opens a blocking GET and returns the response stream, or null when the URL is malformed or
     * the connection fails. The caller must check for null and close the stream, and must not call
     * this on the main thread, where Android rejects network access.
     */
    public InputStream getIS(String path) {
        URL url;
        HttpURLConnection conn;
        InputStream is = null;
        try {
            url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

}
