/*
 * Gestures go through onTouchEvent, where the scale detector handles two fingers and single-finger
 * moves translate the image. On first use, both switch the view to MATRIX mode, starting from the
 * matrix the original scale type produced, so nothing jumps. mMatrix then accumulates every change
 * until setImageDrawable restores the base type.
 */
package com.raltaro.jcenterprise.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片。换图时恢复原来的缩放方式。
 */
public class ScaleImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private ScaleType mBaseScaleType;
	private float mLastX;
	private float mLastY;

	public ScaleImageView(Context context) {
		super(context);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Records the scale type in effect at construction, to be restored for each new image.
		mBaseScaleType = getScaleType();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				toMatrixMode();
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/** 从当前的显示矩阵开始，改用 MATRIX 方式。 */
	private void toMatrixMode() {
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// This is still null during the superclass constructor, which can set an image before this
		// class's fields are assigned.
		if (mBaseScaleType != null) {
			setScaleType(mBaseScaleType);
		}
		super.setImageDrawable(drawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				toMatrixMode();
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			break;
		default:
			break;
		}
		// When the first finger lifts, the remaining finger is at index 1, so tracking it avoids a
		// jump on the next move. For example, a last point of 100,50 followed by 110,45 moves the
		// image 10 right and 5 up.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		mLastX = event.getX(index);
		mLastY = event.getY(index);
		return true;
	}
}
