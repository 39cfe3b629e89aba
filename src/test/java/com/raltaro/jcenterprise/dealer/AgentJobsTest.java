/*
 * Robolectric tests drive the dealer agent's screens from the home's tiles against the test server
 * held by the AppTestSupport rule. Each test seeds rows into the server's store tables, logs in as
 * agent or agent2, and opens a screen through AppTestSupport.tile and open. It then checks the
 * shown text, the toasts and the store rows the app changed. Helpers run in order: approvalList
 * waits for the list's rows before firstDetail clicks one. Asserting on a row the test added only
 * works because the server updates that same object in place.
 */
package com.raltaro.jcenterprise.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.BillingInformationActivity;
import com.raltaro.jcenterprise.rescue.servicer.RescueApprovalActivity;
import com.raltaro.jcenterprise.rescue.servicer.RescueApprovalDetailActivity;
import com.raltaro.jcenterprise.rescue.servicer.ServicerSericeReportActivity;
import com.raltaro.jcenterprise.shangdai.ServiceWorkerInfoActivity;
import com.raltaro.jcenterprise.shangdai.ShangdaiServiceReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dealer agents' jobs (user types 1 and -1), from their home tiles. */
@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest {

	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own
	 * AppTestSupport, with its own server field.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** A rescue at 江岸汽车服务站 (201) filed now, in the given state. */
	private JsonObject rescue(long id, int status) {
		// The id also forms the sno, so rescue(11, 7) is listed as JY-T11, the text the approval
		// test looks for. oid 201 is the station the reject test is refused for picking again.
		JsonObject r = AppTestSupport.row("id", id, "sno", "JY-T" + id, "ct", AppTestSupport.now(), "status", status,
				"uid", 101, "oid", 201, "vid", 1001, "vin1", "LTESTVIN000001001", "addr", "武汉市江岸区",
				"lat", 30610000, "lon", 114300000, "troubleRemark", "爆胎", "payType", 1);
		// The row has to be in the store before approvalList opens the list, because the list
		// reads its rescues from the server.
		app.server.store().table("rescues").add(r);
		// The same object is returned so a test can later read the status the server wrote into
		// it.
		return r;
	}

	/** The agent's approval list, opened from the home tile, once its rows have come. */
	private RescueApprovalActivity approvalList() {
		// Logging in first makes the home show the agent's tiles, including the approval tile that
		// tile() looks up.
		AppTestSupport.login("agent", "123456");
		RescueApprovalActivity list = AppTestSupport.open(RescueApprovalActivity.class,
				AppTestSupport.tile("救援审批"));
		// Waiting for the shown rows here keeps firstDetail from clicking a list that is still
		// empty.
		AppTestSupport.shownRows((ListView) list.findViewById(R.id.listView1203));
		return list;
	}

	/** Opens the list's first rescue. */
	private RescueApprovalDetailActivity firstDetail(RescueApprovalActivity list) {
		// With a single rescue seeded, position 0 is the rescue the test created.
		AppTestSupport.clickItem((ListView) list.findViewById(R.id.listView1203), 0);
		// nextStarted reads the intent that the click started, and open builds the detail screen
		// from it.
		return AppTestSupport.open(RescueApprovalDetailActivity.class, AppTestSupport.nextStarted(list));
	}

	/**
	 * Repair orders: at 江岸 (201) one open of two, at 武昌 (202) one done,
	 * at 洪山 (203, another agency) one open.
	 */
	private void reworks() {
		// Each pair is {oid, status}: 201 gets statuses 0 and 1, 202 gets 1, and 203 gets 0. With
		// ids i + 1, id 3 is the 202 order that the agency statistics test reopens.
		long[][] orders = { { 201, 0 }, { 201, 1 }, { 202, 1 }, { 203, 0 } };
		for (int i = 0; i < orders.length; i++) {
			app.server.store().table("reworks").add(AppTestSupport.row("id", i + 1, "sno", "FX-T" + (i + 1),
					"ct", AppTestSupport.now(), "oid", orders[i][0], "status", orders[i][1]));
		}
	}

	@Test
	public void agentApprovesRescueAwaitingApproval() {
		// With one status-7 rescue in the store, the list header reads 待审批:1.
		JsonObject r = rescue(11, 7);
		RescueApprovalActivity list = approvalList();
		assertEquals("待审批:1", ((TextView) list.findViewById(R.id.tv_rescue_no)).getText().toString());
		assertTrue(AppTestSupport.rows((ListView) list.findViewById(R.id.listView1203)).contains("JY-T11"));

		RescueApprovalDetailActivity detail = firstDetail(list);
		detail.findViewById(R.id.btn_agree).performClick();
		// Agreeing first asks for confirmation in a dialog titled with the is_agree_case string,
		// and 确定 is clicked to go on.
		AppTestSupport.click(AppTestSupport.dialog(detail.getString(R.string.is_agree_case)), "确定");
		// waitFor lets the request finish; the detail screen finishes itself when the approval
		// succeeds.
		AppTestSupport.waitFor(detail::isFinishing);
		assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
		// The server moved the stored row from status 7 to 8.
		assertEquals(8, r.get("status").getAsInt());
	}

	@Test
	public void agentRejectsRescueProposingAnotherStation() {
		JsonObject r = rescue(12, 7);
		RescueApprovalDetailActivity detail = firstDetail(approvalList());
		detail.findViewById(R.id.btn_reject).performClick();
		// The reject dialog is found by its title, and its fields are reached through the window's
		// decor view.
		View dialog = AppTestSupport.dialog("推荐服务站").getWindow().getDecorView();

		// The first check runs before any station is chosen, so confirming is refused with a
		// toast.
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择服务站", ShadowToast.getTextOfLatestToast());

		AppTestSupport.settle(); // the provinces and cities the dialog asks for
		dialog.findViewById(R.id.fm_province).performClick();
		AppTestSupport.pick("湖北省");
		dialog.findViewById(R.id.fm_city).performClick();
		AppTestSupport.pick("武汉市");
		AppTestSupport.settle(); // the city's stations, from the server
		dialog.findViewById(R.id.spinner_address).performClick();
		AppTestSupport.pick("江岸汽车服务站"); // the rescue's own station
		// The rescue's own station, oid 201, cannot be recommended, so a second pick follows.
		assertEquals("推荐的服务站不能与当前选择的服务站相同", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.spinner_address).performClick();
		AppTestSupport.pick("武昌重卡服务站");
		// After the pick, the spinner view shows the station that was accepted.
		assertEquals("武昌重卡服务站", ((TextView) dialog.findViewById(R.id.spinner_address)).getText().toString());

		dialog.findViewById(R.id.btn_confirm).performClick();
		// Once a station is chosen, the reason is the next field the dialog requires.
		assertEquals("请填写不同意原因", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_neirong)).setText("该站离故障地更近");
		dialog.findViewById(R.id.btn_confirm).performClick();
		AppTestSupport.waitFor(detail::isFinishing);
		// Rejecting sets the row to -2 and stores the recommended station's id, 202, along with
		// the typed reason.
		assertEquals(-2, r.get("status").getAsInt());
		assertEquals(202, r.get("rStationId").getAsInt());
		assertEquals("该站离故障地更近", r.get("rescueRemark").getAsString());
	}

	@Test
	public void approvalOfRescueNoLongerAwaitingItIsRefusedByServer() {
		JsonObject r = rescue(13, 7);
		RescueApprovalDetailActivity detail = firstDetail(approvalList());
		r.addProperty("status", 1); // the station has meanwhile sent its car
		detail.findViewById(R.id.btn_agree).performClick();
		AppTestSupport.click(AppTestSupport.dialog(detail.getString(R.string.is_agree_case)), "确定");
		// The assert passes only if waitFor sees the refusal toast appear.
		assertTrue(AppTestSupport.waitFor(() -> "该救援不在待审批状态".equals(ShadowToast.getTextOfLatestToast())));
		// Because the approval was refused, the status the test set, 1, is left unchanged.
		assertEquals(1, r.get("status").getAsInt());
	}

	@Test
	public void phoneBookListsTheAgencysStationsFiltersAndDials() {
		AppTestSupport.login("agent", "123456");
		ServiceWorkerInfoActivity book = AppTestSupport.open(ServiceWorkerInfoActivity.class,
				AppTestSupport.tile("通讯录"));
		ExpandableListView list = (ExpandableListView) book.findViewById(R.id.common_listview);
		// The groups arrive from the server after the screen opens, so a group count above 0 marks
		// their arrival.
		AppTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// This agent sees two station groups.
		assertEquals(2, groups.getGroupCount());
		// texts joins a view's texts with |, so the header starts with the station's name and then
		// its phone.
		assertTrue(AppTestSupport.texts(groups.getGroupView(0, false, null, list)).startsWith("江岸汽车服务站|027-80000201"));
		View staff = groups.getChildView(0, 0, true, null, list);
		assertEquals("刘海|13800000004", AppTestSupport.texts(staff));
		// Tapping a staff member's phone starts a tel: intent with that number.
		staff.findViewById(R.id.child_phone).performClick();
		assertEquals("tel:13800000004", shadowOf(book).getNextStartedActivity().getData().toString());

		// A query with neither a province nor a keyword is refused with a toast.
		book.queryServiceStion(null);
		assertEquals("请填选省市或者输入服务站名称关键字", ShadowToast.getTextOfLatestToast());
		AppTestSupport.settle(); // the provinces
		// provinceSelect opens a picker, which pick answers with the province's label.
		book.provinceSelect(null);
		AppTestSupport.pick("湖北省");
		((EditText) book.findViewById(R.id.et_keyword)).setText("洪山");
		book.queryServiceStion(null);
		// The filtered query leaves one matching group.
		AppTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertTrue(AppTestSupport.texts(groups.getGroupView(0, false, null, list)).startsWith("洪山卡车维修中心"));
	}

	@Test
	public void agencyStatisticsCountOpenReservationsAndRescuesPerStation() {
		reworks();
		// Reopening id 3 drops 武昌重卡's completion rate from 1 of 1 to 0 of 1, the 0% checked at the
		// end. 江岸 keeps 1 of 2, which is 50%.
		app.server.store().find("reworks", "id", 3).addProperty("status", 0); // 武昌重卡's only repair
		AppTestSupport.login("agent", "123456");
		ShangdaiServiceReportActivity report = AppTestSupport.open(ShangdaiServiceReportActivity.class,
				AppTestSupport.tile("服务统计"));
		TextView reservations = (TextView) report.findViewById(R.id.num_yuyue_weidaodian);
		// Waiting for the reservation count covers the report's loading, so the other counts are
		// read afterwards.
		AppTestSupport.waitFor(() -> reservations.getText().toString().equals("3"));
		assertEquals("2", ((TextView) report.findViewById(R.id.num_jiuyuan_weiwanchengshu)).getText().toString());
		assertEquals("3", ((TextView) report.findViewById(R.id.num_kehu_zhuce)).getText().toString());
		assertEquals("5.0", ((TextView) report.findViewById(R.id.num_csi_pingjia)).getText().toString());

		// Tapping a count fills the shared listview_report with one row per station for that
		// count.
		reservations.performClick();
		ListView stations = (ListView) report.findViewById(R.id.listview_report);
		assertEquals("江岸汽车服务站|2\n武昌重卡服务站|1", AppTestSupport.rows(stations));
		AppTestSupport.clickItem(stations, "江岸汽车服务站");
		String[] orders = AppTestSupport.rows(AppTestSupport.find(AppTestSupport.dialog("服务站明细").getWindow()
				.getDecorView(), ListView.class)).split("\n");
		// The dialog lists a header row and then the station's two orders.
		assertEquals(3, orders.length);
		assertEquals("底盘号|时长（小时)", orders[0]);
		assertTrue(orders[1].startsWith("LTESTVIN000001001|") && orders[2].startsWith("LTESTVIN000001006|"));

		// The repair completion rates are shown in the same list, replacing the reservation rows.
		report.findViewById(R.id.num_back_unfinish).performClick();
		assertEquals("江岸汽车服务站|50%\n武昌重卡服务站|0%", AppTestSupport.rows(stations));
	}

	@Test
	public void regionStatisticsListTheAgenciesWithOpenItems() {
		reworks();
		// agent2's report lists agencies rather than stations.
		AppTestSupport.login("agent2", "123456");
		ServicerSericeReportActivity report = AppTestSupport.open(ServicerSericeReportActivity.class,
				AppTestSupport.tile("服务统计"));
		TextView reservations = (TextView) report.findViewById(R.id.num_yuyue_weidaodian);
		AppTestSupport.waitFor(() -> reservations.getText().toString().equals("3"));
		reservations.performClick();
		ListView agencies = (ListView) report.findViewById(R.id.listview_report);
		// Only agencies with open reservations are listed, here a single one with 3.
		assertEquals("武汉商代处|3", AppTestSupport.rows(agencies));

		report.findViewById(R.id.num_back_unfinish).performClick(); // repair completion rates
		// 67% matches 2 of the 3 orders at 201 and 202 being done; 0% matches the single open
		// order at 203.
		assertEquals("武汉商代处|67%\n汉南商代处|0%", AppTestSupport.rows(agencies));
	}

	@Test
	public void regionStatisticsWithoutAgenciesIgnoreTapsOnTheCounts() {
		AppTestSupport.login("agent2", "123456");
		// The agencies are cleared after login but before the report opens, so its first request
		// finds none.
		app.server.store().table("agencies").clear();
		ServicerSericeReportActivity report = AppTestSupport.open(ServicerSericeReportActivity.class,
				AppTestSupport.tile("服务统计"));
		assertTrue(AppTestSupport.waitFor(() -> "没有所辖的商代处".equals(ShadowToast.getTextOfLatestToast())));
		report.findViewById(R.id.num_yuyue_weidaodian).performClick();
		// The tap adds no rows, so rows() gives an empty string.
		assertEquals("", AppTestSupport.rows((ListView) report.findViewById(R.id.listview_report)));
	}

	@Test
	public void billingTileOpensBillingInformation() {
		AppTestSupport.login("agent", "123456");
		BillingInformationActivity billing = AppTestSupport.open(BillingInformationActivity.class,
				AppTestSupport.tile("开票信息"));
		// The billing screen's title bar carries the tile's label.
		assertTrue(AppTestSupport.texts(billing.findViewById(R.id.service_station_titlebar)).contains("开票信息"));
	}
}
