/*
 * Runs the sticker gallery inside MainActivity and checks its main interactions. These are picking
 * a group in the drawer, tapping stickers in the grid, the 12-sticker limit, clearing from the
 * menu button and the result of OK. Every test starts from a fresh activity whose drawer has had
 * time to open. Taps call performItemClick directly on the list or grid, so positions are adapter
 * positions and the drawer's header row is position 0.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.MainActivity;

import free.poto.editor.photofunia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

/**
 * The sticker gallery as MainActivity shows it when started without data. Its drawer opens 600 ms
 * after the start.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerGalleryTest {
    /**
     * Emoji is group index 3 in StickerResources.
     */
    static final int EMOJI_ROW = 4; // the header row comes first

    MainActivity activity;
    StickerGalleryFragment fragment;
    ListView drawer;
    GridView grid;
    TextView header;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without advancing the clock, the drawer would still be closed when the tests check it.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        // The gallery is the only fragment MainActivity adds when started without data.
        fragment = (StickerGalleryFragment) activity.getFragmentManager().getFragments().get(0);
        drawer = activity.findViewById(R.id.sticker_nav_drawer);
        grid = activity.findViewById(R.id.gridView);
        header = activity.findViewById(R.id.textView_header);
    }

    void pickGroup(int row) {
        // idle() runs the work the click posts before the test checks the drawer and the grid.
        drawer.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tapSticker(int position) {
        // Passing the cell's own view lets the gallery update that cell's selected mark. Positions
        // 0..2 are a group's three stickers.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    boolean marked(int position) {
        return grid.getChildAt(position).findViewById(R.id.image_view_item_selected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void picksFromAGroupAndOkReturnsThePickedStickers() throws Exception {
        assertTrue(fragment.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals(11, drawer.getCount() - drawer.getHeaderViewsCount());
        pickGroup(EMOJI_ROW);
        assertFalse(fragment.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals(R.drawable.sticker_emoji_1, ((Sticker) grid.getAdapter().getItem(0)).resId);

        // the thumbnail replaces the placeholder once decoded off the UI thread
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.imageView);
        // Polls for up to 5 s, 10 ms at a time, because the decode runs off the main thread and
        // only lands when the looper idles. The exact class is compared so that only a plain
        // BitmapDrawable counts.
        for (int tries = 0; tries < 500 && thumbnail.getDrawable().getClass() != BitmapDrawable.class; tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(BitmapDrawable.class, thumbnail.getDrawable().getClass());

        tapSticker(0);
        assertTrue(marked(0));
        assertEquals("1/12 selected", header.getText().toString());
        // Picking sticker 2 and then unpicking sticker 0 leaves one pick, sticker_emoji_3, which
        // is all OK returns.
        tapSticker(2);
        tapSticker(0);
        assertFalse(marked(0));
        assertEquals("1/12 selected", header.getText().toString());

        activity.findViewById(R.id.sticker_gallery_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertArrayEquals(new int[] {R.drawable.sticker_emoji_3},
                shadowOf(activity).getResultIntent().getIntArrayExtra(MainActivity.EXTRA_STICKERS));
    }

    @Test
    public void aPickPastTwelveShowsTheLimitWhileUnpickingStillWorks() {
        pickGroup(EMOJI_ROW);
        // Sets the count to 11 without eleven taps, so one real tap reaches the limit.
        fragment.setSelectedCount(11);
        tapSticker(0);
        assertEquals("12/12 selected", header.getText().toString());

        // A 13th pick is refused with a dialog and leaves both the mark and the count as they
        // were.
        tapSticker(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You can choose up to 12 stickers.", shadowOf(dialog).getMessage().toString());
        assertFalse(marked(1));
        assertEquals("12/12 selected", header.getText().toString());

        // Unpicking still works at the limit.
        tapSticker(0);
        assertEquals("11/12 selected", header.getText().toString());
    }

    @Test
    public void menuOpensTheDrawerAndWhenItIsOpenClearsTheSelection() {
        pickGroup(EMOJI_ROW);
        tapSticker(0);
        // With the drawer closed, the menu click only opens it and keeps the picks.
        activity.findViewById(R.id.imb_fragment_sticker_menu).performClick();
        assertTrue(fragment.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals("1/12 selected", header.getText().toString());

        // With the drawer open, the menu click clears the selection: the header shows 0, sticker
        // counts go to 0 and the picked set empties.
        activity.findViewById(R.id.imb_fragment_sticker_menu).performClick();
        assertEquals("0/12 selected", header.getText().toString());
        assertEquals(0, ((Sticker) grid.getAdapter().getItem(0)).count);
        assertTrue(fragment.selectedStickers.isEmpty());
    }

    @Test
    public void okWithoutListenerRemovesTheFragment() {
        // With no listener, OK removes the fragment instead of finishing, so the activity stays
        // open.
        fragment.setCallback(null);
        activity.findViewById(R.id.sticker_gallery_ok).performClick();
        // The removal is committed asynchronously, so idle() applies it before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
        assertFalse(activity.isFinishing());
    }
}
