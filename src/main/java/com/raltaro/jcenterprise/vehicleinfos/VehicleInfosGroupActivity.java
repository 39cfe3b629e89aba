/*
 * Builds a two-tab screen for one vehicle from the DnCarProtocol passed as the "car" extra.
 * addActivityView copies the basic fields and one employee's fields into two intents and runs
 * CarBasicInfoActivity and CarDriverInfoActivity as embedded activities through the
 * LocalActivityManager. Each embedded window's view is added into its own layout. The two titles
 * set in onCreate match those two layouts, basic info first and driver info second.
 */
package com.raltaro.jcenterprise.vehicleinfos;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.raltaro.dongfengnandou.R;

import java.util.ArrayList;

/**
 * 车的基本信息、驾驶员信息
 * 
 */
public class VehicleInfosGroupActivity extends AddShopTabActivity {
	private LinearLayout mLayout1, mLayout2, mLayout3;
	private LocalActivityManager mLocalActivityManager;
	private CarBasicInfoActivity carBasicInfoActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back action in the title bar only finishes this screen.
		initLayoutAndTitle(R.layout.common_tab_page2, R.string.car_all_info, 0,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
					}
				}, null);
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add(getResources().getString(R.string.car_basic_info));
		titleArray.add(getResources().getString(R.string.car_driver_info));
		setTitleArray(titleArray);// 获取名字
		initView();// tab的布局
		addActivityView();// activity跳转
	}

	@Override
	public void addActivityView() {

		// Expects the extra with non-null basic and employee blocks; CarProtocol's parser sets
		// both once it runs to the end.
		DnCarProtocol dnCarProtocol = (DnCarProtocol) getIntent()
				.getSerializableExtra("car");
		ArrayList<DnCarProtocol.EmployeeInfo.Employee> list = new ArrayList<DnCarProtocol.EmployeeInfo.Employee>();

		int online = dnCarProtocol.getBasicInfo().getIsOnline();
		String lpn = dnCarProtocol.getBasicInfo().getLpn();
		String nationality = dnCarProtocol.getBasicInfo().getNationality();
		String sim = dnCarProtocol.getBasicInfo().getSim();
		String tenant = dnCarProtocol.getBasicInfo().getTenant();
		String rtpn = dnCarProtocol.getBasicInfo().getRtpn();
		String lastUpdateTime = dnCarProtocol.getBasicInfo()
				.getLastUpdateTime();
		String lng = dnCarProtocol.getBasicInfo().getLng();
		String lat = dnCarProtocol.getBasicInfo().getLat();
		ArrayList<DnCarProtocol.EmployeeInfo.Employee> listEmp = dnCarProtocol.getEmployeeInfo()
				.getListEmp();
		String platecolor = dnCarProtocol.getBasicInfo().getPlateColor();
		double speed = dnCarProtocol.getBasicInfo().getSpeed();

		String name = null;
		String sex = null;
		String tel = null;
		String id = null;
		String cNo = null;
		// Each pass overwrites the five variables, so only the last employee reaches the driver
		// tab; for example with drivers A and B, B is shown, and with no employees all five stay
		// null.
		for (int i = 0; i < listEmp.size(); i++) {

			name = listEmp.get(i).getName();
			sex = listEmp.get(i).getSex();
			tel = listEmp.get(i).getTel();
			id = listEmp.get(i).getIdcard();
			cNo = listEmp.get(i).getCertificationNo();
		}

		mLayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent1 = new Intent(this, CarBasicInfoActivity.class);
		intent1.putExtra("online", online);
		intent1.putExtra("lpn", lpn);
		intent1.putExtra("nationality", nationality);
		intent1.putExtra("sim", sim);
		intent1.putExtra("tenant", tenant);
		intent1.putExtra("rtpn", rtpn);
		intent1.putExtra("lastUpdateTime", lastUpdateTime);
		intent1.putExtra("lng", lng);
		intent1.putExtra("lat", lat);
		intent1.putExtra("platecolor", platecolor);
		intent1.putExtra("speed", speed);
		// The id "test1" is also used below to look this activity up again; its window's decor
		// view is what appears inside mLayout1.
		Window subActivity1 = getLocalActivityManager().startActivity("test1",
				intent1);
		// Fills the whole container so the embedded screen takes the tab's full area.
		mLayout1.addView(subActivity1.getDecorView(), LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mLayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
		Intent intent2 = new Intent(this, CarDriverInfoActivity.class);
		intent2.putExtra("name", name);
		intent2.putExtra("sex", sex);
		intent2.putExtra("tel", tel);
		intent2.putExtra("id", id);
		intent2.putExtra("cNo", cNo);
		// A separate id, "test2", so the manager keeps the driver activity apart from the basic
		// one.
		Window subActivity2 = getLocalActivityManager().startActivity("test2",
				intent2);
		mLayout2.addView(subActivity2.getDecorView(),
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mLocalActivityManager = getLocalActivityManager();

		// The id must match the one given to startActivity above, or getActivity returns null.
		carBasicInfoActivity = (CarBasicInfoActivity) mLocalActivityManager
				.getActivity("test1");

		// Called last, after both tab layouts have their content; the method comes from the
		// AddShopTabActivity superclass chain.
		comeToPage0();
	}
}
