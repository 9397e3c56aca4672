/*
 * Tests CropView's crop rules directly on views built with a 320x470 screen and an in-memory
 * bitmap, or from a file path. Drags are given in screen pixels, while crop() reads image pixels
 * as left, top, right, bottom. For a 600x300 image the two relate by image = (screen - 10) * 2.
 */
package com.bramerel.collage.musically.grid.crop;

import static com.bramerel.collage.musically.grid.crop.CropScreenTest.drag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.bramerel.collage.musically.grid.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crop rules, on a CropView built as CropFragment builds it for a 320x470 screen: a 600x300
 * image is drawn at scale 0.5 from (10, 10), and the crop can't get smaller than 53.3 pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    static CropView view(int width, int height) {
        // Passes no file path, a 320x470 screen and the bitmap itself.
        return new CropView(RuntimeEnvironment.getApplication(), null, 320, 470,
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 1);
    }

    static int[] crop(CropView view) {
        return new int[] {view.getLeftPos(), view.getTopPos(), view.getRightPos(), view.getBottomPos()};
    }

    @Test
    public void ratioModeResetsToTheLargestCentredRectangle() {
        CropView wide = view(600, 300);
        // A free drag comes first so the test can see the mode reset discard a crop that had
        // already changed.
        drag(wide, 10, 10, 60, 40);
        wide.setMode(3); // 1:2 narrows a wide image
        // 1:2 on 600x300: the full height of 300 gives a width of 150, centred at 225..375.
        assertArrayEquals(new int[] {225, 0, 375, 300}, crop(wide));

        CropView square = view(600, 600);
        square.setMode(2); // 2:1 shortens a square image
        // 2:1 on 600x600: the full width gives a height of 300, centred at 150..450.
        assertArrayEquals(new int[] {0, 150, 600, 450}, crop(square));
    }

    @Test
    public void cornerDragHoldsTheRatioWithinTheImage() {
        CropView view = view(600, 300);
        // The square on 600x300 is image x 150..450, which is screen x 85..235 and y 10..160.
        view.setMode(1); // square from x 85 to 235
        // Moving the bottom-right corner to screen (200, 100) gives right 380. The square rule
        // then sets bottom to 230 instead of 180.
        drag(view, 235, 160, 200, 100);
        assertArrayEquals(new int[] {150, 0, 380, 230}, crop(view));
        // The corner is now at screen (200, 125). Right 500 would need bottom 350, so bottom is
        // held at 300 and right at 450.
        drag(view, 200, 125, 260, 125); // would pass the bottom: stops there, still square
        assertArrayEquals(new int[] {150, 0, 450, 300}, crop(view));
    }

    @Test
    public void moveBelowTheMinimumSizeIsDropped() {
        CropView view = view(600, 300);
        // Moving the left edge to image 540 would leave 60 image pixels, only 30 on screen, which
        // is under the minimum, so the move is dropped.
        drag(view, 10, 10, 280, 20);
        // Moving the right edge to x 40 likewise leaves 30 screen pixels and is dropped, so the
        // crop stays the whole image.
        drag(view, 310, 85, 40, 85); // right side handle
        assertArrayEquals(new int[] {0, 0, 600, 300}, crop(view));
    }

    @Test
    public void movesAreClampedToTheImage() {
        CropView view = view(600, 300);
        drag(view, 10, 10, 50, 50);
        // The corner, now at screen (50, 50), is dragged past the image's top-left and stops at
        // (0, 0).
        drag(view, 50, 50, -40, -40);
        assertArrayEquals(new int[] {0, 0, 600, 300}, crop(view));

        // Moving the bottom-right corner to screen (210, 110) gives a 400x200 crop at the origin.
        drag(view, 310, 160, 210, 110);
        // The shift of (600, 700) image pixels is held at right 600 and bottom 300, which leaves
        // left 200 and top 100.
        drag(view, 100, 50, 400, 400); // the crop itself keeps its size at the far edges
        assertArrayEquals(new int[] {200, 100, 600, 300}, crop(view));
    }

    @Test
    public void sideHandlesMoveOnlyInFreeMode() {
        CropView view = view(600, 300);
        view.setMode(1);
        // This grabs the square's left handle at screen x 85, mid-height. In a ratio mode the drag
        // leaves the crop unchanged.
        drag(view, 235, 85, 200, 85);
        assertArrayEquals(new int[] {150, 0, 450, 300}, crop(view));
    }

    @Test
    public void outOfRangeModeIsIgnored() {
        CropView view = view(600, 300);
        view.setMode(2);
        // 11 and -1 lie outside modes 0..10, so mode 2 and its ratio of 2 stay in place.
        view.setMode(11);
        view.setMode(-1);
        assertEquals(2, view.mode);
        assertEquals(2f, view.aspectRatio, 0f);
    }

    @Test
    public void cropFromFileIsDecodedDownsampledAndReportedInFilePixels() throws Exception {
        String path = TestImages.png(1000, 500).getPath();
        CropView view = new CropView(RuntimeEnvironment.getApplication(), path, 320, 470, null, 1);
        // Against the screen's longer side of 470, sample sizes 1 and 2 leave 1000 and 500 wide,
        // which is too wide. Size 4 gives 250x125.
        assertEquals(4, view.loadScale);
        assertEquals(250, view.bitmap.getWidth());
        // The crop is reported in file pixels, that is, bitmap pixels times loadScale.
        assertArrayEquals(new int[] {0, 0, 1000, 500}, crop(view));

        CropView small = new CropView(RuntimeEnvironment.getApplication(),
                TestImages.png(200, 100).getPath(), 320, 470, null, 1);
        // 200x100 already fits, so nothing is downsampled.
        assertEquals(1, small.loadScale);
        assertArrayEquals(new int[] {0, 0, 200, 100}, crop(small));
    }
}
