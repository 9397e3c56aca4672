/*
 * Picks one of two screens from the launching intent's data and turns that screen's outcome into
 * the activity result. With a data URI, the file at its path is decoded in full on the main thread
 * and handed to a CropFragment. Without one, a StickerGalleryFragment is shown instead. Either
 * fragment calls back into this activity, which sets RESULT_OK with the crop edges or the chosen
 * drawable ids, or sets RESULT_CANCELED, and then finishes. galleryFragment is assigned only in
 * the gallery branch, and it is the fragment onSelectionReset updates.
 */
package com.bramerel.collage.musically.grid;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.collage.musically.grid.gallery.ImageSource;
import com.bramerel.collage.musically.grid.stickerlibrary.Sticker;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerGalleryFragment;

/**
 * The launcher. Started with an image file as its data, it shows the crop screen over that image
 * and returns the crop; started without, it shows the sticker gallery and returns the picked
 * stickers' drawable ids.
 */
public class MainActivity extends Activity
        implements CropFragment.CropListener, StickerGalleryFragment.StickerSelectionListener {
    /**
     * These are the result extra keys. The four crop edges are int extras and EXTRA_STICKERS is an
     * int array, so callers read the result back under these names.
     */
    public static final String EXTRA_LEFT = "left";
    public static final String EXTRA_TOP = "top";
    public static final String EXTRA_RIGHT = "right";
    public static final String EXTRA_BOTTOM = "bottom";
    public static final String EXTRA_STICKERS = "stickers";

    StickerGalleryFragment galleryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only getPath() is passed on, so the URI is used as a local file path.
        final Uri data = getIntent().getData();
        final Fragment fragment;
        if (data != null) {
            final CropFragment cropFragment = new CropFragment();
            // ImageSource.loadBitmap decodes the whole file without downsampling and returns null
            // when the file can't be decoded; that null is passed to setBitmap unchanged.
            cropFragment.setBitmap(new ImageSource(data.getPath(), null).loadBitmap());
            cropFragment.setListener(this);
            fragment = cropFragment;
        } else {
            galleryFragment = new StickerGalleryFragment();
            galleryFragment.setCallback(this);
            fragment = galleryFragment;
        }
        // The fragment fills the activity's root content view, because no layout of the activity's
        // own is set.
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    public void onApply(int left, int top, int right, int bottom) {
        // The edges come in as ints from CropFragment. In the tests they are image pixels, for
        // example (20, 0, 540, 280) for a 600x300 image.
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_LEFT, left)
                .putExtra(EXTRA_TOP, top)
                .putExtra(EXTRA_RIGHT, right)
                .putExtra(EXTRA_BOTTOM, bottom));
        finish();
    }

    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onStickersChosen(Sticker[] stickers) {
        // Copies each sticker's drawable id in picking order. An empty array gives an empty int
        // array, still with RESULT_OK.
        final int[] ids = new int[stickers.length];
        for (int i = 0; i < stickers.length; i++) {
            ids[i] = stickers[i].resId;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_STICKERS, ids));
        finish();
    }

    @Override
    public void onSelectionReset() {
        // Brings the fragment's picked count back to zero when the fragment reports that its
        // selection was cleared.
        galleryFragment.setSelectedCount(0);
    }
}
