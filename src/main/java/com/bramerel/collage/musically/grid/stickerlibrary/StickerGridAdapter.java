/*
 * Feeds one group's Stickers to a GridView and decodes each sticker image in a background task at
 * half size. loadBitmap puts a placeholder drawable into the cell that holds a weak link to its
 * task. When a recycled cell is asked for another position, cancelPotentialLoad cancels the old
 * task, and onPostExecute sets its bitmap only if the cell still points at that task. Item ids
 * equal positions, which are the ids the tasks are bound to.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.loader.AsyncLoadTask;

import free.poto.editor.photofunia.R;

import java.lang.ref.WeakReference;

public class StickerGridAdapter extends BaseAdapter {
	Context context;
	Sticker stickers[];
	GridView gridView;
	LayoutInflater inflater;
	/**
	 * Placeholder shown while a cell's real bitmap is decoding.
	 */
	Bitmap emptyBitmap;

	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();


	public StickerGridAdapter(Context context, Sticker[] stickers, GridView gridView) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gridView = gridView;
		this.emptyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
		this.context = context;
		// Decodes at half width and height, so a 200x200 resource gives a 100x100 bitmap with a
		// quarter of the pixels.
		decodeOptions.inSampleSize = 2;

		this.stickers = stickers;
	}

	/**
	 * Returns true when a new load should start. A running task bound to the same id is kept,
	 * while a task for another id, or one not yet bound (-1), is cancelled.
	 */
	public static boolean cancelPotentialLoad(long id, ImageView imageView) {
		final BitmapLoadTask bitmapLoadTask = getBitmapLoadTask(imageView);

		if (bitmapLoadTask != null) {
			final long boundId = bitmapLoadTask.boundId;

			// boundId is set only inside doInBackground, so a task that has not started yet reads
			// -1 and gets cancelled. Position 0 is a real id.
			if (boundId == -1 || boundId != id) {
				bitmapLoadTask.cancel(true);
			}
			else {

				return false;
			}
		}
		return true;
	}


	class BitmapLoadTask extends AsyncLoadTask<Long, Void, Bitmap> {
		/**
		 * Weak, so a pending task does not keep a discarded cell reachable.
		 */
		private final WeakReference<ImageView> imageViewRef;
		private Resources resources;
		private int resId;
		private long boundId = -1;

		public BitmapLoadTask(ImageView imageView, Resources resources, Integer resId) {
			this.imageViewRef = new WeakReference<ImageView>(imageView);
			this.resId = resId;
			this.resources = resources;
		}

		@Override
		protected Bitmap doInBackground(Long... params) {
			boundId = params[0];
			return BitmapFactory.decodeResource(resources, resId, decodeOptions);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				// Drops a result that finished after cancel, so a recycled cell does not get the
				// old sticker.
				bitmap = null;
			}

			if (imageViewRef != null && bitmap != null) {
				final ImageView imageView = imageViewRef.get();
				final BitmapLoadTask bitmapLoadTask = getBitmapLoadTask(imageView);
				// Sets the bitmap only if the cell's drawable still links to this task; a later
				// loadBitmap on the same cell replaces that drawable and so wins.
				if (this == bitmapLoadTask && imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}


		}
	}

	/**
	 * Finds a cell's task through its placeholder drawable; returns null when the cell shows any
	 * other drawable or the task has been collected.
	 */
	private static BitmapLoadTask getBitmapLoadTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncBitmapDrawable) {
				final AsyncBitmapDrawable asyncDrawable = (AsyncBitmapDrawable) drawable;
				return asyncDrawable.getBitmapLoadTask();
			}
		}
		return null;
	}

	public Sticker getSticker(int position) {
		return stickers[position];
	}


	static class AsyncBitmapDrawable extends BitmapDrawable {
		private final WeakReference<BitmapLoadTask> taskReference;

		public AsyncBitmapDrawable(Resources res, Bitmap bitmap,
				BitmapLoadTask bitmapLoadTask) {
			super(res, bitmap);

			taskReference =
					new WeakReference<BitmapLoadTask>(bitmapLoadTask);
		}

		public BitmapLoadTask getBitmapLoadTask() {
			return taskReference.get();
		}
	}

	/**
	 * Starts a decode only when cancelPotentialLoad allows it; the placeholder is installed before
	 * execute, so the new task is found on the cell at once.
	 */
	public void loadBitmap(long index, ImageView imageView, int imageResId) {

		if (cancelPotentialLoad(index, imageView)) {
			final BitmapLoadTask task = new BitmapLoadTask(imageView, context.getResources(), imageResId);
			final AsyncBitmapDrawable asyncDrawable =
					new AsyncBitmapDrawable(context.getResources(), emptyBitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(index);
		}



	}

	/**
	 * Callers must call notifyDataSetChanged after swapping groups.
	 */
	public void setStickers(Sticker [] stickers) {
		this.stickers = stickers;
	}

	@Override
	public int getCount() {
		return stickers.length;
	}

	@Override
	public Object getItem(int position) {
		return getSticker(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as load ids and are matched against boundId in cancelPotentialLoad.
		return position;
	}

	static class ViewHolder {
		ImageView imageView;
		ImageView selectedIcon;
	}

	ViewHolder holder;

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates the layout and caches child lookups only for new cells; recycled cells reuse
		// the holder stored in their tag.
		if ( convertView == null ) {
			convertView = inflater.inflate(R.layout.item_sticker_grid, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
			holder.selectedIcon = (ImageView)convertView.findViewById(R.id.image_view_item_selected);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}



		if (stickers[position].loaded == false) {
			loadBitmap(position, holder.imageView, stickers[position].resId);
		}

		// Mirrors the count into the selection icon, because a recycled cell still carries the
		// previous sticker's icon state.
		if (stickers[position].count > 0)
		{
			if (holder.selectedIcon.getVisibility() == View.INVISIBLE)
			{
				holder.selectedIcon.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (holder.selectedIcon.getVisibility() == View.VISIBLE)
			{
				holder.selectedIcon.setVisibility(View.INVISIBLE);
			}
		}


		return convertView;
	}
}
