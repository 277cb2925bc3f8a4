/*
 * Lets a service worker start a service, end a service or pick a service for a person, where the
 * person is identified by a face scan. The screen also shows the worker's name, today's date and
 * three counts. A click stores a mode code (10, 11 or 12) in the shared Tem.FWLX, checks
 * permissions and starts the face scan. The scan's user info yields an identifier, decodeQr looks
 * it up through the web-service manager, and the returned code reaches startService, which acts on
 * Tem.FWLX. Network calls run on plain threads or an RxJava chain and post results back with
 * runOnUiThread. The static Session, Tem and Constant carry the worker id, the identified person's
 * code and name, and the identification method between these steps.
 */
package velnetra.com.velnetra.Activity.Rjzl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.EndServiceBean;
import velnetra.com.velnetra.Bean.LrxxBean;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.Bean.UserInfoBean;
import velnetra.com.velnetra.Face_Rjzl;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;
import velnetra.com.velnetra.WS.MyWsManager_Rjzl;
import velnetra.com.velnetra.sdk.face.FaceManager;
import velnetra.com.velnetra.sdk.face.bean.SearchResponseBean;
import velnetra.com.velnetra.zxing.zxingtools.CaptureActivity;

/**
 * The Activity is its own click listener, and onClick tells the views apart by layout id.
 */
public class RJZL extends BaseActivity implements View.OnClickListener{
    private static View view;
    private TextView tv_name;
    private TextView tv_zrc;
    private TextView tv_jg;
    private LinearLayout ll_ksfw;
    private LinearLayout ll_jsfw;
    private LinearLayout ll_xzfw;
    private TextView tv_drqd;
    private TextView tv_drqt;
    private TextView tv_time;
    private TextView tv_bbh;
    private TextView top_tv_title;
    private RelativeLayout rl_wtfk;
    private LinearLayout ll_rlsb;
    private LinearLayout ll_sewm;
    private boolean isUpdate=false;
    private WifiManager wifiManager;
    /**
     * Scanner settings built once in initData and used only by startQr for the zbar scan.
     */
    private QrConfig qrConfig;
    /**
     * Code of the person from the last successful identification; doEnd reads it to look up that
     * person's open service record.
     */
    private String sfx;
    /**
     * Record number written by the lookup on doEnd's worker thread, then sent in the end request
     * on the same thread.
     */
    private String Fwjlfwbh;
    private String type;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rjzl);
        // Views must be bound first, because gettime and the user-info thread started by initData
        // write to them.
        initView();
        initData();
        gettime();
        // Android calls onResume right after onCreate, and onResume also calls getInfo, so the
        // counts are fetched twice when the screen first opens.
        getInfo();
    }

    private void gettime() {
        tv_time.setText("今日      " + DateTools.getYMD_format());
    }

    private void initData() {
        //获取人员信息：
        new Thread(){
            @Override
            public void run() {
                super.run();
                // The user-info query is network I/O, so it runs on its own thread rather than the
                // main thread.
                MyWsManager_Rjzl myWsManager = new MyWsManager_Rjzl();
                String data =myWsManager.getUserInfo(Session.getFwry()); //获取人员信息成功
                if (!data.startsWith("{")) return; //网络异常时为 "error", 不解析
                //解析获取到的userInfo
                UserInfoBean userInfo_bean=new Gson().fromJson(data, UserInfoBean.class);
                // The account is set from the same Session.getFwry() value used for the query, so
                // later readers of Session.getUserInfoBean() see the id that produced it.
                userInfo_bean.setUser_account(Session.getFwry());
                //获取到user_info之后，存入到session中
                Session.setUserInfoBean(userInfo_bean);
                // Views may only be changed on the main thread, so the name is posted back once
                // the bean is stored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_name.setText(Session.getUserInfoBean().getUser_name());
                    }
                });


            }
        }.start();

        //初始化qrconfig
        qrConfig = new QrConfig.Builder()
                .setDesText("请将二维码放入框内")
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(false)
                .setCornerColor(mySelf.getResources().getColor(R.color.titleColor))
                .setLineColor(mySelf.getResources().getColor(R.color.titleColor))
                .setLineSpeed(3*1000)
                .setScanType(1)
                .setScanViewType(1)
                .setCustombarcodeformat(13)
                .setPlaySound(true)
                .setDingPath(R.raw.qr)
                .setIsOnlyCenter(true)
                .setTitleText("扫描二维码")
                .setTitleBackgroudColor(mySelf.getResources().getColor(R.color.titleColor))
                .setTitleTextColor(Color.WHITE)
                .create();

    }



    /**
     * Each call starts a new dataThread, so every resume runs its own independent fetch of the
     * three counts.
     */
    private void getInfo() {
        new dataThread().start();
    }

    private void initView() {
        tv_name=findViewById(R.id.tv_name);
        tv_zrc=findViewById(R.id.tv_zrc);
        tv_jg=findViewById(R.id.tv_jg);
        // ll_ksfw is bound to R.id.ll_jcfw and ll_jsfw to R.id.ll_plfw; onClick matches on these
        // layout ids, not on the field names.
        ll_ksfw=findViewById(R.id.ll_jcfw);
        ll_jsfw=findViewById(R.id.ll_plfw);
        ll_xzfw=findViewById(R.id.ll_xzfw);
        tv_drqd=findViewById(R.id.tv_drfwcs);
        tv_drqt =findViewById(R.id.tv_dyfwcs);
        tv_time=findViewById(R.id.tv_time);
        tv_zrc=findViewById(R.id.tv_zrc);
        tv_bbh=findViewById(R.id.tv_bbh);
        rl_wtfk=findViewById(R.id.rl_wtfk);
        top_tv_title=findViewById(R.id.top_tv_title);
        ll_rlsb=findViewById(R.id.ll_rlsb);
        ll_sewm=findViewById(R.id.ll_sewm);
        // The application context is used so the Wi-Fi manager is not tied to this Activity's
        // lifetime.
        wifiManager = (WifiManager) mySelf.getApplicationContext().getSystemService(Context.WIFI_SERVICE);




        // Only these four views get listeners. rl_wtfk matches no case in onClick, so a click on
        // it does nothing, and ll_rlsb and ll_sewm are bound but get no listener here.
        ll_ksfw.setOnClickListener(this);
        ll_jsfw.setOnClickListener(this);
        ll_xzfw.setOnClickListener(this);
        rl_wtfk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tem.FWLX is read only later, in startService after identification succeeds, so the value
        // from the most recent click decides the action.
        switch (v.getId()){
            case R.id.ll_jcfw: //开始服务
                Tem.FWLX=10;
                checkPer();
                break;
            case R.id.ll_plfw: //结束服务
                Tem.FWLX=11;
                checkPer();
                break;

            case R.id.ll_xzfw: //选择服务
                checkPer();
                Tem.FWLX=12;
                break;

        }
    }
    private void checkPer(){
        // The scan starts only when every listed permission is already held. Otherwise it requests
        // camera, fine location and extra location commands under request code 100 and returns
        // without scanning.
        if (AndPermission.hasPermission(mySelf, Manifest.permission.ACCESS_FINE_LOCATION)&& AndPermission.hasPermission(mySelf,Manifest.permission.ACCESS_COARSE_LOCATION)&& AndPermission.hasPermission(mySelf,Manifest.permission.ACCESS_FINE_LOCATION)&& AndPermission.hasPermission(mySelf,Manifest.permission.CHANGE_WIFI_STATE)&& AndPermission.hasPermission(mySelf,Manifest.permission.BLUETOOTH)&& AndPermission.hasPermission(mySelf,Manifest.permission.WAKE_LOCK)&& AndPermission.hasPermission(mySelf,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)&&AndPermission.hasPermission(mySelf,Manifest.permission.CAMERA)) {
                // 有权限，直接do anything.
                startChoice();
                } else {
                // 申请权限。
                AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS).send();
                }

    }
    private void startChoice(){
            dialogList();

        }

    /**
     * 人脸识别后执行所选服务
     */
    private void dialogList() {
        // On success the code is kept in sfx for doEnd and then handed to startService. Failures
        // need nothing here, because decodeQr has already shown its error toast and dialog.
        startFace(new OnGetLrxxCallback() {
            @Override
            public void getLrinfoSuccess(String lrxxcode) {
              sfx=lrxxcode;
                startService(lrxxcode);
            }

            @Override
            public void getLrinfoFailed(String msg) {

            }
        });
        // doStart compares this value with SERVICE_FACE to send service type "1" rather than "2".
        Constant.SERVICE_TYPE = Constant.SERVICE_FACE;


    }

    public void startService(String lrxxcode) {
                // Mode 10 starts a service and 11 ends one. Mode 12 opens SelectFwnr with the code
                // under the extra "sfz", and any other mode does nothing. doStart reads
                // Tem.QRString instead of lrxxcode, but decodeQr sets Tem.QRString to the same
                // code before calling back, so both hold the same value.
                if(Tem.FWLX==10) {

                    doStart();
                }else if(Tem.FWLX==11){

                    doEnd();
                }else if(Tem.FWLX==12){
                 Intent i=new Intent(RJZL.this,SelectFwnr.class);
                    i.putExtra("sfz",lrxxcode);
                    startActivity(i);
                }


    }

    /**
     * Runs in two steps on one worker thread: it looks up the service record number from sfx, then
     * sends an end request carrying that number and the worker id.
     */
    public void doEnd() {



        //获取人员服务编号
        new Thread(){
            @Override
            public void run() {
                super.run();
                MyWsManager_Rjzl myWsManager_Rjzl=new MyWsManager_Rjzl();
                try {

                    // "-1" means no record was found; "error" or an empty reply means the lookup
                    // failed. In those cases the thread stops before any end request is sent.
                    Fwjlfwbh = myWsManager_Rjzl.Rjzl_getFwjlfwbhByLrxxcode(sfx);
                    if(Fwjlfwbh.equals("-1")){
                        ToastTools.showToast("该老人未签到");
                        return;
                    }
                    if(Fwjlfwbh.equals("error") || Fwjlfwbh.equals("anyType{}")){
                        ToastTools.showToast("服务器异常，请稍后再试");
                        return;
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastTools.showToast("服务器异常，请稍后再试");
                    return;
                }
    // This step is reached only when the lookup returned a record number other than "-1", "error"
    // or "anyType{}".
    try {
        //创建服务对象
        EndServiceBean  endServiceBean=new EndServiceBean();
        endServiceBean.setFWJLFWBH(Fwjlfwbh);
        endServiceBean.setFWJLFWRY(Session.getFwry());
        String result = myWsManager_Rjzl.endServiceWS(endServiceBean);
        System.out.println(result);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply is matched exactly against "-1", "sucess" and "error"; any other reply
                // shows no message.
                if(result.equals("-1")){
                    ToastUtils.showShort("该老人未签到");
                }else if(result.equals("sucess")){

                    ToastUtils.showShort("已签退");
                }
                else if(result.equals("error")){

                    ToastUtils.showShort("服务器异常，请稍后再试");
                }
            }
        });
    }catch (Exception e){
        e.printStackTrace();
    }


            }
        }.start();

    }

    /**
     * Builds a start request with type "10", status "2", the person code from Tem.QRString, the
     * worker id and the current time, then sends it on a worker thread.
     */
    public void doStart(){

        new Thread(){
            @Override
            public void run() {
                MyWsManager_Rjzl myWsManager_Rjzl = new MyWsManager_Rjzl();
                //创建服务对象
               StartServiceBean startServiceBean=new StartServiceBean();
               startServiceBean.setFWJLFWLX("10");
               startServiceBean.setFWJLFWRY(Session.getFwry());
               startServiceBean.setFWJLFWZT("2");
               startServiceBean.setFWJLLRBH(Tem.QRString);
               startServiceBean.setFWJLKSSJ(DateTools.getYMDHMS_format());
                // Face identification sends "1" and any other setting sends "2".
                if (Constant.SERVICE_TYPE == Constant.SERVICE_FACE) {
                    startServiceBean.setSERVICE_TYPE("1");
                } else {
                    startServiceBean.setSERVICE_TYPE("2");
                }

                try {
                    // "error" means the server refused the sign-in; any other reply is the record
                    // number.
                    String result = myWsManager_Rjzl.Rjzl_startService(startServiceBean);
                    runOnUiThread((new Runnable() {
                        @Override
                        public void run() {

                            ToastTools.showToast(result.equals("error") ? "服务器异常，请稍候重试！" : "签到成功");
                        }
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTools.showToast("当前网络异常，请重试！");
                        }
                    });
                }

                }

        } .start();

    }

    /**
     * 解析二维码
     *
     * @param qrString 二维码内容
     * @param callback 解析结果回调
     */
    @SuppressLint("CheckResult")
    private void decodeQr(String qrString, OnDecodeResultCallback callback) {

        // The progress dialog stays open until the caller's callback runs; the callbacks in
        // startQr and startFace close it with dismissDialog on both success and failure.
        SweetAlertDialogUtils.showProgress(mySelf, "扫码完成，处理数据中...");

        // The observable emits the scanned string once; the lookup runs on the io scheduler and
        // the result handling on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext(qrString);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<String, LrxxBean>() {
                    @Override
                    public LrxxBean apply(@NonNull String s) throws Exception {
                        // Looks up the person record for the scanned or face-derived string; a
                        // network error or a null result goes to onErrorReturn.
                        return MyWsManager_Rjzl.getInstance().getLrxxByPwd(s);
                    }
                })
                .onErrorReturn(new Function<Throwable, LrxxBean>() {
                    @Override
                    public LrxxBean apply(@NonNull Throwable throwable) throws Exception {
                        // RxJava 2 rejects a null returned from onErrorReturn, so a failed lookup
                        // ends in the error consumer below rather than reaching accept with null.
                        System.out.println("-->解码报错");
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LrxxBean>() {
                    @Override
                    public void accept(LrxxBean bean) throws Exception {
                        System.out.println("-->订阅返回值：" + bean.getLrxxcode());
                        if (bean == null) {//请求不通过
                            ToastTools.showToast("当前网络状况不佳，请重试!");
                            SweetAlertDialogUtils.showErrorDialog(mySelf, "网络不佳，请重试!", "返回", null);
                            callback.decodeFailed("网络不佳");
                        } else {
                            // An empty code or the literal "anyType{}", which doEnd also treats as
                            // an empty reply, means no matching person was found.
                            if (bean.getLrxxcode().equals("") || bean.getLrxxcode().equals("anyType{}")) {//二维码有误
                                System.out.println("-->二维码不存在-->：" + bean.getLrxxcode());
                                ToastTools.showToast("识别信息不存在,请联系管理员!");
                                SweetAlertDialogUtils.showErrorDialog(mySelf, "识别信息不存在！", "返回", null);
                                callback.decodeFailed("身份证号有误");
                            } else {
                                System.out.println("-->解析成功-->：" + bean.getLrxxcode() + "  " + bean.getLrxxname());
                                // These statics are set before the callback so that doStart, which
                                // reads Tem.QRString, sends this person's code.
                                Tem.QRString = bean.getLrxxcode();
                                Tem.QRLrxxname = bean.getLrxxname();
                                callback.decodeSuccess(bean.getLrxxcode());
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Handles every failure of the chain, including a failed lookup turned
                        // into null, with the same toast, error dialog and failure callback.
                        ToastTools.showToast("当前网络状况不佳，请重试!");
                        SweetAlertDialogUtils.showErrorDialog(mySelf, "网络不佳，请重试!", "返回", null);
                        callback.decodeFailed("当前网络状况不佳");
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the counts each time the screen returns, for example after SelectFwnr or
        // Face_Rjzl closes.
        getInfo();
    }



    private void openWifi() {
        // Enables Wi-Fi only when it is off; calling setWifiEnabled while Wi-Fi is on would have
        // no effect anyway.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    //使用zbar获取老人身份证
    private void startQr(OnGetLrxxCallback listener) {
        // If Wi-Fi is off, a warning is shown and enabling is attempted 300 ms later on a timer
        // thread. The scan below starts regardless and does not wait for Wi-Fi.
        if (!wifiManager.isWifiEnabled()) {
            ToastTools.showWarning("为了保证定位准确，请手动打开WiFi或授予app打开WiFi权限！\n打开后请重新点击开始服务！");

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    openWifi();
                    // The timer is cancelled after its single run so its background thread ends.
                    timer.cancel();
                }
            }, 300);
        }

        try {
            // When the zbar preference is off, the thrown exception sends control to the catch,
            // which opens CaptureActivity. onActivityResult only calls super, so that route gives
            // no result to the listener.
            if (!SharedUtils.getUseZbar()) throw new Exception("no use zbar!!");
            //用zbar解析二维码
            QrManager.getInstance().init(qrConfig).startScan(mySelf, new QrManager.OnScanResultCallback() {
                @Override
                public void onScanSuccess(String result) {
                    decodeQr(result, new OnDecodeResultCallback() {
                        @Override
                        public void decodeSuccess(String str) {
                            SweetAlertDialogUtils.dismissDialog();
                            listener.getLrinfoSuccess(str);
                        }

                        @Override
                        public void decodeFailed(String msg) {
                            SweetAlertDialogUtils.dismissDialog();
                            listener.getLrinfoFailed(msg);
                        }
                    });
                }
            });
        } catch (Exception e1) {//使用ZXing解析二维码
            startActivityForResult(new Intent(mySelf, CaptureActivity.class), 0);
        }
    }

    //使用人脸
    private void startFace(OnGetLrxxCallback listener) {
        // Same Wi-Fi handling as in startQr: a warning, then a delayed attempt to enable it,
        // without blocking the face scan.
        if (!wifiManager.isWifiEnabled()) {
            ToastTools.showWarning("为了保证定位准确，请手动打开WiFi或授予app打开WiFi权限！\n打开后请重新点击开始服务！");

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    openWifi();
                    timer.cancel();
                }
            }, 300);
        }


        //用人脸识别获取老人身份证
        FaceManager.getInstance().startScan(mySelf, new FaceManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                try {
                    // The result is parsed as a user-list entry and the part after the first
                    // underscore is kept. For example, user info "abc_123" gives "123", while a
                    // value with no underscore throws ArrayIndexOutOfBoundsException, which is
                    // caught below.
                    String code = new Gson().fromJson(result, SearchResponseBean.Result.User_list.class).getUser_info().split("_")[1];
                    System.out.println("身份证为:" + code);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    // The extracted code goes through the same lookup and the same statics as a
                    // scanned QR string, so every later step is the same for both.
                    decodeQr(code, new OnDecodeResultCallback() {
                        @Override
                        public void decodeSuccess(String str) {
                            SweetAlertDialogUtils.dismissDialog();
                            listener.getLrinfoSuccess(str);
                        }

                        @Override
                        public void decodeFailed(String msg) {
                            SweetAlertDialogUtils.dismissDialog();
                            listener.getLrinfoFailed(msg);
                        }
                    });

                } catch (Exception e) {
                    // A parse failure only shows a toast; the listener is not called and no dialog
                    // is open to close.
                    ToastUtils.showShort("数据异常！请提供老人身份证供管理员核实！");
                }
            }

            @Override
            public void onScanFailed(String msg) {
                // When the face does not match, the user is offered the Face_Rjzl registration
                // screen. The dialog is built inside runOnUiThread so it is created on the main
                // thread.
                ToastUtils.showShort("人脸校验不通过,请确认是否已注册！");

                mySelf.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mySelf);
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("注册人脸")
                                .setContentText("现在注册？")
                                .setConfirmText("去注册!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();

                                        // 跳转到人脸注册页面
                                        Intent intentFace = new Intent(mySelf, Face_Rjzl.class);
                                        startActivity(intentFace);

                                    }
                                })
                                .setCancelText("返回!")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .show();
                    }

                });
            }
        });
    }

    @Override
            protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the base class, so a scan started through CaptureActivity is
        // not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Final result of identification: success carries the person code found by the lookup, and
     * failure carries a short message.
     */
    public interface OnGetLrxxCallback {
        void getLrinfoSuccess(String lrxxcode);

        void getLrinfoFailed(String msg);
    }

    /**
     * Inner callback used by decodeQr; startQr and startFace adapt it to OnGetLrxxCallback after
     * closing the progress dialog.
     */
    public interface OnDecodeResultCallback {
        void decodeSuccess(String lrxxcode);

        void decodeFailed(String msg);
    }



    /**
     * Fetches three counts for the current worker in sequence and then posts all three to the
     * views at once.
     */
    private class dataThread extends Thread{
        @Override
        public void run() {
            super.run();
            MyWsManager_Rjzl myWsManager_rjzl=new MyWsManager_Rjzl();

            // The first two queries use today's date for both ends of the range and differ only in
            // the last argument (null or "2"). The third query passes null for both dates and the
            // filter.
            final String drqd = myWsManager_rjzl.Rjzl_GetFwrsCount(Session.getFwry(), DateTools.getYMD_format(), DateTools.getYMD_format(), null);
            final String drqt = myWsManager_rjzl.Rjzl_GetFwrsCount(Session.getFwry(), DateTools.getYMD_format(), DateTools.getYMD_format(), "2");
            final String zrc = myWsManager_rjzl.Rjzl_GetFwrsCount(Session.getFwry(), null, null, null);
            // Posted to the main thread because these text views can only be updated there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_drqd.setText(drqd);
                    tv_drqt.setText(drqt);
                    tv_zrc.setText(zrc);
                }
            });



        }

    }
}
