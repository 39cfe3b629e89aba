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
import com.raltaro.jcenterprise.GuideActivity;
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
import com.raltaro.litepal.FormPhotoUpload;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import org.litepal.crud.DataSupport;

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
		Ui.withText(detail.getWindow().getDecorView(), "导航").performClick();
		assertEquals(GuideActivity.class.getName(), Ui.next(detail).getComponent().getClassName());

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

	/** The station's pending case of 张建国 (seed rescue 1), found by his phone number and opened. */
	private AssignRescueCarActivity pendingCase() {
		NeedTodoCaseActivity todo = Ui.open(NeedTodoCaseActivity.class, Ui.tile(1));
		AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // today's cases have come
		((EditText) todo.findViewById(R.id.et_add_instrument)).setText("13800000001");
		todo.findViewById(R.id.btn_query).performClick();
		ListView rows = (ListView) todo.findViewById(R.id.listView1);
		assertTrue(AppTestSupport.waitFor(() -> Ui.shown(rows).startsWith("2018-03-04 15:00:00|待受理|案例编号|JY201803040001")));
		Ui.clickItem(rows, 0);
		return Ui.open(AssignRescueCarActivity.class, Ui.next(todo));
	}

	@Test
	public void stationCancelsPendingCaseWithReason() {
		JsonObject rescue = app.server.store().find("rescues", "id", 1);
		AssignRescueCarActivity assign = pendingCase();
		assign.findViewById(R.id.common_btn_right).performClick(); // 取消案例
		Ui.dialog();
		((EditText) Ui.dialog().findViewById(R.id.et_cancel_reason)).setText("客户已自行修复");
		Ui.dialog().findViewById(R.id.button_dialog_confirm).performClick();
		assertTrue(AppTestSupport.waitFor(assign::isFinishing));
		assertEquals("案例取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, rescue.get("status").getAsInt());
		assertEquals("客户已自行修复", rescue.get("rescueRemark").getAsString());
	}

	@Test
	public void acceptingNeedsFeeTypeAndDistanceAndWaitsForAgentWhenMakerPays() {
		JsonObject rescue = app.server.store().find("rescues", "id", 1);
		AssignRescueCarActivity assign = pendingCase();
		assign.findViewById(R.id.outCar).performClick();
		assertEquals("请选择付费类型", ShadowToast.getTextOfLatestToast());
		Ui.pick(assign.findViewById(R.id.spinner_fee_type), 1); // 厂家付费
		assign.findViewById(R.id.outCar).performClick();
		assertEquals("请填写预估距离", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rescue.get("status").getAsInt());

		((EditText) assign.findViewById(R.id.et_rescuer_distance)).setText("8");
		assign.findViewById(R.id.outCar).performClick();
		assertEquals("等待商代处审批", Ui.waitText(assign, R.id.outCar, "等待商代处审批"));
		assertEquals(7, rescue.get("status").getAsInt());
		assertEquals(1, rescue.get("payType").getAsInt());
		assertEquals(80, rescue.get("distance").getAsInt());
	}

	@Test
	public void phoneQueryNeedsWholeNumber() {
		NeedTodoCaseActivity todo = Ui.open(NeedTodoCaseActivity.class, Ui.tile(1));
		AppTestSupport.waitFor(() -> app.server.requests.contains("getRescue.do"));
		int asked = app.server.requests.size();
		((EditText) todo.findViewById(R.id.et_add_instrument)).setText("1380000");
		todo.findViewById(R.id.btn_query).performClick();
		assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, app.server.requests.size());
	}

	/** The row's delete icon tapped and confirmed. */
	private void deleteRow(ListView list, int position) {
		list.getAdapter().getView(position, null, list).findViewById(R.id.iv_delete_instrument).performClick();
		Ui.tapInDialog("确定");
	}

	@Test
	public void stationAddsAndDeletesRescueDevices() {
		AddRescueInstrumentActivity screen = Ui.open(AddRescueInstrumentActivity.class, Ui.tile(3));
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals("RD2011", Ui.rows(list));
		((EditText) screen.findViewById(R.id.et_add_instrument)).setText("RD2012");
		screen.findViewById(R.id.button_add).performClick();
		assertTrue(AppTestSupport.waitFor(() -> Ui.shown(list).equals("RD2011\nRD2012")));
		assertEquals(201, app.server.store().find("rescueDevices", "rDno", "RD2012").get("oid").getAsInt());

		deleteRow(list, 0);
		assertTrue(AppTestSupport.waitFor(() -> Ui.shown(list).equals("RD2012")));
		assertEquals(null, app.server.store().find("rescueDevices", "rDno", "RD2011"));
	}

	@Test
	public void deviceNumberMustBeGivenAndNew() {
		AddRescueInstrumentActivity screen = Ui.open(AddRescueInstrumentActivity.class, Ui.tile(3));
		((EditText) screen.findViewById(R.id.et_add_instrument)).setText("  ");
		screen.findViewById(R.id.button_add).performClick();
		assertEquals("请输入设备号", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_add_instrument)).setText("RD2021"); // station 202's
		screen.findViewById(R.id.button_add).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "该设备号已存在".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, app.server.store().table("rescueDevices").size());
	}

	@Test
	public void stationAddsAndDeletesRescueVehicles() {
		AddRescueCarActivity screen = Ui.open(AddRescueCarActivity.class, Ui.tile(4));
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals("鄂A90001", Ui.rows(list));
		((EditText) screen.findViewById(R.id.et_add_instrument)).setText("鄂A90003");
		screen.findViewById(R.id.button_add).performClick();
		assertTrue(AppTestSupport.waitFor(() -> Ui.shown(list).equals("鄂A90001\n鄂A90003")));
		deleteRow(list, 0);
		assertTrue(AppTestSupport.waitFor(() -> Ui.shown(list).equals("鄂A90003")));
		assertEquals(1, app.server.store().where("rescueVehicles", "oid", 201).size());
	}

	@Test
	public void stationAddsAndDeletesRescueStaff() {
		AddRescuePersonActivity screen = Ui.open(AddRescuePersonActivity.class, Ui.tile(5));
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertTrue(Ui.rows(list).startsWith("赵师傅(13700000001)"));
		((EditText) screen.findViewById(R.id.et_add_name)).setText("孙师傅");
		((EditText) screen.findViewById(R.id.et_add_mobile)).setText("13700000003");
		screen.findViewById(R.id.button_add).performClick();
		assertTrue(AppTestSupport.waitFor(() -> Ui.shown(list).endsWith("孙师傅(13700000003)")));
		deleteRow(list, 0);
		assertTrue(AppTestSupport.waitFor(() -> !Ui.shown(list).contains("赵师傅")));
		assertEquals(2, app.server.store().where("rescuers", "oid", 201).size());
	}

	/** The photo rows the form's pictures made for the appraisal number. */
	private int photos(String number) {
		int n = 0;
		for (FormPhotoUpload p : DataSupport.findAll(FormPhotoUpload.class)) {
			n += number.equals(p.getJiandingdan()) ? 1 : 0;
		}
		return n;
	}

	/** A new appraisal form, from the list's "新增鉴定单", with the chassis and form numbers. */
	private BaoxiuCheck2Activity newForm(String number) {
		located();
		BaoXiuListActivity list = Ui.open(BaoXiuListActivity.class, Ui.tile(2));
		Ui.withText(list.getWindow().getDecorView(), "新增鉴定单").performClick();
		BaoxiuCheck2Activity form = Ui.open(BaoxiuCheck2Activity.class, Ui.next(list));
		assertEquals("JD21-", Ui.text(form, R.id.tv_identifynum));
		((EditText) form.findViewById(R.id.et_car_vin)).setText("00001001");
		((EditText) form.findViewById(R.id.et_jiandingdan_num)).setText(number);
		return form;
	}

	/** Takes the slot's photo; the first one waits for the map SDK's address. */
	private void shoot(BaoxiuCheck2Activity form, int slot, int requestCode, String number, int made) throws Exception {
		form.findViewById(slot).performClick();
		if (made == 1) {
			form.onRegeocodeSearched(Ui.address("武汉市江岸区解放大道1号"), 1000);
		}
		Ui.camera(form, requestCode);
		assertTrue(AppTestSupport.waitFor(() -> photos(number) == made));
	}

	@Test
	public void stationSubmitsWarrantyFormWithPhotos() throws Exception {
		BaoxiuCheck2Activity form = newForm("0001");
		shoot(form, R.id.rl_photo1, 11, "JD21-0001", 1);
		shoot(form, R.id.rl_photo4, 14, "JD21-0001", 2);
		shoot(form, R.id.rl_photo7, 17, "JD21-0001", 3);
		shoot(form, R.id.rl_photo10, 20, "JD21-0001", 4);
		Ui.withText(form.getWindow().getDecorView(), "提交").performClick();
		assertTrue(AppTestSupport.waitFor(form::isFinishing));
		JsonObject appraisal = last("appraisals");
		assertEquals("JD21-0001", appraisal.get("sno").getAsString());
		assertEquals("00001001", appraisal.get("vin").getAsString());
		assertEquals(104, appraisal.get("cuid").getAsInt());
		uploads(form, "JDD_00001001_JD21-0001_1_1.jpg", "JDD_00001001_JD21-0001_2_1.jpg",
				"JDD_00001001_JD21-0001_3_1.jpg", "JDD_00001001_JD21-0001_4_1.jpg");

		BaoXiuListActivity list = Ui.open(BaoXiuListActivity.class, Ui.tile(2));
		list.findViewById(R.id.radio1).performClick(); // 已提交
		ListView rows = (ListView) list.findViewById(R.id.list_userfeedbackreply);
		assertTrue(AppTestSupport.waitFor(() -> Ui.shown(rows).contains("00001001|鉴定单号|JD21-0001")));
		assertTrue(Ui.rows(rows), Ui.rows(rows).contains("已上传"));
		Ui.clickItem(rows, 0);
		BaoxiuCheck2Activity shown = Ui.open(BaoxiuCheck2Activity.class, Ui.next(list));
		assertEquals("保修单详情", Ui.text(shown, R.id.commontitle_textview));
		assertEquals("0001", Ui.text(shown, R.id.et_jiandingdan_num));
		shown.findViewById(R.id.rl_photo1).performClick();
		BigPhotoActivity big = Ui.open(BigPhotoActivity.class, Ui.next(shown));
		assertEquals("JDD_00001001_JD21-0001_1_1", big.getIntent().getStringExtra("photoFile"));
	}

	@Test
	public void formNeedsNumberAndPhotoOfEachRequiredGroupAndKeepsDraft() throws Exception {
		BaoxiuCheck2Activity form = newForm("");
		Ui.withText(form.getWindow().getDecorView(), "提交").performClick();
		assertEquals("请填写鉴定单号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_jiandingdan_num)).setText("0002");
		Ui.withText(form.getWindow().getDecorView(), "提交").performClick();
		assertEquals("请对整车进行拍照", ShadowToast.getTextOfLatestToast());
		shoot(form, R.id.rl_photo1, 11, "JD21-0002", 1);
		Ui.withText(form.getWindow().getDecorView(), "提交").performClick();
		assertEquals("请对原因件标识标记进行拍照", ShadowToast.getTextOfLatestToast());
		assertTrue(app.server.store().table("appraisals").isEmpty());

		Ui.withText(form.getWindow().getDecorView(), "保存").performClick(); // kept as a draft
		assertTrue(form.isFinishing());
		BaoXiuListActivity list = Ui.open(BaoXiuListActivity.class, Ui.tile(2));
		String drafts = Ui.rows((ListView) list.findViewById(R.id.list_userfeedbackreply));
		assertTrue(drafts, drafts.contains("00001001|鉴定单号|JD21-0002"));
		assertTrue(drafts, drafts.contains("待提交"));
	}

	@Test
	public void stationWorksRepairOrderAndShowsItsCost() {
		JsonObject r = Ui.row("id", 60, "sno", "SX-T60", "ct", Ui.now(), "status", 1, "uid", 105, "oid", 401,
				"vid", 1003, "lpn", "鄂A34567", "stationId", 201, "stationName", "江岸汽车服务站",
				"expectedRepairTime", "2030-01-01 09:00:00", "contacts", "陈刚", "contactNumber", "13800000005",
				"repairDetaild", "更换刹车片", "repairChange", "", "customerOpinion", "", "repairTime", "");
		app.server.store().table("bigCustomerRepairs").add(r);
		app.server.store().table("repairCosts").add(Ui.row("repairId", 60, "settlementNo", "JS-T60",
				"work", "200", "part", "350.5", "other", "0", "upkeep", "100"));
		MyRepairActivity mine = Ui.open(MyRepairActivity.class, Ui.tile(6));
		ListView rows = (ListView) mine.findViewById(R.id.listView1);
		String shown = Ui.rows(rows);
		assertTrue(shown, shown.contains("SX-T60") && shown.contains("待维修变更"));
		Ui.clickItem(rows, 0);
		RepairDetailActivity detail = Ui.open(RepairDetailActivity.class, Ui.next(mine));
		assertEquals("维修变更", Ui.text(detail, R.id.btn_submit_left));

		detail.findViewById(R.id.btn_submit_right).performClick(); // 维修服务: no change needed
		Ui.tapInDialog("确定");
		assertEquals("服务完成", Ui.waitText(detail, R.id.btn_submit_left, "服务完成"));
		assertEquals(4, r.get("status").getAsInt());
		detail.findViewById(R.id.btn_submit_left).performClick();
		Ui.tapInDialog("确定");
		assertEquals("已完成", Ui.waitText(detail, R.id.btn_submit_left, "已完成"));
		assertEquals(5, r.get("status").getAsInt());

		Ui.withText(detail.getWindow().getDecorView(), "查看明细").performClick();
		FeeDetailActivity fee = Ui.open(FeeDetailActivity.class, Ui.next(detail));
		assertEquals("650.50", Ui.waitText(fee, R.id.tv_fee_all, "650.50"));
		assertEquals("JS-T60", Ui.text(fee, R.id.tv_no));
	}

	@Test
	public void stationReportsItsPosition() {
		located();
		ReportPlaceActivity report = Ui.open(ReportPlaceActivity.class, Ui.tile(10));
		report.onRegeocodeSearched(Ui.address("武汉市江岸区解放大道100号"), 1000); // the map SDK's answer
		Ui.withText(report.getWindow().getDecorView(), "上报位置").performClick();
		Ui.tapInDialog("确定");
		assertTrue(AppTestSupport.waitFor(report::isFinishing));
		assertEquals("上报位置成功", ShadowToast.getTextOfLatestToast());
		JsonObject station = app.server.store().find("stations", "oid", 201);
		assertEquals("武汉市江岸区解放大道100号", station.get("address").getAsString());
		assertEquals(Double.parseDouble(Ui.text(report, R.id.tv_lat)), station.get("lat").getAsLong() / 1e6, 2e-6);
		assertEquals(Double.parseDouble(Ui.text(report, R.id.tv_lon)), station.get("lon").getAsLong() / 1e6, 2e-6);
	}
}
