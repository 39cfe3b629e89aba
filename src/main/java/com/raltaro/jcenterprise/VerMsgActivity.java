/*
 * Builds the version-information screen with a title bar whose back action closes the activity. It
 * then adds one group of five label/value rows to mDatas, and finally gives the scroll view this
 * activity as its data source and delegate. loadData first looks for the map version file in the
 * map directory and falls back to the external SD card.
 */
package com.raltaro.jcenterprise;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.utils.StreamUtil;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.Version;
import com.raltaro.jcenterprise.views.BaseActivity;
import com.raltaro.jcenterprise.views.BaseData;
import com.raltaro.jcenterprise.views.YXOnClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;

/**
 * 系统设置_消息_版本信息
 */
public class VerMsgActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化布局与标题栏
		initLayoutAndTitle(getResources().getString(R.string.tools_vermsgactivity_ver_msg), "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}

		}, null);
		// Loading comes before the scroll view is wired up, so the rows are already in mDatas when
		// it starts reading from this activity.
		loadData();

		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		try {
			File file = new File(Constant.MAP_DIR + "mapver.dat");			
			// The external card is tried only when the file is missing from the map directory.
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(Constant.MAP_DIR + "mapver.dat");
				if (null != fis) {
					StreamUtil.inputStreamToString(fis);
				}
			} else {
				// 外置SD卡存储的地图版本号
				String path = HardWare.getExtSDCardPath();
				// A null card path means nothing is read.
				if (null != path) {
					FileInputStream fis = new FileInputStream(path + "/yx_gps/mapver.dat");
					if (null != fis) {
						StreamUtil.inputStreamToString(fis);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			//取得apk包的信息  
			PackageInfo pkgInfo = getPackageManager().getPackageInfo("com.raltaro.dongfengnandou", PackageManager.GET_CONFIGURATIONS);
			//得到版本信息  
			String verinfo = pkgInfo.versionName;
			// The protocol version is a fixed value and is not read from anywhere.
			String proVerinfo ="1.0";
			//将版本信息显示到界面上  
			LinkedList<BaseData> obj2 = new LinkedList<BaseData>();
			obj2.add(new BaseData(getResources().getString(R.string.tools_vermsgactivity_ver_software), verinfo, 0, R.layout.base_text_left_item));		
			obj2.add(new BaseData(getResources().getString(R.string.tools_vermsgactivity_ver_flat), Version.getFlatVersionString(), 0, R.layout.base_text_left_item));
			
			obj2.add(new BaseData(getResources().getString(R.string.tools_vermsgactivity_ver_protocol), proVerinfo, 0, R.layout.base_text_left_item));
			obj2.add(new BaseData(getResources().getString(R.string.tools_vermsgactivity_copyright), getResources().getString(R.string.tools_vermsgactivity_ssi), 0, R.layout.base_text_left_item));
			obj2.add(new BaseData(getResources().getString(R.string.tools_vermsgactivity_company_net), "http://www.vendor.example", 0, R.layout.base_text_left_item));
			
			mDatas.add(obj2);
			
			
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
