/*
 * Gives the list a white rounded background in code from both constructors; the 8dp radius scales
 * with density, giving 16 pixels at density 2, while the 1-pixel border does not scale.
 */
package com.raltaro.jcenterprise.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 圆角背景的列表。
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
		init();
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setStroke(1, 0xFFDDDDDD);
		bg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
		setBackgroundDrawable(bg);
	}
}
