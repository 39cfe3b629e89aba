/*
 * Builds a whole screen in code. initLayoutAndTitle creates the root column and must run first,
 * because initBottomButton writes into mBottomBar and subclasses use mScrollView, and both are
 * null before it runs. TableScrollView turns the nested mDatas lists into white section blocks of
 * rows, and each row click calls back into the activity set as delegate with its section and row.
 * The static helpers newTitleView and fillBottomBar are package-visible and hold no activity
 * state.
 */
package com.raltaro.jcenterprise.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表界面：标题栏、可滚动的分组行(mDatas 每项为一组 BaseData)和底部按钮栏。
 * 子类填好 mDatas 后调用 mScrollView.setDataSource(this) 和 setDelegate(this)，
 * 点击行时回调 didSelectRowAtIndexPath。界面在代码中构建。
 */
public class BaseActivity extends Activity {

	protected TableScrollView mScrollView;
	/**
	 * The outer list holds sections and the inner lists hold rows; changes show only after
	 * setDataSource rebuilds the views.
	 */
	protected List<List<BaseData>> mDatas = new ArrayList<List<BaseData>>();
	private LinearLayout mBottomBar;

	/**
	 * @param title 标题
	 * @param rightText 右按钮文字，右按钮只在 rightListener 不为 null 时显示
	 * @param leftListener 左(返回)按钮的监听
	 */
	protected void initLayoutAndTitle(String title, String rightText, View.OnClickListener leftListener,
			View.OnClickListener rightListener) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFEEEEEE);
		root.addView(newTitleView(this, title, rightText, leftListener, rightListener),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		mScrollView = new TableScrollView(this);
		// Zero height with weight 1 lets the scroll view take all the space left between the title
		// bar and the bottom bar.
		root.addView(mScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mBottomBar = new LinearLayout(this);
		// The bar stays hidden until fillBottomBar adds at least one button.
		mBottomBar.setVisibility(View.GONE);
		root.addView(mBottomBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/**
	 * 底部按钮栏：最多五个按钮，文字为 null 或空的按钮不显示。
	 */
	protected void initBottomButton(String text1, View.OnClickListener listener1, String text2,
			View.OnClickListener listener2, String text3, View.OnClickListener listener3, String text4,
			View.OnClickListener listener4, String text5, View.OnClickListener listener5) {
		fillBottomBar(mBottomBar, new String[] { text1, text2, text3, text4, text5 },
				new View.OnClickListener[] { listener1, listener2, listener3, listener4, listener5 });
	}

	/**
	 * 点击第 indexPath.getSection() 组第 indexPath.getRow() 行，子类按需覆盖。
	 */
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
	}

	static CommonTitleView newTitleView(Context context, String title, String rightText,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		CommonTitleView titleView = new CommonTitleView(context);
		titleView.setTitle(title);
		titleView.setLeftButton("返回", leftListener);
		// A null rightText becomes empty, but the right button shows only when a listener is
		// given; the left button always shows with the back label.
		if (rightListener != null) {
			titleView.setRightButton(rightText == null ? "" : rightText, rightListener);
		} else {
			titleView.setRightButtonGone();
		}
		return titleView;
	}

	static void fillBottomBar(LinearLayout bar, String[] texts, View.OnClickListener[] listeners) {
		// Removing the old buttons first makes repeated calls replace the bar rather than append
		// to it.
		bar.removeAllViews();
		for (int i = 0; i < texts.length; i++) {
			// Texts and listeners pair by index. With texts A, null, empty, B, null, only two
			// buttons appear, each half the width, using listeners 0 and 3.
			if (texts[i] != null && texts[i].length() > 0) {
				Button btn = new Button(bar.getContext());
				btn.setText(texts[i]);
				btn.setOnClickListener(listeners[i]);
				bar.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		bar.setVisibility(bar.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示 BaseActivity.mDatas 的分组行。
	 */
	public static class TableScrollView extends ScrollView {
		private BaseActivity mDelegate;

		public TableScrollView(Context context) {
			super(context);
		}

		public void setDelegate(BaseActivity delegate) {
			mDelegate = delegate;
		}

		public void setDataSource(BaseActivity source) {
			// A ScrollView holds one child, so the old content column is removed before a new one
			// is built.
			removeAllViews();
			Context context = getContext();
			int pad = dip(12);
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			for (int s = 0; s < source.mDatas.size(); s++) {
				List<BaseData> section = source.mDatas.get(s);
				LinearLayout group = new LinearLayout(context);
				group.setOrientation(LinearLayout.VERTICAL);
				group.setBackgroundColor(Color.WHITE);
				LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				glp.topMargin = pad;
				content.addView(group, glp);
				for (int r = 0; r < section.size(); r++) {
					// A 1-pixel divider goes between rows only, so sections of 2 rows and 1 row
					// give row, line, row, then a single row.
					if (r > 0) {
						View line = new View(context);
						line.setBackgroundColor(0xFFDDDDDD);
						group.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
					}
					group.addView(newRow(section.get(r), s, r));
				}
			}
			addView(content);
		}

		private View newRow(BaseData data, final int section, final int row) {
			Context context = getContext();
			LinearLayout rowView = new LinearLayout(context);
			rowView.setGravity(Gravity.CENTER_VERTICAL);
			rowView.setMinimumHeight(dip(48));
			rowView.setPadding(dip(12), 0, dip(12), 0);
			TextView title = new TextView(context);
			title.setText(data.title);
			title.setTextColor(Color.BLACK);
			// Weight 1 on the title pushes the value and the optional icon to the right edge.
			rowView.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			TextView value = new TextView(context);
			value.setText(data.value);
			value.setTextColor(Color.GRAY);
			rowView.addView(value);
			if (data.imageId != 0) {
				ImageView image = new ImageView(context);
				image.setImageResource(data.imageId);
				rowView.addView(image);
			}
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delegate is read at click time, so setDelegate may come before or after
					// setDataSource.
					if (mDelegate != null) {
						mDelegate.didSelectRowAtIndexPath(new YXIndexPath(section, row));
					}
				}
			});
			return rowView;
		}

		private int dip(int value) {
			// Converts dp to pixels by screen density and truncates; at density 1.5, 12 becomes
			// 18.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					getResources().getDisplayMetrics());
		}
	}
}
