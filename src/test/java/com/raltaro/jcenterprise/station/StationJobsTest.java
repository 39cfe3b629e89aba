/*
 * Drives the service station's screens end to end under Robolectric, against the test server held
 * by the AppTestSupport rule, whose store tables each test seeds and then inspects. A test logs
 * the station in through tile(), opens the screen a home tile starts, and works it with clicks,
 * dialogs, pickers and a played camera. It then checks both what the screens show and what the
 * server's rows now hold. Server replies arrive asynchronously, so most checks go through waitFor
 * or waitText. Call located() before any screen that needs a position, and show a dialog or picker
 * before pressing its button.
 */
package com.raltaro.jcenterprise.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.GuideActivity;
import com.raltaro.jcenterprise.SlidingPaneLayoutActivity;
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
import com.raltaro.userfeedbackreply.UserFeedBackReplyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.litepal.crud.DataSupport;

/** The service station's jobs (user "station", type 2, station 201), from its home tiles. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {

	/**
	 * Each test gets fresh app state and a server from this rule. The tests read state changes
	 * from the same JsonObject they added to a table, so they rely on the server updating those
	 * row objects in place.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** A reservation booked today at the station by owner (101) for 鄂A12345, in the given state. */
	private JsonObject reservation(long id, int status) {
		// Stamping the row with now() makes it a reservation of today. The tests pair status
		// values with the detail button they produce: 0 offers accepting, 1 offers arrival, 2
		// offers starting, 5 offers completion, 3 awaits evaluation, -1 is rejected.
		JsonObject r = AppTestSupport.row("id", id, "sno", "YY-T" + id, "ct", AppTestSupport.now(), "status", status,
				"uid", 101, "oid", 201, "vin1", "00001001", "serveType", "01", "uname", "张建国", "umobile", "13800000001",
				"userveRemark", "换机油", "estArrTime", "2030-01-01 09:00:00");
		// The row must be in the table before the list screen opens, because the list's first
		// fetch is what shows it. The returned object is the live row, so later reads of it see
		// the server's changes.
		app.server.store().table("reservations").add(r);
		return r;
	}

	/** The reservation list from the "服务预约" tile, its first row opened. */
	private ServiceDetailActivity firstReservation() {
		// The fetch has already answered when open returns, because the assertion below reads the
		// rows straight away with no wait.
		ServiceListActivity list = AppTestSupport.open(ServiceListActivity.class, tile("服务预约"));
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		String shown = AppTestSupport.shownRows(rows);
		// The seeded serveType "01" must show as both service labels. The row text also has to
		// carry the "YY-T" number prefix, or the assertion message prints everything that was
		// shown.
		assertTrue(shown, shown.contains("YY-T") && shown.contains("保养,维修"));
		AppTestSupport.clickItem(rows, 0);
		// nextStarted gives the intent the list started for the clicked row. Opening that intent
		// builds the detail screen the test works on.
		return AppTestSupport.open(ServiceDetailActivity.class, AppTestSupport.nextStarted(list));
	}

	/**
	 * The phone's place: a position fix near the station, the location permissions, and the
	 * rescue cars' position service at the stand-in server.
	 */
	private void located() {
		// PrefsSys holds the fix as whole numbers. Set it before any screen starts, so the first
		// read already sees a position.
		PrefsSys.setLat(30600000);
		PrefsSys.setLon(114300000);
		// Granting both permissions on the shadow application lets the screens' location checks
		// pass with no system prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// commit() writes at once, so the screen opened next already sees the URL. Pointing it at
		// the server's base URL makes rescue-car positions come from the server's store.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putString("position_url", app.server.baseUrl() + "positionservice/Position.asmx/GetPositionInfo").commit();
	}

	/** Runs the photo upload service the screen started, as the system does; waits for the files. */
	private void uploads(android.app.Activity screen, String... files) {
		// Robolectric records service starts but never runs them. getNextStartedService takes the
		// recorded intent, and the assertion fails if the screen never started an upload.
		Intent service = shadowOf(screen).getNextStartedService();
		assertNotNull("no upload started", service);
		assertEquals(UploadPhotoService.class.getName(), service.getComponent().getClassName());
		// The service is built from the very intent the screen sent, so it gets the screen's
		// extras. startCommand is called with flags 0 and startId 1, as the system would.
		Robolectric.buildService(UploadPhotoService.class, service).create().startCommand(0, 1);
		// Uploads finish off the main thread. The test waits for each named file to reach the
		// server's file store, and fails if waitFor gives up.
		for (String file : files) {
			assertTrue(file, AppTestSupport.waitFor(() -> app.server.store().file(file) != null));
		}
	}

	/**
	 * Returns the newest row of the table. It throws on an empty table, so call it only after the
	 * flow under test has added a row.
	 */
	private JsonObject last(String table) {
		List<JsonObject> rows = app.server.store().table(table);
		return rows.get(rows.size() - 1);
	}

	/** Logs the station in and taps its home tile with this label; the screen it starts. */
	private Intent tile(String label) {
		// The login happens inside tile(), so any test that starts from a tile is already signed
		// in as the station. That is why later tile calls in a test can skip logging in.
		AppTestSupport.login("station", "123456");
		return AppTestSupport.tile(label);
	}

	/** Opens the pick dialog with the view, once the screen's choices have come, and picks the row. */
	private void pick(View opener, String item) {
		// The settle comes first so that choices the screen fetches are loaded when the dialog
		// lists them. AppTestSupport.pick then chooses the row with this text.
		AppTestSupport.settle();
		opener.performClick();
		AppTestSupport.pick(item);
	}

	/** Presses "确定" on the time picker the screen shows under the tag "all". */
	private void confirmPicker(FragmentActivity screen) {
		// The picker fragment is added asynchronously, so the lookup by the tag "all" waits for it
		// first. A direct lookup could return null.
		AppTestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("all") != null);
		DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("all");
		((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> true); // the dialog hands the click on through the main looper
	}

	/** Waits until the view shows the text; what it shows then. */
	private String waitText(Activity screen, int id, String expected) {
		// The waitFor result is ignored on purpose. The text returned lets the caller's
		// assertEquals report what was actually shown if the wait timed out.
		AppTestSupport.waitFor(() -> AppTestSupport.text(screen, id).equals(expected));
		return AppTestSupport.text(screen, id);
	}

	/**
	 * Plays the camera the screen opened for the request code: writes a picture where the
	 * screen asked for it (EXTRA_OUTPUT) and hands back RESULT_OK.
	 */
	private void camera(Activity screen, int requestCode) throws IOException {
		// A one-element array lets the lambda store the intent it found, since a lambda can only
		// capture effectively final locals.
		ShadowActivity.IntentForResult[] shot = new ShadowActivity.IntentForResult[1];
		// getNextStartedActivityForResult removes each entry it returns. While waiting, any
		// earlier non-camera starts are used up and skipped until the capture intent turns up.
		AppTestSupport.waitFor(() -> (shot[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
				&& MediaStore.ACTION_IMAGE_CAPTURE.equals(shot[0].intent.getAction()));
		assertNotNull("no camera opened", shot[0]);
		// The request code tells the screen which photo slot the result belongs to. The test
		// checks it matches the slot it tapped.
		assertEquals(requestCode, shot[0].requestCode);
		// The screen passes a file Uri in EXTRA_OUTPUT, so its path is where the screen will look
		// for the picture.
		File out = new File(((Uri) shot[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The directory may not exist yet, and FileOutputStream cannot create it.
		out.getParentFile().mkdirs();
		// A 64 by 48 blue bitmap saved as a JPEG at quality 90 gives the screen a small picture it
		// can really decode.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (OutputStream f = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// The result carries null data, so the screen has to read the picture from the output file
		// and not from result extras.
		shadowOf(screen).receiveResult(shot[0].intent, Activity.RESULT_OK, null);
	}

	@Test
	public void stationHandlesReservationFromAcceptToDone() {
		// Reservation 50 starts pending (status 0), so the detail screen's left button offers
		// accepting it.
		JsonObject r = reservation(50, 0);
		ServiceDetailActivity detail = firstReservation();
		assertEquals("受理预约", AppTestSupport.text(detail, R.id.btn_submit_left));
		// The navigation button must start GuideActivity. The test only checks the started intent
		// and does not open that screen.
		AppTestSupport.click(detail, "导航");
		assertEquals(GuideActivity.class.getName(), AppTestSupport.nextStarted(detail).getComponent().getClassName());

		detail.findViewById(R.id.btn_submit_left).performClick();
		AppTestSupport.click(AppTestSupport.dialog("是否确认受理预约?"), "确定");
		// The button text changes only after the server answers. The server then records status 1
		// and the logged-in station user's name as the receiver.
		assertEquals("客户已到店", waitText(detail, R.id.btn_submit_left, "客户已到店"));
		assertEquals(1, r.get("status").getAsInt());
		assertEquals("刘海", r.get("receiveUserName").getAsString());

		// Changing the arrival time asks for confirmation first, then shows the time picker.
		detail.findViewById(R.id.iv_editor_time).performClick(); // change the arrival time
		AppTestSupport.click(AppTestSupport.dialog("是否重新选择到店时间?"), "确定");
		confirmPicker(detail);
		AppTestSupport.waitFor(() -> "到店时间修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored estArrTime has seconds. substring(0, 16) keeps the date plus hours and
		// minutes, which is the form the screen shows before its "前到店" suffix.
		String arrival = r.get("estArrTime").getAsString();
		assertEquals(arrival.substring(0, 16) + "前到店", AppTestSupport.text(detail, R.id.tv_service_time));

		detail.findViewById(R.id.btn_submit_left).performClick();
		AppTestSupport.click(AppTestSupport.dialog("是否确认客户已到店?"), "确定");
		assertEquals("开始服务", waitText(detail, R.id.btn_submit_left, "开始服务"));
		assertEquals(2, r.get("status").getAsInt());

		// The completion-time picker opens with no confirmation dialog. The start step sends the
		// time it sets, so the text must be filled before pressing start.
		detail.findViewById(R.id.iv_change_ok_time).performClick(); // the estimated completion time
		confirmPicker(detail);
		AppTestSupport.waitFor(() -> AppTestSupport.text(detail, R.id.tv_ok_time).length() > 0);
		// Starting service needs no dialog. The server moves the row to status 5, and the button
		// then offers completion.
		detail.findViewById(R.id.btn_submit_left).performClick();
		assertEquals("服务完成", waitText(detail, R.id.btn_submit_left, "服务完成"));
		assertEquals(5, r.get("status").getAsInt());
		// The shown completion time must match the stored estCplTime with its seconds cut off.
		assertEquals(AppTestSupport.text(detail, R.id.tv_ok_time), r.get("estCplTime").getAsString().substring(0, 16));

		((EditText) detail.findViewById(R.id.et_service_detail)).setText("已更换机油和滤芯");
		// The remark typed before pressing complete is what the server stores as oserveRemark.
		detail.findViewById(R.id.btn_submit_left).performClick();
		AppTestSupport.click(AppTestSupport.dialog("是否确认服务完成?"), "确定");
		assertEquals("等待客户评价", waitText(detail, R.id.btn_submit_left, "等待客户评价"));
		assertEquals(3, r.get("status").getAsInt());
		assertEquals("已更换机油和滤芯", r.get("oserveRemark").getAsString());
	}

	@Test
	public void rejectingNeedsReasonAndKeepsIt() {
		JsonObject r = reservation(51, 0);
		ServiceDetailActivity detail = firstReservation();
		// The right button rejects the reservation and opens a dialog asking for a reason.
		detail.findViewById(R.id.btn_submit_right).performClick(); // 拒绝预约
		// Confirming with no reason chosen only toasts. The dialog stays open for the second
		// attempt, and the status is still 0.
		AppTestSupport.click(AppTestSupport.dialog("请选择拒绝理由"), "确定");
		assertEquals("请选择一个拒绝原因", ShadowToast.getTextOfLatestToast());
		assertEquals(0, r.get("status").getAsInt());

		// The reason is chosen from the dialog's list. Its text is what the server stores as the
		// remark.
		AppTestSupport.pick("因特殊原因，本店无法提供预约服务");
		AppTestSupport.click(AppTestSupport.dialog("请选择拒绝理由"), "确定");
		assertEquals("已拒绝", waitText(detail, R.id.btn_submit_left, "已拒绝"));
		assertEquals(-1, r.get("status").getAsInt());
		assertEquals("因特殊原因，本店无法提供预约服务", r.get("oserveRemark").getAsString());
	}

	@Test
	public void stepFromStaleStateIsRefusedByServer() {
		// Status 1 makes the left button offer the customer's arrival once the screen has loaded.
		JsonObject r = reservation(52, 1);
		ServiceDetailActivity detail = firstReservation();
		// The row is changed after the screen loaded, so the screen still acts on status 1 while
		// the server holds -2.
		r.addProperty("status", -2); // the customer cancels meanwhile
		detail.findViewById(R.id.btn_submit_left).performClick(); // 客户已到店
		AppTestSupport.click(AppTestSupport.dialog("是否确认客户已到店?"), "确定");
		// The server checks the row's current state, refuses the step and answers with this
		// message. The status stays -2.
		assertTrue(AppTestSupport.waitFor(() -> "预约单当前状态不能进行此操作".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(-2, r.get("status").getAsInt());
	}

	/** The create-reservation form, from the reservation list's "创建预约". */
	private ServiceAppointmentServicerActivity reservationForm() {
		ServiceListActivity list = AppTestSupport.open(ServiceListActivity.class, tile("服务预约"));
		// The list's right title button opens the form for booking on a customer's behalf.
		list.findViewById(R.id.common_btn_right).performClick();
		return AppTestSupport.open(ServiceAppointmentServicerActivity.class, AppTestSupport.nextStarted(list));
	}

	@Test
	public void stationBooksReservationForCustomer() {
		// The chassis number is entered directly. The service type must be picked through the
		// dialog, after its choices load.
		ServiceAppointmentServicerActivity form = reservationForm();
		((EditText) form.findViewById(R.id.et_vin)).setText("00001002");
		pick(form.findViewById(R.id.spinner_baoyang), "维修");
		form.findViewById(R.id.tv_time).performClick();
		confirmPicker(form); // the arrival time offered
		((EditText) form.findViewById(R.id.et_person)).setText("张建国");
		((EditText) form.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) form.findViewById(R.id.et_neirong)).setText("刹车异响");
		AppTestSupport.click(form, "提交预约");
		AppTestSupport.click(AppTestSupport.dialog("确定要提交服务预约么"), "确定");

		ServiceDetailActivity detail = AppTestSupport.open(ServiceDetailActivity.class, AppTestSupport.nextStarted(form));
		JsonObject made = last("reservations");
		// The form sends no customer id. The server finds the customer by the typed mobile number
		// and links the booking to uid 101.
		assertEquals(101, made.get("uid").getAsInt()); // the customer with that mobile
		assertEquals(201, made.get("oid").getAsInt());
		// The form sends "1" for the repair type, unlike the "01" the seeded reservations carry.
		assertEquals("1", made.get("serveType").getAsString());
		assertEquals(0, made.get("status").getAsInt());
		// The form opens the detail screen of the new booking, so its shown number must equal the
		// sno of the table's last row.
		assertEquals(made.get("sno").getAsString(), AppTestSupport.text(detail, R.id.tv_appoint_num));
		assertEquals("维修", AppTestSupport.text(detail, R.id.tv_service_type));
		assertEquals("120450.0km", AppTestSupport.text(detail, R.id.tv_car_mileage)); // 鄂A23456 on the platform
		assertEquals("受理预约", AppTestSupport.text(detail, R.id.btn_submit_left));
	}

	@Test
	public void reservationWithoutProperChassisNumberIsRefusedBeforeAnyRequest() {
		ServiceAppointmentServicerActivity form = reservationForm();
		// The row count is kept so the test can prove no booking was sent.
		int before = app.server.store().table("reservations").size();
		// The button is clicked by its label without settling, so the toasts come from checks the
		// form makes before any request.
		AppTestSupport.withText(form.getWindow().getDecorView(), "提交预约").performClick();
		assertEquals("请填写底盘号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_vin)).setText("0001002");
		AppTestSupport.withText(form.getWindow().getDecorView(), "提交预约").performClick();
		assertEquals("底盘号必须为8位", ShadowToast.getTextOfLatestToast());
		assertEquals(before, app.server.store().table("reservations").size());
	}

	@Test
	public void stationTakesRescueCaseFromCallToFinish() throws Exception {
		// The position fix, the permissions and the position-service URL are all needed. The
		// create form fills in the place, and dispatching computes the start distance.
		located();
		NeedTodoCaseActivity todo = AppTestSupport.open(NeedTodoCaseActivity.class, tile("救援服务"));
		todo.findViewById(R.id.common_btn_right).performClick(); // 创建救援
		CreateRescueCaseActivity create = AppTestSupport.open(CreateRescueCaseActivity.class, AppTestSupport.nextStarted(todo));
		((EditText) create.findViewById(R.id.et_vin)).setText("00001001");
		((EditText) create.findViewById(R.id.et_rescue_person)).setText("张建国");
		((EditText) create.findViewById(R.id.et_phone)).setText("13800000001");
		// the customer's app's last position fills in the place
		assertEquals("武汉市江岸区黄浦大街88号", waitText(create, R.id.et_rescue_address, "武汉市江岸区黄浦大街88号"));
		((EditText) create.findViewById(R.id.et_trouble_matter)).setText("轮胎爆胎");
		pick(create.findViewById(R.id.spinner_baoyang), "用户付费");
		((EditText) create.findViewById(R.id.et_distance)).setText("12");
		// Creating the case opens the assignment screen for it. The server adds the case to the
		// rescues table.
		AppTestSupport.click(create, "创建案例");

		AssignRescueCarActivity assign = AppTestSupport.open(AssignRescueCarActivity.class, AppTestSupport.nextStarted(create));
		JsonObject rescue = last("rescues");
		assertEquals(201, rescue.get("oid").getAsInt());
		assertEquals(101, rescue.get("uid").getAsInt());
		// The entered distance "12" is stored as 120. The maker-pays test likewise turns "8" into
		// 80, so stored distance is ten times what is typed.
		assertEquals(120, rescue.get("distance").getAsInt());
		assertEquals(rescue.get("sno").getAsString(), waitText(assign, R.id.tv_rescue_num, rescue.get("sno").getAsString()));
		// The assignment screen asks for the fee type and distance again. Accepting checks both,
		// as the maker-pays test shows.
		pick(assign.findViewById(R.id.spinner_fee_type), "用户付费");
		((EditText) assign.findViewById(R.id.et_rescuer_distance)).setText("12");
		assign.findViewById(R.id.outCar).performClick(); // 受理
		assertEquals("出车", waitText(assign, R.id.outCar, "出车"));
		// When the user pays, accepting moves the case straight to status 8, and the same button
		// then dispatches.
		assertEquals(8, rescue.get("status").getAsInt());

		// The device, vehicle and rescuer are picked from the station's own seeded lists. The
		// screen fetches each list, which is why pick settles first.
		pick(assign.findViewById(R.id.spinner_instrument_num), "RD2011");
		pick(assign.findViewById(R.id.tv_rescue_vehicle), "鄂A90001");
		pick(assign.findViewById(R.id.et_rescuer_name), "赵师傅");
		assign.findViewById(R.id.outCar).performClick(); // 出车
		// Dispatching opens the state screen. The server records status 1 and the three picks.
		Intent toState = AppTestSupport.nextStarted(assign);
		RescueStateDetailActivity state = AppTestSupport.open(RescueStateDetailActivity.class, toState);
		assertEquals(1, rescue.get("status").getAsInt());
		assertEquals("RD2011", rescue.get("rDno").getAsString());
		assertEquals("鄂A90001", rescue.get("rLpn").getAsString());
		assertEquals("赵师傅", rescue.get("rUname").getAsString());
		// The start distance comes from the rescue car's position at the position-service URL set
		// by located().
		assertTrue(rescue.get("startDistance").getAsInt() > 0); // from the rescue car's position
		assertEquals("到达救援地", AppTestSupport.text(state, R.id.btn_rescue));

		// Reporting arrival opens the photo screen, not a server call. The status changes only
		// when the photos are sent.
		state.findViewById(R.id.btn_rescue).performClick();
		Intent toPhotos = AppTestSupport.nextStarted(state);
		PhotoAndUpdownActivity photos = AppTestSupport.open(PhotoAndUpdownActivity.class, toPhotos);
		photos.findViewById(R.id.rl_photo1).performClick();
		// The test delivers the reverse-geocode answer itself, giving the screen the address it
		// stamps on the photo.
		photos.onRegeocodeSearched(AppTestSupport.address("武汉市江岸区黄浦大街88号"), 1000); // the map SDK's answer
		camera(photos, 11);
		// The photo is kept locally under the case id plus "_1". Its size is non-zero once the
		// screen has saved the camera's file.
		String photo = rescue.get("id").getAsString() + "_1";
		assertTrue(AppTestSupport.waitFor(() -> com.raltaro.jcenterprise.photomanage.PhotoUtil.getInstance()
				.getPhotoSize(photo) > 0));
		// Sending the photo sets status 2 and finishes the screen. The screen also starts the
		// upload service, which uploads() then runs.
		photos.findViewById(R.id.button_add).performClick();
		assertTrue(AppTestSupport.waitFor(photos::isFinishing));
		assertEquals(2, rescue.get("status").getAsInt());
		uploads(photos, photo + ".jpg");

		// Robolectric does not hand a finished screen's result back to its caller. The photo
		// screen's result intent is therefore delivered to the state screen by hand, under request
		// code 11.
		shadowOf(state).receiveResult(toPhotos, 11, shadowOf(photos).getResultIntent());
		assertEquals("救援完成", AppTestSupport.text(state, R.id.btn_rescue));
		// The fault chosen here is stored as the case's rescueRemark when the rescue is finished.
		pick(state.findViewById(R.id.spinner_baoyang), "发动机故障");
		state.findViewById(R.id.btn_rescue).performClick();
		assertEquals("救援完成,待评价", waitText(state, R.id.btn_rescue, "救援完成,待评价"));
		assertEquals(4, rescue.get("status").getAsInt());
		assertEquals("发动机故障", rescue.get("rescueRemark").getAsString());
	}

	/** The station's pending case of 张建国 (seed rescue 1), found by his phone number and opened. */
	private AssignRescueCarActivity pendingCase() {
		NeedTodoCaseActivity todo = AppTestSupport.open(NeedTodoCaseActivity.class, tile("救援服务"));
		// The settle lets the first load of today's cases finish before the query. Otherwise a
		// late first answer could replace the query's rows.
		AppTestSupport.settle(); // today's cases have come
		((EditText) todo.findViewById(R.id.et_add_instrument)).setText("13800000001");
		todo.findViewById(R.id.btn_query).performClick();
		ListView rows = (ListView) todo.findViewById(R.id.listView1);
		// Each row's text joins its shown fields with "|". The first row must be seeded case 1,
		// still pending.
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.rows(rows).startsWith("2018-03-04 15:00:00|待受理|案例编号|JY201803040001")));
		AppTestSupport.clickItem(rows, 0);
		return AppTestSupport.open(AssignRescueCarActivity.class, AppTestSupport.nextStarted(todo));
	}

	@Test
	public void stationCancelsPendingCaseWithReason() {
		// The seed row is taken first so the test can read the server's changes on the same
		// object.
		JsonObject rescue = app.server.store().find("rescues", "id", 1);
		AssignRescueCarActivity assign = pendingCase();
		assign.findViewById(R.id.common_btn_right).performClick(); // 取消案例
		Dialog cancel = AppTestSupport.dialog("请输入取消案例原因");
		((EditText) cancel.findViewById(R.id.et_cancel_reason)).setText("客户已自行修复");
		AppTestSupport.click(cancel, "确定");
		// A successful cancel closes the assignment screen. The server sets status -1 and keeps
		// the typed reason as the remark.
		assertTrue(AppTestSupport.waitFor(assign::isFinishing));
		assertEquals("案例取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, rescue.get("status").getAsInt());
		assertEquals("客户已自行修复", rescue.get("rescueRemark").getAsString());
	}

	@Test
	public void acceptingNeedsFeeTypeAndDistanceAndWaitsForAgentWhenMakerPays() {
		JsonObject rescue = app.server.store().find("rescues", "id", 1);
		AssignRescueCarActivity assign = pendingCase();
		// The fee type is checked before the distance, so the first toast asks for the fee type.
		assign.findViewById(R.id.outCar).performClick();
		assertEquals("请选择付费类型", ShadowToast.getTextOfLatestToast());
		pick(assign.findViewById(R.id.spinner_fee_type), "厂家付费");
		assign.findViewById(R.id.outCar).performClick();
		assertEquals("请填写预估距离", ShadowToast.getTextOfLatestToast());
		// Both refusals are decided on the phone, and the case is still pending.
		assertEquals(0, rescue.get("status").getAsInt());

		((EditText) assign.findViewById(R.id.et_rescuer_distance)).setText("8");
		assign.findViewById(R.id.outCar).performClick();
		// When the maker pays, accepting does not go to dispatch. The case waits at status 7 with
		// payType 1, and "8" is stored as 80.
		assertEquals("等待商代处审批", waitText(assign, R.id.outCar, "等待商代处审批"));
		assertEquals(7, rescue.get("status").getAsInt());
		assertEquals(1, rescue.get("payType").getAsInt());
		assertEquals(80, rescue.get("distance").getAsInt());
	}

	@Test
	public void phoneQueryNeedsWholeNumber() {
		NeedTodoCaseActivity todo = AppTestSupport.open(NeedTodoCaseActivity.class, tile("救援服务"));
		// The wait lets the screen's first fetch finish, so the request count below holds steady.
		AppTestSupport.waitFor(() -> app.server.requests.contains("getRescue.do"));
		int asked = app.server.requests.size();
		((EditText) todo.findViewById(R.id.et_add_instrument)).setText("1380000");
		todo.findViewById(R.id.btn_query).performClick();
		assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
		// Seven digits fail the phone-number check, so the count proves no query was sent.
		assertEquals(asked, app.server.requests.size());
	}

	/** The row's delete icon tapped and the question confirmed. */
	private void deleteRow(ListView list, int position, String question) {
		// A fresh row view is built from the adapter and not taken from the list's laid-out
		// children. The click still reaches the listener the adapter puts on its delete icon.
		list.getAdapter().getView(position, null, list).findViewById(R.id.iv_delete_instrument).performClick();
		AppTestSupport.click(AppTestSupport.dialog(question), "确定");
	}

	@Test
	public void stationAddsAndDeletesRescueDevices() {
		AddRescueInstrumentActivity screen = AppTestSupport.open(AddRescueInstrumentActivity.class, tile("添加设备"));
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// Only the station's own device shows, even though the table holds another station's too.
		assertEquals("RD2011", AppTestSupport.shownRows(list));
		((EditText) screen.findViewById(R.id.et_add_instrument)).setText("RD2012");
		screen.findViewById(R.id.button_add).performClick();
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.rows(list).equals("RD2011\nRD2012")));
		// The new device is stored with the logged-in station's oid 201.
		assertEquals(201, app.server.store().find("rescueDevices", "rDno", "RD2012").get("oid").getAsInt());

		deleteRow(list, 0, "是否确认要删除该设备?");
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.rows(list).equals("RD2012")));
		assertEquals(null, app.server.store().find("rescueDevices", "rDno", "RD2011"));
	}

	@Test
	public void deviceNumberMustBeGivenAndNew() {
		AddRescueInstrumentActivity screen = AppTestSupport.open(AddRescueInstrumentActivity.class, tile("添加设备"));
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
		AddRescueCarActivity screen = AppTestSupport.open(AddRescueCarActivity.class, tile("添加救援车辆"));
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals("鄂A90001", AppTestSupport.shownRows(list));
		((EditText) screen.findViewById(R.id.et_add_instrument)).setText("鄂A90003");
		screen.findViewById(R.id.button_add).performClick();
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.rows(list).equals("鄂A90001\n鄂A90003")));
		deleteRow(list, 0, "是否确认要删除该救援车辆");
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.rows(list).equals("鄂A90003")));
		// Only the station's own vehicles are counted. One remains after adding one and deleting
		// the first.
		assertEquals(1, app.server.store().where("rescueVehicles", "oid", 201).size());
	}

	@Test
	public void stationAddsAndDeletesRescueStaff() {
		AddRescuePersonActivity screen = AppTestSupport.open(AddRescuePersonActivity.class, tile("添加救援人员"));
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// The staff list shows each person as name followed by the mobile in brackets. A new entry
		// is appended at the end.
		assertTrue(AppTestSupport.shownRows(list).startsWith("赵师傅(13700000001)"));
		((EditText) screen.findViewById(R.id.et_add_name)).setText("孙师傅");
		((EditText) screen.findViewById(R.id.et_add_mobile)).setText("13700000003");
		screen.findViewById(R.id.button_add).performClick();
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.rows(list).endsWith("孙师傅(13700000003)")));
		deleteRow(list, 0, "是否确认要删除该救援人员");
		assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.rows(list).contains("赵师傅")));
		// The count is taken over the station's rescuers in the server store, after one add and
		// one delete.
		assertEquals(2, app.server.store().where("rescuers", "oid", 201).size());
	}

	/** The photo rows the form's pictures made for the appraisal number. */
	private int photos(String number) {
		// LitePal keeps one local row per picture. The count is a scan of all rows for this
		// appraisal number, which needs the full prefixed number.
		int n = 0;
		for (FormPhotoUpload p : DataSupport.findAll(FormPhotoUpload.class)) {
			n += number.equals(p.getJiandingdan()) ? 1 : 0;
		}
		return n;
	}

	/** A new appraisal form, from the list's "新增鉴定单", with the chassis and form numbers. */
	private BaoxiuCheck2Activity newForm(String number) {
		// The form stamps photos with the position and geocoded address, so the fix must exist
		// before it opens.
		located();
		BaoXiuListActivity list = AppTestSupport.open(BaoXiuListActivity.class, tile("保修鉴定单"));
		AppTestSupport.click(list, "新增鉴定单");
		BaoxiuCheck2Activity form = AppTestSupport.open(BaoxiuCheck2Activity.class, AppTestSupport.nextStarted(list));
		// The form shows the fixed "JD21-" prefix. The typed number follows it, so "0001" becomes
		// "JD21-0001".
		assertEquals("JD21-", AppTestSupport.text(form, R.id.tv_identifynum));
		((EditText) form.findViewById(R.id.et_car_vin)).setText("00001001");
		((EditText) form.findViewById(R.id.et_jiandingdan_num)).setText(number);
		return form;
	}

	/** Takes the slot's photo; the first one waits for the map SDK's address. */
	private void shoot(BaoxiuCheck2Activity form, int slot, int requestCode, String number, int made) throws Exception {
		// made is the photo count expected after this shot. Only the first shot gets a geocode
		// answer, which later shots reuse.
		form.findViewById(slot).performClick();
		if (made == 1) {
			form.onRegeocodeSearched(AppTestSupport.address("武汉市江岸区解放大道1号"), 1000);
		}
		// The camera is only played once the tap has opened it with the slot's request code.
		camera(form, requestCode);
		assertTrue(AppTestSupport.waitFor(() -> photos(number) == made));
	}

	@Test
	public void stationSubmitsWarrantyFormWithPhotos() throws Exception {
		BaoxiuCheck2Activity form = newForm("0001");
		// Slots 1, 4, 7 and 10 use request codes 11, 14, 17 and 20. One photo is taken for each of
		// the four groups the form requires.
		shoot(form, R.id.rl_photo1, 11, "JD21-0001", 1);
		shoot(form, R.id.rl_photo4, 14, "JD21-0001", 2);
		shoot(form, R.id.rl_photo7, 17, "JD21-0001", 3);
		shoot(form, R.id.rl_photo10, 20, "JD21-0001", 4);
		AppTestSupport.click(form, "提交");
		assertTrue(AppTestSupport.waitFor(form::isFinishing));
		JsonObject appraisal = last("appraisals");
		assertEquals("JD21-0001", appraisal.get("sno").getAsString());
		assertEquals("00001001", appraisal.get("vin").getAsString());
		// cuid 104 is the logged-in station user, the same uid the station's notices carry.
		assertEquals(104, appraisal.get("cuid").getAsInt());
		// Each file is named from the chassis number, the appraisal number, the group and the
		// photo's place in it. Group 2 is the rl_photo4 picture.
		uploads(form, "JDD_00001001_JD21-0001_1_1.jpg", "JDD_00001001_JD21-0001_2_1.jpg",
				"JDD_00001001_JD21-0001_3_1.jpg", "JDD_00001001_JD21-0001_4_1.jpg");

		// The station is still logged in, so the tile is opened without tile()'s login.
		BaoXiuListActivity list = AppTestSupport.open(BaoXiuListActivity.class, AppTestSupport.tile("保修鉴定单"));
		// The second tab lists submitted forms, each showing its upload state.
		list.findViewById(R.id.radio1).performClick(); // 已提交
		ListView rows = (ListView) list.findViewById(R.id.list_userfeedbackreply);
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.rows(rows).contains("00001001|鉴定单号|JD21-0001")));
		assertTrue(AppTestSupport.shownRows(rows), AppTestSupport.shownRows(rows).contains("已上传"));
		AppTestSupport.clickItem(rows, 0);
		BaoxiuCheck2Activity shown = AppTestSupport.open(BaoxiuCheck2Activity.class, AppTestSupport.nextStarted(list));
		assertEquals("保修单详情", AppTestSupport.text(shown, R.id.commontitle_textview));
		assertEquals("0001", AppTestSupport.text(shown, R.id.et_jiandingdan_num));
		shown.findViewById(R.id.rl_photo1).performClick();
		BigPhotoActivity big = AppTestSupport.open(BigPhotoActivity.class, AppTestSupport.nextStarted(shown));
		// The large-photo screen gets the file name without its ".jpg" extension.
		assertEquals("JDD_00001001_JD21-0001_1_1", big.getIntent().getStringExtra("photoFile"));
	}

	@Test
	public void formNeedsNumberAndPhotoOfEachRequiredGroupAndKeepsDraft() throws Exception {
		// An empty number is passed, so the first submit must stop at the number check.
		BaoxiuCheck2Activity form = newForm("");
		AppTestSupport.withText(form.getWindow().getDecorView(), "提交").performClick();
		assertEquals("请填写鉴定单号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_jiandingdan_num)).setText("0002");
		AppTestSupport.withText(form.getWindow().getDecorView(), "提交").performClick();
		// The photo groups are checked in order. The toast names the first group with no picture.
		assertEquals("请对整车进行拍照", ShadowToast.getTextOfLatestToast());
		shoot(form, R.id.rl_photo1, 11, "JD21-0002", 1);
		// each toast is read at once: the map SDK's own answer to the tap may toast later
		AppTestSupport.withText(form.getWindow().getDecorView(), "提交").performClick();
		assertEquals("请对原因件标识标记进行拍照", ShadowToast.getTextOfLatestToast());
		// No appraisal reaches the server while a required group lacks a photo.
		assertTrue(app.server.store().table("appraisals").isEmpty());

		// Saving works without the missing photos and finishes the form at once. The draft is kept
		// on the phone, not sent.
		AppTestSupport.click(form, "保存"); // kept as a draft
		assertTrue(form.isFinishing());
		BaoXiuListActivity list = AppTestSupport.open(BaoXiuListActivity.class, AppTestSupport.tile("保修鉴定单"));
		String drafts = AppTestSupport.shownRows((ListView) list.findViewById(R.id.list_userfeedbackreply));
		// The list's default tab shows drafts. The saved form appears there as waiting to be
		// submitted.
		assertTrue(drafts, drafts.contains("00001001|鉴定单号|JD21-0002"));
		assertTrue(drafts, drafts.contains("待提交"));
	}

	@Test
	public void stationWorksRepairOrderAndShowsItsCost() {
		// Status 1 gives the list a "待维修变更" label and a left button offering a change. The order
		// belongs to the station through stationId 201.
		JsonObject r = AppTestSupport.row("id", 60, "sno", "SX-T60", "ct", AppTestSupport.now(), "status", 1, "uid", 105, "oid", 401,
				"vid", 1003, "lpn", "鄂A34567", "stationId", 201, "stationName", "江岸汽车服务站",
				"expectedRepairTime", "2030-01-01 09:00:00", "contacts", "陈刚", "contactNumber", "13800000005",
				"repairDetaild", "更换刹车片", "repairChange", "", "customerOpinion", "", "repairTime", "");
		app.server.store().table("bigCustomerRepairs").add(r);
		// The cost row links to the order through repairId 60. Its four parts add up to 200 +
		// 350.5 + 0 + 100 = 650.5.
		app.server.store().table("repairCosts").add(AppTestSupport.row("repairId", 60, "settlementNo", "JS-T60",
				"work", "200", "part", "350.5", "other", "0", "upkeep", "100"));
		MyRepairActivity mine = AppTestSupport.open(MyRepairActivity.class, tile("送修单"));
		ListView rows = (ListView) mine.findViewById(R.id.listView1);
		String shown = AppTestSupport.shownRows(rows);
		assertTrue(shown, shown.contains("SX-T60") && shown.contains("待维修变更"));
		AppTestSupport.clickItem(rows, 0);
		RepairDetailActivity detail = AppTestSupport.open(RepairDetailActivity.class, AppTestSupport.nextStarted(mine));
		assertEquals("维修变更", AppTestSupport.text(detail, R.id.btn_submit_left));

		// Choosing service with no change moves the order from 1 to 4 once confirmed.
		detail.findViewById(R.id.btn_submit_right).performClick(); // 维修服务: no change needed
		AppTestSupport.click(AppTestSupport.dialog("是否对该送修单进行维修服务?"), "确定");
		assertEquals("服务完成", waitText(detail, R.id.btn_submit_left, "服务完成"));
		assertEquals(4, r.get("status").getAsInt());
		detail.findViewById(R.id.btn_submit_left).performClick();
		AppTestSupport.click(AppTestSupport.dialog("是否确认该服务完成?"), "确定");
		assertEquals("已完成", waitText(detail, R.id.btn_submit_left, "已完成"));
		// Confirming completion moves the order to status 5, and the left button then shows it as
		// done.
		assertEquals(5, r.get("status").getAsInt());

		AppTestSupport.click(detail, "查看明细");
		FeeDetailActivity fee = AppTestSupport.open(FeeDetailActivity.class, AppTestSupport.nextStarted(detail));
		// The fee screen loads its costs asynchronously and shows the total 650.5 with two
		// decimals, as "650.50".
		assertEquals("650.50", waitText(fee, R.id.tv_fee_all, "650.50"));
		assertEquals("JS-T60", AppTestSupport.text(fee, R.id.tv_no));
	}

	@Test
	public void stationOpensARepairChangeFromItsMessageAndSeesTheChange() {
		app.server.store().table("bigCustomerRepairs").add(AppTestSupport.row("id", 61, "sno", "SX-T61", "ct", AppTestSupport.now(),
				"status", 2, "uid", 105, "oid", 401, "vid", 1003, "lpn", "鄂A34567", "stationId", 201, "stationName", "江岸汽车服务站",
				"expectedRepairTime", "2030-01-01 09:00:00", "contacts", "陈刚", "contactNumber", "13800000005",
				"repairDetaild", "更换刹车片", "repairChange", "加换刹车盘", "customerOpinion", "", "repairTime", ""));
		// The notice's refId 61 points at the repair order above. Type "16" is the notice type
		// that makes the message centre open a repair detail.
		app.server.store().table("pushedNotices").add(AppTestSupport.row("id", 61, "uid", 104, "ct", "2018-03-05 09:00:00",
				"type", "16", "status", 2, "refId", 61, "title", "送修单维修变更", "msg", "送修单SX-T61待客户认可。"));
		AppTestSupport.login("station", "123456");
		SlidingPaneLayoutActivity home = AppTestSupport.home();
		// The message centre is reached from the home screen's message icon, not from a tile, so
		// the test logs in and takes the home screen itself.
		home.findViewById(R.id.iv_messageslide).performClick();
		UserFeedBackReplyActivity centre = AppTestSupport.open(UserFeedBackReplyActivity.class, AppTestSupport.nextStarted(home));
		// The notice row is clicked by its title text, so the other notices in the list do not
		// matter.
		AppTestSupport.clickItem((ListView) centre.findViewById(R.id.list_userfeedbackreply), "送修单维修变更");
		RepairDetailActivity detail = AppTestSupport.open(RepairDetailActivity.class, AppTestSupport.nextStarted(centre));
		// The opened detail must show the change text stored on repair order 61.
		assertEquals("加换刹车盘", AppTestSupport.text(detail, R.id.tv_weixiu_biangeng));
	}

	@Test
	public void stationReportsItsPosition() {
		located();
		ReportPlaceActivity report = AppTestSupport.open(ReportPlaceActivity.class, tile("位置上报"));
		// The address comes from the geocode answer the test delivers. The screen sends that
		// address with its shown latitude and longitude.
		report.onRegeocodeSearched(AppTestSupport.address("武汉市江岸区解放大道100号"), 1000); // the map SDK's answer
		AppTestSupport.click(report, "上报位置");
		AppTestSupport.click(AppTestSupport.dialog("确定要提交位置上报么"), "确定");
		// Confirming sends the report, and the screen finishes on success.
		assertTrue(AppTestSupport.waitFor(report::isFinishing));
		assertEquals("上报位置成功", ShadowToast.getTextOfLatestToast());
		JsonObject station = app.server.store().find("stations", "oid", 201);
		assertEquals("武汉市江岸区解放大道100号", station.get("address").getAsString());
		// The server stores lat and lon as whole millionths of a degree. Dividing by 1e6 must give
		// the shown value within 2e-6.
		assertEquals(Double.parseDouble(AppTestSupport.text(report, R.id.tv_lat)), station.get("lat").getAsLong() / 1e6, 2e-6);
		assertEquals(Double.parseDouble(AppTestSupport.text(report, R.id.tv_lon)), station.get("lon").getAsLong() / 1e6, 2e-6);
	}
}
