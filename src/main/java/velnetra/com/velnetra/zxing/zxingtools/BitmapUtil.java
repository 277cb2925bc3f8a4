/*
 * Encodes text as a black-on-white QR code bitmap by rendering zxing's module matrix pixel by
 * pixel.
 */
package velnetra.com.velnetra.zxing.zxingtools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class BitmapUtil {

    /**
     * 生成正方形二维码，黑码白底
     *
     * @param content        二维码内容（utf-8）
     * @param widthAndHeight 边长（像素）
     */
    public static Bitmap createQRCode(String content, int widthAndHeight) throws WriterException {
        // UTF-8 keeps non-ASCII text intact, and a margin of 1 leaves only a thin quiet zone
        // around the code.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        // Sizes come from the matrix rather than the argument, so the pixel array always matches
        // what the writer produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 200, the module at x=3, y=2 lands at
                // index 403.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the array has no row padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
