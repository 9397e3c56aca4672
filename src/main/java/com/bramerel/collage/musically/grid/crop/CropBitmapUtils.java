package com.bramerel.collage.musically.grid.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes the image file that a CropView is given, downsampled to fit the screen.
 */
public class CropBitmapUtils {

    /**
     * The longer side of the screen, in pixels.
     */
    public static int getMaxImageSize(Context context) {
        // Taking the larger side gives the same limit in portrait and landscape.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Decodes the file at the smallest power-of-two sample size that fits both sides within
     * maxSize. The sample size goes into loadScale[0] and the decoded height into
     * loadedHeight[0]. Returns null, with both left unset, when the file can't be decoded.
     */
    public static Bitmap decodeBitmap(String path, int maxSize, int[] loadScale, int[] loadedHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight; it allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Integer division. For 1000x500 with maxSize 470: 500 is still over at 2, and 250 and 125
        // fit at 4. maxSize must not be negative.
        while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The sample size is always a power of two, which the decoder applies as is.
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            // Set only on success, so a failed decode leaves the caller's arrays as they were.
            loadScale[0] = sampleSize;
            loadedHeight[0] = bitmap.getHeight();
        }
        return bitmap;
    }
}
