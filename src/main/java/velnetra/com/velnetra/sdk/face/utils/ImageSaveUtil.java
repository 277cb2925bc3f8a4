/*
 * Saves a captured bitmap as a JPEG in the app's private files directory and reads images back by
 * path. saveCameraBitmap and loadCameraBitmapPath build the same location from the same file name.
 * That path can be passed to loadBitmapFromPath, which shrinks large images while decoding.
 */
package velnetra.com.velnetra.sdk.face.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 采集到的人脸图片保存在应用私有目录
 */
public class ImageSaveUtil {

    public static void saveCameraBitmap(Context context, Bitmap bitmap, String fileName) throws IOException {
        // Opening the stream truncates any existing file with that name. The finally block closes
        // it even when compress throws.
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            out.close();
        }
    }

    public static String loadCameraBitmapPath(Context context, String fileName) {
        // Returns the path without checking that the file exists; loadBitmapFromPath handles a
        // missing file by returning null.
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }

    /**
     * 读取图片，边长超过 1280 时按比例缩小；文件不存在返回 null
     */
    public static Bitmap loadBitmapFromPath(Context context, String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the longer side fits. A 4000x3000 image gives 4000, 2000,
        // then 1000, so sample is 4 and the decoded bitmap is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
