/*
 * Row data whose package-private fields TableScrollView reads directly when building each row.
 */
package com.raltaro.jcenterprise.views;

/**
 * BaseActivity 分组列表中的一行：标题、右侧的值、右侧图标(0 表示无)和行布局资源。
 * 行视图由 BaseActivity 在代码中构建，layoutId 只随数据保存。
 */
public class BaseData {
	String title;
	String value;
	int imageId;
	int layoutId;

	public BaseData(String title, String value, int imageId, int layoutId) {
		this.title = title;
		this.value = value;
		this.imageId = imageId;
		this.layoutId = layoutId;
	}
}
