/*
 * A leaf entry of a group list: getChild reports no children, and buildView puts the title and
 * image into the grouplist_child layout, turning the title green when the selected flag is 1.
 */
package com.raltaro.jcenterprise.views;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;

import java.util.List;

public class GroupListChild extends GroupList {

	public GroupListChild(String title, int imageId, int selected) {
		super(title, imageId, selected);
	}

	@Override
	public List<GroupList> getChild() {
		// Returns null rather than an empty list, so any caller that walks children must check for
		// null before iterating.
		return null;
	}

	@Override
	public int getResource() {
		return R.layout.grouplist_child;
	}

	@Override
	public void buildView(View v) {

		TextView textView = (TextView) v
				.findViewById(R.id.GroupListChild);
		ImageView imageView = (ImageView) v.findViewById(R.id.childImg);
		textView.setText(this.getTitle());
		if (getSelected() == 1) {
			textView.setTextColor(Color.GREEN);
		}
		imageView.setImageResource(getImageId());
		
	}

}
