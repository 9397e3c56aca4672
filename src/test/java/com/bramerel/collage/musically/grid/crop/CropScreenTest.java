/*
 * Drives the crop screen end to end through MainActivity and then reads the result the activity
 * finished with. It clicks the eleven mode buttons, drags on the CropView in screen pixels, and
 * presses OK, apply and cancel. Screen maps to image as image = (screen - 10) / 0.5. The default
 * crop, the whole image, therefore spans screen x 10..310 and y 10..160. @Before gives each test a
 * fresh activity, and open() replaces it when a test needs another file.
 */
package com.bramerel.collage.musically.grid.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.bramerel.collage.musically.grid.MainActivity;
import com.bramerel.collage.musically.grid.TestImages;

import free.poto.editor.photofunia.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The crop screen as MainActivity shows it over a 600x300 image: the view draws it at scale 0.5,
 * 300x150 screen pixels from (10, 10).
 */
@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {
    /**
     * A button's index in this array equals the view's mode number; both the ratio table and the
     * highlight loop rely on that.
     */
    static final int[] MODE_BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10,
            R.id.button11};

    MainActivity activity;
    CropView cropView;

    @Before
    public void start() throws Exception {
        open(TestImages.png(600, 300));
    }

    void open(File image) {
        Intent intent = new Intent().setData(Uri.fromFile(image));
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets the committed fragment transaction run before the crop view is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        cropView = (CropView) ((ViewGroup) activity.findViewById(R.id.crop_view_container)).getChildAt(0);
    }

    static void drag(CropView view, float fromX, float fromY, float toX, float toY) {
        // Events go straight to onTouchEvent with a single MOVE, so the view sees one jump from
        // start to end rather than a path.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    void assertResult(int left, int top, int right, int bottom) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // Using -1 as the default makes a missing extra fail the comparison instead of reading as
        // 0.
        assertEquals(left, result.getIntExtra(MainActivity.EXTRA_LEFT, -1));
        assertEquals(top, result.getIntExtra(MainActivity.EXTRA_TOP, -1));
        assertEquals(right, result.getIntExtra(MainActivity.EXTRA_RIGHT, -1));
        assertEquals(bottom, result.getIntExtra(MainActivity.EXTRA_BOTTOM, -1));
    }

    @Test
    public void eachModeButtonSetsItsRatioAndIsTheOneHighlighted() {
        // Expected width/height ratio per mode index; indexes 0 and 1 both expect 1.
        float[] ratios = {1, 1, 2, 1 / 2f, 3 / 2f, 2 / 3f, 4 / 3f, 3 / 4f, 4 / 5f, 5 / 7f, 16 / 9f};
        int white = activity.getColor(R.color.white);
        int black50 = activity.getColor(R.color.black_50);
        assertEquals(white, ((Button) activity.findViewById(R.id.button1)).getCurrentTextColor());
        // Button1 starts highlighted, so the loop clicks from mode 10 down and ends back on mode
        // 0. Every click must move the highlight and leave exactly one button white.
        for (int mode = 10; mode >= 0; mode--) {
            activity.findViewById(MODE_BUTTONS[mode]).performClick();
            assertEquals(mode, cropView.mode);
            assertEquals(ratios[mode], cropView.aspectRatio, 1e-6);
            for (int other = 0; other < MODE_BUTTONS.length; other++) {
                Button button = activity.findViewById(MODE_BUTTONS[other]);
                assertEquals(other == mode ? white : black50, button.getCurrentTextColor());
            }
        }
    }

    @Test
    public void dragsCornerSideAndInsideThenOkReturnsTheCropInImagePixels() {
        // Moving the top-left corner to screen (30, 20) puts the crop at image (40, 20)-(600,
        // 300).
        drag(cropView, 10, 10, 30, 20);     // top left corner
        // The right handle sits at mid-height: crop y 20..300 is screen 20..160, with its centre
        // at 90. Moving it to x 290 gives right = (290 - 10) / 0.5 = 560.
        drag(cropView, 310, 90, 290, 90);   // right side handle
        // Dragging inside shifts the whole crop by (-10, -10) on screen, which is (-20, -20) in
        // the image. The crop becomes left 20, top 0, right 540, bottom 280.
        drag(cropView, 150, 90, 140, 80);   // the crop itself
        activity.findViewById(R.id.button_ok).performClick();
        assertResult(20, 0, 540, 280);
    }

    @Test
    public void applyReturnsTheRatioCrop() {
        // Button2 is mode 1, a square. On 600x300 the largest centred square is x 150..450 at full
        // height, and apply returns it without any drag.
        activity.findViewById(R.id.button2).performClick();
        activity.findViewById(R.id.button_apply_action).performClick();
        assertResult(150, 0, 450, 300);
    }

    @Test
    public void cancelFinishesCancelled() {
        activity.findViewById(R.id.button_cancel_action).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Decoded for real: the default graphics mode makes up a bitmap for any file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageThatCantBeDecodedLeavesAnEmptyCropThatStillDrawsAndTakesTouches() throws Exception {
        // A file no decoder can read gives the crop fragment a null bitmap. Drawing, a drag and a
        // mode change must then run without throwing, and the crop stays 0x0.
        open(TestImages.notAnImage());

        // The canvas is 320x470, the screen size CropViewTest builds its views with.
        cropView.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        drag(cropView, 10, 10, 60, 40);
        activity.findViewById(R.id.button3).performClick();
        assertEquals(0, cropView.getRightPos());
        assertEquals(0, cropView.getBottomPos());
    }
}
