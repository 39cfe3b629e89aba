package com.raltaro.newchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.basicinfo.Vehicle2DB;
import com.raltaro.jcenterprise.vehicleinfos.VehicleInfosGroupActivity;
import com.raltaro.userfeedback.UserFeedBackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the 我的车 hub's tiles 意见反馈 and 车辆详情, as a vehicle owner starts them. */
@RunWith(RobolectricTestRunner.class)
public class MyCarJobsTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** The owner logged in and 我的车 tapped on the home; the hub, once his vehicles are loaded. */
	public static Activity myCar() {
		AppTestSupport.login("owner", "123456");
		Activity hub = AppTestSupport.open(MainStartActivity.class, AppTestSupport.tile("我的车"));
		assertTrue(AppTestSupport.waitFor(() -> Vehicle2DB.getInstance().getVehicles().size() == 2));
		return hub;
	}

	@Test
	public void feedbackTileRefusesEmptyContentThenSendsTheOwnersFeedback() {
		UserFeedBackActivity feedback = AppTestSupport.open(UserFeedBackActivity.class,
				AppTestSupport.tile(myCar(), "意见反馈"));
		((EditText) feedback.findViewById(R.id.userfeedback_content)).setText("  ");
		feedback.findViewById(R.id.userfeedback_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(app.server.requests.contains("feedback.do"));

		((EditText) feedback.findViewById(R.id.userfeedback_content)).setText("希望增加油耗排行");
		((EditText) feedback.findViewById(R.id.userfeedback_mobile)).setText("13800000001");
		feedback.findViewById(R.id.userfeedback_submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(feedback.isFinishing());
		JsonObject row = app.server.store().table("feedbacks").get(0);
		assertEquals("希望增加油耗排行|101|13800000001", row.get("content").getAsString() + "|"
				+ row.get("uid").getAsString() + "|" + row.get("mobile").getAsString());
	}

	@Test
	public void detailsTileShowsTheChosenVehicleAndItsDriverInTheTabs() {
		Activity chooser = AppTestSupport.open(AppTestSupport.tile(myCar(), "车辆详情"));
		ListView list = (ListView) chooser.findViewById(R.id.listview);
		assertEquals("鄂A12345(车主)\n鄂A23456(车主)", AppTestSupport.rows(list));
		AppTestSupport.clickItem(list, 0);
		Activity details = AppTestSupport.open(VehicleInfosGroupActivity.class, AppTestSupport.nextStarted(chooser));
		assertTrue(app.server.requests.contains("getVehicleDetail.do"));
		String shown = AppTestSupport.texts(details);
		assertTrue(shown, shown.contains("基本信息|驾驶员信息|") && shown.contains("|鄂A12345|中国|14500001001|")
				&& shown.contains("|张建国|男|13800000001|"));
	}
}
