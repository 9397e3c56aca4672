/*
 * Exercises BitmapLoadTask with real image files. It checks which file the task decodes, how a
 * failed decode is reported, and how a view's placeholder ties the view to its current task so a
 * superseded load stays off it. Each load runs the task in the background and waits up to five
 * seconds for it to finish. Only when shown() idles the main looper is the result delivered and
 * the view's drawable changed.
 */
package com.bramerel.collage.musically.grid.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.TestImages;
import com.bramerel.collage.musically.grid.gallery.ImageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoadTaskTest {
    final Context context = RuntimeEnvironment.getApplication();

    /** Binds a new task to the view through its placeholder, as a caller does. */
    BitmapLoadTask bind(ImageView view, ImageSource source, boolean downsample) {
        // The last argument, 2, shows up as the thumbnail's sample size, halving the 40-wide
        // thumbnail to 20.
        BitmapLoadTask task = new BitmapLoadTask(context, view, source, downsample, 2);
        // The placeholder, built with a null bitmap, carries the task. The view's drawable is
        // therefore what identifies the task that owns the view.
        view.setImageDrawable(new BitmapLoadTask.BitmapTaskDrawable(context.getResources(), null, task));
        return task;
    }

    /** Binds and runs a task up to its result, which is shown once the main looper runs. */
    BitmapLoadTask load(ImageView view, ImageSource source, boolean downsample, long id) throws Exception {
        BitmapLoadTask task = bind(view, source, downsample);
        // execute takes the load id. get waits only for the background work, so the view is still
        // unchanged afterwards.
        task.execute(id);
        task.get(5, TimeUnit.SECONDS);
        return task;
    }

    static Bitmap shown(ImageView view) {
        // Delivers pending main-thread results before the drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadsTheThumbnailWhenDownsamplingWithAThumbnailElseTheFullImage() throws Exception {
        String full = TestImages.png(64, 32).getPath();
        String thumbnail = TestImages.png(40, 40).getPath();

        ImageView view = new ImageView(context);
        load(view, new ImageSource(full, thumbnail), true, 1);
        // Downsampling with a thumbnail decodes the 40x40 thumbnail at sample size 2, giving a
        // width of 20.
        assertEquals(20, shown(view).getWidth());

        load(view, new ImageSource(full, thumbnail), false, 2);
        // Without downsampling, the full 64x32 file is used even though a thumbnail exists.
        assertEquals(64, shown(view).getWidth());

        load(view, new ImageSource(full, null), true, 3);
        // With no thumbnail path, the full image is loaded at full size even when downsampling is
        // asked for.
        assertEquals(64, shown(view).getWidth());
    }

    /** Decoded for real: the default graphics mode makes up a bitmap for any file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFileThatCantBeDecodedShowsTheFailureToast() throws Exception {
        ImageView view = new ImageView(context);
        load(view, new ImageSource(TestImages.notAnImage().getPath(), null), false, 1);
        // After a failed decode the view holds a drawable without a bitmap, and the failure toast
        // is shown.
        assertEquals(null, shown(view));
        assertEquals("The image could not be loaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isLoadNeededKeepsALoadOfTheSameIdAndCancelsAnother() throws Exception {
        ImageView view = new ImageView(context);
        BitmapLoadTask task = load(view, new ImageSource(TestImages.png(64, 32).getPath(), null), false, 5);

        // The id matches the bound task, so no new load is needed and the task is left running.
        assertFalse(BitmapLoadTask.isLoadNeeded(5, view));
        assertFalse(task.isCancelled());

        // A different id cancels the bound task, and its result then never reaches the view.
        assertTrue(BitmapLoadTask.isLoadNeeded(6, view));
        assertTrue(task.isCancelled());
        assertEquals(null, shown(view));
    }

    @Test
    public void aViewReusedForAnotherLoadGetsOnlyTheNewerResult() throws Exception {
        ImageView view = new ImageView(context);
        load(view, new ImageSource(TestImages.png(64, 32).getPath(), null), false, 1);
        // Binding the newer task replaces the placeholder, so the first task's finished result,
        // delivered here, is not shown.
        BitmapLoadTask newer = bind(view, new ImageSource(TestImages.png(30, 30).getPath(), null), false);
        assertEquals(null, shown(view));

        newer.execute(2L);
        newer.get(5, TimeUnit.SECONDS);
        // Only the newer 30x30 decode reaches the view.
        assertEquals(30, shown(view).getWidth());
    }
}
