/*
 * Shows a sticker picker with a grid of one sticker group at a time, a side drawer listing the
 * groups, and a running count of picks capped at 12. Sticker groups are built lazily, with catalog
 * groups first and built-in resource groups after them. The drawer lists catalog entries and then
 * eleven built-in entries below a header row, so drawer position p shows group p - 1. Each tap
 * toggles a Sticker's count between 0 and 1 and mirrors it in selectedStickers; the OK button
 * hands the picks to the StickerSelectionListener, or removes the fragment if no listener is set.
 * onCreateView must run before onActivityCreated, which builds the grid from the inflated view.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.catalog.StickerCatalog;

import free.poto.editor.photofunia.R;

import java.util.ArrayList;
import java.util.List;

public class StickerGalleryFragment extends Fragment
implements AdapterView.OnItemClickListener {
	/**
	 * Upper limit on picks, used by the header text, the limit dialog and the item-click check,
	 * which also counts baseSelectedCount.
	 */
	final int maxSelection = 12;
	private LinearLayout gridContentLayout;
	Context context;
	GridView gridView;
	TextView headerText;
	Activity activity;
	StickerGridAdapter gridAdapter;
	/**
	 * One Sticker array per group, indexed like the drawer positions minus one for the header;
	 * stays null until loadStickers runs.
	 */
	Sticker[][] stickerGroups;
	/**
	 * Compared with zero when OK is pressed to decide whether picks are delivered at once, and
	 * read again by HideProgressRunnable 30 seconds later.
	 */
	int pendingLoads;

	/**
	 * Copies groupIds[0..end-start) into stickerGroups[start..end), wrapping each resource id in a
	 * new Sticker; for example, start 3 and end 5 fill stickerGroups[3] from groupIds[0] and
	 * stickerGroups[4] from groupIds[1].
	 */
	private void fillGroups(int start, int end, int groupIds[][]) {

		if (groupIds != null) {
			for (int j = 0, i = start; i < end; j++, i++) {
				final int stickerResIds[] = groupIds[j];
				final int stickerCount = stickerResIds.length;
				stickerGroups[i] = new Sticker[stickerCount];

				for (int k = 0; k < stickerCount; k++) {
					stickerGroups[i][k] = new Sticker(stickerResIds[k]);
				}
			}
		}

	}

	private void initGrid() {
		// Needs the view made in onCreateView, which is why this runs from onActivityCreated.
		gridView = (GridView) getView().findViewById(R.id.gridView);

		if (stickerGroups == null) {
			loadStickers();
		}

		// The static selectedNavIndex picks the first group shown, and the drawer checks the entry
		// one row lower because of its header.
		gridAdapter = new StickerGridAdapter(context, stickerGroups[selectedNavIndex], gridView);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
	}

	private void loadStickers() {
		final int[][] groupIds = StickerCatalog.getGroupIds();

		final int customGroupCount = StickerResources.groups.length;
		// A null catalog counts as zero groups, so the built-in groups then start at index 0.
		final int catalogGroupCount = groupIds == null ? 0 : groupIds.length;

		final int targetGroupCount = customGroupCount + catalogGroupCount;

		stickerGroups = new Sticker[targetGroupCount][];

		// With 2 catalog groups and 5 built-in groups the array has 7 slots, and built-in group 0
		// lands at index 2.
		fillGroups(0, catalogGroupCount, groupIds);
		fillGroups(catalogGroupCount, catalogGroupCount + customGroupCount, StickerResources.groups);

	}

	/**
	 * With the drawer open, this clears every pick in all groups and tells the listener; with the
	 * drawer closed, it only opens the drawer.
	 */
	public void onMenuPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {

			final int groupCount = stickerGroups.length;

			for (int i = 0; i < groupCount; i++) {
				for (Sticker sticker : stickerGroups[i]) {
					sticker.count = 0;
				}
			}

			// Clearing the list along with the counts above keeps both records of picks in step,
			// and notifyDataSetChanged redraws the icons from the zeroed counts.
			selectedStickers.clear();
			gridAdapter.notifyDataSetChanged();
			callback.onSelectionReset();

		}
		else {
			drawerLayout.openDrawer(navDrawerList);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sticker_fragment_gallery, container,
				false);

		// The progress view is optional in the layout, so every use of it is null-checked.
		progressView = view.findViewById(R.id.progress_download);

		if (progressView != null) {
			progressView.setVisibility(View.INVISIBLE);
		}

		headerText = (TextView) view.findViewById(R.id.textView_header);
		headerText.setText(String.format(
				getString(R.string.sticker_items_selected_zero), maxSelection));

		final ImageButton menuButton = (ImageButton) view.findViewById(R.id.imb_fragment_sticker_menu);
		// The menu and OK buttons share one listener, which branches on the view id.
		menuButton.setOnClickListener(menuClickListener);

		gridContentLayout = (LinearLayout) view.findViewById(R.id.grid_content_layout);


		// Only applies to the font-studio overlay variant
		if ("FiltersForSelfie".equals("FontStudioOverlay"))
		{
			int n = ContextCompat.getColor(context, R.color.sticker_bar_background_font_studio_project); 
		    gridContentLayout.setBackgroundColor(n);
		}


		final ImageButton menuOkButton = (ImageButton) view.findViewById(R.id.sticker_gallery_ok);
		menuOkButton.setOnClickListener(menuClickListener);



		toggleButton = (ImageView) view.findViewById(R.id.toggle_button);
		slideInAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_left_galler_toggle);
		slideOutAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_left_gallery_toggle);

		// fillAfter keeps the toggle in its end state once an animation finishes.
		slideInAnimation.setFillAfter(true);
		slideOutAnimation.setFillAfter(true);

		toggleButton.setOnTouchListener(new DrawerTouchListener());
		// Posted rather than called now because the toggle has no size or screen position until it
		// is laid out; onDrawerSlide measures again if the value is still zero.
		toggleButton.post(new UpdateToggleRunnable());

		loadNavItems();
		final NavDrawerAdapter navDrawerAdapter = new NavDrawerAdapter(getActivity(),
				navItems);

		drawerLayout = (DrawerLayout) view.findViewById(R.id.layout_gallery_fragment_drawer);
		navDrawerList = (ListView) view.findViewById(R.id.sticker_nav_drawer);



		// The header row is not selectable and takes position 0, so every drawer position is one
		// more than its group index.
		navDrawerList.addHeaderView(inflater.inflate(R.layout.layout_sticker_header, null, false), null, false);
		navDrawerList.setAdapter(navDrawerAdapter);
		navDrawerList.setItemChecked(selectedNavIndex + 1, true);
		navDrawerList.setOnItemClickListener(new NavItemClickListener());

		drawerLayout.setDrawerListener(new DrawerListener());


		return view;
	}

	/**
	 * Stores the toggle's right edge in screen pixels; left 0 and width 48 give 48, the distance
	 * it must move left to leave the screen.
	 */
	void updateToggleX() {
		final int[] location = new int[2];
		toggleButton.getLocationOnScreen(location);
		final int width = toggleButton.getWidth();
		toggleRight = location[0] + width;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fields are read after super.onAttach so that getActivity already returns the host.
		context = getActivity();
		this.activity = getActivity();
	}


	StickerSelectionListener callback;

	/**
	 * Without a listener, the OK button just removes the fragment.
	 */
	public void setCallback(StickerSelectionListener callback) {
		this.callback = callback;
	}

	public interface StickerSelectionListener {
		public void onStickersChosen(Sticker[] stickers);

		public void onSelectionReset();
	}

	void setupViews() {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		// When the fragment is shown again, the grid is redrawn so each cell's icon matches counts
		// that may have been reset while hidden; a null gridView means the grid is not built yet.
		if (gridView != null && !hidden) {
			gridAdapter.notifyDataSetChanged();
			gridView.invalidateViews();
		}


	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initGrid();
		setupViews();


		if (drawerLayout != null) {
			// Opens the group drawer 600 ms after the grid is set up.
			drawerLayout.postDelayed(new OpenDrawerRunnable(), 600);
		}

	}



	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Holds this session's picks in tap order, compared by identity, and each listed Sticker has
	 * count 1.
	 */
	List<Sticker> selectedStickers = new ArrayList<Sticker>();
	View progressView;

	/**
	 * Records picks made outside this fragment, which count against maxSelection; the header is
	 * updated only once it exists.
	 */
	public void setSelectedCount(int selectedCount) {
		baseSelectedCount = selectedCount;

		if (headerText != null) {
			// Java adds the two ints before joining the string, so 3 earlier picks and 2 here give
			// "5" followed by the formatted text.
			headerText.setText(
					baseSelectedCount +
					selectedStickers.size() +
					String.format(getString(R.string.sticker_items_selected), maxSelection)
					);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Blocks only new picks at the limit: with baseSelectedCount 10 and 2 picks, 12 >= 12, so
		// an unpicked sticker shows the dialog, while a picked one (count 1) falls through and is
		// deselected.
		if (baseSelectedCount + selectedStickers.size() >= maxSelection && gridAdapter.stickers[position].count == 0) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					context);
			builder.setMessage(String.format(
					getString(R.string.sticker_choose_limit),
					maxSelection));

			builder.setPositiveButton("OK", new NoOpClickListener());

			final AlertDialog alertDialog = builder
					.create();
			alertDialog.show();
		}
		else {
			// Here the count only moves between 0 and 1.
			if (gridAdapter.stickers[position].count == 0) {
				gridAdapter.stickers[position].count++;
			}
			else {
				gridAdapter.stickers[position].count = 0;
			}

			// Updates the tapped cell directly, so its icon changes without rebuilding the grid.
			ImageView selectedIcon = (ImageView) view.findViewById(R.id.image_view_item_selected);

			if (selectedIcon.getVisibility() == View.INVISIBLE && gridAdapter.stickers[position].count == 1) {
				selectedIcon.setVisibility(View.VISIBLE);
			}

			if (selectedIcon.getVisibility() == View.VISIBLE && gridAdapter.stickers[position].count == 0) {
				selectedIcon.setVisibility(View.INVISIBLE);
			}

			Sticker targetSticker = gridAdapter.stickers[position];


			// Removal uses == and stops at the first match, because the list holds each Sticker
			// once.
			if (gridAdapter.stickers[position].count != 1) {

				for (int i = 0; i < selectedStickers.size(); i++) {
					if (selectedStickers.get(i) == targetSticker) {
						selectedStickers.remove(i);
						break;
					}
				}
			}
			else {
				selectedStickers.add(gridAdapter.stickers[position]);
			}

			headerText.setText(
					baseSelectedCount +
					selectedStickers.size() +
					String.format(getString(R.string.sticker_items_selected), maxSelection)
					);

		}
	}

	class DrawerListener extends DrawerLayout.SimpleDrawerListener {

		@SuppressLint("NewApi")
		@Override
		public void onDrawerOpened(View drawerView) {

		}

		@Override
		public void onDrawerStateChanged(int newState) {

			if (newState == DrawerLayout.STATE_SETTLING) {
				if ((drawerLayout.isDrawerOpen(Gravity.LEFT) == false)) {

				}
			}


		}

		@SuppressLint("NewApi")
		@Override
		public void onDrawerClosed(View drawerView) {
			super.onDrawerClosed(drawerView);
		}

		@SuppressLint("NewApi")
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			if (toggleRight <= 0)
			{
				updateToggleX();
			}

			// Slide the toggle out together with the drawer
			drawerOffset = -slideOffset * toggleRight;

			// slideOffset runs from 0 (closed) to 1 (open), so with toggleRight 48 a half-open
			// drawer puts the toggle at x = -24 and a fully open one at -48; setX exists only from
			// API 11, so older versions leave the toggle in place.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				toggleButton.setX(drawerOffset);
			}


		}
	}

	class DrawerTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			drawerLayout.openDrawer(navDrawerList);
			return true;
		}

	};

	class NavItemClickListener implements ListView.OnItemClickListener {


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Closes the drawer on every tap, even one on the group already shown.
			drawerLayout.closeDrawer(navDrawerList);

			if ("FiltersForSelfie".equals("FontStudioOverlay"))
			{
				if (position == 1)
				{
					int n = ContextCompat.getColor(context, R.color.sticker_bar_background_font_studio_project); 
					gridContentLayout.setBackgroundColor(n);
				}
				else
				{
					int n = ContextCompat.getColor(context, R.color.sticker_bar_background); 
					gridContentLayout.setBackgroundColor(n);
				}

			}



			// Swaps data only on a group change; currentGroup holds drawer positions, not group
			// indices.
			if (currentGroup != position) {
				if (stickerGroups == null) {
					loadStickers();
				}

				// position 0 is the list header
				gridAdapter.setStickers(stickerGroups[position - 1]);
				// A newly chosen group is shown from its first cell.
				gridView.smoothScrollToPosition(0);
				gridAdapter.notifyDataSetChanged();

			}

			currentGroup = position;
		}

	};

	class NoOpClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

	};

	class OpenDrawerRunnable implements Runnable {

		@Override
		public void run() {
			drawerLayout.openDrawer(navDrawerList);
		}

	};

	class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {


			final int id = v.getId();

			if (id == R.id.imb_fragment_sticker_menu) {
				onMenuPressed();
			}

			if (id == R.id.sticker_gallery_ok) {
				// Starts a 30-second timer that gives up on pending loads.
				new Handler().postDelayed(new HideProgressRunnable(), 30000);

				// Clears every count in every group before handing over, so the grid shows nothing
				// picked if shown again; the picks survive only in the array built below.
				final int groupCount = stickerGroups.length;


				for (int i = 0; i < groupCount; i++) {
					for (Sticker sticker : stickerGroups[i]) {
						sticker.count = 0;
					}
				}

				// Copies the list into an array and then clears it, so the listener gets a
				// snapshot.
				final int selCount = selectedStickers.size();

				final Sticker stickerArr[] = new Sticker[selCount];

				for (int i = 0; i < selCount; i++) {
					final Sticker sticker = selectedStickers.get(i);
					stickerArr[i] = sticker;
				}

				selectedStickers.clear();


				if (callback == null) {
					// Uses self rather than this, because inside this inner class this is the
					// listener.
					getActivity().getFragmentManager().beginTransaction().remove(self).commit();
					return;
				}


				final int stCount = stickerArr.length;

				for (int i = 0; i < stCount; i++) {
					Sticker sticker = stickerArr[i];
					if (sticker.loaded == false) {
					}
				}


					// Picks go to the listener right away only when no loads are pending.
					if ((pendingLoads <= 0)) {
						if (progressView != null) {
							progressView.setVisibility(View.INVISIBLE);
						}

						if (callback != null) {
							callback.onStickersChosen(stickerArr);
						}
						else {
							getActivity().getFragmentManager().beginTransaction().remove(self).commit();
						}

					}

				}
			}

/**
 * Runs 30 s after OK; if loads are still pending it hides the progress view and removes the
 * fragment, skipping the removal once getActivity returns null.
 */
class HideProgressRunnable implements Runnable {
	public void run() {
		if (pendingLoads > 0) {
			if (progressView != null) {
				progressView.setVisibility(View.INVISIBLE);
			}

			if (getActivity() != null) {
				getActivity().getFragmentManager().beginTransaction().remove(self).commit();
			}

		}
	}
}


};

View.OnClickListener menuClickListener = new MenuClickListener();

class UpdateToggleRunnable implements Runnable {

	@Override
	public void run() {
		updateToggleX();
	}

};



/**
 * Builds the drawer entries once: catalog entries first, then eleven built-in groups with ids 101
 * to 111, for catalogItemCount + 11 entries in all.
 */
void loadNavItems() {

	if (navItems == null) {
		NavItem[] catalogItems = StickerCatalog
				.getNavItems(context);

		int resourceItemCount = 0;
		int catalogItemCount = 0;

		if (catalogItems != null) {
			catalogItemCount = catalogItems.length;
		}
		else {
			catalogItemCount = 0;
		}

		// Catalog entries first, followed by the 11 built-in groups
		navItems = new NavItem[resourceItemCount + catalogItemCount + 11];

		for (int i = 0; i < catalogItemCount; i++) {
			navItems[i] = catalogItems[i];
		}



		navItems[resourceItemCount + catalogItemCount + 0] = new NavItem(
				context.getString(R.string.sticker_navigation_name_list_accessory),
				R.drawable.list_accessory, 101);

		navItems[resourceItemCount + catalogItemCount + 1] = new NavItem(
				context.getString(R.string.sticker_navigation_name_list_cat_face),
				R.drawable.list_cat_face_44, 102);

		navItems[resourceItemCount + catalogItemCount + 2] = new NavItem(
				context.getString(R.string.sticker_navigation_name_list_dog_face),
				R.drawable.list_dog_face, 103);

		navItems[resourceItemCount + catalogItemCount + 3] = new NavItem(
				context.getString(R.string.sticker_navigation_name_list_emoji),
				R.drawable.list_emoji, 104);

		navItems[resourceItemCount + catalogItemCount + 4] = new NavItem(
				context.getString(R.string.sticker_navigation_name_list_monster),
				R.drawable.list_monster, 105);

		navItems[resourceItemCount + catalogItemCount + 5] = new NavItem(
				context.getString(R.string.sticker_navigation_name_list_glasses),
				R.drawable.list_glasses, 106);

		navItems[resourceItemCount + catalogItemCount + 6] = new NavItem(
				context.getString(R.string.sticker_navigation_name_list_hat),
				R.drawable.list_hat_18, 107);

		navItems[resourceItemCount + catalogItemCount + 7] = new NavItem(
				context.getString(R.string.sticker_navigation_name_list_flower_crown),
				R.drawable.list_flower_crown_17, 108);

		navItems[resourceItemCount + catalogItemCount + 8] = new NavItem(
				context.getString(R.string.sticker_navigation_name_list_rainbow),
				R.drawable.list_rainbow_05, 109);

		navItems[resourceItemCount + catalogItemCount + 9] = new NavItem(
				context.getString(R.string.sticker_navigation_name_list_text),
				R.drawable.list_text_04, 110);

		navItems[resourceItemCount + catalogItemCount + 10] = new NavItem(
				context.getString(R.string.sticker_navigation_name_list_others),
				R.drawable.list_other_48, 111);


		// With no catalog the built-ins start at index 0, so indices 3, 4 and 9 are the emoji,
		// monster and text entries, which are marked selected.
		if (catalogItems == null)
		{
			navItems[9].selected = true;
			navItems[4].selected = true;
			navItems[3].selected = true;
		}

	}
}

ListView navDrawerList;
NavItem[] navItems;
int toggleRight = 0;
/**
 * Gives inner classes a reference to the fragment itself for fragment transactions.
 */
final StickerGalleryFragment self = this;
ImageView toggleButton;
Animation slideInAnimation;
Animation slideOutAnimation;
DrawerLayout drawerLayout;

float drawerOffset = 0;
int baseSelectedCount = 0;


/**
 * Static, so the starting group is shared by every instance of this fragment.
 */
public static int selectedNavIndex = 0;
/**
 * Drawer position of the group shown, taken from selectedNavIndex when the fragment is
 * constructed.
 */
int currentGroup = selectedNavIndex + 1;
}
