/*
 * Shows the signed-in worker's name, organisation and day and month service counts, and opens one
 * of three service screens after a QR scan and a location fix. On create and on every resume,
 * getInfo starts a background thread that loads the worker and the counts through MyWsManager,
 * stores the worker in Session and posts the values to the views on the UI thread. A tile tap sets
 * Tem.FWLX to 2 and scans a code. decodeQr then looks up the elder for that code on an io thread
 * and stores the elder's code and name in Tem. Only after that succeeds is location started, and
 * the tile's screen opens once a fix arrives.
 */
package velnetra.com.velnetra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.LrxxBean;
import velnetra.com.velnetra.Bean.UserInfoBean;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.Utils.dataUtils.LocationUtils.LocationUtilsManager;
import velnetra.com.velnetra.WS.MyWsManager;

public class CXFW extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_jcfw, ll_plfw, ll_fjfw;
    private TextView top_tv_title;
    private TextView tv_drfwcs, tv_drfwrs, tv_dyfwcs, tv_dyfwrs;
    private RelativeLayout rl_wtfk;
    private TextView tv_name, tv_jg, tv_bbh;
    /**
     * Built once in initData and reused by every scan in startQr, so initData must run before any
     * tile can be tapped.
     */
    private QrConfig qrConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cxfw);
        // initView runs first because dataThread writes to the TextViews it looks up, and initData
        // must finish before the first click so startQr has a config.
        initView();
        initData();
        getInfo();
    }

    private void initData() {
        // Colours for the scan corners, scan line and title bar all come from the titleColor
        // resource; the scanner reads only the values set here.
        qrConfig = new QrConfig.Builder()
                .setDesText("请将二维码放入框内")//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(false)//显示从相册选择按钮
                .setCornerColor(mySelf.getResources().getColor(R.color.titleColor))//设置扫描框颜色
                .setLineColor(mySelf.getResources().getColor(R.color.titleColor))//设置扫描线颜色
                .setLineSpeed(3 * 1000)//设置扫描线速度
                .setScanType(1)
                .setScanViewType(1)//设置扫描框类型
                .setCustombarcodeformat(13)
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setDingPath(R.raw.qr)//设置提示音
                .setIsOnlyCenter(true)//是否只识别框中内容
                .setTitleText("扫描二维码")
                .setTitleBackgroudColor(mySelf.getResources().getColor(R.color.titleColor))
                .setTitleTextColor(Color.WHITE)
                .create();
    }

    /**
     * Each call starts a new thread. onCreate and onResume both call it, so the counts reload
     * whenever the screen comes back to the front.
     */
    private void getInfo() {
        new dataThread().start();
    }

    private void initView() {
        tv_name = findViewById(R.id.tv_name);
        tv_jg = findViewById(R.id.tv_jg);
        ll_jcfw = findViewById(R.id.ll_jcfw);
        ll_plfw = findViewById(R.id.ll_plfw);
        ll_fjfw = findViewById(R.id.ll_fjfw);
        tv_drfwcs = findViewById(R.id.tv_drfwcs);
        tv_drfwrs = findViewById(R.id.tv_drfwrs);
        tv_dyfwcs = findViewById(R.id.tv_dyfwcs);
        tv_dyfwrs = findViewById(R.id.tv_dyfwrs);
        tv_bbh = findViewById(R.id.tv_bbh);
        rl_wtfk = findViewById(R.id.rl_wtfk);
        top_tv_title = findViewById(R.id.top_tv_title);
        ll_jcfw.setOnClickListener(this);
        ll_plfw.setOnClickListener(this);
        ll_fjfw.setOnClickListener(this);
        rl_wtfk.setOnClickListener(this);
        top_tv_title.setText("喘息服务");


    }

    /**
     * Each tile maps to the activity opened after a successful scan, lookup and location; any
     * other view id does nothing here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jcfw:
                startQr(JCFW.class);
                break;
            case R.id.ll_plfw:
                startQr(PLFW.class);
                break;
            case R.id.ll_fjfw:
                startQr(FJFW.class);
                break;
        }
    }

    /**
     * 扫码
     *
     * @param next 扫码并定位成功后打开的页面
     */
    private void startQr(Class next) {
        Tem.FWLX = 2; //定位页据此显示 服务类型：喘息服务
        // Control goes scan, then decodeQr, then location, then startActivity. next opens only
        // when onLocationSuccess fires, so a lookup failure, a location failure or a cancel leaves
        // the user on this screen.
        QrManager.getInstance().init(qrConfig).startScan(mySelf, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(final String result) {
                decodeQr(result, new OnDecodeResultCallback() {
                    @Override
                    public void decodeSuccess(String msg) {
                        // Closes the progress dialog that decodeQr opened before location starts
                        // its own UI.
                        SweetAlertDialogUtils.dismissDialog();
                        LocationUtilsManager.getInstance().startLocation(mySelf, new LocationUtilsManager.OnLocationResultCallback() {
                            @Override
                            public void onLocationSuccess(String result) {
                                startActivity(new Intent(mySelf, next));
                            }

                            @Override
                            public void onLocationFailed(String msg) {

                            }

                            @Override
                            public void onLocationCancel() {

                            }
                        });
                    }

                    @Override
                    public void decodeFailed(String msg) {
                        // Only the progress dialog is closed here; decodeQr has already shown the
                        // error dialog and toast for this failure.
                        SweetAlertDialogUtils.dismissDialog();
                    }
                });
            }

        });
    }

    /**
     * decodeQr calls decodeSuccess after it has written Tem.QRString and Tem.QRLrxxname, and
     * decodeFailed after it has shown an error. The message strings are not read by startQr.
     */
    public interface OnDecodeResultCallback {
        void decodeSuccess(String msg);

        void decodeFailed(String msg);
    }

    /**
     * Emits the scanned text once, switches to the io scheduler for the network lookup and
     * switches back to the main thread to show the result. A lookup error is routed through
     * onErrorReturn into the same consumer as a null result. The consumer then takes one of three
     * paths: null is reported as a network problem, an empty code or the literal anyType{} is
     * reported as an unknown code, and anything else is stored as the current elder.
     */
    @SuppressLint("CheckResult")
    private void decodeQr(final String qrString, final OnDecodeResultCallback callback) {
        SweetAlertDialogUtils.showProgress(mySelf, "扫码完成，处理数据中...");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext(qrString);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())  //在io线程查询老人信息
                .map(new Function<String, LrxxBean>() {
                    @Override
                    public LrxxBean apply(@NonNull String s) throws Exception {
                        // The blocking web-service call runs here on the io scheduler that the
                        // preceding observeOn selected.
                        LrxxBean lrxxBean = MyWsManager.getInstance().getLrxxByPwd(s);
                        return lrxxBean;
                    }
                }).onErrorReturn(new Function<Throwable, LrxxBean>() {
            @Override
            public LrxxBean apply(@NonNull Throwable throwable) throws Exception {
                System.out.println("-->解码报错");
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LrxxBean>() {
            @Override
            public void accept(LrxxBean s) throws Exception {
                System.out.println("-->订阅返回值：" + s.getLrxxcode());
                if (s == null) { //获取解析后的老人数据，为null，报网络异常
                    ToastTools.showToast("当前网络状况不佳，请重试!");
                    SweetAlertDialogUtils.showErrorDialog(mySelf, "网络不佳，请重试!", "返回", null);
                    callback.decodeFailed("网络不佳");

                } else if (s.getLrxxcode().equals("") || s.getLrxxcode().equals("anyType{}")) {
                    System.out.println("-->二维码不存在-->：" + s.getLrxxcode());
                    ToastTools.showToast("识别信息不存在,请联系管理员!");
                    SweetAlertDialogUtils.showErrorDialog(mySelf, "识别信息不存在！", "返回", null);
                    callback.decodeFailed("身份证号有误");
                } else { //解析成功
                    System.out.println("-->解析成功-->：" + s.getLrxxcode() + "  " + s.getLrxxname());
                    // The location screen shows QRLrxxname as the elder's name; JCFW, PLFW and
                    // FJFW send QRString as the elder's code.
                    Tem.QRString = s.getLrxxcode();
                    Tem.QRLrxxname = s.getLrxxname();
                    callback.decodeSuccess("success");

                }

            }
        }, new Consumer<Throwable>() {  //报错执行返回异常
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Reached when the stream itself errors. It shows the same network message as the
                // null branch, so the caller sees one failure path.
                ToastTools.showToast("当前网络状况不佳，请重试!");
                SweetAlertDialogUtils.showErrorDialog(mySelf, "网络不佳，请重试!", "返回", null);
                callback.decodeFailed("当前网络状况不佳");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getInfo();
    }

    /**
     * Loads the worker through getUserInfo and stops unless the reply starts with "{". It parses
     * the reply with Gson, stores it in Session, then makes two more blocking calls for the month
     * and day counts. The views are touched only inside runOnUiThread.
     */
    private class dataThread extends Thread {
        @Override
        public void run() {
            super.run();
            MyWsManager myWsManager = new MyWsManager();
            String data = myWsManager.getUserInfo(Session.getFwry());
            if (!data.startsWith("{")) return; //网络异常时为 "error", 不解析
            final UserInfoBean userInfo_bean = new Gson().fromJson(data, UserInfoBean.class);
            // Sets the account to Session.getFwry(), so the account passed to both count requests
            // below is the logged-in id.
            userInfo_bean.setUser_account(Session.getFwry());
            Session.setUserInfoBean(userInfo_bean);
            final String monthInfo = myWsManager.getCxMonthInfo(userInfo_bean.getUser_account());
            final String dayInfo = myWsManager.getCxDayInfo(userInfo_bean.getUser_account());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_name.setText(Session.getUserInfoBean().getUser_name());
                    tv_jg.setText(Session.getUserInfoBean().getOrg_name());

                    // The counts arrive as "first,second". For example, "5,3" puts 5 in tv_drfwcs
                    // and 3 in tv_drfwrs. A reply without a comma leaves both views unchanged.
                    if (dayInfo.contains(",")) {
                        tv_drfwcs.setText(dayInfo.split(",")[0]);
                        tv_drfwrs.setText(dayInfo.split(",")[1]);
                    }

                    if (monthInfo.contains(",")) {
                        tv_dyfwcs.setText(monthInfo.split(",")[0]);
                        tv_dyfwrs.setText(monthInfo.split(",")[1]);
                    }

                }
            });
        }
    }


}
