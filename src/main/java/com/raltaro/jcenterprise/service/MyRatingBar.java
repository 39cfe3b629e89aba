package com.raltaro.jcenterprise.service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条：画出 starMaxNumber 颗星，按 starRating 填充（可到小数）。
 * 不是只读（setIsIndicator(false)）时，点击第 n 颗星评为 n 星，并触发 OnClickListener。
 */
public class MyRatingBar extends View {

	private static final int COLOR_ON = Color.rgb(0xFF, 0xA5, 0x00);
	private static final int COLOR_OFF = Color.rgb(0xD0, 0xD0, 0xD0);

	private int mStarMaxNumber = 5;
	private float mStarRating;
	private boolean mIsIndicator = true;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mStar = new Path();
	private final int mDefaultStarSize;

	public MyRatingBar(Context context) {
		this(context, null);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDefaultStarSize = (int) (20 * context.getResources().getDisplayMetrics().density);
	}

	public int getStarRating() {
		return (int) mStarRating;
	}

	public void setStarRating(float rating) {
		mStarRating = Math.max(0, Math.min(rating, mStarMaxNumber));
		invalidate();
	}

	public void setStarMaxNumber(int starMaxNumber) {
		mStarMaxNumber = Math.max(0, starMaxNumber);
		mStarRating = Math.min(mStarRating, mStarMaxNumber);
		requestLayout();
		invalidate();
	}

	public void setIsIndicator(boolean isIndicator) {
		mIsIndicator = isIndicator;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(mDefaultStarSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int star = height - getPaddingTop() - getPaddingBottom();
		int width = resolveSize(star * mStarMaxNumber + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int starSize() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = starSize();
		if (size <= 0) {
			return;
		}
		buildStar(size);
		for (int i = 0; i < mStarMaxNumber; i++) {
			float left = getPaddingLeft() + i * size;
			canvas.save();
			canvas.translate(left, getPaddingTop());
			mPaint.setColor(COLOR_OFF);
			canvas.drawPath(mStar, mPaint);
			float fill = Math.max(0, Math.min(1, mStarRating - i));
			if (fill > 0) {
				canvas.clipRect(0, 0, size * fill, size);
				mPaint.setColor(COLOR_ON);
				canvas.drawPath(mStar, mPaint);
			}
			canvas.restore();
		}
	}

	/** 边长为 size 的方格内的五角星 */
	private void buildStar(int size) {
		mStar.reset();
		float c = size / 2f;
		float outer = size * 0.45f;
		float inner = outer * 0.4f;
		for (int k = 0; k < 10; k++) {
			double angle = Math.PI / 5 * k - Math.PI / 2;
			float r = (k % 2 == 0) ? outer : inner;
			float x = c + (float) (r * Math.cos(angle));
			float y = c + (float) (r * Math.sin(angle));
			if (k == 0) {
				mStar.moveTo(x, y);
			} else {
				mStar.lineTo(x, y);
			}
		}
		mStar.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsIndicator || !isEnabled()) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int size = starSize();
			if (size > 0) {
				int star = (int) Math.ceil((event.getX() - getPaddingLeft()) / size);
				setStarRating(Math.max(1, Math.min(star, mStarMaxNumber)));
			}
			performClick();
		}
		return true;
	}
}
