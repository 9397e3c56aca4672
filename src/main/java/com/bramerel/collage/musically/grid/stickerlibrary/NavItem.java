package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * One sticker group in the drawer list. A selected item is marked in its row.
 */
public class NavItem {
    public String name;
    public int iconRes;
    /**
     * Separate from the row position that the adapter reports as the item id.
     */
    public int id;
    /**
     * Only changes the row's typeface.
     */
    public boolean selected;

    public NavItem(String name, int iconRes, int id) {
        this.name = name;
        this.iconRes = iconRes;
        this.id = id;
    }
}
