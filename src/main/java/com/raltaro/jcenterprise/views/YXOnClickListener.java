/*
 * Routes every click, with the same view, to onNewClick, which subclasses implement.
 */
package com.raltaro.jcenterprise.views;

import android.view.View;

/**
 * 点击监听：onClick 转给子类实现的 onNewClick。
 */
public abstract class YXOnClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		onNewClick(v);
	}

	public abstract void onNewClick(View v);
}
