/*
 * Assembles an activity screen in code as a vertical stack: an optional title bar, the subclass's
 * inflated content layout, and a bottom button bar that starts hidden. Subclasses call
 * initLayoutAndTitle first, because it creates mTitleView and mBottomBar, which setRightButton and
 * initBottomButton use later.
 */
package com.raltaro.jcenterprise.views;

import android.app.ActivityGroup;
import android.view.View;
import android.widget.LinearLayout;

import com.raltaro.dongfengnandou.R;

/**
 * 通用界面：可选的标题栏(标题为 null 或 0 时不加)、子类的布局和底部按钮栏，在代码中组合。
 */
public class UniversalUIActivity extends ActivityGroup {

	/**
	 * Stays null when no title was given; setRightButton checks for that.
	 */
	private CommonTitleView mTitleView;
	private LinearLayout mBottomBar;

	/**
	 * @param layoutId 内容布局
	 * @param title 标题，为 null 时没有标题栏
	 * @param rightText 右按钮文字，右按钮只在 rightListener 不为 null 时显示
	 * @param leftListener 左(返回)按钮的监听
	 */
	protected void initLayoutAndTitle(int layoutId, String title, String rightText,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (title != null) {
			mTitleView = BaseActivity.newTitleView(this, title, rightText, leftListener, rightListener);
			root.addView(mTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Inflated against root without attaching; the LayoutParams passed to addView below
		// replace the ones read from the layout's XML.
		View content = getLayoutInflater().inflate(layoutId, root, false);
		// Height 0 with weight 1 gives the content all the space between the title bar and the
		// bottom bar.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mBottomBar = new LinearLayout(this);
		// Starts as GONE, so it takes no space until it is filled.
		mBottomBar.setVisibility(View.GONE);
		root.addView(mBottomBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/**
	 * 同上，标题和右按钮文字为字符串资源，0 表示没有。
	 */
	protected void initLayoutAndTitle(int layoutId, int titleId, int rightTextId,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// A resource id of 0 maps to null, so titleId 0 means no title bar and rightTextId 0 means
		// no right button text.
		initLayoutAndTitle(layoutId, titleId == 0 ? null : getString(titleId),
				rightTextId == 0 ? null : getString(rightTextId), leftListener, rightListener);
	}

	/**
	 * 标题栏右按钮的背景资源。
	 */
	protected void setRightButton(int resId) {
		if (mTitleView != null) {
			mTitleView.findViewById(R.id.common_btn_right).setBackgroundResource(resId);
		}
	}

	/**
	 * 底部按钮栏：最多五个按钮，文字为 null 或空的按钮不显示。
	 */
	protected void initBottomButton(String text1, View.OnClickListener listener1, String text2,
			View.OnClickListener listener2, String text3, View.OnClickListener listener3, String text4,
			View.OnClickListener listener4, String text5, View.OnClickListener listener5) {
		// mBottomBar exists after initLayoutAndTitle has run, so call this afterwards; the five
		// text and listener pairs go in as two parallel arrays in the same order.
		BaseActivity.fillBottomBar(mBottomBar, new String[] { text1, text2, text3, text4, text5 },
				new View.OnClickListener[] { listener1, listener2, listener3, listener4, listener5 });
	}
}
