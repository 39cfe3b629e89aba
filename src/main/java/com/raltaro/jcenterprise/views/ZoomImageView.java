/*
 * A thin ScaleImageView subclass whose setImage hands the bitmap to setImageBitmap, leaving
 * scaling to the parent class.
 */
package com.raltaro.jcenterprise.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * 可缩放的大图，setImage 设置要显示的图片。
 */
public class ZoomImageView extends ScaleImageView {

	public ZoomImageView(Context context) {
		super(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}
}
