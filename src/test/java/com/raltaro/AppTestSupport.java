package com.raltaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.login.LoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/**
 * Test rule: starts the stand-in server, points the app's server setting at it, and helps tests
 * wait for the app's background requests (they run on real threads, answers come back on the main
 * looper).
 */
public class AppTestSupport extends ExternalResource {

	public StandInServer server;

	@Override
	protected void before() throws Throwable {
		server = StandInServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putString("server_url", server.baseUrl()).commit();
		com.raltaro.framework.preferences.PrefsSys.setIP(server.baseUrl());
		dropProtocols();
	}

	/**
	 * The app's *Protocol objects are process-wide singletons that take no new request while one
	 * is running; one that an earlier test left waiting (its answer never delivered) is dropped
	 * here, so each test starts as a fresh process would.
	 */
	private static void dropProtocols() throws Exception {
		String at = AppTestSupport.class.getClassLoader()
				.getResource("com/raltaro/framework/http/HttpProtocol.class").getPath();
		java.io.File root = new java.io.File(at.substring(0, at.length()
				- "com/raltaro/framework/http/HttpProtocol.class".length()));
		java.util.ArrayDeque<java.io.File> dirs = new java.util.ArrayDeque<java.io.File>();
		dirs.add(new java.io.File(root, "com/raltaro"));
		while (!dirs.isEmpty()) {
			for (java.io.File f : dirs.poll().listFiles()) {
				String name = f.getPath().substring(root.getPath().length() + 1);
				if (f.isDirectory()) {
					dirs.add(f);
				} else if (name.matches(".*Pro(to|ce)col\\.class")) {
					Class<?> c = Class.forName(name.replace('/', '.').replace(".class", ""));
					for (java.lang.reflect.Field field : c.getDeclaredFields()) {
						if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
								&& !java.lang.reflect.Modifier.isFinal(field.getModifiers()) && field.getType() == c) {
							field.setAccessible(true);
							field.set(null, null);
						}
					}
				}
			}
		}
	}

	@Override
	protected void after() {
		// frames and messages the test left queued run while the app is still there
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	private static int sWaiting;

	/**
	 * Runs the main looper until the condition holds (10 s at most); returns whether it did. Inside
	 * another wait's condition it checks once: the outer wait does the waiting.
	 */
	public static boolean waitFor(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < (sWaiting > 0 ? 1 : 200); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				sWaiting++;
				try {
					if (Boolean.TRUE.equals(condition.call())) {
						return true;
					}
				} finally {
					sWaiting--;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return false;
	}

	/** Waits for the next activity the given one starts. */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Logs in through the login screen, as a user does; returns the finished login screen. */
	public static LoginActivity login(String name, String password) {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		final LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.edit_name)).setText(name);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		((Button) login.findViewById(R.id.button_inside_2)).performClick();
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (ask instanceof com.raltaro.jcenterprise.views.DialogView && ask.isShowing()) {
			clickText(ask.getWindow().getDecorView(), "确定"); // another user: the switch is confirmed
		}
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing() || shadowOf(login).getNextStartedActivity() != null;
			}
		});
		return login;
	}

	private static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** All texts shown in a view tree, in order. */
	public static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (t.length() > 0) {
					sb.append(sb.length() > 0 ? "|" : "").append(t);
				}
			}
		}
		return sb.toString();
	}
}
