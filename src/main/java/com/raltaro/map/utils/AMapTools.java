/*
 * Starts navigation to a point in the AMap app. If that app is missing, it shows a toast and calls
 * the AMap download helper instead. The context passed to the constructor is used for the package
 * check, the navigation call and the toast.
 */
package com.raltaro.map.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.NaviPara;
import com.raltaro.jcenterprise.views.WarningView;

public class AMapTools {
	
	private Context mContext;
	
	public AMapTools(Context context) {
		mContext = context;
	}
	
	public void useAmapNavi(double lat, double lon) {
		// 判断高德地图是否安装
		if (isInstalledApk("com.autonavi.minimap")) {
			NaviPara naviPara = new NaviPara();
			LatLng latLng = new LatLng(lat, lon);
			naviPara.setTargetPoint(latLng);
			try {
				// An AMapException is only printed, so the caller gets no sign that navigation
				// failed.
				AMapUtils.openAMapNavi(naviPara, mContext);
			} catch (AMapException e) {
				e.printStackTrace();
			}
		} else {
			new WarningView().toast(mContext, "请先安装高德导航");
			// 跳转获取最新版高德地图
			AMapUtils.getLatestAMapApp(mContext);
		}
	}
	
	// 检测手机是否安装APK
	private boolean isInstalledApk(String pkgName) {
		PackageInfo packageInfo = null;
        try {
        	// getPackageInfo throws NameNotFoundException for a missing package, which leaves
        	// packageInfo null so the method returns false.
        	packageInfo = mContext.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo == null ? false : true;
	}
}
