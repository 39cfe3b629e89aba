package com.raltaro.jcenterprise.dealer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.SlidingPaneLayoutActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** What the dealer and big-customer tests do on the screens: home tiles, lists, dialogs. */
final class Screens {

	private Screens() {
	}

	/** Logs the user in, opens the home and taps the tile; the intent it starts. */
	static Intent tile(String user, int position) {
		AppTestSupport.login(user, "123456");
		SlidingPaneLayoutActivity home = Robolectric.buildActivity(SlidingPaneLayoutActivity.class).setup().get();
		final GridView grid = (GridView) home.findViewById(R.id.gd_sliding_right);
		AppTestSupport.waitFor(() -> grid.getAdapter().getCount() > position);
		clickItem(grid, position);
		return AppTestSupport.nextStarted(home);
	}

	/** Taps the list's row as a user does. */
	static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The texts of the list's rows. */
	static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(i > 0 ? "\n" : "").append(AppTestSupport.texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** The dialog shown last, once it is showing. */
	static Dialog dialog() {
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Opens a pick dialog and picks its row; while the choices have not come from the server
	 * yet, closes it and opens it again.
	 */
	static void pick(Runnable open, int position) {
		boolean picked = AppTestSupport.waitFor(() -> {
			try {
				open.run();
			} catch (NullPointerException notYet) {
				return false; // the choices' list itself has not come yet
			}
			Dialog d = ShadowDialog.getLatestDialog();
			ListView list = find(d.getWindow().getDecorView(), ListView.class);
			try {
				if (list.getAdapter() != null && list.getAdapter().getCount() > position) {
					clickItem(list, position);
					return true;
				}
			} catch (NullPointerException notYet) {
				// the dialog was handed a list that has not come yet
			}
			d.dismiss();
			return false;
		});
		if (!picked) {
			throw new AssertionError("no choice " + position);
		}
	}

	/** Picks the row of the pick dialog the screen shows once the server has answered. */
	static void pickShown(int position) {
		AppTestSupport.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			ListView list = d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), ListView.class);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > position;
		});
		clickItem(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), position);
	}

	/** Taps the view showing the text in the dialog shown last (e.g. its "确定"). */
	static void tapInDialog(String text) {
		withText(dialog().getWindow().getDecorView(), text).performClick();
	}

	private static View withText(View v, String text) {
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
