package com.raltaro.jcenterprise.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.bigcustomer.FeeDetailActivity;
import com.raltaro.jcenterprise.bigcustomer.MyRepairActivity;
import com.raltaro.jcenterprise.bigcustomer.RepairDetailActivity;
import com.raltaro.jcenterprise.rescue.servicer.AddRescueCarActivity;
import com.raltaro.jcenterprise.rescue.servicer.AddRescueInstrumentActivity;
import com.raltaro.jcenterprise.rescue.servicer.AddRescuePersonActivity;
import com.raltaro.jcenterprise.rescue.servicer.AssignRescueCarActivity;
import com.raltaro.jcenterprise.rescue.servicer.CreateRescueCaseActivity;
import com.raltaro.jcenterprise.rescue.servicer.NeedTodoCaseActivity;
import com.raltaro.jcenterprise.rescue.servicer.RescueStateDetailActivity;
import com.raltaro.jcenterprise.rescue.servicer.photo.BaoXiuListActivity;
import com.raltaro.jcenterprise.rescue.servicer.photo.BaoxiuCheck2Activity;
import com.raltaro.jcenterprise.rescue.servicer.photo.BigPhotoActivity;
import com.raltaro.jcenterprise.rescue.servicer.photo.PhotoAndUpdownActivity;
import com.raltaro.jcenterprise.rescue.servicer.photo.UploadPhotoService;
import com.raltaro.jcenterprise.service.servicer.ReportPlaceActivity;
import com.raltaro.jcenterprise.service.servicer.ServiceAppointmentServicerActivity;
import com.raltaro.jcenterprise.service.servicer.ServiceDetailActivity;
import com.raltaro.jcenterprise.service.servicer.ServiceListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The service station's jobs (user "station", type 2, station 201), from its home tiles. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** A reservation booked today at the station by owner (101) for 鄂A12345, in the given state. */
	private JsonObject reservation(long id, int status) {
		JsonObject r = Ui.row("id", id, "sno", "YY-T" + id, "ct", Ui.now(), "status", status, "uid", 101, "oid", 201,
				"vin1", "00001001", "serveType", "01", "uname", "张建国", "umobile", "13800000001",
				"userveRemark", "换机油", "estArrTime", "2030-01-01 09:00:00");
		app.server.store().table("reservations").add(r);
		return r;
	}

	/** The reservation list from the "服务预约" tile, its first row opened. */
	private ServiceDetailActivity firstReservation() {
		ServiceListActivity list = Ui.open(ServiceListActivity.class, Ui.tile(0));
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		String shown = Ui.rows(rows);
		assertTrue(shown, shown.contains("YY-T") && shown.contains("保养,维修"));
		Ui.clickItem(rows, 0);
		return Ui.open(ServiceDetailActivity.class, Ui.next(list));
	}

	/**
	 * The phone's place: a position fix near the station, the location permissions, and the
	 * rescue cars' position service at the stand-in server.
	 */
	private void located() {
		PrefsSys.setLat(30600000);
		PrefsSys.setLon(114300000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putString("position_url", app.server.baseUrl() + "positionservice/Position.asmx/GetPositionInfo").commit();
	}

	/** Runs the photo upload service the screen started, as the system does; waits for the files. */
	private void uploads(android.app.Activity screen, String... files) {
		Intent service = shadowOf(screen).getNextStartedService();
		assertNotNull("no upload started", service);
		assertEquals(UploadPhotoService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UploadPhotoService.class, service).create().startCommand(0, 1);
		for (String file : files) {
			assertTrue(file, AppTestSupport.waitFor(() -> app.server.store().file(file) != null));
		}
	}

	private JsonObject last(String table) {
		List<JsonObject> rows = app.server.store().table(table);
		return rows.get(rows.size() - 1);
	}

	@Test
	public void stationHandlesReservationFromAcceptToDone() {
		JsonObject r = reservation(50, 0);
		ServiceDetailActivity detail = firstReservation();
		assertEquals("受理预约", Ui.text(detail, R.id.btn_submit_left));

		detail.findViewById(R.id.btn_submit_left).performClick();
		Ui.tapInDialog("确定");
		assertEquals("客户已到店", Ui.waitText(detail, R.id.btn_submit_left, "客户已到店"));
		assertEquals(1, r.get("status").getAsInt());
		assertEquals("刘海", r.get("receiveUserName").getAsString());

		detail.findViewById(R.id.iv_editor_time).performClick(); // change the arrival time
		Ui.tapInDialog("确定");
		Ui.confirmPicker(detail);
		AppTestSupport.waitFor(() -> "到店时间修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String arrival = r.get("estArrTime").getAsString();
		assertEquals(arrival.substring(0, 16) + "前到店", Ui.text(detail, R.id.tv_service_time));

		detail.findViewById(R.id.btn_submit_left).performClick();
		Ui.tapInDialog("确定");
		assertEquals("开始服务", Ui.waitText(detail, R.id.btn_submit_left, "开始服务"));
		assertEquals(2, r.get("status").getAsInt());

		detail.findViewById(R.id.iv_change_ok_time).performClick(); // the estimated completion time
		Ui.confirmPicker(detail);
		AppTestSupport.waitFor(() -> Ui.text(detail, R.id.tv_ok_time).length() > 0);
		detail.findViewById(R.id.btn_submit_left).performClick();
		assertEquals("服务完成", Ui.waitText(detail, R.id.btn_submit_left, "服务完成"));
		assertEquals(5, r.get("status").getAsInt());
		assertEquals(Ui.text(detail, R.id.tv_ok_time), r.get("estCplTime").getAsString().substring(0, 16));

		((EditText) detail.findViewById(R.id.et_service_detail)).setText("已更换机油和滤芯");
		detail.findViewById(R.id.btn_submit_left).performClick();
		Ui.tapInDialog("确定");
		assertEquals("等待客户评价", Ui.waitText(detail, R.id.btn_submit_left, "等待客户评价"));
		assertEquals(3, r.get("status").getAsInt());
		assertEquals("已更换机油和滤芯", r.get("oserveRemark").getAsString());
	}

	@Test
	public void rejectingNeedsReasonAndKeepsIt() {
		JsonObject r = reservation(51, 0);
		ServiceDetailActivity detail = firstReservation();
		detail.findViewById(R.id.btn_submit_right).performClick(); // 拒绝预约
		Ui.tapInDialog("确定");
		assertEquals("请选择一个拒绝原因", ShadowToast.getTextOfLatestToast());
		assertEquals(0, r.get("status").getAsInt());

		Ui.clickItem(Ui.find(Ui.dialog().getWindow().getDecorView(), ListView.class), 4);
		Ui.tapInDialog("确定");
		assertEquals("已拒绝", Ui.waitText(detail, R.id.btn_submit_left, "已拒绝"));
		assertEquals(-1, r.get("status").getAsInt());
		assertEquals("因特殊原因，本店无法提供预约服务", r.get("oserveRemark").getAsString());
	}

	@Test
	public void stepFromStaleStateIsRefusedByServer() {
		JsonObject r = reservation(52, 1);
		ServiceDetailActivity detail = firstReservation();
		r.addProperty("status", -2); // the customer cancels meanwhile
		detail.findViewById(R.id.btn_submit_left).performClick(); // 客户已到店
		Ui.tapInDialog("确定");
		assertTrue(AppTestSupport.waitFor(() -> "预约单当前状态不能进行此操作".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(-2, r.get("status").getAsInt());
	}

	/** The create-reservation form, from the reservation list's "创建预约". */
	private ServiceAppointmentServicerActivity reservationForm() {
		ServiceListActivity list = Ui.open(ServiceListActivity.class, Ui.tile(0));
		list.findViewById(R.id.common_btn_right).performClick();
		return Ui.open(ServiceAppointmentServicerActivity.class, Ui.next(list));
	}

	@Test
	public void stationBooksReservationForCustomer() {
		ServiceAppointmentServicerActivity form = reservationForm();
		((EditText) form.findViewById(R.id.et_vin)).setText("00001002");
		Ui.pick(form.findViewById(R.id.spinner_baoyang), 1); // 维修
		form.findViewById(R.id.tv_time).performClick();
		Ui.confirmPicker(form); // the arrival time offered
		((EditText) form.findViewById(R.id.et_person)).setText("张建国");
		((EditText) form.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) form.findViewById(R.id.et_neirong)).setText("刹车异响");
		Ui.withText(form.getWindow().getDecorView(), "提交预约").performClick();
		Ui.tapInDialog("确定");

		ServiceDetailActivity detail = Ui.open(ServiceDetailActivity.class, Ui.next(form));
		JsonObject made = last("reservations");
		assertEquals(101, made.get("uid").getAsInt()); // the customer with that mobile
		assertEquals(201, made.get("oid").getAsInt());
		assertEquals("1", made.get("serveType").getAsString());
		assertEquals(0, made.get("status").getAsInt());
		assertEquals(made.get("sno").getAsString(), Ui.text(detail, R.id.tv_appoint_num));
		assertEquals("维修", Ui.text(detail, R.id.tv_service_type));
		assertEquals("120450.0km", Ui.text(detail, R.id.tv_car_mileage)); // 鄂A23456 on the platform
		assertEquals("受理预约", Ui.text(detail, R.id.btn_submit_left));
	}

	@Test
	public void reservationWithoutProperChassisNumberIsRefusedBeforeAnyRequest() {
		ServiceAppointmentServicerActivity form = reservationForm();
		int before = app.server.store().table("reservations").size();
		Ui.withText(form.getWindow().getDecorView(), "提交预约").performClick();
		assertEquals("请填写底盘号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_vin)).setText("0001002");
		Ui.withText(form.getWindow().getDecorView(), "提交预约").performClick();
		assertEquals("底盘号必须为8位", ShadowToast.getTextOfLatestToast());
		assertEquals(before, app.server.store().table("reservations").size());
	}

	@Test
	public void stationTakesRescueCaseFromCallToFinish() throws Exception {
		located();
		NeedTodoCaseActivity todo = Ui.open(NeedTodoCaseActivity.class, Ui.tile(1));
		todo.findViewById(R.id.common_btn_right).performClick(); // 创建救援
		CreateRescueCaseActivity create = Ui.open(CreateRescueCaseActivity.class, Ui.next(todo));
		((EditText) create.findViewById(R.id.et_vin)).setText("00001001");
		((EditText) create.findViewById(R.id.et_rescue_person)).setText("张建国");
		((EditText) create.findViewById(R.id.et_phone)).setText("13800000001");
		// the customer's app's last position fills in the place
		assertEquals("武汉市江岸区黄浦大街88号", Ui.waitText(create, R.id.et_rescue_address, "武汉市江岸区黄浦大街88号"));
		((EditText) create.findViewById(R.id.et_trouble_matter)).setText("轮胎爆胎");
		Ui.pick(create.findViewById(R.id.spinner_baoyang), 0); // 用户付费
		((EditText) create.findViewById(R.id.et_distance)).setText("12");
		Ui.withText(create.getWindow().getDecorView(), "创建案例").performClick();

		AssignRescueCarActivity assign = Ui.open(AssignRescueCarActivity.class, Ui.next(create));
		JsonObject rescue = last("rescues");
		assertEquals(201, rescue.get("oid").getAsInt());
		assertEquals(101, rescue.get("uid").getAsInt());
		assertEquals(120, rescue.get("distance").getAsInt());
		assertEquals(rescue.get("sno").getAsString(), Ui.waitText(assign, R.id.tv_rescue_num, rescue.get("sno").getAsString()));
		Ui.pick(assign.findViewById(R.id.spinner_fee_type), 0); // 用户付费
		((EditText) assign.findViewById(R.id.et_rescuer_distance)).setText("12");
		assign.findViewById(R.id.outCar).performClick(); // 受理
		assertEquals("出车", Ui.waitText(assign, R.id.outCar, "出车"));
		assertEquals(8, rescue.get("status").getAsInt());

		Ui.pick(assign.findViewById(R.id.spinner_instrument_num), 0); // RD2011
		Ui.pick(assign.findViewById(R.id.tv_rescue_vehicle), 0); // 鄂A90001
		Ui.pick(assign.findViewById(R.id.et_rescuer_name), 0); // 赵师傅
		assign.findViewById(R.id.outCar).performClick(); // 出车
		Intent toState = Ui.next(assign);
		RescueStateDetailActivity state = Ui.open(RescueStateDetailActivity.class, toState);
		assertEquals(1, rescue.get("status").getAsInt());
		assertEquals("RD2011", rescue.get("rDno").getAsString());
		assertEquals("鄂A90001", rescue.get("rLpn").getAsString());
		assertEquals("赵师傅", rescue.get("rUname").getAsString());
		assertTrue(rescue.get("startDistance").getAsInt() > 0); // from the rescue car's position
		assertEquals("到达救援地", Ui.text(state, R.id.btn_rescue));

		state.findViewById(R.id.btn_rescue).performClick();
		Intent toPhotos = Ui.next(state);
		PhotoAndUpdownActivity photos = Ui.open(PhotoAndUpdownActivity.class, toPhotos);
		photos.findViewById(R.id.rl_photo1).performClick();
		photos.onRegeocodeSearched(Ui.address("武汉市江岸区黄浦大街88号"), 1000); // the map SDK's answer
		Ui.camera(photos, 11);
		String photo = rescue.get("id").getAsString() + "_1";
		assertTrue(AppTestSupport.waitFor(() -> com.raltaro.jcenterprise.photomanage.PhotoUtil.getInstance()
				.getPhotoSize(photo) > 0));
		photos.findViewById(R.id.button_add).performClick();
		assertTrue(AppTestSupport.waitFor(photos::isFinishing));
		assertEquals(2, rescue.get("status").getAsInt());
		uploads(photos, photo + ".jpg");

		shadowOf(state).receiveResult(toPhotos, 11, shadowOf(photos).getResultIntent());
		assertEquals("救援完成", Ui.text(state, R.id.btn_rescue));
		Ui.pick(state.findViewById(R.id.spinner_baoyang), 0); // 发动机故障
		state.findViewById(R.id.btn_rescue).performClick();
		assertEquals("救援完成,待评价", Ui.waitText(state, R.id.btn_rescue, "救援完成,待评价"));
		assertEquals(4, rescue.get("status").getAsInt());
		assertEquals("发动机故障", rescue.get("rescueRemark").getAsString());
	}
}
