/*
 * Scans a QR code from a single camera photo. onCreate launches the camera once, onActivityResult
 * takes the returned picture, and decode runs zxing over it. The outcome goes back to the caller
 * as a result code, with the text in the "result" extra. Every path ends in finish(), so the
 * activity lives for one capture only.
 */
package velnetra.com.velnetra.zxing.zxingtools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Tools.ToastTools;

/**
 * 扫码页面：调用系统相机拍照，用 zxing 识别照片中的二维码。
 * 识别成功返回 Constant.Capture_OK，结果放在 "result"；识别不到返回 Constant.Capture_Failed
 */
public class CaptureActivity extends Activity {
    /**
     * Request code that onActivityResult checks before it reads the photo; results for any other
     * code are ignored.
     */
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // A cancelled capture finishes without calling setResult, so the caller gets the default
        // RESULT_CANCELED, not Capture_Failed.
        if (resultCode != RESULT_OK) {
            // 取消拍照
            finish();
            return;
        }
        // Without an output URI, the camera returns only a small thumbnail bitmap under the "data"
        // extra. Missing data, missing extras or a value that is not a bitmap all become null and
        // are reported as a failed scan.
        Object picture = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        String text = picture instanceof Bitmap ? decode((Bitmap) picture) : null;
        if (text == null) {
            failed("未识别到二维码，请重试");
            return;
        }
        Intent result = new Intent();
        result.putExtra("result", text);
        setResult(Constant.Capture_OK, result);
        finish();
    }

    /**
     * Shared failure path, used both when the camera cannot start and when no code is found: it
     * shows a toast, sets Capture_Failed and finishes.
     */
    private void failed(String msg) {
        ToastTools.showToast(msg);
        setResult(Constant.Capture_Failed);
        finish();
    }

    /**
     * 识别图片中的二维码，识别不到返回 null
     */
    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies the ARGB pixels row by row, with stride equal to the width, which is the layout
        // RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // One reader and one hints map serve all three attempts; the last attempt adds
        // PURE_BARCODE to that same map, so it is still set if decode is ever called again.
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // 换一种二值化再试一次
            try {
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints).getText();
            } catch (ReaderException e2) {
                // 最后当作正对着的整张二维码图再试
                hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
                try {
                    return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
                } catch (ReaderException e3) {
                    return null;
                }
            }
        }
    }
}
