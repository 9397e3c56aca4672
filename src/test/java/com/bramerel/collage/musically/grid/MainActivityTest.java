/*
 * Starts MainActivity under Robolectric in both ways and checks the first screen. With a 600x300
 * PNG as its data, the crop screen should show a CropView whose crop is the whole image, plus the
 * eleven mode buttons. Without data, the sticker gallery should show an empty selection, a
 * three-sticker grid, eleven drawer groups and an open drawer. Each test prints a one-line summary
 * before asserting, so a run shows what came up even when an assertion then fails.
 */
package com.bramerel.collage.musically.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.crop.CropView;

import free.poto.editor.photofunia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The start: MainActivity comes up both ways. Also the README's start command, which prints what
 * came up.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsCropScreenWithImage() throws Exception {
        File image = TestImages.png(600, 300);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().setData(Uri.fromFile(image))).setup().get();
        // The fragment transaction committed in onCreate runs on the main looper. Idling it lets
        // that transaction take effect before any views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup container = activity.findViewById(R.id.crop_view_container);
        // The crop view is expected to be the container's first child.
        CropView cropView = (CropView) container.getChildAt(0);
        int buttons = 0;
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11}) {
            // Counts only the ids that resolve to a view, so a missing button lowers the count
            // instead of throwing.
            buttons += activity.findViewById(id) != null ? 1 : 0;
        }
        System.out.println("Crop screen: CropView over a " + cropView.getRightPos() + "x"
                + cropView.getBottomPos() + " image, " + buttons + " mode buttons");
        // A fresh crop covers the whole image, so its right and bottom edges equal the image's 600
        // and 300.
        assertEquals(600, cropView.getRightPos());
        assertEquals(300, cropView.getBottomPos());
        assertEquals(11, buttons);
    }

    @Test
    public void startsStickerGalleryWithoutData() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 600 ms of looper time lets the drawer's delayed opening run, which idle() alone would
        // not reach.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);

        TextView header = activity.findViewById(R.id.textView_header);
        GridView grid = activity.findViewById(R.id.gridView);
        ListView drawer = activity.findViewById(R.id.sticker_nav_drawer);
        // Header views are subtracted so that only group rows count, giving 11, one per
        // StickerResources group.
        int groups = drawer.getCount() - drawer.getHeaderViewsCount();
        System.out.println("Sticker gallery: header \"" + header.getText() + "\", grid of "
                + grid.getCount() + " stickers, drawer of " + groups + " groups, drawer "
                + (drawer.getVisibility() == View.VISIBLE ? "open" : "closed"));
        assertEquals("0/12 selected", header.getText().toString());
        assertEquals(3, grid.getCount());
        assertEquals(11, groups);
        assertTrue(drawer.getVisibility() == View.VISIBLE);
    }
}
