package com.raltaro.jcenterprise.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.SlidingPaneLayoutActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** What the service-station tests do on the screens: home tiles, lists, dialogs, pickers. */
final class Ui {

	private Ui() {
	}

	/** Logs the station in, opens the home and taps the tile; the intent it starts. */
	static Intent tile(int position) {
		AppTestSupport.login("station", "123456");
		SlidingPaneLayoutActivity home = Robolectric.buildActivity(SlidingPaneLayoutActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gd_sliding_right);
		AppTestSupport.waitFor(() -> grid.getAdapter().getCount() > position);
		clickItem(grid, position);
		return next(home);
	}

	/** The next screen of the app started (the system's permission requests passed over). */
	static Intent next(Activity from) {
		Intent[] next = new Intent[1];
		AppTestSupport.waitFor(() -> {
			next[0] = shadowOf(from).getNextStartedActivity();
			return next[0] != null && next[0].getComponent() != null;
		});
		return next[0];
	}

	/** The screen the intent names, started and shown. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertNotNull("nothing was started", intent);
		assertNotNull("started " + intent, intent.getComponent());
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits until the list shows rows; their texts, one line each. */
	static String rows(AdapterView<?> list) {
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return shown(list);
	}

	/** The texts of the list's rows, one line each. */
	static String shown(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(i > 0 ? "\n" : "").append(AppTestSupport.texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	static Dialog dialog() {
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the view showing the text in the dialog shown last (e.g. its "确定"). */
	static void tapInDialog(String text) {
		View v = withText(dialog().getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", v);
		v.performClick();
	}

	/** Opens a pick dialog with the view and picks its row, reopening it until the server's choices are in. */
	static void pick(View opener, int position) {
		boolean picked = AppTestSupport.waitFor(() -> {
			try {
				opener.performClick();
			} catch (NullPointerException notYet) {
				return false;
			}
			Dialog d = ShadowDialog.getLatestDialog();
			ListView list = find(d.getWindow().getDecorView(), ListView.class);
			if (list.getAdapter() != null && list.getAdapter().getCount() > position) {
				clickItem(list, position);
				return true;
			}
			d.dismiss();
			return false;
		});
		if (!picked) {
			throw new AssertionError("no choice " + position);
		}
	}

	/** Presses "确定" on the time picker the screen shows under the tag "all". */
	static void confirmPicker(FragmentActivity screen) {
		AppTestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("all") != null);
		DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("all");
		((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> true); // the dialog hands the click on through the main looper
	}

	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits until the view shows the text; what it shows then. */
	static String waitText(Activity screen, int id, String expected) {
		AppTestSupport.waitFor(() -> text(screen, id).equals(expected));
		return text(screen, id);
	}

	/**
	 * Plays the camera the screen opened for the request code: writes a picture where the
	 * screen asked for it (EXTRA_OUTPUT) and hands back RESULT_OK.
	 */
	static void camera(Activity screen, int requestCode) throws IOException {
		ShadowActivity.IntentForResult[] shot = new ShadowActivity.IntentForResult[1];
		AppTestSupport.waitFor(() -> (shot[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
				&& MediaStore.ACTION_IMAGE_CAPTURE.equals(shot[0].intent.getAction()));
		assertNotNull("no camera opened", shot[0]);
		assertEquals(requestCode, shot[0].requestCode);
		File out = new File(((Uri) shot[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (OutputStream f = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(screen).receiveResult(shot[0].intent, Activity.RESULT_OK, null);
	}

	/** What the map SDK answers to a reverse geocode query that finds the address. */
	static RegeocodeResult address(String text) {
		RegeocodeAddress address = new RegeocodeAddress();
		address.setFormatAddress(text);
		return new RegeocodeResult(null, address);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A record made of key, value pairs. */
	static JsonObject row(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] instanceof Number) {
				o.addProperty((String) pairs[i], (Number) pairs[i + 1]);
			} else {
				o.addProperty((String) pairs[i], String.valueOf(pairs[i + 1]));
			}
		}
		return o;
	}
}
