/*
 * A paging view that inflates common_pagecontrol into itself, which supplies a ScrollLayout for
 * the pages and a row for indicator dots. setPageViews adds each page view to the ScrollLayout
 * with one oval dot per page, then registers this view as the ScrollLayout's PageListener. Each
 * page change reported through page() goes to setCurrentPage, which moves the active dot and
 * passes that page's view to the OnRefreshListener. setActiveDrawable, setInactiveDrawable and
 * setCurrentPage index the dot list, so setPageViews must have added at least one page before they
 * are called.
 */
package com.raltaro.jcenterprise.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltaro.dongfengnandou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PageControlView是带viewpage同时带有page点的 ScrollLayout+Indicators
 * 可以对page的点样式以及颜色，个数和大小进行设置
 */
public class PageControlView extends LinearLayout implements ScrollLayout.PageListener{

	/** 滚动控件 */
	private ScrollLayout mScrollLayout;
	
	/** 显示页码的指示层 */
	private LinearLayout mIndicatorLayout;
	
	private LayoutInflater mInflater;
	
	/**
	 * ARGB colours with full alpha, painted onto the two oval drawables built in init.
	 */
	private static final int ACTIVE_CIRCLE_COLOR = 0xFFFE8300;
	private static final int UNACTIVE_CIRCLE_COLOR = 0xFFFFFFFF;
	
	/** 每个indicator的大小 */
	private int mIndicatorSize = 10;
	/**
	 * Dot i belongs to the page at child index i of mScrollLayout; only setPageViews fills this
	 * list.
	 */
	private ArrayList<ImageView> mIndicators;
	
	/** indicator的个数有page个数决定*/
	private int mPageCount=0;
	
	/** 当前的页编号 */
	private int mCurrentPage=0;

	private Drawable mActiveDrawable ;
	private Drawable mInactiveDrawable ;
	
	public PageControlView(Context context) {
		super(context);
		init();
	}
	
	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * The field initialisers have already run, so both ovals are built at the default size of 10.
	 * setIndicatorSize later does not rebuild these drawables. Passing true to inflate attaches
	 * the layout to this view, which lets the returned root find both child views.
	 */
	private void init() {
		mInflater = LayoutInflater.from(getContext());
		View view = mInflater.inflate(R.layout.common_pagecontrol, this, true); 
		mScrollLayout = (ScrollLayout) view.findViewById(R.id.view_scrolllayout);
		mIndicatorLayout = (LinearLayout) view.findViewById(R.id.linearlayout_indicators);
		mIndicators = new ArrayList<ImageView>();
		
		mActiveDrawable = new ShapeDrawable();
		mInactiveDrawable = new ShapeDrawable();
		mActiveDrawable.setBounds(0, 0, mIndicatorSize, mIndicatorSize);
		mInactiveDrawable.setBounds(0, 0, mIndicatorSize, mIndicatorSize);
		
		Shape activeShap = new OvalShape();
		activeShap.resize(mIndicatorSize, mIndicatorSize);
		Shape inActiveShap = new OvalShape();
		inActiveShap.resize(mIndicatorSize, mIndicatorSize);
		
		((ShapeDrawable)mActiveDrawable).getPaint().setColor(ACTIVE_CIRCLE_COLOR);
		((ShapeDrawable)mInactiveDrawable).getPaint().setColor(UNACTIVE_CIRCLE_COLOR);
		
		((ShapeDrawable)mActiveDrawable).setShape(activeShap);
		((ShapeDrawable)mInactiveDrawable).setShape(inActiveShap);
	}
	
	
	/**
	 * View参数是一个列表，对应viewpage的每一个页面的view
	 * 
	 * */
	public void setPageViews(List<? extends View> views) {
		// Null or empty input changes nothing, and mPageCount stays 0.
		if (views == null || views.size() ==0) {
			return ;
		}
		mPageCount= views.size();
		System.out.println("the pagecount is:" + mPageCount );
		for (int i =0; i<views.size(); i++) {
			mScrollLayout.addView(views.get(i), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			ImageView imageView = new ImageView(getContext());
			
			//设置imageview圆点的大小，默认是宽高都为10
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIndicatorSize, mIndicatorSize);
			// With the default size of 10 this gives 5 px left and right and 10 px top and bottom,
			// so neighbouring dots end up 10 px apart.
			params.setMargins(mIndicatorSize/2, mIndicatorSize, mIndicatorSize/2, mIndicatorSize);
			imageView.setLayoutParams(params);
			if (i ==0) {
				imageView.setBackgroundDrawable(mActiveDrawable);
			} else {
				imageView.setBackgroundDrawable(mInactiveDrawable);
			} 
			mIndicators.add(imageView);
			mIndicatorLayout.addView(imageView);
		}
		
		// A single page has no dot to switch between, so the row is hidden; with two or more pages
		// the row keeps its layout visibility.
		if (views.size() <= 1) {
			mIndicatorLayout.setVisibility(View.GONE);
		}
		
		mScrollLayout.setPageListener(this);
		// This re-applies mCurrentPage (0 unless it was changed) and also fires the refresh
		// listener for that page, so a listener set before this call sees the initial page.
		setCurrentPage(mCurrentPage);
	}
	
	/**
	 * Only the current dot gets the new drawable. The other dots keep whatever inactive drawable
	 * they already show.
	 */
	public void setActiveDrawable(Drawable drawable) {
		mActiveDrawable = drawable;
		mIndicators.get(mCurrentPage).setBackgroundDrawable(mActiveDrawable);
	}
	
	public Drawable getActiveDrawable() {
		return mActiveDrawable;
	}
	
	public void setInactiveDrawable(Drawable drawable) {
		mInactiveDrawable = drawable;
		for (int i=0; i<mPageCount; i++) {
			mIndicators.get(i).setBackgroundDrawable(mInactiveDrawable);
		}
		// The loop has just set every dot to inactive, so the current dot is made active again
		// here.
		mIndicators.get(mCurrentPage).setBackgroundDrawable(mActiveDrawable);
	}
	public Drawable getInactiveDrawable() {
		return mInactiveDrawable;
	}
	
	/**
	 * 返回指示page页码的个数 
	 * 
	 * */
	public int getPageCount() {
		return mPageCount;
	}
	
	/**
	 * 设定显示的页面编号
	 * */
	public void setCurrentPage(int current) {
		// The index is checked only against the upper bound. The old dot is cleared before the new
		// one is set, so calling this with the current index still leaves that dot active.
		if (current < mPageCount) {
			mIndicators.get(mCurrentPage).setBackgroundDrawable(mInactiveDrawable);
			mIndicators.get(current).setBackgroundDrawable(mActiveDrawable);
			mCurrentPage = current;
			
			//调用接口回调实现refresh数据的功能，并传递当前page的view
			View layView = mScrollLayout.getChildAt(current);
			if (mRefreshListener != null) {
				mRefreshListener.refreshView(layView);
			}
			
		}
	}
	
	/** 定义刷新数据接口*/
	public interface OnRefreshListener{
		public void refreshView(View refreshView);
	}
	
	public OnRefreshListener mRefreshListener;
	
	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}
	
	/**
	 * 获取当前显示的页码的编号
	 * */
	public int getCurrentPage() {
		return mCurrentPage;
	}
	
	/**
	 * 设置页数标示的大小
	 * */
	public void setIndicatorSize(int size) {
		// The new params have no margins, so the spacing set in setPageViews is dropped. The
		// drawables keep the bounds and shape size they were built with in init.
		mIndicatorSize = size;
		for (int i=0; i<mPageCount; i++) {
			mIndicators.get(i).setLayoutParams(new LinearLayout.LayoutParams( mIndicatorSize, mIndicatorSize));
		}
	}
	
	/**
	 * 获取当前指示点的大小
	 * */
	public int getIndicatorSize() {
		return mIndicatorSize;
	}
	

	/**
	 * ScrollLayout calls this when the page changes, and it routes the change through the same
	 * path as a direct setCurrentPage call.
	 */
	@Override
	public void page(int page) {
		setCurrentPage(page);
	}
	
}
