/*
 * Subclasses supply three hooks, and getView calls them. generateView runs only when there is no
 * view to reuse, and fillValues runs for every position. Because the reset comes before
 * fillValues, fillValues can add listeners without those of earlier rows still attached.
 */
package com.zaldetro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for rows holding a ZSwipeItem: generateView makes a new row, fillValues binds it. A
 * reused row's swipe item (found by getSwipeLayoutResourceId) is closed and loses the listeners
 * of its previous binding first.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		} else {
			// The id is asked for per position, so layouts may differ by position. When the reused
			// view has no ZSwipeItem under that id, it is bound without a reset.
			View item = v.findViewById(getSwipeLayoutResourceId(position));
			if (item instanceof ZSwipeItem) {
				((ZSwipeItem) item).reset();
			}
		}
		fillValues(position, v);
		return v;
	}
}
