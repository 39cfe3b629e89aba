package com.raltaro.jcenterprise.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.anew.PickDialog;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.SlidingPaneLayoutActivity;
import com.raltaro.jcenterprise.service.ServiceAppointmentActivity;
import com.raltaro.jcenterprise.service.SubmitAppointmentActivity;
import com.raltaro.jcenterprise.shangdai.QueryServerStationInfoActivity;
import com.raltaro.jcenterprise.views.DialogView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The vehicle owner's jobs, each from where the user starts it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerJobsTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	@Test
	public void bookServiceAppointmentFromHomeTile() throws Exception {
		AppTestSupport.login("owner", "123456");
		ServiceAppointmentActivity form = start(ServiceAppointmentActivity.class, fromHome("服务预约"));
		// the vehicle list comes from getAppUserVehicles.do, shortened to the last 8 characters
		click(form, R.id.iv_lpn_select);
		pick("00001001");
		click(form, R.id.spinner_baoyang);
		pick("维修");
		click(form, R.id.spinner_address);
		Intent toSearch = shadowOf(form).getNextStartedActivityForResult().intent;
		QueryServerStationInfoActivity search = start(QueryServerStationInfoActivity.class, toSearch);
		click(search, R.id.spinner_province);
		pick("湖北省");
		click(search, R.id.spinner_city);
		pick("武汉市");
		click(search, R.id.btn_query_station);
		clickItem((ListView) search.findViewById(R.id.lv_service_station), "江岸汽车服务站");
		shadowOf(form).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		click(form, R.id.tv_time);
		pickTime();
		((EditText) form.findViewById(R.id.et_neirong)).setText("刹车异响");

		clickText(form, "提交预约");
		confirm();
		long t0 = System.currentTimeMillis();
		Intent next = AppTestSupport.nextStarted(form);
		System.err.println("REQ " + (System.currentTimeMillis() - t0) + " " + app.server.requests + " " + form.isFinishing());
		for (int k = 0; k < 6 && next == null; k++) {
			next = AppTestSupport.nextStarted(form);
			System.err.println("REQ " + (System.currentTimeMillis() - t0) + " " + app.server.requests + " " + form.isFinishing());
		}
		assertEquals("新增预约成功", ShadowToast.getTextOfLatestToast());
		SubmitAppointmentActivity detail = start(SubmitAppointmentActivity.class, next);
		String shown = AppTestSupport.texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("江岸汽车服务站") && shown.contains("维修") && shown.contains("预约已提交，请等待受理"));
		JsonObject stored = last("reservations");
		assertEquals("201|1|00001001|0|刹车异响", stored.get("oid").getAsString() + "|" + stored.get("serveType").getAsString()
				+ "|" + stored.get("vin1").getAsString() + "|" + stored.get("status").getAsString() + "|"
				+ stored.get("userveRemark").getAsString());
	}

	// ---- helpers: a user's taps on the screens and their dialogs

	/** Opens the home as the logged-in user and taps the tile with this label; the intent it starts. */
	private static Intent fromHome(String label) {
		SlidingPaneLayoutActivity home = Robolectric.buildActivity(SlidingPaneLayoutActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gd_sliding_right);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			if (AppTestSupport.texts(tile).equals(label)) {
				grid.performItemClick(tile, i, i);
				return AppTestSupport.nextStarted(home);
			}
		}
		throw new AssertionError("no tile " + label);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		AppTestSupport.waitFor(() -> true);
		return activity;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		AppTestSupport.waitFor(() -> true);
	}

	/** Taps the button that shows this text. */
	private static void clickText(Activity activity, String text) {
		View button = find(activity.getWindow().getDecorView(), text);
		if (button == null) {
			throw new AssertionError("no button " + text);
		}
		button.performClick();
		AppTestSupport.waitFor(() -> true);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the list to show a row with this text and taps it. */
	private static void clickItem(ListView list, String text) {
		boolean found = AppTestSupport.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (AppTestSupport.texts(row).contains(text)) {
					list.performItemClick(row, i, i);
					return true;
				}
			}
			return false;
		});
		assertTrue("no row " + text, found);
		AppTestSupport.waitFor(() -> true);
	}

	/** Picks the item from the pick dialog shown last. */
	private static void pick(String item) {
		clickItem(list(latest(PickDialog.class).getWindow().getDecorView()), item);
	}

	private static ListView list(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = list(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Takes the time the time picker shown last offers. */
	private static void pickTime() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				((AlertDialog) shown.get(i)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				AppTestSupport.waitFor(() -> true);
				return;
			}
		}
		throw new AssertionError("no time picker shown");
	}

	/** Confirms the question dialog shown last. */
	private static void confirm() {
		find(latest(DialogView.class).getWindow().getDecorView(), "确定").performClick();
		AppTestSupport.waitFor(() -> true);
	}

	private static <T extends Dialog> T latest(Class<T> type) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (type.isInstance(shown.get(i))) {
				return type.cast(shown.get(i));
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown; toast: " + ShadowToast.getTextOfLatestToast());
	}

	private JsonObject last(String table) {
		List<JsonObject> rows = app.server.store().table(table);
		return rows.get(rows.size() - 1);
	}
}
