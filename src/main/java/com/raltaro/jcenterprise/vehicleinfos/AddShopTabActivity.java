/*
 * Base Activity for screens with up to four title tabs above a swipeable ScrollLayout, with an
 * underline image that slides under the selected tab. A subclass sets a layout with the expected
 * view ids, optionally calls setTitleArray or setTotalPage, then calls initView. After that, a tap
 * on a title or a page reported by ScrollLayout calls comeToPageN. That method notifies
 * PageChangeListener, works out the underline offsets again, and animates the underline from the
 * current tab to the target. It then records the new index and scrolls the layout.
 */
package com.raltaro.jcenterprise.vehicleinfos;

import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.ScrollLayout;
import com.raltaro.jcenterprise.views.UniversalUIActivity;

import java.util.ArrayList;

public abstract class AddShopTabActivity extends UniversalUIActivity {
	private ImageView mLineImg;
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;
	private TextView mTextView4;

	/**
	 * X offsets of the underline for tabs 1, 2 and 3, each screenW × k / mTotalPage, worked out
	 * again by InitImageView before each switch.
	 */
	private int mOne;
	private int mTwo;
	private int mThree;

	private ArrayList<String> mTitleArray;

	private PageChangeListener mPageChangedListener;

	/**
	 * Stays 0 here; it is the start point of the underline when moving away from tab 0.
	 */
	private int mOffSet = 0;// 动画图片偏移量
	/**
	 * Starts at 0, so comeToPage0 on a fresh screen only notifies the listener and does not
	 * animate.
	 */
	private int mPageIndex;// 当前页卡编号
	/**
	 * Default tab count, replaced by the title count when setTitleArray has been called before
	 * initView.
	 */
	private int mTotalPage = 3;

	private ScrollLayout mViewFlipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public PageChangeListener getmPageChangedListener() {
		return mPageChangedListener;
	}

	public void setmPageChangedListener(PageChangeListener mPageChangedListener) {
		this.mPageChangedListener = mPageChangedListener;
	}

	/**
	 * 初始化页面
	 */
	public void initView() {
		// init must come first, since InitImageView uses mLineImg, which init looks up.
		init();
		InitImageView();
	}

	/**
	 * 获取页卡的总数目
	 * 
	 * @return
	 */
	public int getTotalPage() {
		return mTotalPage;
	}

	/**
	 * 设置页卡的总数
	 * 
	 * @param totalPage
	 */
	public void setTotalPage(int totalPage) {
		this.mTotalPage = totalPage;
	}

	/**
	 * 获取页卡的标题
	 * 
	 * @return
	 */
	public ArrayList<String> getmTitleArray() {
		return mTitleArray;
	}

	/**
	 * 设置页卡的标题
	 * 
	 * @param mTitleArray
	 */
	public void setTitleArray(ArrayList<String> mTitleArray) {
		this.mTitleArray = mTitleArray;
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		if (mTitleArray != null) {
			mTotalPage = mTitleArray.size();
		}

		mTextView1 = (TextView) findViewById(R.id.text_1);
		mTextView2 = (TextView) findViewById(R.id.text_2);
		mTextView3 = (TextView) findViewById(R.id.text_3);
		mTextView4 = (TextView) findViewById(R.id.text_4);
		// Indices 0 and 1 are always read, and 2 and 3 only when text_3 or text_4 exist in the
		// layout, so the title list needs at least as many entries as the layout has tabs or get
		// throws IndexOutOfBoundsException.
		if (mTitleArray != null) {
			mTextView1.setText(mTitleArray.get(0));
			mTextView2.setText(mTitleArray.get(1));
			if(mTextView3 != null){
				mTextView3.setText(mTitleArray.get(2));
			}
			if(mTextView4 != null){
				mTextView4.setText(mTitleArray.get(3));
			}
		}

		mLineImg = (ImageView) findViewById(R.id.image_slider_line);
		mViewFlipper = (ScrollLayout) findViewById(R.id.view_scrolllayout_details);
		// Each tab tap works out the offsets again before switching, so the underline matches the
		// current screen width.
		mTextView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InitImageView();
				comeToPage0();
			}
		});
		mTextView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InitImageView();
				comeToPage1();
			}
		});
		if(mTextView3 != null){
			mTextView3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					InitImageView();
					comeToPage2();
				}
			});
		}
		if(mTextView4 != null){
			mTextView4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					InitImageView();
					comeToPage3();
				}
			});
		}
		
		// 让ScrollLayout翻页时同步切换页卡
		mViewFlipper.setPageListener(new ScrollLayout.PageListener() {

			@Override
			public void page(int page) {
				// Pages above 3 are ignored, since only four tabs exist.
				if (page == 0) {
					comeToPage0();
				} else if (page == 1) {
					comeToPage1();
				} else if (page == 2) {
					comeToPage2();
				} else if (page == 3) {
					comeToPage3();
				}
			}
		});

	}

	/**
	 * 初始化图片的位移像素
	 */
	private void InitImageView() {
		// 获取屏幕宽度信息
		DisplayMetrics dm = new DisplayMetrics();
		// Screen width is read again on each call, so offsets follow rotation or a width change.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// 根据不同的页数，不同的偏移量
		Matrix matrix = new Matrix();
		// Resets the underline image to its untranslated position before the offsets are computed.
		matrix.postTranslate(0, 0);
		mLineImg.setImageMatrix(matrix);
		// Integer division, e.g. a 1080 px screen with 3 tabs gives 360, 720, 1080, and with 4
		// tabs gives 270, 540, 810; mTotalPage must be positive, as division by zero throws
		// ArithmeticException.
		mOne = screenW / mTotalPage; // 页卡1 -> 页卡2 偏移量
		mTwo = screenW * 2 / mTotalPage; // 页卡1 -> 页卡3 偏移量
		mThree = screenW * 3 / mTotalPage; // 页卡1 -> 页卡4 偏移量
	}

	/**
	 * 切换到page1
	 */
	public void comeToPage0() {
		// The listener is called before the same-page check, so it fires even when the tab does
		// not change.
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(0);
		}
		InitImageView();
		Animation animation = null;

		// The animation runs from the current tab's offset to this tab's offset, e.g. from tab 2
		// on a 3-tab 1080 px screen it slides from 720 to 0.
		if (mPageIndex != 0) {
			if (mPageIndex == 1) {
				animation = new TranslateAnimation(mOne, 0, 0, 0);
			} else if (mPageIndex == 2) {
				animation = new TranslateAnimation(mTwo, 0, 0, 0);
			} else if (mPageIndex == 3) {
				animation = new TranslateAnimation(mThree, 0, 0, 0);
			}
			// setFillAfter keeps the underline at its end position, since a TranslateAnimation
			// does not move the view itself.
			animation.setFillAfter(true);
			animation.setDuration(300);
			mLineImg.startAnimation(animation);

			// The index is updated before the layout scrolls, so a page callback for this same
			// page re-enters without animating again.
			mPageIndex = 0;

			mViewFlipper.setToScreen(0);
		}
	}

	/**
	 * 切换到page2
	 */
	public void comeToPage1() {
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(1);
		}
		InitImageView();
		Animation animation = null;

		if (mPageIndex != 1) {
			if (mPageIndex == 0) {
				animation = new TranslateAnimation(0, mOne, 0, 0);
			} else if (mPageIndex == 2) {
				// From tab 2 the underline slides from mTwo back to mOne, e.g. 720 to 360 on a
				// 3-tab 1080 px screen.
				animation = new TranslateAnimation(mTwo, mOne, 0, 0);
			} else if (mPageIndex == 3) {
				animation = new TranslateAnimation(mThree, mOne, 0, 0);
			}

			animation.setFillAfter(true);
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 1;
			mViewFlipper.setToScreen(1);
		}

	}

	/**
	 * 切换到page3
	 */
	public void comeToPage2() {
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(2);
		}
		InitImageView();
		Animation animation = null;

		if (mPageIndex != 2) {
			if (mPageIndex == 0) {
				// Tab 0 sits at mOffSet, i.e. x = 0, so the slide to tab 2 starts there.
				animation = new TranslateAnimation(mOffSet, mTwo, 0, 0);
			} else if (mPageIndex == 1) {
				animation = new TranslateAnimation(mOne, mTwo, 0, 0);
			} else if (mPageIndex == 3) {
				animation = new TranslateAnimation(mThree, mTwo, 0, 0);
			}

			animation.setFillAfter(true);
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 2;

			mViewFlipper.setToScreen(2);
		}
	}

	/**
	 * 切换到page4
	 */
	public void comeToPage3() {
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(3);
		}
		InitImageView();
		Animation animation = null;

		if (mPageIndex != 3) {
			if (mPageIndex == 0) {
				// Moving from tab 0 to tab 3 on a 4-tab 1080 px screen slides the underline from 0
				// to 810.
				animation = new TranslateAnimation(mOffSet, mThree, 0, 0);
			} else if (mPageIndex == 1) {
				animation = new TranslateAnimation(mOne, mThree, 0, 0);
			} else if (mPageIndex == 2) {
				animation = new TranslateAnimation(mTwo, mThree, 0, 0);
			}

			animation.setFillAfter(true);
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 3;

			mViewFlipper.setToScreen(3);
		}
	}

	/**
	 * 让子界面为添加Activity提供
	 */
	public abstract void addActivityView();

	/**
	 * 获取当前选中的page
	 * 
	 * @return
	 */
	public int getSelectedPage() {
		// Reflects the last tab reached through comeToPageN, not what the listener has been told.
		return mPageIndex;
	}

	/**
	 * Page change Interface
	 * 
	 * 
	 */
	public interface PageChangeListener {
		/**
		 * Receives the target index 0 to 3 at the start of every comeToPageN call, repeated
		 * switches to the same page included.
		 */
		public void pageChanged(int newPageIndex);
	}

}
