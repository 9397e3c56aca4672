/*
 * Loads one image from an ImageSource in the background and puts it into an ImageView, unless the
 * view has since been bound to another load. The task holds the view weakly, and the view's
 * placeholder BitmapTaskDrawable holds the task weakly, so view and task can be matched without
 * either keeping the other alive. isLoadNeeded is asked before a load starts: it keeps a running
 * load of the same id and cancels any other.
 */
package com.bramerel.collage.musically.grid.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramerel.collage.musically.grid.gallery.ImageSource;

import free.poto.editor.photofunia.R;

import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncLoadTask<Long, Void, Bitmap> {

    private final WeakReference<ImageView> viewRef;
    /**
     * Set from the first execute argument when doInBackground starts; 0 means the id is not yet
     * recorded.
     */
    private long imageId = 0;
    private ImageSource source;
    private boolean useDownsample;
    private Context context;
    private int sampleSize;

    public BitmapLoadTask(Context context, ImageView imageView, ImageSource source,
                          boolean useDownsample, int sampleSize) {
        viewRef = new WeakReference<ImageView>(imageView);
        this.source = source;
        this.useDownsample = useDownsample;
        this.context = context;
        this.sampleSize = sampleSize;
    }

    /**
     * Returns the task bound to a view through its BitmapTaskDrawable, or null when the view shows
     * any other drawable or the task has been collected.
     */
    private static BitmapLoadTask getLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapTaskDrawable) {
                BitmapTaskDrawable bitmapDrawable = (BitmapTaskDrawable)drawable;
                return bitmapDrawable.getTask();
            }
        }
        return null;
    }

    public static boolean isLoadNeeded(long id, ImageView imageView) {
        BitmapLoadTask loadTask = getLoadTask(imageView);

        if (loadTask != null) {
            final long imageId = loadTask.imageId;
            // A task whose id is still 0 counts as a different image and is cancelled.
            if (imageId!=0 && imageId==id)
                // yes, the same image is loading
                return false;
            else
                // no, other image is calculating
                loadTask.cancel(true);
        }
        return true;
    }

    @Override
    protected Bitmap doInBackground(Long... params) {
        imageId = params[0];
        Bitmap bitmap=null;
        try {
            // Uses the thumbnail at sampleSize only when downsampling is requested and a thumbnail
            // path exists; otherwise loads the full bitmap.
            if (useDownsample && source.getThumbnailPath()!=null)
                bitmap = source.loadThumbnail(sampleSize);
            else
                bitmap = source.loadBitmap();
        }
        // a failed load leaves the bitmap null
        catch (Exception e) {
        } catch (OutOfMemoryError oom){
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result, from a failed load or an out-of-memory error, shows the load-error
        // message.
        if (bitmap == null) {
            Toast.makeText(context,
                    context.getString(R.string.exception_load_bitmap),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        if (isCancelled()) {
            bitmap = null;
        }
        // Sets the bitmap only if this task is still the one bound to the view, so a stale load
        // never overwrites a newer image.
        if (viewRef != null && bitmap != null && !bitmap.isRecycled()) {
            final ImageView imageView = viewRef.get();
            final BitmapLoadTask bitmapLoaderTask = getLoadTask(imageView);
            if (this == bitmapLoaderTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Placeholder put on the ImageView during loading, carrying a weak link back to its task.
     */
    public static class BitmapTaskDrawable extends BitmapDrawable {

        private final WeakReference<BitmapLoadTask> taskRef;

        public BitmapTaskDrawable(Resources resources, Bitmap bitmap, BitmapLoadTask task) {
            super(resources, bitmap);
            taskRef = new WeakReference<BitmapLoadTask>(task);
        }

        public BitmapLoadTask getTask() {
            return taskRef.get();
        }

    }

}
