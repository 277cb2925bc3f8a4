/*
 * Confirmation screen shown before a service starts, built on LocationActivity for the map and
 * position views. It labels the service type from Tem.FWLX and shows the elder's name. initData
 * takes the elder code from the intent or from Tem and clears Tem's position fields, so the
 * buttons wait until a position is set again. The start button either uploads a service-start
 * record in jishiStart or just returns. The result code is 0 for a cancel or a failed upload, 1 to
 * go on or for a successful upload, and 2 when checkGdzt asks for a new location.
 */
package velnetra.com.velnetra;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.Map;

import velnetra.com.velnetra.Activity.LocationActivity;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Tools.DistanceTools;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Utils.UiUtils.ClickUtils.AntiShake;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;
import velnetra.com.velnetra.WS.MyWsManager;

public class Dialog_Service extends LocationActivity implements View.OnClickListener {
    private Button btnstart, btncancek;
    private TextView tv_type;
    private boolean isUpdate = false;
    private String ewm;
    /**
     * Static, so the count outlives this activity. For example, the first far reading raises it to
     * 1 and finishes with result 2, the second raises it to 2 and finishes again, and the third
     * resets it to 0 and stays open. That allows at most two automatic relocations in a row.
     */
    private static int refreshLocationCount = 0; //重新定位计数

    @Override
    public int getLayout() {
        return R.layout.activity_dialong_service;
    }

    @Override
    public void setNeedView() {
        // These fields are inherited, so the parent class can fill the map, name, address and
        // coordinate views once this layout is set.
        bmapView = findViewById(R.id.bmapView);
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        tv_lonlat = findViewById(R.id.tv_lonlat);
        tv_type = findViewById(R.id.tv_type);
    }

    @Override
    public void initSubActivity() {
        initView();
        initData();
    }

    private void initView() {
        btnstart = findViewById(R.id.btnstart);
        btncancek = findViewById(R.id.btncancek);
        // Only FWLX values 0 to 3 set a label; any other value keeps the text from the layout.
        if (Tem.FWLX == 0) {
            tv_type.setText("服务类型：计时服务");
        } else if (Tem.FWLX == 1) {
            tv_type.setText("服务类型：计次服务");
        } else if (Tem.FWLX == 2) {
            tv_type.setText("服务类型：喘息服务");
        } else if (Tem.FWLX == 3) {
            tv_type.setText("服务类型：上门助餐");
        }

        //判断是否获取到老人姓名
        if (Tem.QRLrxxname == null) {
            tv_name.setText("老人信息待核实");
        } else {
            tv_name.setText("老人姓名：" + Tem.QRLrxxname);
        }

        // FragService.isService decides whether this button starts or ends a service. onClick
        // reads the same flag for FWLX 0.
        if (FragService.isService) {
            btnstart.setVisibility(View.GONE);
            btnstart.setText("结束服务");
            btnstart.setVisibility(View.VISIBLE);
        } else {
            btnstart.setVisibility(View.GONE);
            btnstart.setText("开始服务");
            btnstart.setVisibility(View.VISIBLE);
        }
        btnstart.setOnClickListener(this);
        btncancek.setOnClickListener(this);
    }

    private void initData() {
        // The intent extra "text" wins and Tem.QRString is the fallback. Everything up to and
        // including the first underscore is dropped, so "abc_123" becomes "123".
        ewm = getIntent().getStringExtra("text");
        if (ewm == null) {
            ewm = Tem.QRString;
        }
        if (ewm.contains("_")) {
            ewm = ewm.substring(ewm.indexOf("_") + 1);
        }
        Tem.lrxxcode = ewm;
        // onClick and jishiStart treat 0.0 or null as not located yet, so these resets block both
        // buttons until a fresh position replaces them.
        Tem.log = 0.0;
        Tem.lat = 0.0;
        Tem.address = null;

    }


    /**
     * 检测当前位置与老人住址的距离，过远时返回重新定位
     */
    private void checkGdzt() {
        // Runs the address lookup off the UI thread. If the lookup returns null or throws,
        // including on a missing "log" or "lat" key, the screen stays as it is.
        new Thread() {
            public void run() {
                try {
                    Map<String, Object> map = MyWsManager.getInstance().getLrxxjtzzBdWS(Tem.lrxxcode);
                    if (map != null) {
                        final double distance = DistanceTools.Distance(Double.parseDouble(map.get("log").toString()),
                                Double.parseDouble(map.get("lat").toString()), Tem.log, Tem.lat);
                        System.out.println("当前距离-->" + distance);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A relocation needs both a distance over 500 from
                                // DistanceTools.Distance and the auto-refresh setting turned on in
                                // SharedUtils.
                                if (distance > 500 && SharedUtils.getAutoRefreshPosition()) {
                                    if (refreshLocationCount < 2) {
                                        System.out.println("-->重新定位<3");
                                        ++refreshLocationCount;
                                        setResult(2); //重新定位
                                        mySelf.finish();
                                    } else {
                                        System.out.println("-->重新定位>3");
                                        refreshLocationCount = 0;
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
        // AntiShake.check is true for a repeated tap on the same view id, and that tap is dropped.
        if (AntiShake.check(v.getId())) {    //判断是否多次点击
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.btnstart) {
            // FWLX 0 uploads the start on the first tap. When a service is running, it only
            // returns 1 once located. FWLX 3 always uploads. Types 1 and 4 just return 1 once
            // located.
            if (Tem.FWLX == 0) { //计时上传数据
                if (!FragService.isService) {
                    SweetAlertDialogUtils.showProgress(mySelf, "正在提交，请稍候...");
                    jishiStart();
                } else {
                    if (Tem.log == 0.0 || Tem.lat == 0.0 || Tem.address == null) {
                        ToastTools.showWarning("请等待定位成功后再试！");
                        return;
                    } else {
                        setResult(1);
                        finish();
                    }
                }
            } else if (Tem.FWLX == 3) {   //上门助餐
                SweetAlertDialogUtils.showProgress(mySelf, "正在提交，请稍候...");
                jishiStart();

            } else {  //计次、创新服务
                if (Tem.log == 0.0 || Tem.lat == 0.0 || Tem.address == null) {
                    ToastTools.showWarning("请等待定位成功后再试！");
                    return;
                } else {
                    setResult(1);
                    finish();
                }
            }
        } else if (viewId == R.id.btncancek) {
            setResult(0);
            finish();
        }
    }

    /**
     * The position check runs before isUpdate is set, so a tap made before a fix does not lock out
     * later taps. isUpdate then blocks a second upload until the UI-thread callback clears it.
     */
    private void jishiStart() {
        if (Tem.log == 0.0 || Tem.lat == 0.0 || Tem.address == null) {
            ToastTools.showWarning("请等待定位成功后再试！");
            SweetAlertDialogUtils.dismissDialog();
            return;
        }
        if (isUpdate) return;
        isUpdate = true;
        new Thread() {
            // Stays "0" when the address lookup fails or returns null; it becomes "1" only when a
            // distance over 500 is actually computed.
            String GDZT = "0";

            public void run() {
                MyWsManager myWsManager = new MyWsManager();
                try {
                    Map<String, Object> map = myWsManager.getLrxxjtzzBdWS(Tem.lrxxcode);
                    if (map != null) {
                        double distance = DistanceTools.Distance(Double.parseDouble(map.get("log").toString()),
                                Double.parseDouble(map.get("lat").toString()), Tem.log, Tem.lat);
                        if (distance > 500) {
                            GDZT = "1";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StartServiceBean startServiceBean = new StartServiceBean();
                // Type 3 sends fixed codes "3", "2" and "3" for type, state and content. Every
                // other type sends its own FWLX value, state "1" and empty content.
                if (Tem.FWLX == 3) { //上门助餐
                    startServiceBean.setFWJLFWLX("3");
                    startServiceBean.setFWJLFWZT("2");
                    startServiceBean.setFWJLFWNR("3");
                } else {
                    startServiceBean.setFWJLFWLX(Tem.FWLX + "");
                    startServiceBean.setFWJLFWZT("1");
                    startServiceBean.setFWJLFWNR("");
                }

                startServiceBean.setFWJLFWRY(Session.getFwry());
                startServiceBean.setFWJLKSDZ(Tem.address);
                startServiceBean.setFWJLLRBH(ewm);
                startServiceBean.setFWJLKSSJ(DateTools.getYMDHMS_format());
                // The start coordinates are sent as "longitude,latitude", the same order as the
                // Tem.log and Tem.lat arguments passed to DistanceTools.Distance.
                startServiceBean.setFWJLKSZB(Tem.log + "," + Tem.lat);
                startServiceBean.setFWJLGDZT(GDZT);
                // SERVICE_TYPE is "1" when Constant.SERVICE_TYPE equals SERVICE_FACE and "2" for
                // anything else.
                if (Constant.SERVICE_TYPE == Constant.SERVICE_FACE) {
                    startServiceBean.setSERVICE_TYPE("1");
                } else {
                    startServiceBean.setSERVICE_TYPE("2");
                }
                try {
                    Tem.delayRefreshTime();
                    Tem.fwbh = myWsManager.startServiceWS(startServiceBean);
                    System.out.println("工单号-->" + Tem.fwbh);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // startServiceWS returns the string "error" on a server failure, which
                            // maps to result 0. Both branches close the progress dialog, clear
                            // isUpdate and finish.
                            if (Tem.fwbh.equals("error")) {
                                ToastTools.showToast("服务器异常，请稍候重试！");
                                setResult(0);
                            } else {
                                ToastTools.showToast("上传完成，请开始服务！");
                                setResult(1);

                            }
                            SweetAlertDialogUtils.dismissDialog();
                            isUpdate=false;
                            mySelf.finish();
                        }
                    });

                } catch (Exception e) {
                    // An exception thrown during the upload also returns 0, so the caller treats
                    // it the same as a server error.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(0);
                            ToastTools.showToast("网络异常，请重新扫码开始服务！");
                            SweetAlertDialogUtils.dismissDialog();
                            isUpdate=false;
                            mySelf.finish();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();

    }


}
