/*
 * Stand-in for the outside view library com.chen_indicator (not served by any registry):
 * a small working pager indicator. It draws one dot per page, centred in the view, and a
 * marked dot that follows the pager's scroll (page index plus offset).
 */
package com.chen_indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PagerIndicator extends View {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mCount;
    private float mPosition;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
        mDotPaint.setColor(Color.LTGRAY);
        mMarkPaint.setColor(Color.DKGRAY);
    }

    /** Sets the number of dots (pages) and puts the mark back on the first one. */
    public void setCount(int count) {
        mCount = count;
        mPosition = 0;
        requestLayout();
        invalidate();
    }

    /** Puts the mark at page index, moved by offset (0..1) towards the next page. */
    public void move(int index, float offset) {
        mPosition = index + offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mCount * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        float step = 4 * mRadius;
        float left = (getWidth() - mCount * step) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, mDotPaint);
        }
        canvas.drawCircle(left + mPosition * step, cy, mRadius, mMarkPaint);
    }
}
