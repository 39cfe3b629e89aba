/*
 * Drives the vehicle owner's screens under Robolectric the way a user would, then checks toasts,
 * on-screen text and the rows the test server's store ends up holding. Each test logs in through
 * AppTestSupport, opens a screen from a home tile or builds it directly, and taps views by id or
 * by label. Where one screen starts another, nextStarted picks up the intent and open builds the
 * next screen from it. Robolectric does not return an activity result by itself, so the tests pass
 * results back with receiveResult. Several tests first change store rows and then open the screen
 * that reads them.
 */
package com.raltaro.jcenterprise.owner;

import static com.raltaro.AppTestSupport.address;
import static com.raltaro.AppTestSupport.clickItem;
import static com.raltaro.AppTestSupport.dialog;
import static com.raltaro.AppTestSupport.login;
import static com.raltaro.AppTestSupport.nextStarted;
import static com.raltaro.AppTestSupport.now;
import static com.raltaro.AppTestSupport.open;
import static com.raltaro.AppTestSupport.pick;
import static com.raltaro.AppTestSupport.row;
import static com.raltaro.AppTestSupport.rows;
import static com.raltaro.AppTestSupport.shownRows;
import static com.raltaro.AppTestSupport.text;
import static com.raltaro.AppTestSupport.texts;
import static com.raltaro.AppTestSupport.tile;
import static com.raltaro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.GuideActivity;
import com.raltaro.jcenterprise.ServiceStationActivity;
import com.raltaro.jcenterprise.addvehicle.AddVehicleActivity;
import com.raltaro.jcenterprise.rescue.MyRescueActivity;
import com.raltaro.jcenterprise.rescue.RateRescueActivity;
import com.raltaro.jcenterprise.rescue.RequestRescueActivity;
import com.raltaro.jcenterprise.rescue.RescueDetailActivity;
import com.raltaro.jcenterprise.rescue.WriteRescueInfoActivity;
import com.raltaro.jcenterprise.service.MyAppointmentActivity;
import com.raltaro.jcenterprise.service.MyRatingBar;
import com.raltaro.jcenterprise.service.RateServerActivity;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.service.ServiceAppointmentActivity;
import com.raltaro.jcenterprise.service.SubmitAppointmentActivity;
import com.raltaro.jcenterprise.shangdai.QueryServerStationInfoActivity;
import com.raltaro.jcenterprise.shangdai.ServiceAgencyDialog;
import com.raltaro.jcenterprise.shangdai.ServiceStationAddressActivity;
import com.raltaro.userfeedbackreply.UserFeedBackReplyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The vehicle owner's jobs, each from where the user starts it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerJobsTest {

	/**
	 * The rule supplies the server, whose requests list records the paths called and whose store
	 * holds the tables that each test reads and changes. JUnit builds a new test instance, and so
	 * a new rule, for every test.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	/**
	 * Runs before every test, so any permission check on location, storage or phone state passes
	 * without a prompt.
	 */
	@Before
	public void grantPermissions() {
		// the user has let the app locate the phone and use its storage
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * The whole booking path: vehicle, service type, station found through the search screen, time
	 * and remark, then the stored reservation.
	 */
	@Test
	public void bookServiceAppointmentFromHomeTile() {
		AppTestSupport.login("owner", "123456");
		// tile gives what the home tile with this label starts, and open builds the form from it.
		ServiceAppointmentActivity form = open(ServiceAppointmentActivity.class, tile("服务预约"));
		// the vehicle list comes from getAppUserVehicles.do, shortened to the last 8 characters
		assertTrue(waitFor(() -> ReflectionHelpers.getField(form, "carInfoArray") != null));
		// The picker has items only after carInfoArray is filled, which is why the wait above
		// comes first. "00001001" is the value that later appears as vin1.
		click(form, R.id.iv_lpn_select);
		pick("00001001");
		click(form, R.id.spinner_baoyang);
		pick("维修");
		click(form, R.id.spinner_address);
		// The intent the station spinner started is kept, because receiveResult below must be
		// given the same request intent.
		Intent toSearch = nextStarted(form);
		QueryServerStationInfoActivity search = open(QueryServerStationInfoActivity.class, toSearch);
		// The province spinner offers nothing until allCityMap has loaded, so picking earlier
		// would find no province.
		assertTrue(waitFor(() -> !((java.util.Map<?, ?>) ReflectionHelpers.getField(search, "allCityMap")).isEmpty()));
		click(search, R.id.spinner_province);
		pick("湖北省");
		click(search, R.id.spinner_city);
		pick("武汉市");
		click(search, R.id.btn_query_station);
		clickItem((ListView) search.findViewById(R.id.lv_service_station), "江岸汽车服务站");
		// Hands the search screen's result code and intent back to the form, which then fills in
		// the chosen station.
		shadowOf(form).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		click(form, R.id.tv_time);
		// pickTime accepts whatever time the picker offers.
		pickTime();
		((EditText) form.findViewById(R.id.et_neirong)).setText("刹车异响");

		// The label form of click taps the view that shows this text. The local click helper taps
		// by id instead.
		AppTestSupport.click(form, "提交预约");
		confirm("确定要提交服务预约么");
		// The detail screen is started once the submission succeeds. Its intent is read before the
		// toast is checked.
		Intent next = nextStarted(form);
		assertTrue(ShadowToast.showedToast("新增预约成功"));
		SubmitAppointmentActivity detail = open(SubmitAppointmentActivity.class, next);
		String shown = texts(detail);
		assertTrue(shown, shown.contains("江岸汽车服务站") && shown.contains("维修") && shown.contains("预约已提交，请等待受理"));
		// last returns the newest row of the table, which is the reservation this submission
		// added.
		JsonObject stored = last("reservations");
		// Joining the fields with "|" checks them all in one assert. 201 is the station's oid, the
		// same one the rescue form test sets for this station.
		assertEquals("201|1|00001001|0|刹车异响", stored.get("oid").getAsString() + "|" + stored.get("serveType").getAsString()
				+ "|" + stored.get("vin1").getAsString() + "|" + stored.get("status").getAsString() + "|"
				+ stored.get("userveRemark").getAsString());
	}

	/**
	 * Validation has to stop each submission before anything reaches the server.
	 */
	@Test
	public void bookingRefusesAnIncompleteFormBeforeAnyRequest() {
		AppTestSupport.login("owner", "123456");
		// Built directly, with no vehicle list loaded, so the vin is typed into et_vin.
		ServiceAppointmentActivity form = Robolectric.buildActivity(ServiceAppointmentActivity.class).setup().get();
		AppTestSupport.click(form, "提交预约");
		// The missing fields are reported one at a time: first the vin, then, once the vin and
		// type are set, the station.
		assertEquals("请填写底盘号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_vin)).setText("00001001");
		click(form, R.id.spinner_baoyang);
		pick("保养");
		AppTestSupport.click(form, "提交预约");
		assertEquals("请选择服务站", ShadowToast.getTextOfLatestToast());
		// Neither refused submission may reach the server, which the requests list shows.
		assertFalse(app.server.requests.contains("addReservation.do"));
	}

	@Test
	public void followAndCancelMyAppointment() {
		AppTestSupport.login("owner", "123456");
		ServiceAppointmentActivity form = Robolectric.buildActivity(ServiceAppointmentActivity.class).setup().get();
		// The title bar's right button opens the user's appointment list.
		click(form, R.id.common_btn_right);
		MyAppointmentActivity mine = open(MyAppointmentActivity.class, nextStarted(form));
		// clickItem taps the list row that shows this appointment number.
		clickItem((ListView) mine.findViewById(R.id.lv_myappoint), "YY201803020001");
		SubmitAppointmentActivity detail = open(SubmitAppointmentActivity.class, nextStarted(mine));
		assertEquals("预约已提交，请等待受理", text(detail, R.id.btn_submit));
		// the way there: the station's position on the map, navigation handed to the AMap app
		click(detail, R.id.iv_guide);
		GuideActivity guide = open(GuideActivity.class, nextStarted(detail));
		// marker blocks until the guide screen holds a marker with this title.
		Marker station = marker(guide, "江岸汽车服务站");
		// No navigation app is installed under Robolectric, so the tap only produces the install
		// prompt toast.
		guide.getInfoWindow(station).findViewById(R.id.button_service_station_navi).performClick();
		assertEquals("请先安装高德导航", ShadowToast.getTextOfLatestToast());

		// Changing the time goes through a confirm dialog and then the picker. The chosen time is
		// sent to the server and written to estArrTime of reservation 1.
		click(detail, R.id.iv_editor_time);
		confirm("是否重新选择到店时间?");
		pickTime();
		AppTestSupport.waitFor(() -> ShadowToast.showedToast("到店时间修改成功"));
		// The stored time is compared as text against now(), which requires it to be later.
		String arrival = app.server.store().find("reservations", "id", 1).get("estArrTime").getAsString();
		assertTrue(arrival, arrival.compareTo(now()) > 0);
		// The screen shows the first 16 characters of the stored time followed by "前到店".
		assertEquals(arrival.substring(0, 16) + "前到店", text(detail, R.id.tv_service_time));

		click(detail, R.id.tv_cancel_service);
		confirm("是否确认取消预约？");
		// Cancelling closes the detail screen, and waiting for that gives the request time to
		// complete.
		AppTestSupport.waitFor(detail::isFinishing);
		assertTrue(ShadowToast.showedToast("预约取消成功"));
		// The cancel leaves status -2 on the stored row.
		assertEquals(-2, app.server.store().find("reservations", "id", 1).get("status").getAsInt());
	}

	@Test
	public void confirmArrivalOfAnAcceptedAppointment() {
		// owner2's list holds YY201803020002, whose detail offers the arrival confirmation.
		AppTestSupport.login("owner2", "123456");
		MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
		clickItem((ListView) mine.findViewById(R.id.lv_myappoint), "YY201803020002");
		SubmitAppointmentActivity detail = open(SubmitAppointmentActivity.class, nextStarted(mine));
		assertEquals("若您已到达门店请点击确认", text(detail, R.id.btn_submit));
		click(detail, R.id.btn_submit);
		confirm("您是否已到达服务站？");
		// The button text changes only after the server answers. The row then has status 2.
		AppTestSupport.waitFor(() -> text(detail, R.id.btn_submit).equals("等待服务"));
		assertEquals("等待服务", text(detail, R.id.btn_submit));
		assertEquals(2, app.server.store().find("reservations", "id", 2).get("status").getAsInt());
	}

	@Test
	public void rateAFinishedService() {
		AppTestSupport.login("owner", "123456");
		MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
		clickItem((ListView) mine.findViewById(R.id.lv_myappoint), "YY201803010007");
		SubmitAppointmentActivity detail = open(SubmitAppointmentActivity.class, nextStarted(mine));
		// the cost comes from getReservationCostDetail.do
		AppTestSupport.waitFor(() -> text(detail, R.id.tv_get_money_detail).equals("1250"));
		assertEquals("1250", text(detail, R.id.tv_get_money_detail));
		click(detail, R.id.btn_submit);
		Intent toRate = nextStarted(detail);
		RateServerActivity rate = open(RateServerActivity.class, toRate);
		// A first submit with no stars is refused with the overall-rating toast.
		click(rate, R.id.submit);
		assertEquals("请对总体满意程度进行评价", ShadowToast.getTextOfLatestToast());
		// All six bars get 4 stars, so the stored overall is 4.
		for (int bar : new int[] {R.id.rating_bar_all, R.id.ratingBar_weixiu_xiaolv, R.id.ratingBar_weixiu_zhiliang,
				R.id.ratingBar_peijian, R.id.ratingBar_fuwutaidu, R.id.ratingBar_peijian_chongzu}) {
			rateStars(rate, bar, 4);
		}
		click(rate, R.id.radioButtonYes);
		click(rate, R.id.rgGuanglinYes);
		click(rate, R.id.ck_assign);
		((EditText) rate.findViewById(R.id.ed_jianyi)).setText("派工慢");
		click(rate, R.id.submit);
		AppTestSupport.waitFor(rate::isFinishing);
		// The rate screen finishes with result code 9. Passing that back lets the detail screen
		// switch its button to the rated text.
		assertEquals(9, shadowOf(rate).getResultCode());
		shadowOf(detail).receiveResult(toRate, 9, shadowOf(rate).getResultIntent());
		assertEquals("已评价，点击查看评价详情", text(detail, R.id.btn_submit));
		JsonObject remark = last("reservationRemarks");
		// rId 7 is the appointment. overall 4 comes from the bars, comeAgain 1 from
		// radioButtonYes, "派工" from the ticked ck_assign box and the suggestion from ed_jianyi.
		assertEquals("7|4|1|派工|派工慢", remark.get("rId").getAsString() + "|" + remark.get("overall").getAsString() + "|"
				+ remark.get("comeAgain").getAsString() + "|" + remark.get("disappointProcess").getAsString() + "|"
				+ remark.get("suggestion").getAsString());
		// Rating moves reservation 7 to status 4.
		assertEquals(4, app.server.store().find("reservations", "id", 7).get("status").getAsInt());
	}

	@Test
	public void aRatedServiceShowsItsRatingReadOnly() {
		AppTestSupport.login("owner", "123456");
		MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
		clickItem((ListView) mine.findViewById(R.id.lv_myappoint), "YY201802200003");
		SubmitAppointmentActivity detail = open(SubmitAppointmentActivity.class, nextStarted(mine));
		// A reservation that is already rated opens the rate screen with its suggestion filled in
		// and the submit button hidden.
		assertEquals("已评价，点击查看评价详情", text(detail, R.id.btn_submit));
		click(detail, R.id.btn_submit);
		RateServerActivity rate = open(RateServerActivity.class, nextStarted(detail));
		assertEquals("服务周到", text(rate, R.id.ed_jianyi));
		assertEquals(View.GONE, rate.findViewById(R.id.submit).getVisibility());
	}

	@Test
	public void requestRescueFromHomeTileAsBigCustomer() {
		AppTestSupport.login("fleet2", "123456");
		// The position is stored in PrefsSys as integers. The stored rescue's lat and lon checked
		// at the end of this test come from here.
		PrefsSys.setLat(30593100);
		PrefsSys.setLon(114305200);
		RequestRescueActivity map = open(RequestRescueActivity.class, tile("请求救援"));
		// the AMap geocoder names the place; the stations around it come from getAppServerPoint.do
		map.onRegeocodeSearched(address("武汉市江岸区沿江大道"), 1000);
		Marker station = marker(map, "江岸汽车服务站");
		// The station's info window button opens the rescue form for that station.
		map.getInfoWindow(station).findViewById(R.id.btn_ask_resuce).performClick();
		WriteRescueInfoActivity form = open(WriteRescueInfoActivity.class, nextStarted(map));
		click(form, R.id.iv_lpn_select);
		pick("00001005");
		click(form, R.id.spinner_baoyang);
		pick("我在故障车旁边");
		((EditText) form.findViewById(R.id.et_neirong)).setText("无法启动");
		// the request goes out once the AMap geocoder answers for the position (here: it can't)
		AppTestSupport.click(form, "提交救援请求");
		// The detail screen follows the form right after the request is stored.
		RescueDetailActivity detail = open(RescueDetailActivity.class, nextStarted(form));
		assertEquals("救援请求已提交,等待受理", text(detail, R.id.btnSubmit));
		assertEquals("江岸汽车服务站", text(detail, R.id.tv_service_station));
		JsonObject stored = app.server.store().find("rescues", "vin1", "00001005");
		// oid 201 is the station. uid 106 is the id this assert expects for fleet2. The request is
		// stored with status 0.
		assertEquals("201|106|无法启动|0", stored.get("oid").getAsString() + "|" + stored.get("uid").getAsString()
				+ "|" + stored.get("troubleRemark").getAsString() + "|" + stored.get("status").getAsString());
		// The geocoder gives no answer, so the stored position can only be the one set in PrefsSys
		// above.
		assertTrue(stored.get("lat").getAsInt() > 30000000 && stored.get("lon").getAsInt() > 114000000);
	}

	@Test
	public void rescueFormRefusesMissingFields() {
		AppTestSupport.login("owner", "123456");
		// The form reads its station from the extra under the key "ServerStationItem", so only oid
		// and name are set.
		ServerStationItem station = new ServerStationItem();
		station.setOid(201);
		station.setName("江岸汽车服务站");
		WriteRescueInfoActivity form = Robolectric.buildActivity(WriteRescueInfoActivity.class,
				new Intent().putExtra("ServerStationItem", station)).setup().get();
		AppTestSupport.click(form, "提交救援请求");
		assertEquals("请填写底盘号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_vin)).setText("00001001");
		click(form, R.id.spinner_baoyang);
		pick("我不在故障车旁边");
		AppTestSupport.click(form, "提交救援请求");
		// With "我不在故障车旁边" chosen, the address becomes required and the request is refused.
		assertEquals("您不在故障车旁边,请填写故障地址", ShadowToast.getTextOfLatestToast());
		assertFalse(app.server.requests.contains("addRescue.do"));
	}

	@Test
	public void followMyRescueAndConfirmTheRescueCarArrived() {
		AppTestSupport.login("owner", "123456");
		// The detail screen takes the position service address from this setting, so it is pointed
		// at the test server.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putString("position_url", app.server.baseUrl() + "positionservice/Position.asmx/GetPositionInfo").commit();
		// The store hands out the row object itself. The properties set here are what the server
		// serves, and approveStatus is later read back from the same object.
		JsonObject rescue = app.server.store().find("rescues", "id", 1);
		// ct is set to now() before the list opens, as every rescue-list test here does.
		rescue.addProperty("ct", now());
		rescue.addProperty("status", 1);
		rescue.addProperty("payType", 1);
		rescue.addProperty("rDno", "RD2011");
		MyRescueActivity mine = Robolectric.buildActivity(MyRescueActivity.class).setup().get();
		// The row is found by the status text it shows.
		clickItem((ListView) mine.findViewById(R.id.lv_myrescue), "救援状态：已发车");
		RescueDetailActivity detail = open(RescueDetailActivity.class, nextStarted(mine));
		// the rescue car's position comes from the position service the setting names
		assertTrue(AppTestSupport.waitFor(() -> app.server.requests.contains("positionservice/Position.asmx/GetPositionInfo")));
		assertEquals("救援车已到达故障地", text(detail, R.id.btnSubmit));
		click(detail, R.id.btnSubmit);
		AppTestSupport.waitFor(() -> text(detail, R.id.btnSubmit).equals("等待服务站用户确认到达"));
		assertEquals("等待服务站用户确认到达", text(detail, R.id.btnSubmit));
		// Confirming the arrival sets approveStatus to 1 on the rescue row.
		assertEquals(1, rescue.get("approveStatus").getAsInt());
	}

	@Test
	public void aBigCustomerFindsHisRescuesByHisMobile() {
		AppTestSupport.login("fleet2", "123456");
		app.server.store().find("rescues", "id", 2).addProperty("ct", now());
		MyRescueActivity mine = Robolectric.buildActivity(MyRescueActivity.class).setup().get();
		// The row showing this vin is tapped. fleet2's list holds exactly that one rescue.
		clickItem((ListView) mine.findViewById(R.id.lv_myrescue), "LTESTVIN000001005");
		assertEquals(1, ((ListView) mine.findViewById(R.id.lv_myrescue)).getAdapter().getCount());
	}

	@Test
	public void cancelAWaitingRescue() {
		AppTestSupport.login("owner", "123456");
		JsonObject rescue = app.server.store().find("rescues", "id", 1);
		rescue.addProperty("ct", now());
		MyRescueActivity mine = Robolectric.buildActivity(MyRescueActivity.class).setup().get();
		clickItem((ListView) mine.findViewById(R.id.lv_myrescue), "救援状态：待受理");
		RescueDetailActivity detail = open(RescueDetailActivity.class, nextStarted(mine));
		click(detail, R.id.common_btn_right);
		confirm("是否确认要取消救援？");
		AppTestSupport.waitFor(detail::isFinishing);
		assertTrue(ShadowToast.showedToast("案例取消成功"));
		// The cancel leaves the rescue at status -1.
		assertEquals(-1, rescue.get("status").getAsInt());
	}

	@Test
	public void rateAFinishedRescue() {
		AppTestSupport.login("owner", "123456");
		app.server.store().find("rescues", "id", 4).addProperty("ct", now());
		MyRescueActivity mine = Robolectric.buildActivity(MyRescueActivity.class).setup().get();
		clickItem((ListView) mine.findViewById(R.id.lv_myrescue), "救援状态：待评价");
		RescueDetailActivity detail = open(RescueDetailActivity.class, nextStarted(mine));
		assertEquals("救援完成,点击评价", text(detail, R.id.btnSubmit));
		click(detail, R.id.btnSubmit);
		Intent toRate = nextStarted(detail);
		RateRescueActivity rate = open(RateRescueActivity.class, toRate);
		click(rate, R.id.submit);
		// The payment type is checked before the stars, so it is the first refusal.
		assertEquals("请选择本次服务付费类型", ShadowToast.getTextOfLatestToast());
		click(rate, R.id.radio_free_fee);
		for (int bar : new int[] {R.id.rating_bar_all, R.id.ratingBar_rescue_speed, R.id.ratingBar_service_attitude,
				R.id.ratingBar_rate_quality}) {
			rateStars(rate, bar, 5);
		}
		click(rate, R.id.submit);
		AppTestSupport.waitFor(rate::isFinishing);
		shadowOf(detail).receiveResult(toRate, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
		assertEquals("已评价,查看评价", text(detail, R.id.btnSubmit));
		JsonObject remark = last("rescueRemarks");
		// rId 4 is the rescue, isFree 1 comes from radio_free_fee and overall 5 from the bars.
		assertEquals("4|1|5", remark.get("rId").getAsString() + "|" + remark.get("isFree").getAsString() + "|"
				+ remark.get("overall").getAsString());
		// Rating moves rescue 4 to status 5.
		assertEquals(5, app.server.store().find("rescues", "id", 4).get("status").getAsInt());
	}

	@Test
	public void aRatedRescueShowsItsRating() {
		AppTestSupport.login("owner", "123456");
		app.server.store().find("rescues", "id", 3).addProperty("ct", now());
		MyRescueActivity mine = Robolectric.buildActivity(MyRescueActivity.class).setup().get();
		clickItem((ListView) mine.findViewById(R.id.lv_myrescue), "救援状态：已完成");
		RescueDetailActivity detail = open(RescueDetailActivity.class, nextStarted(mine));
		click(detail, R.id.btnSubmit);
		RateRescueActivity rate = open(RateRescueActivity.class, nextStarted(detail));
		// The stored rating arrives after the screen opens, so the test waits for a non-empty
		// suggestion.
		AppTestSupport.waitFor(() -> text(rate, R.id.ed_jianyi).length() > 0);
		assertEquals("来得很快", text(rate, R.id.ed_jianyi));
		assertTrue(((RadioButton) rate.findViewById(R.id.radio_free_fee)).isChecked());
	}

	@Test
	public void addMyOwnVehicleFromAnAppointmentWithoutMileage() {
		AppTestSupport.login("owner2", "123456");
		// Reservation 4 gets vin1 "00002001", the last eight characters of the vin that is added
		// below.
		app.server.store().find("reservations", "id", 4).addProperty("vin1", "00002001");
		MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
		clickItem((ListView) mine.findViewById(R.id.lv_myappoint), "YY201802250004");
		SubmitAppointmentActivity detail = open(SubmitAppointmentActivity.class, nextStarted(mine));
		assertEquals("接入平台后显示实时里程，点击接入", text(detail, R.id.tv_car_mileage));
		// the link hands on the user's vehicles (getAppUserVehicles.do); without them it opens another screen
		assertTrue(waitFor(() -> ReflectionHelpers.getField(detail, "mVehicleList") != null));
		// With mVehicleList loaded, tapping the mileage link opens the add-vehicle screen.
		click(detail, R.id.tv_car_mileage);
		AddVehicleActivity add = open(AddVehicleActivity.class, nextStarted(detail));
		AppTestSupport.click(add, "我是车主，添加车辆");
		((EditText) add.findViewById(R.id.edit_add_vehicle_number)).setText("鄂A20001");
		click(add, R.id.button_add_vehicle);
		// A plate without a vin and a terminal id is refused.
		assertEquals("车牌号、底盘号和终端号都不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edit_add_vehicle_vin)).setText("LTESTVIN000002001");
		((EditText) add.findViewById(R.id.edit_add_vehicle_terminal_id)).setText("D2001");
		click(add, R.id.button_add_vehicle);
		AppTestSupport.waitFor(add::isFinishing);
		assertTrue(ShadowToast.showedToast("添加车辆成功"));
		JsonObject vehicle = app.server.store().find("vehicles", "lpn", "鄂A20001");
		// The new vehicle lists uid 107, owner2, as its owner (isOwner 1).
		assertEquals("[{\"uid\":107,\"isOwner\":1}]", vehicle.get("appUsers").toString());
	}

	@Test
	public void askTheOwnerForAVehicleAndTheOwnerAgrees() {
		AppTestSupport.login("owner2", "123456");
		AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();
		AppTestSupport.click(add, "通过车主添加车辆");
		((EditText) add.findViewById(R.id.edit_add_vehicle_number2)).setText("鄂A23456");
		((EditText) add.findViewById(R.id.edit_add_vehicle_reason)).setText("替车主跑车");
		click(add, R.id.button_add_vehicle_send_request);
		// The request is sent asynchronously, so the test waits until its row exists.
		AppTestSupport.waitFor(() -> app.server.store().table("vehicleRequests").size() > 0);
		assertEquals("收到一条添加车辆请求消息", last("pushedNotices").get("title").getAsString());
		// The notice goes to uid 101, the account that owns 鄂A23456 and approves in the next step.
		assertEquals(101, last("pushedNotices").get("uid").getAsInt());

		// the owner, on his phone, opens the request from his messages with what the message centre hands on
		login("owner", "123456");
		// vehicleRequest builds the intent for the pending request, so the answer screen opens on
		// it.
		AddVehicleActivity answer = open(AddVehicleActivity.class, vehicleRequest());
		assertEquals("替车主跑车", text(answer, R.id.txt_request_reason));
		click(answer, R.id.button_request_agree);
		AppTestSupport.waitFor(answer::isFinishing);
		assertTrue(ShadowToast.showedToast("已同意李明的添加车辆请求"));
		// Agreeing adds uid 107 to the vehicle's appUsers with isOwner 0.
		assertTrue(app.server.store().find("vehicles", "lpn", "鄂A23456").get("appUsers").toString()
				.contains("{\"uid\":107,\"isOwner\":0}"));
	}

	@Test
	public void theOwnerRefusesAVehicleRequestAndTheAskerIsTold() {
		// 李明 (owner2) has asked the owner for his vehicle 鄂A23456
		app.server.store().table("vehicleRequests").add(row("uid", 107, "lpn", "鄂A23456", "state", 0, "name", "李明",
				"sim", "13800000007", "reason", "替车主跑车", "isOwner", 1));
		// The request row is put straight into the store instead of being sent from owner2's
		// screen.
		login("owner", "123456");
		AddVehicleActivity answer = open(AddVehicleActivity.class, vehicleRequest());
		click(answer, R.id.button_request_reject);
		// Refusing closes the answer screen. The refusal then has to show up in the asker's
		// messages.
		assertTrue(waitFor(answer::isFinishing));

		// the asker reads the answer in his message centre
		login("owner2", "123456");
		// The message centre loads its list after it opens, hence the wait on the rows below.
		UserFeedBackReplyActivity centre = Robolectric.buildActivity(UserFeedBackReplyActivity.class).setup().get();
		ListView messages = (ListView) centre.findViewById(R.id.list_userfeedbackreply);
		waitFor(() -> rows(messages).contains("拒绝添加车辆请求"));
		assertTrue(rows(messages), rows(messages).contains("拒绝添加车辆请求"));
	}

	@Test
	public void findServiceStationsAroundByVehicleSeries() {
		// No login here: the station search is opened from its tile without one.
		QueryServerStationInfoActivity search = open(QueryServerStationInfoActivity.class, tile("服务站"));
		click(search, R.id.fl_service_agency);
		// The agency dialog is found by its fragment tag "MyDialog". btn_login is the dialog's
		// confirm button.
		ServiceAgencyDialog agencies = (ServiceAgencyDialog) search.getSupportFragmentManager().findFragmentByTag("MyDialog");
		clickItem((ListView) agencies.getView().findViewById(R.id.listview), "天龙旗舰");
		agencies.getView().findViewById(R.id.btn_login).performClick();
		assertEquals("天龙旗舰", text(search, R.id.tv_service_agency));
		click(search, R.id.spinner_mode);
		pick("周边服务站");
		click(search, R.id.tv_spinner_distance);
		pick("100公里");
		click(search, R.id.btn_query_distance);
		// The distance query opens the map screen, which then waits for a location fix.
		ServiceStationActivity map = open(ServiceStationActivity.class, nextStarted(search));
		// the fix the AMap location client reports
		AMapLocation here = new AMapLocation("gps");
		here.setLatitude(30.5931);
		here.setLongitude(114.3052);
		// The location callback is called directly, with 30.5931 and 114.3052 as the fix.
		map.onLocationChanged(here);
		// The station at the far end of the 100 km range is waited for, and its info window is
		// checked at the end.
		Marker far = marker(map, "孝感重卡服务站");
		assertTrue(titles(map).toString(), titles(map).contains("江岸汽车服务站"));
		// Stations outside the chosen series or distance must have no marker.
		assertFalse(titles(map).contains("洪山卡车维修中心"));
		assertFalse(titles(map).contains("郑州卡车服务站"));
		assertTrue(texts(map.getInfoWindow(far).findViewById(R.id.txt_service_station_window_extra)).contains("孝感市孝南区城站路5号"));
	}

	@Test
	public void stationSearchByProvinceOpensTheStationOnItsMap() {
		QueryServerStationInfoActivity search = Robolectric.buildActivity(QueryServerStationInfoActivity.class).setup().get();
		click(search, R.id.btn_query_station);
		// Without a province or a keyword the query is refused before getAppServerPoint.do is
		// called.
		assertEquals("请填选省市或者输入服务站名称关键字", ShadowToast.getTextOfLatestToast());
		assertFalse(app.server.requests.contains("getAppServerPoint.do"));
		click(search, R.id.spinner_province);
		pick("河南省");
		click(search, R.id.btn_query_station);
		ListView list = (ListView) search.findViewById(R.id.lv_service_station);
		// Only one station is found for 河南省. shownRows is the message if the count differs.
		assertEquals(shownRows(list), 1, list.getAdapter().getCount());
		// Row 0 is built from the adapter so that its navigation icon can be tapped.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_daohang).performClick();
		ServiceStationAddressActivity where = open(ServiceStationAddressActivity.class, nextStarted(search));
		assertTrue(titles(where).contains("郑州卡车服务站"));
	}

	@Test
	public void stationSearchAfterAnotherProvinceDropsTheOldCity() {
		QueryServerStationInfoActivity search = Robolectric.buildActivity(QueryServerStationInfoActivity.class).setup().get();
		// The wait for allCityMap is needed before either spinner offers anything.
		assertTrue(waitFor(() -> !((java.util.Map<?, ?>) ReflectionHelpers.getField(search, "allCityMap")).isEmpty()));
		click(search, R.id.spinner_province);
		pick("湖北省");
		click(search, R.id.spinner_city);
		pick("武汉市");
		// Choosing a new province after a city must drop 武汉市 from the query, leaving only the 河南省
		// station.
		click(search, R.id.spinner_province);
		pick("河南省");
		click(search, R.id.btn_query_station);
		ListView list = (ListView) search.findViewById(R.id.lv_service_station);
		assertTrue(shownRows(list), shownRows(list).startsWith("郑州卡车服务站"));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void appointmentListsAVehicleWhoseVinIsShorterThanEight() {
		// Vehicle 1001's vin is cut to five characters before login, so the vehicle list loads the
		// short vin.
		app.server.store().find("vehicles", "vid", 1001).addProperty("vin", "V1001");
		login("owner", "123456");
		ServiceAppointmentActivity form = open(ServiceAppointmentActivity.class, tile("服务预约"));
		assertTrue(waitFor(() -> ReflectionHelpers.getField(form, "carInfoArray") != null));
		click(form, R.id.iv_lpn_select);
		// The short vin is offered as it is, with no eight-character cut.
		pick("V1001");
	}

	// ---- helpers: a user's taps on the screens and their dialogs

	/** Taps the star bar as the user does, at the given star. */
	private static void rateStars(Activity activity, int id, int stars) {
		// The view under this id must be a MyRatingBar, or the cast fails.
		MyRatingBar bar = (MyRatingBar) activity.findViewById(id);
		// Setting the star count alone is not enough: the click afterwards is what the screen
		// reacts to.
		bar.setStarRating(stars);
		bar.performClick();
	}

	/** Waits for the screen to put a marker with this title on its map. */
	private static Marker marker(Activity activity, String title) {
		// A one-element array lets the lambda store the match, because a lambda can only capture
		// effectively final locals.
		Marker[] found = new Marker[1];
		AppTestSupport.waitFor(() -> {
			for (Marker m : markers(activity)) {
				// If two markers share a title, the last one found wins.
				if (title.equals(m.getTitle())) {
					found[0] = m;
				}
			}
			return found[0] != null;
		});
		// When the wait gives up, the failure message lists every marker title the screen holds.
		assertNotNull("no marker " + title + " in " + titles(activity), found[0]);
		return found[0];
	}

	/** The markers the screen keeps of those it put on its map (a user sees them, off screen too). */
	private static List<Marker> markers(Activity activity) {
		List<Marker> markers = new ArrayList<Marker>();
		try {
			// Only fields declared on the activity's own class are scanned, not inherited ones.
			// Every Collection field among them is walked and its Marker items are kept.
			for (Field field : activity.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				Object value = field.get(activity);
				// A null or non-collection field iterates an empty list, so it adds nothing.
				for (Object item : value instanceof Collection ? (Collection<?>) value : new ArrayList<Object>()) {
					if (item instanceof Marker) {
						markers.add((Marker) item);
					}
				}
			}
		} catch (IllegalAccessException e) {
			// A field that cannot be read makes the test fail, not skip.
			throw new AssertionError(e);
		}
		return markers;
	}

	private static List<String> titles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		// Titles come in the order markers returns the markers, and duplicates are kept.
		for (Marker m : markers(activity)) {
			titles.add(m.getTitle());
		}
		return titles;
	}

	/**
	 * Taps the view with this id. The click has to exist on the screen, or findViewById returns
	 * null and the call throws.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// The condition is already true, so this call does only what waitFor does around its
		// check.
		AppTestSupport.waitFor(() -> true);
	}

	/** Confirms the question dialog that asks this. */
	private static void confirm(String question) {
		// dialog finds the shown dialog by its question text, and the "确定" button is tapped.
		AppTestSupport.click(dialog(question), "确定");
	}

	/** Takes the time the time picker offers. */
	private static void pickTime() {
		// The picker is found by its title "请选择时间" and accepted with the time it shows.
		AppTestSupport.click(dialog("请选择时间"), "确定");
	}

	/** What the message centre hands on to the owner for 李明's request to use 鄂A23456. */
	private static Intent vehicleRequest() {
		// Each extra has its own type: uid a long, isOwner a byte, state and time strings. A typed
		// getter asked for a different type would fall back to its default.
		return new Intent(RuntimeEnvironment.getApplication(), AddVehicleActivity.class).putExtra("anything", "anything")
				.putExtra("lpn", "鄂A23456").putExtra("sim", "13800000007").putExtra("name", "李明")
				.putExtra("reason", "替车主跑车").putExtra("uid", 107L).putExtra("isOwner", (byte) 1)
				.putExtra("time", "2018-03-05 10:00:00").putExtra("state", "0");
	}

	/**
	 * The table must not be empty, or get(-1) throws IndexOutOfBoundsException.
	 */
	private JsonObject last(String table) {
		List<JsonObject> rows = app.server.store().table(table);
		// The newest row is the one appended last, so this relies on the store keeping insertion
		// order.
		return rows.get(rows.size() - 1);
	}
}
