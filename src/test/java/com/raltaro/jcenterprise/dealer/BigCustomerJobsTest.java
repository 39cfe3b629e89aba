/*
 * Covers the big customer's repair orders: filing one through the order form, the fleet manager's
 * approval, and the cost of a finished order. repair seeds a row in the bigCustomerRepairs table
 * and returns the object the store holds. Tests read from it the status the app wrote, or change
 * it to mimic another phone. form logs in as fleet and fills every field but the content, leaving
 * each test to decide whether to fill it. The approval list and my repairs both use the listView1
 * id, so firstDetail opens the first order from either one.
 */
package com.raltaro.jcenterprise.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.bigcustomer.BigCustomerActivity;
import com.raltaro.jcenterprise.bigcustomer.FeeDetailActivity;
import com.raltaro.jcenterprise.bigcustomer.MyRepairActivity;
import com.raltaro.jcenterprise.bigcustomer.RepairCheckActivity;
import com.raltaro.jcenterprise.bigcustomer.RepairDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The big customers' repair orders (送修单, user types 3 and 4), from their home tiles. */
@RunWith(RobolectricTestRunner.class)
public class BigCustomerJobsTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** An order of the fleet (oid 401) for 鄂A34567 at 江岸汽车服务站, filed now, in the given state. */
	private JsonObject repair(long id, int status) {
		// Every order belongs to oid 401 and station 201, with vehicle 1003 as 鄂A34567. The status
		// argument decides which lists show the order: only status 0 is listed for approval, and
		// status 5 reads as finished.
		JsonObject r = AppTestSupport.row("id", id, "sno", "SX-T" + id, "ct", AppTestSupport.now(), "status", status, "uid", 105,
				"oid", 401, "vid", 1003, "lpn", "鄂A34567", "stationId", 201, "stationName", "江岸汽车服务站",
				"expectedRepairTime", "2030-01-01 09:00:00", "contacts", "陈刚", "contactNumber", "13800000005",
				"repairDetaild", "更换刹车片", "repairChange", "", "customerOpinion", "", "repairTime", "");
		app.server.store().table("bigCustomerRepairs").add(r);
		return r;
	}

	/** The order form, opened from fleet's "送修单" tile, filled but for its content. */
	private BigCustomerActivity form() {
		AppTestSupport.login("fleet", "123456");
		BigCustomerActivity form = AppTestSupport.open(BigCustomerActivity.class, AppTestSupport.tile("送修单"));
		// The station picker has entries only after the form's requests have settled.
		AppTestSupport.settle(); // the stations the form asks for
		form.findViewById(R.id.tv_car_num).performClick();
		AppTestSupport.pick("鄂A34567"); // from the server's list of the fleet's vehicles
		form.findViewById(R.id.tv_service_station).performClick();
		AppTestSupport.pick("江岸汽车服务站");
		form.findViewById(R.id.tv_time).performClick();
		// Confirming the time dialog keeps the time it offers. The text view fills in later, so
		// the test waits for it.
		AppTestSupport.click(AppTestSupport.dialog("请选择时间"), "确定"); // the time offered: two hours on
		TextView time = (TextView) form.findViewById(R.id.tv_time);
		AppTestSupport.waitFor(() -> time.getText().length() > 0);
		((EditText) form.findViewById(R.id.et_person)).setText("陈刚");
		((EditText) form.findViewById(R.id.et_phone)).setText("13800000005");
		return form;
	}

	@Test
	public void fleetFilesRepairOrderAndFindsItInMyRepairs() {
		BigCustomerActivity form = form();
		((EditText) form.findViewById(R.id.et_neirong)).setText("发动机异响");
		form.findViewById(R.id.submit).performClick();

		RepairDetailActivity detail = AppTestSupport.open(RepairDetailActivity.class, AppTestSupport.nextStarted(form));
		// Submitting adds exactly one order. Its vid 1003 is the vehicle behind the plate picked
		// in the form.
		List<JsonObject> orders = app.server.store().table("bigCustomerRepairs");
		assertEquals(1, orders.size());
		JsonObject order = orders.get(0);
		assertEquals(1003, order.get("vid").getAsInt());
		assertEquals(201, order.get("stationId").getAsInt());
		assertEquals("发动机异响", order.get("repairDetaild").getAsString());
		TextView number = (TextView) detail.findViewById(R.id.tv_appoint_num);
		// The order number arrives from the server, so the test waits for it before comparing it
		// with the stored sno.
		AppTestSupport.waitFor(() -> number.getText().length() > 0);
		assertEquals(order.get("sno").getAsString(), number.getText().toString());
		assertEquals("鄂A34567", ((TextView) detail.findViewById(R.id.tv_car_num)).getText().toString());
		// A new order shows 同意 on the left button.
		assertEquals("同意", ((Button) detail.findViewById(R.id.btn_submit_left)).getText().toString());

		form.findViewById(R.id.common_btn_right).performClick(); // 我的送修
		MyRepairActivity mine = AppTestSupport.open(MyRepairActivity.class, AppTestSupport.nextStarted(form));
		String row = AppTestSupport.shownRows((ListView) mine.findViewById(R.id.listView1));
		// The new order is listed with its number, its plate and the status text 待审核.
		assertTrue(row, row.contains(order.get("sno").getAsString()) && row.contains("鄂A34567") && row.contains("待审核"));
	}

	@Test
	public void orderWithoutContentIsRefusedBeforeAnyRequest() {
		BigCustomerActivity form = form();
		form.findViewById(R.id.submit).performClick();
		// The missing content is caught before any request: a toast appears and the table stays
		// empty.
		assertEquals("请填写送修内容", ShadowToast.getTextOfLatestToast());
		assertTrue(app.server.store().table("bigCustomerRepairs").isEmpty());
	}

	/** The fleet manager's approval list, from the "送修审批" tile, once its rows have come. */
	private RepairCheckActivity checkList() {
		AppTestSupport.login("fleet", "123456");
		RepairCheckActivity check = AppTestSupport.open(RepairCheckActivity.class, AppTestSupport.tile("送修审批"));
		// The call waits for the list rows, so the first order exists when firstDetail clicks row
		// 0.
		AppTestSupport.shownRows((ListView) check.findViewById(R.id.listView1));
		return check;
	}

	private RepairDetailActivity firstDetail(Activity from) {
		AppTestSupport.clickItem((ListView) from.findViewById(R.id.listView1), 0);
		return AppTestSupport.open(RepairDetailActivity.class, AppTestSupport.nextStarted(from));
	}

	@Test
	public void fleetManagerApprovesPendingOrder() {
		repair(1, 1);
		JsonObject pending = repair(2, 0);
		RepairCheckActivity check = checkList();
		// Of the two seeded orders, the status 1 one is left out, and only the status 0 one is
		// listed.
		assertEquals("only orders awaiting a decision are listed", 1,
				((ListView) check.findViewById(R.id.listView1)).getAdapter().getCount());

		RepairDetailActivity detail = firstDetail(check);
		detail.findViewById(R.id.btn_submit_left).performClick(); // 同意
		AppTestSupport.click(AppTestSupport.dialog("是否同意该送修单?"), "确定");
		Button left = (Button) detail.findViewById(R.id.btn_submit_left);
		// Once agreed, the left button is disabled and its text tells the next step. The stored
		// row moves from 0 to 1.
		AppTestSupport.waitFor(() -> !left.isEnabled());
		assertEquals("前往服务站，对维修事项进行确认", left.getText().toString());
		assertEquals(1, pending.get("status").getAsInt());
	}

	@Test
	public void approvalOfOrderNoLongerPendingIsRefusedByServer() {
		JsonObject order = repair(3, 0);
		RepairDetailActivity detail = firstDetail(checkList());
		// The stored row is refused behind the screen's back, after the detail has loaded.
		order.addProperty("status", -1); // refused meanwhile on another phone
		detail.findViewById(R.id.btn_submit_left).performClick();
		AppTestSupport.click(AppTestSupport.dialog("是否同意该送修单?"), "确定");
		assertTrue(AppTestSupport.waitFor(() -> "送修单当前状态不能进行此操作".equals(ShadowToast.getTextOfLatestToast())));
		// The server's refusal leaves the status at -1.
		assertEquals(-1, order.get("status").getAsInt());
	}

	@Test
	public void finishedOrderShowsItsCost() {
		// With status 5 and a repair time, the order counts as finished. Its cost row is keyed by
		// repairId 4.
		JsonObject order = repair(4, 5);
		order.addProperty("repairTime", AppTestSupport.now());
		app.server.store().table("repairCosts").add(AppTestSupport.row("repairId", 4, "settlementNo", "JS-T4",
				"work", 120, "part", 350.5, "other", 0, "upkeep", 80));
		AppTestSupport.login("fleet", "123456");
		BigCustomerActivity form = AppTestSupport.open(BigCustomerActivity.class, AppTestSupport.tile("送修单"));
		form.findViewById(R.id.common_btn_right).performClick(); // 我的送修
		MyRepairActivity mine = AppTestSupport.open(MyRepairActivity.class, AppTestSupport.nextStarted(form));
		AppTestSupport.shownRows((ListView) mine.findViewById(R.id.listView1));
		RepairDetailActivity detail = firstDetail(mine);
		assertEquals("已完成", ((Button) detail.findViewById(R.id.btn_submit_left)).getText().toString());

		detail.findViewById(R.id.tv_fee).performClick();
		FeeDetailActivity fee = AppTestSupport.open(FeeDetailActivity.class, AppTestSupport.nextStarted(detail));
		TextView all = (TextView) fee.findViewById(R.id.tv_fee_all);
		AppTestSupport.waitFor(() -> all.getText().length() > 0);
		// The total is the sum of the four parts: 120 + 350.5 + 0 + 80 = 550.5, shown with two
		// decimals as "550.50". The part cost 350.5 likewise shows as "350.50".
		assertEquals("550.50", all.getText().toString());
		assertEquals("JS-T4", ((TextView) fee.findViewById(R.id.tv_no)).getText().toString());
		assertEquals("350.50", ((TextView) fee.findViewById(R.id.tv_fee_cailiao)).getText().toString());
	}
}
