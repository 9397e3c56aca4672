/*
 * Holds the built-in sticker drawables as a table of groups, each group a row of three drawable
 * ids.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import free.poto.editor.photofunia.R;

/**
 * The built-in sticker groups, one row of drawables a group, in the drawer's order.
 */
public class StickerResources {

	/**
	 * The outer index is the group's place in the drawer and the inner index is the sticker's
	 * place in the grid. The tests expect 11 groups and 3 grid cells. Emoji, at index 3, sits at
	 * drawer row 4 because the header row comes first.
	 */
	public static final int[][] groups = {
			{ R.drawable.sticker_accessory_1, R.drawable.sticker_accessory_2, R.drawable.sticker_accessory_3 },
			{ R.drawable.sticker_cat_face_1, R.drawable.sticker_cat_face_2, R.drawable.sticker_cat_face_3 },
			{ R.drawable.sticker_dog_face_1, R.drawable.sticker_dog_face_2, R.drawable.sticker_dog_face_3 },
			{ R.drawable.sticker_emoji_1, R.drawable.sticker_emoji_2, R.drawable.sticker_emoji_3 },
			{ R.drawable.sticker_monster_1, R.drawable.sticker_monster_2, R.drawable.sticker_monster_3 },
			{ R.drawable.sticker_glasses_1, R.drawable.sticker_glasses_2, R.drawable.sticker_glasses_3 },
			{ R.drawable.sticker_hat_1, R.drawable.sticker_hat_2, R.drawable.sticker_hat_3 },
			{ R.drawable.sticker_flower_crown_1, R.drawable.sticker_flower_crown_2, R.drawable.sticker_flower_crown_3 },
			{ R.drawable.sticker_rainbow_1, R.drawable.sticker_rainbow_2, R.drawable.sticker_rainbow_3 },
			{ R.drawable.sticker_text_1, R.drawable.sticker_text_2, R.drawable.sticker_text_3 },
			{ R.drawable.sticker_others_1, R.drawable.sticker_others_2, R.drawable.sticker_others_3 },
	};
}
