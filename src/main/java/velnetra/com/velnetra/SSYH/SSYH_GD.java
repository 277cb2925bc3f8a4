/*
 * Shows one work order, received as the serializable intent extra "bean", and steps the worker
 * through a face check, a photo, an upload and the end of the service. Each step is shown only
 * through setState, which makes at most one action button visible: start service, take photo or
 * submit. A face scan moves the state to started only when the ID taken from the scan result
 * equals the order's person ID. The camera result is scaled by Glide, shown, and encoded into
 * base64ImgStr. uploadInfo sends that string with the order number and the worker from Session,
 * and returns to photoed on any failure so the same photo can be submitted again.
 */
package velnetra.com.velnetra.SSYH;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.vondear.rxtool.RxPhotoTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.SSYHBean;
import velnetra.com.velnetra.Face_Rjzl;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.WS.MyWsManager_ssyh;
import velnetra.com.velnetra.sdk.face.FaceManager;
import velnetra.com.velnetra.sdk.face.bean.SearchResponseBean;

public class SSYH_GD extends BaseActivity implements View.OnClickListener {

    private TextView tv_fwdx_name, tv_fwdx_sex, tv_fwdx_phone, tv_fwdx_address, tv_lx, tv_js;
    private Button top_btn_left, top_btn_right;
    private TextView top_tv_title;
    private Button btn_ksfw, btn_pz, btn_submit;
    /**
     * Set once in initData from the intent. Read again later: startFace uses its person ID and
     * uploadInfo uses its order number.
     */
    private SSYHBean bean;
    private ImageView iv_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssyh_gd);

        // initView must run first, because initData writes into the views it looks up and setState
        // changes the buttons' visibility.
        initView();
        initData();
    }

    private void initData() {
        bean = (SSYHBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            tv_fwdx_name.setText(bean.getLrxxname());
            // Only the exact string "1" shows 男. Every other value, including an empty string,
            // shows 女.
            tv_fwdx_sex.setText(bean.getSex().equals("1") ? "男" : "女");
            tv_fwdx_phone.setText(bean.getPhone());
            tv_fwdx_address.setText(bean.getAddress());
            tv_lx.setText(bean.getService_kind());
            tv_js.setText(bean.getService_desc());
        }

        // The flow always starts at ready, whether or not an order came in the intent.
        setState(State.ready);

    }

    /**
     * The buttons only change visibility and are never disabled, so the state decides which action
     * the user can reach. ready shows btn_ksfw, started shows btn_pz, photoed shows btn_submit,
     * and end hides all three.
     */
    private void setState(State state) {
        switch (state) {
            case ready:
                btn_ksfw.setVisibility(View.VISIBLE);
                btn_pz.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                break;
            case started:
                btn_ksfw.setVisibility(View.GONE);
                btn_pz.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.GONE);
                break;
            case photoed:
                btn_ksfw.setVisibility(View.GONE);
                btn_pz.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                break;
            case end:
                btn_ksfw.setVisibility(View.GONE);
                btn_pz.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only setState reads these. Each handler sets the next state by name, so the declaration
     * order is not relied on.
     */
    enum State {
        ready,//准备，点击开始服务后进入下一状态
        started,//已点击开始服务，未开始拍照，点击拍照进入下一状态
        photoed,//拍照完成，点击提交上传后进入提交状态
        end//提交完成
    }

    private void initView() {
        tv_fwdx_name = (TextView) findViewById(R.id.tv_fwdx_name);
        tv_fwdx_sex = (TextView) findViewById(R.id.tv_fwdx_sex);
        tv_fwdx_phone = (TextView) findViewById(R.id.tv_fwdx_phone);
        tv_fwdx_address = (TextView) findViewById(R.id.tv_fwdx_address);
        tv_lx = (TextView) findViewById(R.id.tv_lx);
        tv_js = (TextView) findViewById(R.id.tv_js);

        top_tv_title = (TextView) findViewById(R.id.top_tv_title);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        btn_ksfw = (Button) findViewById(R.id.btn_ksfw);
        btn_pz = (Button) findViewById(R.id.btn_pz);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        top_btn_left = (Button) findViewById(R.id.top_btn_left);
        top_btn_right = (Button) findViewById(R.id.top_btn_right);

        btn_ksfw.setOnClickListener(this);
        btn_pz.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        top_btn_left.setOnClickListener(this);
        top_btn_right.setOnClickListener(this);

        top_btn_left.setVisibility(View.VISIBLE);
        top_btn_right.setVisibility(View.INVISIBLE);
        top_tv_title.setText("我的工单");
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here, such as top_btn_right, are ignored.
        switch (v.getId()) {
            case R.id.btn_ksfw:
                startFace();
                break;
            case R.id.btn_pz:
                startPhoto();
                break;
            case R.id.btn_submit:
                uploadInfo();
                break;
            case R.id.top_btn_left:
                this.finish();
                break;
        }
    }

    private void uploadInfo() {
        // The state is set to end before the network call so the submit button disappears at once
        // and cannot be tapped again during the upload. The failure path below puts it back.
        setState(State.end);
        SweetAlertDialogUtils.showProgress(mySelf, "上传中，请稍候...");
        new Thread() {
            @Override
            public void run() {
                try {
                    // This is a blocking web-service call, which is why it runs on its own thread.
                    // base64ImgStr is whatever the last photo produced.
                    String res = MyWsManager_ssyh.getInstance().startService(bean.getOddNo(), base64ImgStr, Session.getFwry());
                    // A non-numeric reply throws NumberFormatException, and a reply of 0 or less
                    // is thrown below; the catch handles both like any other failure.
                    if (Integer.parseInt(res) > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SweetAlertDialogUtils.dismissDialog();
                                ToastTools.showToast("上传成功,本次服务结束！");
                                // Set again on the UI thread just before finish closes the screen.
                                setState(SSYH_GD.State.end);
                                finish();
                            }
                        });
                    } else throw new Exception("上传失败：" + res);
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SweetAlertDialogUtils.dismissDialog();
                            ToastTools.showToast("上传失败，请重试！");
                            // Returning to photoed shows submit again. base64ImgStr is kept, so a
                            // retry resends the same photo without retaking it.
                            setState(SSYH_GD.State.photoed);
                        }
                    });
                }
            }
        }.start();
    }

    private void startPhoto() {
        // The picture comes back through onActivityResult, not as a return value.
        RxPhotoTool.openCameraImage(mySelf);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a camera result with RESULT_OK is handled. A cancelled capture leaves the state at
        // started, so the photo button stays visible. The image is read from RxPhotoTool's static
        // imageUriFromCamera and decoded at a 480 by 854 target size, which keeps the bitmap and
        // the JPEG built from it small.
        if (requestCode == RxPhotoTool.GET_IMAGE_BY_CAMERA && resultCode == RESULT_OK)
            Glide.with(mySelf).load(RxPhotoTool.imageUriFromCamera).asBitmap().override(480, 854).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    final Bitmap curBm = resource;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_img.setImageBitmap(curBm);
                            // The string and the photoed state are set together, so submit only
                            // appears once a photo has been encoded. A later photo replaces both
                            // the preview and the string.
                            base64ImgStr = bitmapToBase64(curBm);
                            setState(State.photoed);
                        }
                    });

                }
            });
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses to JPEG at quality 30 and Base64-encodes the result with the DEFAULT flag, which
     * wraps the output into lines. Returns null for a null bitmap or when an IOException is
     * caught.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                // every byte written.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Null until the first successful photo. Written on the UI thread in onActivityResult and read
     * by the upload thread.
     */
    private String base64ImgStr;

    private void startFace() {
        // Any outcome other than a matching face leaves the state at ready, so the worker can scan
        // again.
        FaceManager.getInstance().startScan(mySelf, new FaceManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    SearchResponseBean.Result.User_list user = gson.fromJson(result, SearchResponseBean.Result.User_list.class);
                    // The second "_"-separated part of user_info is taken as the ID: "a_b_c"
                    // yields "b". A value with no "_" throws ArrayIndexOutOfBoundsException, which
                    // the catch below turns into a toast.
                    final String code = user.getUser_info().split("_")[1];
                    System.out.println("身份证为:" + code);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //当前识别到的人，正服务的人
                            System.out.println("当前人脸身份证：" + code);
                            System.out.println("当前工单身份证：" + bean.getPersonId());
                            // This is an exact, case-sensitive string match with the order's
                            // person ID. This check runs later on the UI thread, so an exception
                            // here is not covered by the surrounding catch.
                            if (!bean.getPersonId().equals(code)) {
                                ToastTools.showToast("当前老人不匹配，请核实后重试！");
                                return;
                            }
                            ToastTools.showToast("人脸验证通过，请开始服务！");
                            setState(State.started);
                        }
                    });

                } catch (Exception e) {
                    // Reached when the JSON does not parse into User_list, or when user_info is
                    // missing or malformed.
                    com.blankj.utilcode.util.ToastUtils.showShort("数据异常！请提供老人身份证供管理员核实！");
                }
            }

            @Override
            public void onScanFailed(String msg) {
                // Offers to register a face. Confirming opens Face_Rjzl and cancelling only closes
                // the dialog. Neither choice changes the state.
                com.blankj.utilcode.util.ToastUtils.showShort("人脸校验不通过,请确认是否已注册！");
                mySelf.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mySelf);
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("注册人脸")
                                .setContentText("现在注册？")
                                .setConfirmText("去注册!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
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
                                }).show();
                    }
                });
            }
        });
    }
}
