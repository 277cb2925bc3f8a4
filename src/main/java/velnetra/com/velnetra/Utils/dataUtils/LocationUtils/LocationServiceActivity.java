/*
 * Shows a map screen where the user confirms or cancels a service at the current location, and
 * reports that choice through the callback held by LocationUtilsManager. The overridden hooks
 * supply the layout, bind the map and text views, and then fill the labels from static values in
 * Tem and FragService while clearing the stored coordinates. The start button calls
 * onLocationSuccess and the cancel button calls onLocationCancel. Both buttons then close the
 * screen. LocationUtilsManager.startLocation must have registered a callback before either button
 * is pressed.
 */
package velnetra.com.velnetra.Utils.dataUtils.LocationUtils;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.Map;

import velnetra.com.velnetra.Activity.LocationActivity;
import velnetra.com.velnetra.FragService;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.DistanceTools;
import velnetra.com.velnetra.Utils.UiUtils.ClickUtils.AntiShake;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;
import velnetra.com.velnetra.WS.MyWsManager;

public class LocationServiceActivity extends LocationActivity implements View.OnClickListener{
    private boolean isUpdate = false;
    private Button btnstart,btncancek;
    private String ewm;
    private static int refreshLocationCount = 0;
    private TextView tv_type;

    @Override
    public int getLayout() {
        return R.layout.activity_dialong_service;
    }

    /**
     * Assigns the map and text views that are declared outside this class, plus tv_type declared
     * here. initView writes to tv_type and tv_name, so these lookups must have run first or those
     * calls fail on null views.
     */
    @Override
    public void setNeedView() {
        bmapView = (MapView)findViewById(R.id.bmapView);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_lonlat = (TextView)findViewById(R.id.tv_lonlat);
        tv_type = (TextView)findViewById(R.id.tv_type);

    }

    @Override
    public void initSubActivity() {
        // Labels the screen first, then clears the shared coordinates. The two steps touch
        // separate state.
        initView();
        initData();
    }

    private void initView() {
        btnstart = (Button)findViewById(R.id.btnstart);
        btncancek = (Button)findViewById(R.id.btncancek);

        /***
         * FWLX服务类型  0：计时服务，1：计次服务，2：喘息服务，3：上门助餐，10：日间照料
         *
         * */
        if(Tem.FWLX==0){
            // Only Tem.FWLX values 0, 1, 2, 3 and 10 set a label. Any other value leaves tv_type
            // showing whatever text the layout gives it.
            tv_type.setText("服务类型：计时服务");
        }else if(Tem.FWLX==1){
            tv_type.setText("服务类型：计次服务");
        }else if(Tem.FWLX==2){
            tv_type.setText("服务类型：喘息服务");
        }else if(Tem.FWLX==3){
            tv_type.setText("服务类型：上门助餐");
        }else if(Tem.FWLX==10){
            tv_type.setText("服务类型：日间照料");
        }

        // A null name in Tem shows a placeholder instead of concatenating "null" into the label.
        if(Tem.QRLrxxname==null){
            tv_name.setText("老人信息待核实");
        }else{
            tv_name.setText("老人姓名："+Tem.QRLrxxname);
        }

        // Only the button caption depends on FragService.isService: the end-service caption shows
        // while a service is running, otherwise the start-service caption. onClick handles both
        // cases the same way by calling onLocationSuccess.
        if(FragService.isService){
            btnstart.setVisibility(View.GONE);
            btnstart.setText("结束服务");
            btnstart.setVisibility(View.VISIBLE);
        }
        else {
            btnstart.setVisibility(View.GONE);
            btnstart.setText("开始服务");
            btnstart.setVisibility(View.VISIBLE);
        }
        btnstart.setOnClickListener(this);
        btncancek.setOnClickListener(this);

    }

    /**
     * Resets the shared coordinates to 0, 0 and the address to null, so code reading Tem sees
     * nothing left over from earlier use of this screen.
     */
    private void initData() {
        Tem.log = 0;
        Tem.lat = 0;
        Tem.address = null;
    }

    private  void checkGdzt(){
        new Thread() {
            @Override
            public void run() {
                Map map = null;
                try {

                    map = MyWsManager.getInstance().getLrxxjtzzBdWS(Tem.lrxxcode);
                    if(map!=null) {
                        final double distance = DistanceTools.Distance(
                                Double.parseDouble(map.get("log").toString()),
                                Double.parseDouble(map.get("lat").toString()),
                                Tem.log,
                                Tem.lat);
                        System.out.println("当前距离-->" + distance);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(distance>500){
                                    if(SharedUtils.getAutoRefreshPosition()){
                                        if(refreshLocationCount<2) {
                                            System.out.println("-->重新定位<3");
                                            refreshLocationCount++;
                                            setResult(2);
                                            mySelf.finish();
                                        }else{
                                            System.out.println("-->重新定位>3");
                                            refreshLocationCount = 0;
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Ignores the click when AntiShake.check reports a repeat on the same view id, so a double
        // tap cannot fire the callback or finish twice.
        if (AntiShake.check(v.getId())) {   //判断是否多次点击
            return;
        }
        int i = v.getId();
        if (i == R.id.btnstart) {
            // getResultCallback returns the stored field as is. If startLocation never ran, it is
            // null and this call throws a NullPointerException.
            LocationUtilsManager.getInstance().getResultCallback().onLocationSuccess("");
            finish();

        } else if (i == R.id.btncancek) {
            // Only the cancel path sets a result code, here 0. The start path finishes with no
            // result set.
            setResult(0);
            LocationUtilsManager.getInstance().getResultCallback().onLocationCancel();
            finish();
        }
    }

}
