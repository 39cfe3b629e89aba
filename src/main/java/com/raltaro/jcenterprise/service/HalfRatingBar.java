package com.raltaro.jcenterprise.service;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只读的星级条，评分按半颗星显示（如 3.3 显示为 3.5 颗）。
 */
public class HalfRatingBar extends MyRatingBar {

	public HalfRatingBar(Context context) {
		super(context);
	}

	public HalfRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStar(float star) {
		setStarRating(Math.round(star * 2) / 2f);
	}

	/** 画出的星数，不足一颗按一颗 */
	public void setStarCount(float count) {
		setStarMaxNumber((int) Math.ceil(count));
	}
}
