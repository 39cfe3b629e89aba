/*
 * JUnit rule and screen helpers for Robolectric tests. before starts StandInServer, points the
 * app's saved server address and PrefsSys at it, drops process-wide singletons, empties the
 * database and switches a platform flag. after drains pending work, removes leftover windows and
 * stops the server. waitFor is the core: it idles the main looper, checks a condition and sleeps
 * 50 ms, and settle, nextStarted, dialog, clickItem and pick all go through it. Lookups walk view
 * trees by text or type, and texts joins strings with '|' so that tiles and rows can be matched.
 */
package com.raltaro;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.SlidingPaneLayoutActivity;
import com.raltaro.jcenterprise.login.LoginActivity;
import com.xinbo.utils.HTTPUtils;

import org.junit.rules.ExternalResource;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.server.StandInServer;

/**
 * Test rule: starts the stand-in server, points the app's server setting at it, and helps tests
 * wait for the app's background requests (they run on real threads, answers come back on the main
 * looper). Its static methods are what the tests do on the screens, each waiting for the state it
 * acts on: a tile, a screen, a dialog or a row found by its text.
 */
public class AppTestSupport extends ExternalResource {

	/**
	 * Started anew in every before and stopped in after; it is public so tests can load it with
	 * data and read its address.
	 */
	public StandInServer server;

	@Override
	protected void before() throws Throwable {
		server = StandInServer.start();
		// commit writes synchronously, so the address is stored before any screen in the test
		// reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putString("server_url", server.baseUrl()).commit();
		PrefsSys.setIP(server.baseUrl());
		dropProtocols();
		clearDatabase();
		// the host has no SDK sandbox: screens hosting tabs (LocalActivityManager) start as on a phone
		FakeFeatureFlagsImpl noSandbox = new FakeFeatureFlagsImpl();
		noSandbox.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// The replacement stays in the static field for the rest of the process, and every before
		// sets it again.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", noSandbox);
	}

	/** The static fields that hold the app's *Protocol singletons, found once. */
	private static List<Field> sProtocolFields;

	private static List<Field> protocolFields() throws Exception {
		if (sProtocolFields != null) {
			return sProtocolFields;
		}
		List<Field> fields = new ArrayList<Field>();
		// Finds the directory the app's classes were loaded from: the path of HttpProtocol's class
		// file minus its package path. This needs the classes as plain files in a directory, since
		// listFiles is what finds them.
		String at = AppTestSupport.class.getClassLoader()
				.getResource("com/raltaro/framework/http/HttpProtocol.class").getPath();
		File root = new File(at.substring(0, at.length()
				- "com/raltaro/framework/http/HttpProtocol.class".length()));
		ArrayDeque<File> dirs = new ArrayDeque<File>();
		dirs.add(new File(root, "com/raltaro"));
		while (!dirs.isEmpty()) {
			for (File f : dirs.poll().listFiles()) {
				// Example: with root /out, the file /out/com/raltaro/a/BProtocol.class gives the
				// name com/raltaro/a/BProtocol.class and the class com.raltaro.a.BProtocol.
				String name = f.getPath().substring(root.getPath().length() + 1);
				if (f.isDirectory()) {
					dirs.add(f);
				} else if (name.matches(".*Pro(to|ce)col\\.class")) {
					// Class.forName also initializes the class, which runs its static
					// initializers.
					Class<?> c = Class.forName(name.replace('/', '.').replace(".class", ""));
					for (Field field : c.getDeclaredFields()) {
						// A static, non-final field of the class's own type is taken as the holder
						// of its singleton.
						if (Modifier.isStatic(field.getModifiers())
								&& !Modifier.isFinal(field.getModifiers()) && field.getType() == c) {
							field.setAccessible(true);
							fields.add(field);
						}
					}
				}
			}
		}
		// Cached, so later calls reuse the list without scanning again.
		return sProtocolFields = fields;
	}

	/**
	 * The app's *Protocol objects are process-wide singletons that take no new request while one
	 * is running; one that an earlier test left waiting (its answer never delivered) is dropped
	 * here, so each test starts as a fresh process would.
	 */
	private static void dropProtocols() throws Exception {
		for (Field field : protocolFields()) {
			field.set(null, null);
		}
		// likewise the app's volley queue, whose answers were bound for the last test's main looper
		RequestQueue volley = ReflectionHelpers.getStaticField(HTTPUtils.class, "sQueue");
		if (volley != null) {
			// stop ends the queue's worker threads. The field is then cleared so that requestsDone
			// does not look at the stopped queue.
			volley.stop();
			ReflectionHelpers.setStaticField(HTTPUtils.class, "sQueue", null);
		}
	}

	/**
	 * The app's database outlives a test (its *DB singletons hold it for the process): each test
	 * starts with its tables empty, as on a new install.
	 */
	private static void clearDatabase() {
		SQLiteDatabase db = Connector.getDatabase();
		List<String> tables = new ArrayList<String>();
		// Lists the tables of the open database, leaving out android_metadata and sqlite_sequence,
		// which Android and SQLite keep for themselves.
		try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		}
		// Rows are deleted but the tables kept, so the schema stays. The deletes run only after
		// try-with-resources has closed the cursor.
		for (String table : tables) {
			db.delete(table, null, null);
		}
	}

	/**
	 * Whether the app has no request or other background work under way: no protocol object waits
	 * for its answer, no background task (AsyncTask) is queued, no other thread runs the app's code
	 * or a background task (up to posting its result; a thread that only sleeps in it, such as a
	 * countdown, does no work), no volley request runs,
	 * and nothing waits on the main looper.
	 */
	public static boolean requestsDone() throws Exception {
		// Queued background tasks or any pending main-looper message mean the app is busy. A task
		// that is already running is caught by the thread scan below.
		if (!((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getQueue().isEmpty()
				|| !shadowOf(Looper.getMainLooper()).isIdle()) {
			return false;
		}
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// Threads in TIMED_WAITING are passed over: a thread sleeping in Thread.sleep counts
			// as idle, but one reading from a socket is RUNNABLE and still counts.
			if (t.getKey() != Thread.currentThread() && t.getKey().getState() != Thread.State.TIMED_WAITING) {
				for (StackTraceElement frame : t.getValue()) {
					// Any frame of the app's code or of AsyncTask anywhere on the stack marks the
					// thread as busy.
					if (frame.getClassName().startsWith("com.raltaro.") || frame.getClassName().startsWith("android.os.AsyncTask")) {
						return false;
					}
				}
			}
		}
		for (Field field : protocolFields()) {
			Object protocol = field.get(null);
			// mRunFlag true means the protocol object has a request out whose answer has not been
			// delivered yet.
			if (protocol instanceof HttpProtocol && (Boolean) ReflectionHelpers.getField(protocol, "mRunFlag")) {
				return false;
			}
		}
		Object volley = ReflectionHelpers.getStaticField(HTTPUtils.class, "sQueue");
		if (volley != null) {
			// mCurrentRequests holds every request that was added and has not finished.
			Set<?> current = ReflectionHelpers.getField(volley, "mCurrentRequests");
			// The queue adds and removes under this set's own lock, so taking it avoids reading
			// the set mid-change.
			synchronized (current) {
				return current.isEmpty();
			}
		}
		return true;
	}

	/** Waits until the app's requests are answered and their answers handled; whether they were. */
	public static boolean settle() {
		// False when work is still going on after the 20 s limit of waitFor.
		return waitFor(AppTestSupport::requestsDone);
	}

	@Override
	protected void after() {
		// frames and messages the test left queued, and the app's background work it started (such
		// as a clean-up thread that empties tables), run while the app and the server are still there
		settle();
		// then the screens' windows go, as when the app is closed: what a timer that the app leaves
		// running (the change-mobile countdowns tick for good) posts lays no window out while the
		// next test's application is set up
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		// Copied first because removeView changes mViews; passing true removes each window at
		// once.
		for (View root : new ArrayList<View>(ReflectionHelpers.<List<View>>getField(windows, "mViews"))) {
			windows.removeView(root, true);
		}
		// Stopped last, after the settle above, so requests still running get their answers.
		server.stop();
	}

	/**
	 * How many waitFor conditions are running right now; while it is above zero, a waitFor called
	 * from inside one makes a single pass.
	 */
	private static int sWaiting;

	/**
	 * Runs the main looper until the condition holds (20 s at most); returns whether it did. Inside
	 * another wait's condition it checks once: the outer wait does the waiting.
	 */
	public static boolean waitFor(Callable<Boolean> condition) {
		try {
			// 400 passes with a 50 ms sleep each give the 20 s limit, plus the time the looper and
			// the condition take.
			for (int i = 0; i < (sWaiting > 0 ? 1 : 400); i++) {
				// Runs everything due on the main looper, so answers posted from background
				// threads are handled before the condition is checked.
				shadowOf(Looper.getMainLooper()).idle();
				sWaiting++;
				try {
					if (Boolean.TRUE.equals(condition.call())) {
						return true;
					}
				} finally {
					// finally keeps the count right when the condition throws.
					sWaiting--;
				}
				// Real time passes, so background threads and the server can make progress.
				Thread.sleep(50);
			}
		} catch (Exception e) {
			// Any exception, including one from the condition, fails the test as an
			// AssertionError.
			throw new AssertionError(e);
		}
		return false;
	}

	/**
	 * Waits for the next screen the activity starts (the system's permission requests passed
	 * over); null when none comes.
	 */
	public static Intent nextStarted(final Activity activity) {
		// One-slot array, so the lambda can store its result.
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			Intent i;
			// Drains started intents until one that is not a permission request turns up; intents
			// started after it stay queued for the next call.
			while (next[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null) {
				next[0] = PERMISSIONS.equals(i.getAction()) ? null : i;
			}
			return next[0] != null;
		});
		return next[0];
	}

	/**
	 * The action that the platform's runtime permission request starts its screen with.
	 */
	private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

	/** The screen the intent names, started and shown. */
	public static Activity open(Intent intent) {
		assertNotNull("no screen was started", intent);
		assertNotNull("started " + intent, intent.getComponent());
		try {
			// Loads the named class and checks that it is an Activity before starting it.
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen the intent names, which must be of that type, started and shown. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertNotNull("no screen was started", intent);
		assertNotNull("started " + intent, intent.getComponent());
		// Fails when the intent starts a different screen than the test expects.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume, and makes it visible.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// One idle pass, so that what the screen posts while starting runs before the test goes
		// on.
		waitFor(() -> true);
		return activity;
	}

	/** The home screen, shown once its own requests are done (the permissions it asks passed over). */
	public static SlidingPaneLayoutActivity home() {
		SlidingPaneLayoutActivity home = Robolectric.buildActivity(SlidingPaneLayoutActivity.class).setup().get();
		// Settled first, so every intent the home screen starts while loading is in the queue
		// before the queue is drained.
		settle();
		// Every intent started so far is discarded, so a later nextStarted(home) returns only what
		// the test triggers.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// the system's permission request
		}
		return home;
	}

	/** Opens the home and taps its tile with this label; the screen it starts. */
	public static Intent tile(String label) {
		return tile(home(), label);
	}

	/**
	 * Taps the tile with this label in the screen's grid, once the screen's own requests are
	 * done; the screen it starts.
	 */
	public static Intent tile(Activity screen, String label) {
		settle();
		// The first GridView in the screen's tree is the one used.
		GridView grid = find(screen.getWindow().getDecorView(), GridView.class);
		assertNotNull("no grid", grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A fresh tile view from the adapter, not the one on screen; its texts are joined with
			// '|'.
			View tile = grid.getAdapter().getView(i, null, grid);
			// The label must equal one whole text: a tile showing A|B matches A, but not a part of
			// A.
			if (Arrays.asList(texts(tile).split("\\|")).contains(label)) {
				View listening = clickable(tile);
				// The tile's own listener, or a descendant's, is used when there is one; otherwise
				// the grid's item click runs, with position i as the id.
				if (listening.hasOnClickListeners()) {
					listening.performClick();
				} else {
					grid.performItemClick(tile, i, i);
				}
				return nextStarted(screen);
			}
		}
		throw new AssertionError("no tile " + label + " in " + rows(grid));
	}

	private static View clickable(View v) {
		// Depth first: returns v when it listens or has no children, else the first descendant
		// that listens, else v.
		if (v.hasOnClickListeners() || !(v instanceof ViewGroup)) {
			return v;
		}
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View found = clickable(((ViewGroup) v).getChildAt(i));
			if (found.hasOnClickListeners()) {
				return found;
			}
		}
		return v;
	}

	/**
	 * Logs in through the login screen, as a user does, confirming the switch when another user
	 * was logged in; returns the login screen once the login has finished (the user's name and
	 * type stored) and the requests it started are done.
	 */
	public static LoginActivity login(String name, String password) {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		final LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.edit_name)).setText(name);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		((Button) login.findViewById(R.id.button_inside_2)).performClick();
		// Text of the dialog that asks to switch users, read from the app's own strings.
		String switchUser = login.getString(R.string.login_loginactivity_query_change_username);
		// Checked once, without waiting, so the question must be showing right after the tap for
		// it to be confirmed.
		Dialog ask = shownDialog(switchUser);
		if (ask != null) {
			click(ask, "确定");
		}
		// All four must hold at once: the login screen is closing, the name and the logged-in flag
		// are stored, and no work is left.
		boolean done = waitFor(() -> login.isFinishing() && name.equals(PrefsSys.getDengluname())
				&& PrefsSys.getUserIslogin() && requestsDone());
		assertTrue("login of " + name + " did not finish", done);
		return login;
	}

	/** The showing dialog that shows the text, once one shows; fails when none does. */
	public static Dialog dialog(String text) {
		Dialog[] found = new Dialog[1];
		// Assigning inside the condition keeps the dialog that ended the wait.
		waitFor(() -> (found[0] = shownDialog(text)) != null);
		assertNotNull("no dialog shows " + text, found[0]);
		return found[0];
	}

	private static Dialog shownDialog(String text) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first, so when several showing dialogs have the text, the latest one wins.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) {
				return d;
			}
		}
		return null;
	}

	/** Taps the view of the dialog that shows this text (e.g. its "确定"). */
	public static void click(Dialog dialog, String text) {
		click(dialog.getWindow().getDecorView(), text);
	}

	/** Taps the view of the screen that shows this text. */
	public static void click(Activity screen, String text) {
		click(screen.getWindow().getDecorView(), text);
	}

	/**
	 * Taps the view under root that shows this text (or its nearest ancestor that listens for
	 * taps), and lets the main looper run what the tap posted.
	 */
	public static void click(View root, String text) {
		View v = withText(root, text);
		assertNotNull("no view shows " + text, v);
		// Climbs to the nearest ancestor with a click listener; if none has one, the loop stops at
		// the top view and taps that.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		// One idle pass runs what the tap posted on the main looper.
		waitFor(() -> true);
	}

	/** The view under root that shows this text, shown ones first; null when none does. */
	public static View withText(View root, String text) {
		// Shown views are searched first, so a hidden view with the same text is used only when no
		// shown view has it; the text must match whole.
		View shown = withText(root, text, true);
		return shown != null ? shown : withText(root, text, false);
	}

	private static View withText(View v, String text, boolean shownOnly) {
		// isShown needs the view and all its ancestors visible and attached to a window.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && (!shownOnly || v.isShown())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text, shownOnly);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first view of this type under v; null when there is none. */
	public static <T extends View> T find(View v, Class<T> type) {
		// Depth first, with v itself included.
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

	/** The text the screen's view shows. */
	public static String text(Activity screen, int id) {
		// Precondition: the id names a TextView on that screen; otherwise the cast or the null
		// reference fails.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the list's row as a user does. */
	public static void clickItem(AdapterView<?> list, int position) {
		// Builds a new row view for the tap and passes the position as the id, not the adapter's
		// item id. For a ListView with header rows, getAdapter is the wrapping adapter, so
		// positions count those rows, as performItemClick expects.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		waitFor(() -> true);
	}

	/** Waits for the list to show a row with this text and taps it. */
	public static void clickItem(AdapterView<?> list, String text) {
		int[] at = { -1 };
		// Polls the rows on each pass, because the list may fill only when the server's answer
		// arrives.
		waitFor(() -> (at[0] = rowWith(list, text)) >= 0);
		assertTrue("no row " + text + " in " + rows(list), at[0] >= 0);
		clickItem(list, at[0]);
	}

	private static int rowWith(AdapterView<?> list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Unlike tile, part of the row's text is enough: a row showing 12|34 matches 2|3.
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Picks the row with this text from the showing pick dialog whose list offers it, once one
	 * does.
	 */
	public static void pick(String item) {
		ListView[] list = new ListView[1];
		waitFor(() -> {
			// Looks through every showing dialog; with no break, the last one in the list that
			// offers the item wins.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				ListView l = d.isShowing() ? find(d.getWindow().getDecorView(), ListView.class) : null;
				if (l != null && rowWith(l, item) >= 0) {
					list[0] = l;
				}
			}
			return list[0] != null;
		});
		assertNotNull("no dialog offers " + item, list[0]);
		clickItem(list[0], item);
	}

	/** The texts of the list's rows, one line each. */
	public static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row's texts are joined with '|', and rows are joined with a newline.
			sb.append(i > 0 ? "\n" : "").append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** The grouped list's groups and their rows as it shows them: "group: row row;" each. */
	public static String groups(ExpandableListView list) {
		// Example: a group G with rows r1 and r2 gives "G: r1 r2;", and a group with no rows gives
		// "G:;". Views are built as collapsed, whatever the list shows.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			sb.append(texts(adapter.getGroupView(g, false, null, list))).append(':');
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				sb.append(' ').append(texts(adapter.getChildView(g, c, false, null, list)));
			}
			sb.append(';');
		}
		return sb.toString();
	}

	/** Waits for the list to show rows (the server's answer); their texts, one line each. */
	public static String shownRows(AdapterView<?> list) {
		// If no rows come within the wait, whatever rows there are, possibly none, are returned.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return rows(list);
	}

	/** All texts the screen shows, in order. */
	public static String texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** All texts shown in a view tree, in order. */
	public static String texts(View v) {
		// A TextView's text is returned without looking further, which also covers buttons and
		// edit fields. Hidden views are included, and empty texts are skipped, so "A", "" and "B"
		// give "A|B".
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

	/** What the map SDK's geocoder answers for a position whose address it finds. */
	public static RegeocodeResult address(String text) {
		RegeocodeAddress address = new RegeocodeAddress();
		address.setFormatAddress(text);
		// The result carries no query, only the address.
		return new RegeocodeResult(null, address);
	}

	/** A record made of key, value pairs, as the stand-in server stores them. */
	public static JsonObject row(Object... pairs) {
		JsonObject o = new JsonObject();
		// Pairs alternate key and value: row("n", 3, "s", "x") gives {"n":3,"s":"x"}. Numbers stay
		// JSON numbers, and anything else goes through String.valueOf, so null becomes "null". An
		// odd number of arguments fails with an index error.
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] instanceof Number) {
				o.addProperty((String) pairs[i], (Number) pairs[i + 1]);
			} else {
				o.addProperty((String) pairs[i], String.valueOf(pairs[i + 1]));
			}
		}
		return o;
	}

	/** The time now, as the server writes times. */
	public static String now() {
		// Local time in the default zone, on a 24-hour clock, to the second.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
