/*
 * Copies an ImageView's rendered drawing cache into a new Bitmap, turning the cache on only for
 * the length of the copy.
 */
package velnetra.com.velnetra.Utils.UiUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapUtils {
    public static Bitmap getBitmapByDrawable(ImageView mImageView) {
        mImageView.setDrawingCacheEnabled(true);
        Bitmap src = mImageView.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(src);
        mImageView.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
