/*
 * Adapts a NavItem array to drawer rows, one row per item in array order, using the position as
 * both index and id. Every bound field (icon, name, and bold or normal weight) is set again on
 * each bind, so a reused row carries nothing over from its former item.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import free.poto.editor.photofunia.R;

/**
 * The drawer's rows, one a sticker group: its icon and name, the name in bold for a selected item.
 */
public class NavDrawerAdapter extends BaseAdapter {
	LayoutInflater inflater;
	NavItem[] items;

	public NavDrawerAdapter(Context context, NavItem[] items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// items must be non-null, and the row count is its length.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is offered for reuse. Passing parent with attach
			// false takes the layout params from parent without adding the row to it.
			convertView = inflater.inflate(R.layout.item_sticker_nav, parent, false);
		}
		final NavItem item = items[position];
		((ImageView) convertView.findViewById(R.id.nav_icon)).setImageResource(item.iconRes);
		final TextView name = (TextView) convertView.findViewById(R.id.nav_name);
		name.setText(item.name);
		name.setTypeface(null, item.selected ? Typeface.BOLD : Typeface.NORMAL);
		return convertView;
	}
}
