/*
 * Both constructors build the three children in init, so the bar works whether it is created in
 * code or inflated. The buttons start visible with no text. The setters fill in text and listener
 * and show the button, and setRightButtonGone hides the right one.
 */
package com.raltaro.jcenterprise.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;

/**
 * 标题栏：左按钮、居中的标题和右按钮。子视图在代码中构建，id 分别为 common_btn_left、
 * commontitle_textview、common_btn_right，所以把本类作为监听的界面可按 id 区分按钮。
 */
public class CommonTitleView extends RelativeLayout {
	private static final int TITLE_BG_COLOR = 0xFF1F6FB5;

	private Button mLeftBtn;
	private TextView mTitleText;
	private Button mRightBtn;

	public CommonTitleView(Context context) {
		super(context);
		init();
	}

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(TITLE_BG_COLOR);
		// 48dp converted to pixels sets both the bar's minimum height and each button's fixed
		// height.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics());
		setMinimumHeight(height);

		mLeftBtn = newButton(R.id.common_btn_left);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mLeftBtn, lp);

		mRightBtn = newButton(R.id.common_btn_right);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mRightBtn, lp);

		mTitleText = new TextView(getContext());
		mTitleText.setId(R.id.commontitle_textview);
		mTitleText.setTextColor(Color.WHITE);
		mTitleText.setTextSize(18);
		mTitleText.setSingleLine(true);
		mTitleText.setGravity(Gravity.CENTER);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title is centered on the whole bar rather than between the buttons, so it stays
		// centered whichever buttons are shown.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mTitleText, lp);
	}

	private Button newButton(int id) {
		Button btn = new Button(getContext());
		btn.setId(id);
		// The button is transparent so the bar's color shows through; the resource form of
		// setRightButton replaces this background.
		btn.setBackgroundColor(Color.TRANSPARENT);
		btn.setTextColor(Color.WHITE);
		return btn;
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	/**
	 * 设置左按钮的文字和点击监听并显示它。
	 */
	public void setLeftButton(String name, View.OnClickListener listener) {
		mLeftBtn.setText(name);
		mLeftBtn.setOnClickListener(listener);
		mLeftBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Changes only the text; the listener and visibility stay as last set.
	 */
	public void setLeftButtonName(String name) {
		mLeftBtn.setText(name);
	}

	/**
	 * 设置右按钮的文字和点击监听并显示它。
	 */
	public void setRightButton(String name, View.OnClickListener listener) {
		mRightBtn.setText(name);
		mRightBtn.setOnClickListener(listener);
		mRightBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 右按钮以图片资源为背景，不显示文字。
	 */
	public void setRightButton(int resId, View.OnClickListener listener) {
		// Clearing the text leaves only the image. A later text setRightButton keeps this image
		// background, because it never resets it.
		mRightBtn.setText("");
		mRightBtn.setBackgroundResource(resId);
		mRightBtn.setOnClickListener(listener);
		mRightBtn.setVisibility(View.VISIBLE);
	}

	public void setRightButtonName(String name) {
		mRightBtn.setText(name);
	}

	public void setRightButtonGone() {
		mRightBtn.setVisibility(View.GONE);
	}
}
