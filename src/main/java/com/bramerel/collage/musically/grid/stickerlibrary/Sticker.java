package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * One sticker drawable. count is 1 while the sticker is picked, else 0.
 */
public class Sticker {
    /**
     * MainActivity returns this id in EXTRA_STICKERS.
     */
    public int resId;
    public int count;
    public boolean loaded;

    public Sticker(int resId) {
        this.resId = resId;
    }
}
