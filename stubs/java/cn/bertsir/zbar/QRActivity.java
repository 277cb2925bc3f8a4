// Stand-in for the zbar scanner library's capture screen QRActivity: takes one picture through the
// platform camera (MediaStore.ACTION_IMAGE_CAPTURE, the Bitmap in the result's extra "data"), decodes it
// with zxing core, hands the text to QrManager's callback on the main thread and finishes. A picture
// with no code gives no callback, only the toast "未识别到二维码"; a cancelled camera gives nothing.
package cn.bertsir.zbar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class QRActivity extends Activity {
    private static final int REQ_CAPTURE = 1;
    private static final int REQ_CAMERA = 2;

    private QrConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = QrManager.getInstance().getOptions();
        if (config.showTitle && config.titleText != null) setTitle(config.titleText);
        if (config.showDes && config.desText != null) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setText(config.desText);
            setContentView(tv);
        }
        if (savedInstanceState != null) return;   // 相机已经打开
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 未声明相机权限时拍照不需要它; 声明了却被拒绝时 capture() 会提示
        if (requestCode == REQ_CAMERA) capture();
    }

    private void capture() {
        try {
            // Without MediaStore.EXTRA_OUTPUT the camera app returns only a small thumbnail in
            // "data", so small or distant codes may fail to decode. The library instead scans
            // frames from a live camera preview.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAPTURE);
        } catch (RuntimeException e) {
            // 没有相机应用或没有相机权限
            Toast.makeText(getApplicationContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_CAPTURE) return;
        Bitmap picture = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        finish();
        if (picture == null) return;   // 取消拍照
        String text = decode(picture, config.scanType == QrConfig.TYPE_QRCODE);
        if (text == null) {
            Toast.makeText(getApplicationContext(), "未识别到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        ding();
        QrManager.OnScanResultCallback callback = QrManager.getInstance().getResultCallback();
        if (callback != null) callback.onScanSuccess(text);
    }

    static String decode(Bitmap picture, boolean qrOnly) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (qrOnly) hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        for (Binarizer b : new Binarizer[]{new HybridBinarizer(source), new GlobalHistogramBinarizer(source)}) {
            try {
                return reader.decodeWithState(new BinaryBitmap(b)).getText();
            } catch (NotFoundException ignored) {
                // 换一种二值化再试
            } finally {
                reader.reset();
            }
        }
        // 最后当作正对着的整张二维码图再试
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        reader.setHints(hints);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    // 扫码成功的提示音; 没有声音设备或资源时不响
    private void ding() {
        if (!config.playSound || config.dingPath == 0) return;
        try {
            MediaPlayer mp = MediaPlayer.create(getApplicationContext(), config.dingPath);
            if (mp == null) return;
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        } catch (RuntimeException ignored) {
        }
    }
}
