package velnetra.com.velnetra.sdk.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.sdk.face.bean.SearchResponseBean;
import velnetra.com.velnetra.sdk.face.exception.FaceError;
import velnetra.com.velnetra.sdk.face.utils.ImageSaveUtil;
import velnetra.com.velnetra.sdk.face.utils.OnResultListener;

/**
 * 人脸采集：调用系统相机拍照。
 * 采集时保存为 head_tmp.jpg 并返回 RESULT_OK；带 "scan"=true 时在人脸库中搜索，结果交给 FaceManager 回调
 */
public class FaceDetectActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;
    private boolean scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scan = getIntent().getBooleanExtra("scan", false);
        // 重建时相机已经打开，不再重复打开
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } catch (RuntimeException e) {
                // 没有相机应用，或声明了相机权限却未授予
                failed("无法打开相机");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        Object picture = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (resultCode != RESULT_OK || !(picture instanceof Bitmap)) {
            // 取消拍照
            finish();
            return;
        }
        // 识别用的照片与采集的分开保存，不覆盖待注册的 head_tmp.jpg
        String fileName = scan ? "scan_tmp.jpg" : "head_tmp.jpg";
        try {
            ImageSaveUtil.saveCameraBitmap(this, (Bitmap) picture, fileName);
        } catch (IOException e) {
            e.printStackTrace();
            failed("照片保存失败");
            return;
        }
        if (scan) {
            ToastTools.showToast("人脸识别中，请稍候...");
            APIService.getInstance().search(new OnResultListener<SearchResponseBean>() {
                @Override
                public void onResult(SearchResponseBean result) {
                    FaceManager.getInstance().onSearchResult(result);
                }

                @Override
                public void onError(FaceError error) {
                    FaceManager.getInstance().onScanFailed(error.getErrorMessage());
                }
            }, new File(ImageSaveUtil.loadCameraBitmapPath(this, fileName)));
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void failed(String msg) {
        ToastTools.showToast(msg);
        if (scan) {
            FaceManager.getInstance().onScanFailed(msg);
        }
        finish();
    }
}
