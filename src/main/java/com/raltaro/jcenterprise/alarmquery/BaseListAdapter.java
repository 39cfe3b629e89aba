package com.raltaro.jcenterprise.alarmquery;

import android.widget.BaseAdapter;

/**
 * 报警列表适配器的基类：子类持有自己的数据，只需实现 getCount 和 getView。
 */
public abstract class BaseListAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
