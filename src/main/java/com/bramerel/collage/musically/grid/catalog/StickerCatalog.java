package com.bramerel.collage.musically.grid.catalog;

import android.content.Context;

import com.bramerel.collage.musically.grid.stickerlibrary.NavItem;

/**
 * Sticker groups from a catalog, shown before the built-in groups. This build has no catalog,
 * which both methods tell by returning null.
 */
public class StickerCatalog {

    /**
     * Always null here, so the drawer shows only the 11 built-in groups.
     */
    public static int[][] getGroupIds() {
        return null;
    }

    public static NavItem[] getNavItems(Context context) {
        return null;
    }
}
