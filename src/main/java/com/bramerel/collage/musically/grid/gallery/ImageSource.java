package com.bramerel.collage.musically.grid.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An image file with an optional thumbnail file. The loads return null when a file can't be
 * decoded.
 */
public class ImageSource {
    private final String path;
    private final String thumbnailPath;

    /**
     * thumbnailPath may be null; MainActivity passes null.
     */
    public ImageSource(String path, String thumbnailPath) {
        this.path = path;
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Decodes the thumbnail file at 1/sampleSize of its width and height.
     */
    public Bitmap loadThumbnail(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With 2, a 40x40 thumbnail decodes to 20x20.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(thumbnailPath, options);
    }

    public Bitmap loadBitmap() {
        // This decode is not downsampled, so a large file is decoded whole.
        return BitmapFactory.decodeFile(path);
    }
}
