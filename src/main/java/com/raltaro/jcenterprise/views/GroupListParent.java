/*
 * A group header entry that keeps the child list it was given and shows only its title in the
 * grouplist_parent layout; the image id and selected flag go to the superclass but are not drawn
 * here.
 */
package com.raltaro.jcenterprise.views;

import android.view.View;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;

import java.util.List;

public class GroupListParent extends GroupList {
	private List<GroupList> mPopListChilds;

	public GroupListParent(String title, int imageId,
			List<GroupList> childList, int selected) {
		super(title, imageId, selected);
		// The list reference is stored as passed, so changes the caller makes to it later are
		// visible through getChild.
		mPopListChilds = childList;
	}

	@Override
	public List<GroupList> getChild() {
		return mPopListChilds;
	}

	@Override
	public int getResource() {
		return R.layout.grouplist_parent;
	}

	@Override
	public void buildView(View v) {
		TextView textView = (TextView) v
				.findViewById(R.id.GroupListParent);
		textView.setText(this.getTitle());
	}
}
