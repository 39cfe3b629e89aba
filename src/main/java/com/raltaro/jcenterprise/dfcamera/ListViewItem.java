package com.raltaro.jcenterprise.dfcamera;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线相册中一个底盘号下的一组照片。
 */
public class ListViewItem {

	public String mText;

	public List<OfflinePhotoInform> mImages = new ArrayList<>();

	public List<OfflinePhotoInform> getmImages() {
		return mImages;
	}
}
