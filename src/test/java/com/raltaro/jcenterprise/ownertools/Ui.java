package com.raltaro.jcenterprise.ownertools;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.SlidingPaneLayoutActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Store;

/** What the account book, activity and consultation tests do on the screens. */
final class Ui {

	private Ui() {
	}

	/** Opens the home and taps the tile at this position; the intent the home starts. */
	static Intent tile(int position) {
		SlidingPaneLayoutActivity home = Robolectric.buildActivity(SlidingPaneLayoutActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gd_sliding_right);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return AppTestSupport.nextStarted(home);
	}

	/** The dialog shown last, once one shows. */
	static Dialog dialog() {
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the view that shows this text under root. */
	static void tap(View root, String text) {
		View v = withText(root, text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
	}

	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The rows of the store's table whose field key has the text of value. */
	static List<JsonObject> rows(Store store, String table, String key, Object value) {
		synchronized (store) {
			return new ArrayList<JsonObject>(store.where(table, key, value));
		}
	}
}
