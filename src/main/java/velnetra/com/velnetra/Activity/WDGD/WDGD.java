/*
 * Shows a work sheet list and lets the user take a photo that is previewed and encoded as Base64.
 * On create, initView builds WDGDAdapter over the list field, and getData fills that list with two
 * fixed sample entries before setting the adapter again. The filter button opens the camera
 * through RxPhotoTool. onActivityResult then loads the captured image with Glide, shows it in im
 * and prints its Base64 data URI to standard output.
 */
package velnetra.com.velnetra.Activity.WDGD;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.vondear.rxtool.RxPhotoTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import velnetra.com.velnetra.APP.APP;
import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.WorkSheetBean;
import velnetra.com.velnetra.R;

public class WDGD extends BaseActivity implements View.OnClickListener {
    private Button btn_filter;
    private Button return_btn;
    private ListView listView;
    private WDGDAdapter adapter;
    /**
     * WDGDAdapter receives this same reference in initView, so getData fills it in place rather
     * than replacing it.
     */
    private List<WorkSheetBean> list = new ArrayList<>();
    private SweetAlertDialog dialog;
    private ImageView im;
    APP app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdgd);
        initView();
        getData();
    }

    private void getData() {
        // Cleared first so that a repeat call does not append the two entries a second time.
        list.clear();
        WorkSheetBean a1 = new WorkSheetBean();
        a1.setName("张三");
        a1.setId("110203");
        a1.setPhone("10000000000");
        a1.setState("未完成");
        a1.setAddr("示例区示例路1号1幢1单元101");
        a1.setAssignment_time("2018-12-13 12:25:44");
        a1.setFact_time("");

        WorkSheetBean a2 = new WorkSheetBean();
        a2.setName("李四");
        a2.setId("1105413");
        a2.setPhone("10000000001");
        a2.setState("已完成");
        a2.setAddr("示例区示例小区2幢2单元202");
        a2.setAssignment_time("2018-12-12 09:12:43");
        a2.setFact_time("2018-12-12 12:15:41");
        list.add(a1);
        list.add(a2);
        // Setting the adapter again makes the ListView read the list that was filled after the
        // adapter was first attached.
        listView.setAdapter(adapter);
    }

    private void initView() {
        btn_filter = (Button) findViewById(R.id.btn_filter);
        return_btn = (Button) findViewById(R.id.return_btn);
        listView = (ListView) findViewById(R.id.list);
        im = (ImageView) findViewById(R.id.im);
        btn_filter.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        adapter = new WDGDAdapter(this,list);
        listView.setAdapter(adapter);
        app = new APP();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_filter:
                // The result comes back through onActivityResult with request code
                // RxPhotoTool.GET_IMAGE_BY_CAMERA.
                RxPhotoTool.openCameraImage(WDGD.this);//开启拍照
                break;
            case R.id.return_btn:
                finish();
                break;
            default:
                break;
        }
    }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case RxPhotoTool.GET_IMAGE_BY_CAMERA://拍照返回

                    // A cancelled capture returns a code other than RESULT_OK and leaves the
                    // preview unchanged.
                    if (resultCode == RESULT_OK) {
                        // Glide decodes the file at RxPhotoTool.imageUriFromCamera into a Bitmap
                        // sized for 1440 by 1920 pixels and hands it to the SimpleTarget.
                        Glide.with(mySelf)
                                .load(RxPhotoTool.imageUriFromCamera)
                                .asBitmap()
                                .override(1440, 1920)
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                        final Bitmap curBm = resource;

                                        // The preview and the encoding both run through
                                        // runOnUiThread, so the JPEG compression and the Base64
                                        // encoding run on the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                im.setImageBitmap(curBm);
                                                String s = bitmapToBase64(curBm);
                                                System.out.println("bitmap----------------------------------------?" + s);
                                            }
                                        });
                                    }
                                });
                    }
                    break;
            }
            // The base implementation runs for every request code, after the camera case as well.
            super.onActivityResult(requestCode, resultCode, data);
        }

    /**
     * Compresses the bitmap as JPEG at quality 30, Base64-encodes the bytes and prefixes
     * "data:image/jpg;base64,". A null bitmap returns null, and so does an IOException.
     * Base64.DEFAULT inserts line breaks every 76 output characters, and these stay in the
     * returned string.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream leaves its buffer intact, so toByteArray still
                // returns the bytes afterwards, and the second close in finally has no effect.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                result = "data:image/jpg;base64," + result;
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

}
