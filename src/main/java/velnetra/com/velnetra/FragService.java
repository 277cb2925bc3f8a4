/*
 * Runs the service screen: a start/end button whose two-part label tracks a service state, an
 * hour/minute/second timer, counts loaded through MyWsManager, and a QR or face scan that leads to
 * Dialog_Service. onCreateView binds the views and builds the timer runnable and scanner config.
 * onResume reloads the counts and, once Tem.getNextRefreshTime has passed, asks the server whether
 * a timed service is already running so the timer can resume. Tapping the button goes through the
 * location check, checkPer, the scan choice, decodeQr and gotoStartServiceActivity. Child
 * activities report back through onActivityResult, where Tem.FWLX picks the next step. The static
 * isService and CUR_SERVICE_STATE hold the service state, and worker threads and the main-thread
 * handler share the counters.
 */
package velnetra.com.velnetra;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import velnetra.com.velnetra.Activity.FWDX.FWDX;
import velnetra.com.velnetra.Activity.FWMX.FWMX;
import velnetra.com.velnetra.Bean.LocationBean;
import velnetra.com.velnetra.Bean.LrxxBean;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.TimeFormat;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Update.Update;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.Utils.dataUtils.BaiduLocationUtils;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;
import velnetra.com.velnetra.WS.MyWsManager;
import velnetra.com.velnetra.sdk.face.FaceManager;
import velnetra.com.velnetra.Face_Rjzl;
import velnetra.com.velnetra.sdk.face.bean.SearchResponseBean;
import velnetra.com.velnetra.zxing.zxingtools.CaptureActivity;

/**
 * The fragment is its own click listener: every view bound in initView goes through the single
 * onClick switch, keyed by view id.
 */
public class FragService extends Fragment implements View.OnClickListener {
    private QrConfig qrConfig;
    /**
     * The five codes below are the values CUR_SERVICE_STATE takes. setTvState writes one per label
     * it shows, and ZERO and END with a running service block automatic label changes.
     */
    private static final int CUR_SERVICE_STATE_START = 100;
    private static final int CUR_SERVICE_STATE_END = 101;
    private static final int CUR_SERVICE_STATE_ZERO = 102;
    private static final int CUR_SERVICE_STATE_INIT = 103;
    private static final int CUR_SERVICE_STATE_ERROR = 104;
    /**
     * The four counts are written by refreshData's worker thread and then read on the UI thread
     * inside runOnUiThread. They are stored as strings ready for setText.
     */
    private String count;
    private String fwtjCount;
    private String fwdxCount;
    private String zdtjCount;

    private View root;
    /**
     * Passed to Dialog_Service as the address extra.
     */
    private String address;
    private Context context = null;
    private Activity mySelf;
    /**
     * lat and log go to Dialog_Service as the position extra, log first. With these defaults the
     * extra reads "0.0,0.0".
     */
    private Double lat = 0.0;
    private Double log = 0.0;
    private boolean isLocation = false;

    private View view;
    private LinearLayout ll_sewm;
    private LinearLayout ll_rlsb;
    public static Boolean star_up = false;
    private WifiManager wifiManager;

    /**
     * True while a timed service (FWLX 0) is running. The per-count, innovation and meal buttons
     * refuse to start while it is set. It is static, so the value outlives a recreated fragment.
     */
    public static boolean isService = false;
    /**
     * The Handler is built with the fragment on the main thread, so the runnable it posts runs on
     * the main looper and may update the timer views even when posted from a worker thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private TextView tv_todayNodo;
    private TextView tv_todayFinished;
    private Timer timer;
    /**
     * Elapsed service time, split into parts. The runnable advances it, checkUserIsWork sets it
     * from the server's seconds, and initTime zeroes it.
     */
    private int hourCount;
    private int minCount;
    private int secCount;

    /**
     * Set when Dialog_Service or the end-service Dialog_select is launched. It is cleared on any
     * result for request code 2.
     */
    private boolean startServiceNoRefreshUI = false;
    private Button btn_news;
    private Button btn_Robbing;

    private RxPermissions rxPermissions;

    private RelativeLayout rl_jici;
    private RelativeLayout rl_fwdx;
    private RelativeLayout rl_fwmx;

    private RelativeLayout rl_cxfw;
    private RelativeLayout rl_smzc;
    private TextView tv_jcfw;
    private TextView tv_fwtj;
    private TextView tv_fwdx_count;
    private TextView tv_jrfw;
    private TextView tv_zdtj;
    private LinearLayout ll_start;
    private TextView start_words;
    private TextView start_words2;
    private TextView tv_hour;
    private TextView tv_min;
    private TextView tv_s;

    /**
     * Static, so it is shared by every instance of this fragment. It starts at 0, which matches
     * none of the state codes until setTvState first runs.
     */
    private static int CUR_SERVICE_STATE;
    private LinearLayout ll_wode;
    private SweetAlertDialog locationDialog;

    private TextView tvCurVersion;
    private TextView tvVersionTip;
    private LocationBean locationBean;

    /**
     * Inflates the layout and caches the host activity. The WifiManager comes from the application
     * context so it does not hold the activity. Wi-Fi is switched on at once if it is off. The
     * views are bound, then the timer runnable and scanner config are built. RxPermissions is
     * created last; gotoStartServiceActivity uses it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_service, container, false);
        mySelf = getActivity();

        wifiManager = (WifiManager) mySelf.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        openWifi();

        initView();
        initData();

        rxPermissions = new RxPermissions(mySelf);
        return root;
    }

    /**
     * Builds two objects used later: the one-second tick runnable and the zbar scanner config that
     * startQr uses. It does not start the timer; only checkUserIsWork and onActivityResult post
     * the runnable.
     */
    private void initData() {
        runnable = new Runnable() { //每秒执行一次
            // Each tick adds a second and carries at 60. For example 0:59:59 becomes sec 60→0, min
            // 60→0, hour 1, shown as 1:00:00. The run then reposts itself, so the chain continues
            // until removeCallbacks(runnable) is called.
            @Override
            public void run() {
                secCount++;
                if (secCount == 60) {
                    secCount = 0;
                    minCount++;
                }
                if (minCount == 60) {
                    minCount = 0;
                    hourCount++;
                }
                setTimeText();
                handler.postDelayed(this, 1000);
            }
        };
        // Only startQr uses this config, and only when SharedUtils.getUseZbar() is true; otherwise
        // CaptureActivity does the scanning.
        qrConfig = new QrConfig.Builder()
                .setDesText("请将老人二维码放入框内")//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(false)//显示从相册选择按钮
                .setCornerColor(mySelf.getResources().getColor(R.color.titleColor))//设置扫描框颜色
                .setLineColor(mySelf.getResources().getColor(R.color.titleColor))//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(1)//设置扫码类型
                .setScanViewType(1)//设置扫描框类型
                .setCustombarcodeformat(13)
                .setPlaySound(true)//是否扫描成功后bi-bi声音
                .setDingPath(R.raw.qr)//设置提示音
                .setIsOnlyCenter(false)//是否只识别框中内容
                .setTitleText("扫描老人二维码")//设置Tilte文字
                .setTitleBackgroudColor(mySelf.getResources().getColor(R.color.titleColor))//设置状态栏颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .create();
    }

    /**
     * Asks the server whether this user already has a running timed service, and syncs the timer
     * and label to the answer. The label first shows the initializing state, unless it is in ZERO,
     * or in END with a service running.
     */
    private void checkUserIsWork() {
        setTvState("初始化中", true);

        // The network call would block, so it runs on a plain thread. Every view change is sent
        // back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    System.out.println("重新获取服务状态");
                    // Returns the seconds already served. Zero means no service is running, and
                    // any non-zero value resumes the timer from that point.
                    int num = MyWsManager.getInstance().userIswork(Session.getFwry());
                    if (num != 0) {
                        // Splits the seconds into parts. For num = 3725: hour = 3725/3600 = 1; min
                        // = 3725/60 − 60 = 62 − 60 = 2; sec = 3725 − 3600 − 120 = 5. This gives
                        // 1:02:05.
                        hourCount = num / 60 / 60;
                        minCount = (num / 60) - hourCount * 60;
                        secCount = num - hourCount * 60 * 60 - minCount * 60;
                        Log.i("com.SHZHYL", "已服务时间-->" + hourCount + "小时" + minCount + "分钟" + secCount + "秒");

                        // Removing first keeps a single tick chain. Without it, repeated refreshes
                        // would stack runnables and count several seconds per second.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 1000);

                        // A resumed service is treated as timed, so the next scan result follows
                        // the FWLX 0 branch in onActivityResult.
                        Tem.FWLX = 0;

                        isService = true;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // source is false, so this label change bypasses the guards in
                                // setTvState.
                                setTvState("结束服务", false);
                            }
                        });
                    } else {
                        mySelf.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handler.removeCallbacks(runnable);
                                isService = false;
                                // The ZERO and START labels are left as they are: ZERO waits for
                                // the user to tap and reset, and START is already correct. Any
                                // other state is reset to start, with zeroed counters.
                                if (CUR_SERVICE_STATE != CUR_SERVICE_STATE_ZERO && CUR_SERVICE_STATE != CUR_SERVICE_STATE_START) {
                                    setTvState("开始服务", true);
                                    initTime();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // On a network failure the label shows the reconnect state. Tapping it in
                    // onClick calls checkUserIsWork and refreshData again.
                    mySelf.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTools.showToast("网络异常，请尝试重新连接");
                            setTvState("重新连接", false);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Binds the views and registers this fragment as click listener for the button, service tiles,
     * version views and the three refresh views.
     */
    private void initView() {
        tv_hour = root.findViewById(R.id.tv_hour);
        tv_min = root.findViewById(R.id.tv_min);
        tv_s = root.findViewById(R.id.tv_s);
        tv_todayNodo = root.findViewById(R.id.tv_todayNodo);
        tv_todayFinished = root.findViewById(R.id.tv_todayFinished);
        tv_fwtj = root.findViewById(R.id.tv_fwtj);
        tv_fwdx_count = root.findViewById(R.id.tv_fwdx_count);
        tv_jrfw = root.findViewById(R.id.tv_jrfw);
        tv_zdtj = root.findViewById(R.id.tv_zdtj);
        rl_fwdx = root.findViewById(R.id.rl_fwdx);
        rl_fwmx = root.findViewById(R.id.rl_fwmx);
        rl_jici = root.findViewById(R.id.rl_jici);

        rl_cxfw = root.findViewById(R.id.rl_cxfw);
        rl_smzc = root.findViewById(R.id.rl_smzc);
        tv_jcfw = root.findViewById(R.id.tv_jcfw);
        tv_zdtj = root.findViewById(R.id.tv_zdtj);
        ll_start = root.findViewById(R.id.ll_start);
        tv_todayFinished = root.findViewById(R.id.tv_todayFinished);
        start_words = root.findViewById(R.id.start_words);
        start_words2 = root.findViewById(R.id.start_words2);

        tvCurVersion = root.findViewById(R.id.tv_curVersion);
        tvVersionTip = root.findViewById(R.id.tv_version_tip);

        // A failure to read the version name is only printed, and the text keeps its layout value.
        try {
            tvCurVersion.setText("当前版本号: V " + Update.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The update tip appears only when Tem.hasNewVersion is set. Both it and the version text
        // start the update check in onClick.
        if (Tem.hasNewVersion) {
            tvVersionTip.setVisibility(View.VISIBLE);
        }
        tvVersionTip.setOnClickListener(this);
        tvCurVersion.setOnClickListener(this);

        rl_fwdx.setOnClickListener(this);
        rl_fwmx.setOnClickListener(this);
        rl_jici.setOnClickListener(this);
        rl_smzc.setOnClickListener(this);
        rl_cxfw.setOnClickListener(this);
        ll_start.setOnClickListener(this);
        root.findViewById(R.id.ll_data_refresh).setOnClickListener(this);
        root.findViewById(R.id.ib_data_refresh).setOnClickListener(this);
        root.findViewById(R.id.tv_data_refresh).setOnClickListener(this);
    }

    /**
     * Counts are reloaded on every resume. The slower service-state check runs only after
     * Tem.getNextRefreshTime() has passed.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshData();

        if (System.currentTimeMillis() > Tem.getNextRefreshTime()) {
            System.out.println("--->刷新数据...");
            checkUserIsWork();
        }
    }


    /**
     * Loads four statistics on a worker thread and posts them to the views together.
     */
    private void refreshData() {
        new Thread() {
            @Override
            public void run() {
                MyWsManager myWsManager = MyWsManager.getInstance();
                try {
                    // A one-second wait comes before the calls. The four requests then run in
                    // sequence, so any exception skips every view update and sends the label to
                    // the reconnect state.
                    sleep(1000);
                    count = myWsManager.getServiceCountWS(Session.getFwry());
                    System.out.println("今日完成-->" + count);
                    fwtjCount = myWsManager.getMonthServiceCount(Session.getFwry()) + "";
                    System.out.println("服务统计单数-->" + fwtjCount);
                    fwdxCount = myWsManager.getFwlrxxCountbyUserIDWS(Session.getFwry());
                    System.out.println("服务对象人数-->" + fwdxCount);

                    zdtjCount = myWsManager.getMonthServiceTypeCount(Session.getFwry()) + "";
                    System.out.println("服务统计单数-->" + zdtjCount);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The same today-finished count fills both tv_todayFinished and
                            // tv_jrfw.
                            tv_todayFinished.setText(count);
                            tv_fwtj.setText(fwtjCount);
                            tv_fwdx_count.setText(fwdxCount);
                            tv_jrfw.setText(count);
                            tv_zdtj.setText(zdtjCount);
                        }
                    });
                } catch (Exception e) {
                    mySelf.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTools.showToast("网络异常，请尝试重新连接");
                            setTvState("重新连接", false);
                        }
                    });
                    e.printStackTrace();
                }

            }
        }.start();
    }


    /**
     * Handles four request codes: 0 is CaptureActivity, 1 is Dialog_Service, 2 is Dialog_select
     * and 3 is Dialog_input. resultCode values below are the ones those screens return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("com.SHZHYL", "requestCode" + requestCode);
        Log.i("com.SHZHYL", "resultCode" + resultCode);
        switch (requestCode) {
            case 0:
                // Only Constant.Capture_OK carries a "result" extra. That string then goes through
                // decodeQr, as zbar results do.
                if (resultCode == Constant.Capture_OK) {
                    String scanResult = data.getExtras().getString("result");
                    decodeQr(scanResult);
                }
                break;
            case 1:
                switch (resultCode) {
                    case 0://返回
                        // A back result from Dialog_Service closes any progress dialog still open.
                        SweetAlertDialogUtils.dismissDialog();
                        break;
                    case 1://确认
                        // For a timed service, the first confirmed scan starts the timer and
                        // switches the label to end. A confirmed scan while a service is running
                        // opens Dialog_select instead, to close the service.
                        if (Tem.FWLX == 0) {
                            //判断是否已经开始服务
                            if (!isService) {
                                isService = true;
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(runnable, 1000);
                                Log.i("com.SHZHYL", "已经开始服务");
                                setTvState("结束服务", false);
                            } else {
                                Log.i("com.SHZHYL", "停止服务");
                                Intent intent = new Intent(getActivity(), Dialog_select.class);
                                startServiceNoRefreshUI = true;
                                System.out.println("-->设置标志，无需刷新");
                                startActivityForResult(intent, 2);
                            }
                        } else if (Tem.FWLX == 1) {
                            // Per-count service goes to Dialog_select with the text extra "888",
                            // under request code 2. The timer is not touched.
                            Log.i("com.SHZHYL", "计次服务");
                            Intent intent = new Intent(getActivity(), Dialog_select.class);
                            intent.putExtra("text", "888");
                            startActivityForResult(intent, 2);
                        } else if (Tem.FWLX == 4) {
                            Log.i("com.SHZHYL", "创新服务");
                            // Innovation service asks for input in Dialog_input. Request code 3
                            // triggers nothing on return.
                            Intent intent = new Intent(getActivity(), Dialog_input.class);
                            startActivityForResult(intent, 3);
                        }

                        break;
                }
                break;
            case 2:
                switch (resultCode) {
                    case 1://返
                        break;
                    case 2://确定
                        // Ending a timed service stops the ticks but leaves the final time on
                        // screen. The label moves to the ZERO state, and the next tap on it zeroes
                        // the counters in onClick.
                        if (Tem.FWLX == 0) {
                            Log.i("com.SHZHYL", "计时服务结束,弹出提示");
                            isService = false;
                            handler.removeCallbacks(runnable);
                            setTvState("计时清零", false);
                            ToastTools.showToast("请记得关闭数据流量！");
                        }
                        break;
                }
                startServiceNoRefreshUI = false;
                break;
            case 3:

                break;
        }
    }

    /**
     * Joins the two label halves without newlines. For the start state, "开\n服" + "始\n务" gives
     * "开服始务".
     */
    private String getCurTvState() {
        return start_words.getText().toString().replace("\n", "") + start_words2.getText().toString().replace("\n", "");
    }

    /**
     * Sets the button label and CUR_SERVICE_STATE from a state name. Each label holds the 1st and
     * 3rd characters and the other the 2nd and 4th, so the two side-by-side columns read the name
     * in order. For example "开始服务" becomes "开\n服" and "始\n务". A name outside the five cases
     * changes nothing.
     */
    private void setTvState(String state, boolean source) {
        // source true marks an automatic update from a server check. It is dropped in ZERO, or in
        // END while a service runs, so a background refresh cannot overwrite a label the user must
        // act on.
        if (source) {
            if (CUR_SERVICE_STATE == CUR_SERVICE_STATE_ZERO || (CUR_SERVICE_STATE == CUR_SERVICE_STATE_END && isService)) {
                return;
            }
        }

        switch (state) {
            case "开始服务":
                System.out.println("-->修改字为  开始服务");
                CUR_SERVICE_STATE = CUR_SERVICE_STATE_START;
                // Both halves are hidden while their text changes and then shown together, so the
                // two columns switch at the same time.
                start_words.setVisibility(View.GONE);
                start_words2.setVisibility(View.GONE);
                start_words.setText("开\n服");
                start_words2.setText("始\n务");
                start_words.setVisibility(View.VISIBLE);
                start_words2.setVisibility(View.VISIBLE);
                break;
            case "结束服务":
                System.out.println("-->修改字为  结束服务");
                CUR_SERVICE_STATE = CUR_SERVICE_STATE_END;
                start_words.setVisibility(View.GONE);
                start_words2.setVisibility(View.GONE);
                start_words.setText("结\n服");
                start_words2.setText("束\n务");
                start_words.setVisibility(View.VISIBLE);
                start_words2.setVisibility(View.VISIBLE);
                break;
            case "计时清零":
                System.out.println("-->修改字为  计时清零");
                CUR_SERVICE_STATE = CUR_SERVICE_STATE_ZERO;
                start_words.setVisibility(View.GONE);
                start_words2.setVisibility(View.GONE);
                start_words.setText("计\n清");
                start_words2.setText("时\n零");
                start_words.setVisibility(View.VISIBLE);
                start_words2.setVisibility(View.VISIBLE);
                break;
            case "初始化中":
                System.out.println("-->修改字为  初始化中");
                CUR_SERVICE_STATE = CUR_SERVICE_STATE_INIT;
                start_words.setVisibility(View.GONE);
                start_words2.setVisibility(View.GONE);
                start_words.setText("初\n化");
                start_words2.setText("始\n中");
                start_words.setVisibility(View.VISIBLE);
                start_words2.setVisibility(View.VISIBLE);
                break;
            case "重新连接":
                System.out.println("-->修改字为  重新连接");
                CUR_SERVICE_STATE = CUR_SERVICE_STATE_ERROR;
                start_words.setVisibility(View.GONE);
                start_words2.setVisibility(View.GONE);
                start_words.setText("重\n连");
                start_words2.setText("新\n接");
                start_words.setVisibility(View.VISIBLE);
                start_words2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Emits the scanned string once. The code lookup runs on the io scheduler, and the result is
     * handled on the main thread. The progress dialog shown first is replaced by an error dialog,
     * or is dismissed when Dialog_Service opens.
     */
    @SuppressLint("CheckResult")
    private void decodeQr(final String qrString) {
        // The progress dialog stays up until one of the outcomes below replaces or dismisses it.
        SweetAlertDialogUtils.showProgress(mySelf, "扫码完成，处理数据中...");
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
                        // Looks up the scanned string on the io scheduler. The bean's code field
                        // decides the outcome below.
                        return MyWsManager.getInstance().getLrxxByPwd(s);
                    }
                })
                .onErrorReturn(new Function<Throwable, LrxxBean>() {
                    // Errors thrown by the lookup reach this function, which logs them and returns
                    // null.
                    @Override
                    public LrxxBean apply(@NonNull Throwable throwable) throws Exception {
                        System.out.println("-->解码报错");
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LrxxBean>() {
                    // The consumer runs on the main thread. An empty code or the literal
                    // "anyType{}" means no matching record, and an error dialog is shown.
                    // Otherwise the code and name go into Tem for gotoStartServiceActivity.
                    @Override
                    public void accept(LrxxBean bean) throws Exception {
                        System.out.println("-->订阅返回值：" + bean.getLrxxcode());
                        if (null == bean) {
                            ToastTools.showToast("当前网络状态不佳，请重试!");
                            SweetAlertDialogUtils.showErrorDialog(mySelf, "网络不佳，请重试!", "返回", null);
                        } else if (bean.getLrxxcode().equals("") || bean.getLrxxcode().equals("anyType{}")) {
                            System.out.println("-->二维码不存在-->：" + bean.getLrxxcode());
                            SweetAlertDialogUtils.showErrorDialog(mySelf, "识别信息不存在！", "返回", null);
                        } else {
                            System.out.println("-->解析成功-->：" + bean.getLrxxcode() + "  " + bean.getLrxxname());
                            Tem.QRString = bean.getLrxxcode();
                            Tem.QRLrxxname = bean.getLrxxname();
                            gotoStartServiceActivity();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors that reach the subscriber show the same network message as a null
                    // bean.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastTools.showToast("当前网络状态不佳，请重试!");
                        SweetAlertDialogUtils.showErrorDialog(mySelf, "网络不佳，请重试!", "返回", null);
                    }

                });
    }

    /**
     * Dismisses the shared SweetAlertDialogUtils dialog, so a progress or error dialog does not
     * stay open once the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        SweetAlertDialogUtils.dismissDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图已销毁, 停下更新它的计时
        handler.removeCallbacks(runnable);
    }

    /**
     * Requests the location permissions again before opening Dialog_Service. RxPermissions emits a
     * single Boolean, which is true only when every requested permission is granted; otherwise
     * only a toast is shown.
     */
    @SuppressLint("CheckResult")
    private void gotoStartServiceActivity() {
        rxPermissions.request(BaiduLocationUtils.locationPermissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // The extras carry the scanned code from Tem.QRString, the address and
                    // "log,lat". The progress dialog is closed before launching, and request code
                    // 1 routes the result to onActivityResult case 1.
                    Intent i = new Intent(getActivity(), Dialog_Service.class);
                    i.putExtra("text", Tem.QRString);
                    i.putExtra("address", address);
                    i.putExtra("position", String.valueOf(log) + "," + String.valueOf(lat));
                    SweetAlertDialogUtils.dismissDialog();
                    startActivityForResult(i, 1);
                    startServiceNoRefreshUI = true;
                } else {
                    ToastTools.showToast("缺乏定位权限，请授权后重试");
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_data_refresh:
            case R.id.ll_data_refresh:
            case R.id.tv_data_refresh:
                // A manual refresh runs the service-state check and the count reload together,
                // without waiting for Tem.getNextRefreshTime.
                checkUserIsWork();
                refreshData();
                break;
            case R.id.ll_start:
                //判断是否开启gps
                if (!BaiduLocationUtils.isLocationEnabled(mySelf)) {
                    // Location must be on before anything else happens. The user is sent to the
                    // location settings, and the tap ends here.
                    ToastTools.showWarning("请打开位置信息！");
                    BaiduLocationUtils.openLocation(mySelf);
                    return;
                }

                // The label text is the state. The branches below compare against the exact
                // strings setTvState writes, so changing the text in one place without the other
                // stops the button from working.
                String tv_words = start_words.getText().toString();
                // The main button always means a timed service. Both the start and end labels lead
                // to checkPer and a new scan; ending is confirmed through that scan in
                // onActivityResult.
                Tem.FWLX = 0;
                if (tv_words.equals("开\n服")) {
                    //开始服务
                    checkPer();

                } else if (tv_words.equals("结\n服")) {
                    checkPer();
                } else if (tv_words.equals("计\n清")) {
                    //重新计时
                    initTime();
                    // Resets the counters and label only. No scan is started; the next tap on the
                    // start label does that.
                    setTvState("开始服务", false);
                } else if (tv_words.equals("初\n化")) {
                    ToastTools.showToast("初始化中，请稍候...");
                } else if (tv_words.equals("重\n连")) {
                    // The reconnect label retries both the service-state check and the count
                    // reload.
                    checkUserIsWork();
                    refreshData();
                }
                break;
            //计次服务
            case R.id.rl_jici:
                // The three non-timed services are refused while a timed service runs. Otherwise
                // FWLX records the kind (1 per-count, 4 innovation, 3 meal) before checkPer.
                if (isService) {
                    ToastTools.showToast("当前正在进行计时服务，请结束本次服务后重试！");
                } else {
                    Tem.FWLX = 1;
                    checkPer();
                }
                break;
            //创新服务
            case R.id.rl_cxfw:
                if (isService) {
                    ToastTools.showToast("当前正在进行计时服务，请结束本次服务后重试！");
                } else {
                    Tem.FWLX = 4;
                    checkPer();
                }
                break;
            //上门助餐
            case R.id.rl_smzc:
                if (isService) {
                    ToastTools.showToast("当前正在进行计时服务，请结束本次服务后重试！");

                } else {
                    Tem.FWLX = 3;
                    checkPer();
                }
                break;
            //服务对象
            case R.id.rl_fwdx:
                // Opens FWDX with no extras.
                startActivity(new Intent(getActivity(), FWDX.class));
                break;
            //服务明细
            case R.id.rl_fwmx:
                // Opens FWMX with the extra FWLX set to the string "1".
                Intent intentFwmx = new Intent(getActivity(), FWMX.class);
                intentFwmx.putExtra("FWLX", "1");
                startActivity(intentFwmx);
                break;
            // Both version views run the update check with the flag true.
            case R.id.tv_curVersion:
            case R.id.tv_version_tip:
                new Update().checkUpdate(mySelf, true);
                break;

        }
    }

    //计时器显示当前的时、分、秒
    private void setTimeText() {
        tv_s.setText(TimeFormat.timeFormat2(secCount) + "");
        tv_min.setText(TimeFormat.timeFormat2(minCount) + "");
        tv_hour.setText(TimeFormat.timeFormat2(hourCount) + "");
    }

    /**
     * Zeroes the counters and writes "00" straight into the three time views.
     */
    private void initTime() {
        secCount = 0;
        minCount = 0;
        hourCount = 0;
        tv_s.setText("00");
        tv_min.setText("00");
        tv_hour.setText("00");
    }

    /**
     * If any of the checked permissions is missing, it requests camera, fine location and extra
     * location commands with code 100, and the answer comes back through
     * onRequestPermissionsResult to the listener. With all of them granted, FWLX 4 goes straight
     * to face scanning and every other kind gets the face/QR chooser.
     */
    private void checkPer() {
        if (!AndPermission.hasPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") ||
                !AndPermission.hasPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") ||
                !AndPermission.hasPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") ||
                !AndPermission.hasPermission(getActivity(), "android.permission.CHANGE_WIFI_STATE") ||
                !AndPermission.hasPermission(getActivity(), "android.permission.BLUETOOTH") ||
                !AndPermission.hasPermission(getActivity(), "android.permission.WAKE_LOCK") ||
                !AndPermission.hasPermission(getActivity(), "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS") ||
                !AndPermission.hasPermission(getActivity(), "android.permission.CAMERA")) {

            AndPermission.with(this)
                    .requestCode(100)
                    .permission(
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                    .send();
        } else {
            if (Tem.FWLX == 4) {
                startFace();
                Constant.SERVICE_TYPE = Constant.SERVICE_FACE;
            } else {
                startChoice();
            }
        }
    }

    /**
     * AndPermission callback, fed by onRequestPermissionsResult. A grant under a different request
     * code does nothing.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // After a grant under request code 100, the same as checkPer's granted branch.
            if (requestCode == 100) {
                if (Tem.FWLX == 4) {
                    startFace();
                    Constant.SERVICE_TYPE = Constant.SERVICE_FACE;
                } else {
                    startChoice();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A denial shows an error dialog that only dismisses itself. The user must tap the
            // service button again to retry.
            SweetAlertDialog dialog = new SweetAlertDialog(FragService.this.getActivity(), SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("权限不足");
            dialog.setContentText("该功能需要照相和定位权限，请先打开权限，否则无法进行服务！");
            dialog.setConfirmText("返回重试");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * Every non-innovation service kind goes through the face/QR chooser.
     */
    private void startChoice() {
        dialogList();
    }

    /**
     * Starts the QR scan. If Wi-Fi is off it warns, and 300 ms later a one-shot Timer thread calls
     * openWifi and cancels itself. The scan starts anyway.
     */
    private void startQr() {
        if (!wifiManager.isWifiEnabled()) {
            ToastTools.showWarning("为了保证定位准确，请手动打开WiFi或授予app打开WiFi权限！\n打开后请重新点击开始服务！");
            final Timer tt = new Timer();
            tt.schedule(new TimerTask() {
                @Override
                public void run() {
                    openWifi();
                    tt.cancel();
                }
            }, 300);
        }
        try {
            // The zbar scanner runs only when SharedUtils.getUseZbar() is true. Otherwise the
            // throw jumps to the catch, which also catches zbar start-up failures and falls back
            // to CaptureActivity under request code 0.
            if (SharedUtils.getUseZbar()) {
                QrManager.getInstance().init(qrConfig).startScan(mySelf, new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(String result) {
                        decodeQr(result);
                    }
                });
            } else {
                throw new Exception("no use zbar!!");
            }
        } catch (Exception e1) {
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 0);
        }
    }

    /**
     * Starts a face scan, with the same Wi-Fi warning and delayed retry as startQr. A match is
     * turned into a code and passed to decodeQr, the same path a QR result takes.
     */
    private void startFace() {
        if (!wifiManager.isWifiEnabled()) {
            ToastTools.showWarning("为了保证定位准确，请手动打开WiFi或授予app打开WiFi权限！\n打开后请重新点击开始服务！");
            final Timer tt = new Timer();
            tt.schedule(new TimerTask() {
                @Override
                public void run() {
                    openWifi();
                    tt.cancel();
                }
            }, 300);
        }

        FaceManager.getInstance().startScan(mySelf, new FaceManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    // The result JSON is read as a User_list, and the part of user_info after the
                    // first underscore is taken. For "a_b" the code is "b". Parse errors, or a
                    // user_info without an underscore, end in the toast below.
                    String code = gson.fromJson(result, SearchResponseBean.Result.User_list.class).getUser_info().split("_")[1];
                    System.out.println("身份证为:" + code);
                    decodeQr(code);
                } catch (Exception e) {
                    ToastUtils.showShort("数据异常！请提供老人身份证供管理员核实！");
                }
            }

            @Override
            public void onScanFailed(String msg) {
                //人脸校验不通过，服务人员去注册
                ToastUtils.showShort("人脸校验不通过,请确认是否已注册！");
                // A failed match offers face registration in Face_Rjzl. The dialog is built inside
                // runOnUiThread so it is created on the main thread.
                mySelf.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mySelf);
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog
                                .setTitleText("注册人脸")
                                .setContentText("现在注册？")
                                .setConfirmText("去注册!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        Intent intentFace = new Intent(getActivity(), Face_Rjzl.class);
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

    private void openWifi() {
        //如果wifi未打开则开启
        if (!wifiManager.isWifiEnabled()) {
            // Acts only when Wi-Fi is off, and a call with Wi-Fi on has no effect.
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Passes the system permission result to AndPermission, which calls the listener's onSucceed
     * or onFailed with the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("com.SHZHYL", "权限申请回调");
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * A new chooser view is inflated and stored in view on every call. Each option
     * starts its scan, records SERVICE_TYPE (1 for face, 2 for QR) and closes the dialog.
     */
    private void dialogList() {
        // The chooser layout is inflated with no parent and set as the dialog's whole content.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_select, null);
        ll_rlsb = (LinearLayout) view.findViewById(R.id.ll_rlsb);
        ll_sewm = (LinearLayout) view.findViewById(R.id.ll_sewm);
        AlertDialog.Builder builderAdd = new AlertDialog.Builder(getActivity());
        builderAdd.setView(view);
        final AlertDialog dialogAdd = builderAdd.create();

        ll_rlsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFace();
                Constant.SERVICE_TYPE = Constant.SERVICE_FACE;
                dialogAdd.dismiss();
            }
        });

        ll_sewm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQr();
                Constant.SERVICE_TYPE = Constant.SERVICE_SAOMA;
                dialogAdd.dismiss();
            }
        });
        dialogAdd.show();
    }


}
