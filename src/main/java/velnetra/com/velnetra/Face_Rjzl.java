/*
 * Collects a face image, either from FaceDetectActivity or from a gallery pick, together with a
 * name and ID code that can be filled by scanning a QR code and looking it up through
 * MyWsManager.getLrxxByPwd. Submit runs reg, which asks the server on a worker thread whether the
 * code already has a face, and only when the answer is "0" calls faceReg one second later. faceReg
 * sends the file to APIService.reg, then parses the returned face token and stores it with the
 * user's details through MyWsManager.insertFace. setState drives the submit button from any
 * thread, while facePath and mHeadBmp carry the current image between these steps.
 */
package velnetra.com.velnetra;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.baidu.aip.FaceSDKManager;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.FaceInfoBean;
import velnetra.com.velnetra.Bean.LrxxBean;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.Utils.dataUtils.SimpleEntryUtils;
import velnetra.com.velnetra.WS.MyWsManager;
import velnetra.com.velnetra.sdk.face.APIService;
import velnetra.com.velnetra.sdk.face.Config;
import velnetra.com.velnetra.sdk.face.FaceDetectActivity;
import velnetra.com.velnetra.sdk.face.bean.RegResponseBean;
import velnetra.com.velnetra.sdk.face.exception.FaceError;
import velnetra.com.velnetra.sdk.face.model.RegResult;
import velnetra.com.velnetra.sdk.face.utils.ImageSaveUtil;
import velnetra.com.velnetra.sdk.face.utils.OnResultListener;

public class Face_Rjzl extends BaseActivity implements View.OnClickListener {
    /**
     * Only regReady, regFaceFinish, regIng and regSuccess change the submit button. The other
     * states leave it as it is.
     */
    enum RegState {
        regReady,
        regIng,
        regSuccess,
        regQrFinish,
        regFaceFinish,
        regInit,
    }

    /**
     * Request codes told apart in onActivityResult; each pairs with one startActivityForResult
     * call in onClick.
     */
    private static final int REQUEST_CODE_DETECT_FACE = 1000;
    /**
     * Bound to the main looper so toast works from the APIService callback or any other thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static final int REQUEST_CODE_PICK_IMAGE = 1001;
    private Button detectBtn, pickFromAlbumBtn, submitBtn;
    private ImageView avatarIv;
    private EditText usernameEt, userphone_et, usercode_et;
    /**
     * Overwritten by both the camera result and the album pick; submit refuses to register while
     * it is empty.
     */
    private String facePath;
    /**
     * The preview bitmap is recycled before it is replaced and again in onDestroy.
     */
    private Bitmap mHeadBmp;
    private Button top_btn_left;
    private TextView top_title;
    private LinearLayout im_sm;
    private QrConfig qrConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_activity_rjzl);
        init();
        findView();
        // regInit matches no case in setState, so the submit button keeps the text and enabled
        // state from the layout.
        setState(RegState.regInit);
        addListener();
        initData();
    }

    private void initData() {
        qrConfig = new QrConfig.Builder()
                .setDesText("请将老人二维码放入框内")
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(false)
                .setCornerColor(mySelf.getResources().getColor(R.color.titleColor))
                .setLineColor(mySelf.getResources().getColor(R.color.titleColor))
                .setLineSpeed(3000)
                .setScanType(1)
                .setScanViewType(1)
                .setCustombarcodeformat(13)
                .setPlaySound(true)
                .setDingPath(R.raw.qr)
                .setIsOnlyCenter(false)
                .setTitleText("扫描老人二维码")
                .setTitleBackgroudColor(mySelf.getResources().getColor(R.color.titleColor))
                .setTitleTextColor(Color.WHITE)
                .create();
    }

    private void findView() {
        usernameEt = (EditText) findViewById(R.id.username_et);
        userphone_et = (EditText) findViewById(R.id.userphone_et);
        usercode_et = (EditText) findViewById(R.id.usercode_et);
        avatarIv = (ImageView) findViewById(R.id.avatar_iv);
        detectBtn = (Button) findViewById(R.id.detect_btn);
        pickFromAlbumBtn = (Button) findViewById(R.id.pick_from_album_btn);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        top_btn_left = (Button) findViewById(R.id.top_btn_left);
        top_title = (TextView) findViewById(R.id.top_tv_title);
        im_sm = (LinearLayout) findViewById(R.id.im_sm);

        top_btn_left.setVisibility(View.VISIBLE);
        top_title.setText("人脸采集注册");
    }

    private void addListener() {
        detectBtn.setOnClickListener(this);
        pickFromAlbumBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        top_btn_left.setOnClickListener(this);
        im_sm.setOnClickListener(this);
    }

    private void init() {
        // Each call goes through the same FaceSDKManager.getInstance() tracker, so these settings
        // apply to whatever uses that tracker after this screen opens.
        FaceSDKManager.getInstance().getFaceTracker(this).set_min_face_size(200);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isCheckQuality(true);
        FaceSDKManager.getInstance().getFaceTracker(this).set_eulur_angle_thr(45, 45, 45);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isVerifyLive(true);
    }

    @Override
    public void onClick(View v) {
        // 需要自行申请CAMERA权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager
                .PERMISSION_GRANTED) {
            // 提示用户开户权限
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            // All five clickable views, including back and scan, are blocked until camera
            // permission is granted; the tap that triggers the request does nothing else and has
            // to be repeated.
            ActivityCompat.requestPermissions(this, permissions, 100);
            return;
        }
        if (v == detectBtn) {
            Intent it = new Intent(this, FaceDetectActivity.class);
            startActivityForResult(it, REQUEST_CODE_DETECT_FACE);
        }
        else if (v == pickFromAlbumBtn) {
            // Album picking also needs storage permission, checked only after camera permission
            // has passed; both requests use the same request code 100.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                // 提示用户开户权限
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, 100);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        }
        else if (v == submitBtn) {
            // Submit only checks for a face path here; the name, the code and the file's existence
            // are checked later in reg.
            if (TextUtils.isEmpty(facePath)) {
                toast("请先进行人脸采集");
            }
            else {
                reg(facePath);
            }
        } else if (v == top_btn_left) {
            finish();
        } else if (v == im_sm) {
            startQr();
        }
    }

    private void startQr() {
        // The scanned text goes straight from the callback to decodeQr.
        QrManager.getInstance().init(qrConfig).startScan(mySelf, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                decodeQr(result);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void decodeQr(String qrString) {
        // The emitter sends the scanned string once and never completes. The lookup runs on the io
        // scheduler, and the result returns to the main thread before the views are touched.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                //发送扫描得到的二维码字符串
                emitter.onNext(qrString);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<String, LrxxBean>() {
                    // Blocking web-service lookup of the scanned string, run on the io thread
                    // chosen by the observeOn above.
                    @Override
                    public LrxxBean apply(@NonNull String s) throws Exception {
                        //解析二维码字符串
                        return MyWsManager.getInstance().getLrxxByPwd(s);
                    }
                })
                .onErrorReturn(new Function<Throwable, LrxxBean>() {
                    // RxJava passes no null on: returning null here raises an error, so any lookup
                    // failure ends in the error consumer below, which shows the network dialog.
                    @Override
                    public LrxxBean apply(@NonNull Throwable throwable) throws Exception {
                        System.out.println("-->解码报错");
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LrxxBean>() {
                    @Override
                    public void accept(LrxxBean bean) throws Exception {
                        System.out.println("-->订阅返回值：" + bean.getLrxxcode());
                        if (bean == null) {
                            ToastTools.showToast("当前网络状况不佳，请重试!");
                            SweetAlertDialogUtils.showErrorDialog(mySelf, "网络不佳，请重试!", "返回", null);
                        }
                        else {
                            // An empty code and the literal text "anyType{}" are both treated as a
                            // record that does not exist.
                            if (bean.getLrxxcode().equals("") || bean.getLrxxcode().equals("anyType{}")) {
                                System.out.println("-->二维码不存在-->：" + bean.getLrxxcode());
                                SweetAlertDialogUtils.showErrorDialog(mySelf, "识别信息不存在！", "返回", null);
                            }
                            else {
                                System.out.println("-->解析成功-->：" + bean.getLrxxcode() + "  " + bean.getLrxxname());
                                // Only a found record fills the code and name fields; regQrFinish
                                // leaves the button unchanged.
                                setState(RegState.regQrFinish);
                                usercode_et.setText(bean.getLrxxcode());
                                usernameEt.setText(bean.getLrxxname());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastTools.showToast("当前网络状况不佳，请重试!");
                        SweetAlertDialogUtils.showErrorDialog(mySelf, "网络不佳，请重试!", "返回", null);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DETECT_FACE && resultCode == RESULT_OK) {
            // The returned intent is not read; the captured image is loaded back from the fixed
            // file name head_tmp.jpg through ImageSaveUtil.
            facePath = ImageSaveUtil.loadCameraBitmapPath(this, "head_tmp.jpg");
            if (mHeadBmp != null) {
                // The ImageView is cleared before recycle so it never goes on drawing a recycled
                // bitmap.
                avatarIv.setImageBitmap(null);
                mHeadBmp.recycle();
            }
            mHeadBmp = ImageSaveUtil.loadBitmapFromPath(this, facePath);
            if (mHeadBmp != null) {
                avatarIv.setImageBitmap(mHeadBmp);
            }
            // Only the camera path sets regFaceFinish; an album pick changes facePath and the
            // preview but leaves the button state as it is.
            setState(RegState.regFaceFinish);
        }
        else if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            // The picked content URI is turned into a file path, which reg later checks with
            // File.exists.
            Uri uri = data.getData();
            facePath = getRealPathFromURI(uri);
            if (mHeadBmp != null) {
                avatarIv.setImageBitmap(null);
                mHeadBmp.recycle();
            }
            mHeadBmp = ImageSaveUtil.loadBitmapFromPath(this, facePath);
            if (mHeadBmp != null) {
                avatarIv.setImageBitmap(mHeadBmp);
            }
        }
    }

    /**
     * Falls back to the URI's own path when the resolver returns no cursor. Otherwise it reads the
     * DATA column of the first row, or gives null when there is no row or no such column.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        String result;
        if (cursor == null) {
            result = contentURI.getPath();
        }
        else {
            boolean hasRow = cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = hasRow && idx >= 0 ? cursor.getString(idx) : null; //无此行或此列时没有路径
            cursor.close();
        }
        return result;
    }

    /**
     * Checks run in the order name, code, file; the first failure shows a toast and returns before
     * regIng, so the button stays enabled.
     */
    private void reg(String filePath){
        String username = usernameEt.getText().toString().trim();
        final String usercode = usercode_et.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(usercode)) {
            Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        // The button is disabled before the network check starts, so a second submit can't start a
        // parallel registration.
        setState(RegState.regIng);

        new Thread() {
            @Override
            public void run() {
                try {
                    String faceInfo = MyWsManager.getInstance().checkExitFace(usercode);
                    if (faceInfo.equals("error")) throw new Exception(faceInfo); //网络异常时为 "error", 不是已入库
                    // Only the exact answer "0" leads on to registration; any other answer that is
                    // not "error" is taken as an existing face and resets the button to regReady.
                    if (faceInfo.equals("0")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This Handler is created inside runOnUiThread, so it binds the
                                // main looper; faceReg runs 1000 ms later on the UI thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        faceReg(file);
                                    }
                                }, 1000);
                            }
                        });
                    }
                    else {
                        ToastUtils.showShort("当前人脸已入库，无需再次入库！");
                        setState(RegState.regReady);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort("网络异常！");
                    // setState posts to the UI thread itself, so it can be called here on the
                    // worker thread.
                    setState(RegState.regReady);
                }
            }
        }.start();
    }

    private void faceReg(final File file) {
        // Name and code are read from the fields again at this point rather than taken from reg,
        // so edits made during the one-second delay go into the request.
        String username = usernameEt.getText().toString().trim();
        String usercode = usercode_et.getText().toString().trim();
        // Joins name and code with an underscore, for example name A and code 123 give "A_123";
        // the same text goes to APIService.reg and into the stored bean.
        final String userInfo = username + "_" + usercode;
        // The same uid is passed to APIService.reg and stored in the bean, so the face-service
        // record and the inserted row share one user id.
        final String uid = SimpleEntryUtils.encryptPersonCode(usercode);
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(final RegResult result) {
                Log.i("wtf", "orientation->" + result.getJsonRes());
                // toast goes through the main-looper handler, so it works on whatever thread
                // delivers this callback.
                toast("注册成功！");
                //向表中添加数据
                new Thread() {
                    // The insert is a blocking call, so it gets its own thread; the face token is
                    // parsed from the raw JSON held in RegResult.
                    @Override
                    public void run() {
                        //解析返回的人脸token
                        RegResponseBean regResponseBean = new Gson().fromJson(result.getJsonRes(), RegResponseBean.class);
                        FaceInfoBean bean = new FaceInfoBean();
                        bean.setGroup_id(Config.groupID);
                        bean.setType("2");
                        bean.setUser_id(uid);
                        bean.setUsercode(usercode);
                        bean.setUsername(username);
                        bean.setUser_info(userInfo);
                        bean.setFace_token(regResponseBean.getResult().getFace_token());
                        try {
                            String insertResult = MyWsManager.getInstance().insertFace(bean);
                            // A positive count and any other integer both end in a success toast
                            // and regSuccess; a reply that is not a number throws
                            // NumberFormatException and takes the catch path, which resets the
                            // button.
                            if (Integer.parseInt(insertResult) > 0) {
                                ToastUtils.showShort("人脸保存成功");
                            }
                            else {
                                ToastUtils.showShort("人脸添加成功");
                            }
                            setState(RegState.regSuccess);
                        }
                        catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //综合各种网络异常
                                    ToastTools.showToast("当前网络不佳");
                                    // regReady re-enables submit, so the user can repeat the whole
                                    // registration from the existence check.
                                    setState(RegState.regReady);
                                }
                            });
                        }
                    }
                }.start();
            }

            @Override
            public void onError(FaceError error) {
                // When the face-service call fails, no insert is attempted and the button is
                // reset.
                toast("注册失败");
                setState(RegState.regReady);
            }
        }, file, uid, userInfo);
    }

    private void toast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Face_Rjzl.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHeadBmp != null) {
            mHeadBmp.recycle();
        }
    }

    /**
     * Every state change is posted with runOnUiThread, so worker threads and callbacks may call
     * this directly.
     */
    public void setState(final RegState state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    // regReady has no break: it enables the button and then falls through to set
                    // the same text as regFaceFinish, which changes only the text.
                    case regReady: //失败后恢复可提交
                        submitBtn.setEnabled(true);
                    case regFaceFinish:
                        submitBtn.setText("开始注册");
                        break;
                    case regIng:
                        submitBtn.setEnabled(false);
                        submitBtn.setText("注册中...");
                        break;
                    case regSuccess:
                        submitBtn.setEnabled(false);
                        submitBtn.setText("注册成功");
                        break;
                    // regInit and regQrFinish land here and leave the button untouched.
                    default:
                        break;
                }
            }
        });
    }
}
