/*
 * Robolectric tests cover SlidingPaneLayoutActivity, the home screen. They check which tiles each
 * user type gets, the badges and banner it fills from the server, and the pages and screens its
 * tiles and message icon open. They also check when the home fetches notices. home() builds the
 * activity through a controller kept in a field, so comeBack() can pause and resume that same
 * instance. Both home() and comeBack() settle until the requests each step started are answered.
 * served() counts one request name in the server's request log.
 */
package com.raltaro.jcenterprise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltaro.AppTestSupport;
import com.raltaro.anew.ShishiLukuanActivity;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.BillingInformationActivity;
import com.raltaro.jcenterprise.NoMessageActivity;
import com.raltaro.jcenterprise.SlidingPaneLayoutActivity;
import com.raltaro.jcenterprise.WebBrowser;
import com.raltaro.jcenterprise.login.LoginActivity;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.rescue.RescueDetailActivity;
import com.raltaro.jcenterprise.service.Reservation;
import com.raltaro.jcenterprise.service.SubmitAppointmentActivity;
import com.raltaro.litepal.FormUserFeedBackReply;
import com.raltaro.litepal.HomePicture;
import com.raltaro.litepal.UserMessageTime;
import com.raltaro.userfeedbackreply.ServicePushDetailActivity;
import com.raltaro.userfeedbackreply.UserFeedBackReplyActivity;
import com.zbar.lib.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The home's jobs, from the home as a user taps them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * The labels are listed in grid order and joined with commas, as tiles() produces them.
	 */
	private static final String OWNER_TILES = "24小时热线,服务预约,请求救援,服务站,在线咨询,配件验证,实时路况,违章查询,企业动态,卡车展厅,参加活动,记帐本,我的车";
	private static final String AGENT_TILES = "救援审批,配件验证,服务站,通讯录,服务统计,实时路况,企业动态,违章查询,开票信息";
	private static final String STATION_TILES = "服务预约,救援服务,保修鉴定单,添加设备,添加救援车辆,添加救援人员,送修单,企业动态,配件验证,实时路况,位置上报";

	@Rule
	public AppTestSupport app = new AppTestSupport();

	/**
	 * This field is set by home(); comeBack() and the notices test use it, so home() must run
	 * first.
	 */
	private ActivityController<SlidingPaneLayoutActivity> controller;

	/** Opens the home; returns once the requests it sends on start were answered. */
	private SlidingPaneLayoutActivity home() {
		controller = Robolectric.buildActivity(SlidingPaneLayoutActivity.class).setup();
		assertTrue(AppTestSupport.settle());
		return controller.get();
	}

	/** The user leaves the home and comes back; returns once the requests it sends then were answered. */
	private void comeBack() {
		controller.pause().resume();
		assertTrue(AppTestSupport.settle());
	}

	private static GridView grid(Activity home) {
		return (GridView) home.findViewById(R.id.gd_sliding_right);
	}

	private static String tiles(Activity home) {
		GridView grid = grid(home);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Labels are read through the adapter's getView, so tiles outside the laid-out grid
			// are counted too.
			labels.add(AppTestSupport.texts(grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_slidegrid_tv)));
		}
		return String.join(",", labels);
	}

	private static String loadedUrl(Intent intent) {
		Activity browser = AppTestSupport.open(WebBrowser.class, intent);
		// The WebView shadow reports the last URL the browser loaded.
		return shadowOf((WebView) browser.findViewById(R.id.webshow)).getLastLoadedUrl();
	}

	private static String title(Activity activity) {
		return AppTestSupport.texts(activity.findViewById(R.id.service_station_titlebar).findViewById(R.id.commontitle_textview));
	}

	private int served(String name) {
		int n = 0;
		// The loop holds the list's own lock while iterating, which is how a synchronized list
		// must be iterated.
		synchronized (app.server.requests) {
			for (String r : app.server.requests) {
				n += r.equals(name) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void loginTileOpensLoginAndTheGridFollowsTheNewUserType() {
		SlidingPaneLayoutActivity home = home();
		// While logged out, the home shows the owner's tiles.
		assertEquals(OWNER_TILES, tiles(home));

		// A tile that needs a login opens the login screen.
		Intent toLogin = AppTestSupport.tile(home, "服务预约");
		LoginActivity login = AppTestSupport.open(LoginActivity.class, toLogin);
		((EditText) login.findViewById(R.id.edit_name)).setText("station");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		((Button) login.findViewById(R.id.button_inside_2)).performClick();
		assertTrue(AppTestSupport.waitFor(login::isFinishing));
		// A station login ends with result code 8.
		assertEquals(8, shadowOf(login).getResultCode());

		// The result is passed to the home by hand; the home then rebuilds the grid for the
		// station user.
		shadowOf(home).receiveResult(toLogin, 8, shadowOf(login).getResultIntent());
		assertEquals(STATION_TILES, tiles(home));
	}

	@Test
	public void eachUserTypeHasItsOwnTiles() {
		// Each case is a login name and its expected tiles; agent and agent2 share the same tiles.
		String[][] cases = {
				{"agent", AGENT_TILES},
				{"agent2", AGENT_TILES},
				{"fleet", "送修审批,送修单,服务站,24小时热线,配件验证,在线咨询,企业动态"},
				{"fleet2", "24小时热线,送修单,请求救援,服务站,配件验证,实时路况,违章查询,企业动态,在线咨询"}};
		for (String[] c : cases) {
			AppTestSupport.login(c[0], "123456");
			// The login name serves as the failure message.
			assertEquals(c[0], c[1], tiles(home()));
		}
	}

	@Test
	public void stationSeesItsUnfinishedReservationsAndRescuesOnTheTiles() {
		// Both tables are cleared so that only the seeded rows are counted.
		app.server.store().table("reservations").clear();
		app.server.store().table("rescues").clear();
		// Station 201 gets reservations with statuses 0, 5 and 4; the first badge expects 2 of
		// them.
		app.server.store().table("reservations").add(row("{id:1,oid:201,status:0}"));
		app.server.store().table("reservations").add(row("{id:2,oid:201,status:5}"));
		app.server.store().table("reservations").add(row("{id:3,oid:201,status:4}"));
		app.server.store().table("rescues").add(row("{id:1,oid:201,status:2}"));
		AppTestSupport.login("station", "123456");
		GridView grid = grid(home());
		// The badges appear once the counts arrive from the server.
		AppTestSupport.waitFor(() -> badge(grid, 0).getVisibility() == View.VISIBLE);
		assertEquals("2", AppTestSupport.texts(badge(grid, 0)));
		assertEquals("1", AppTestSupport.texts(badge(grid, 1)));
		// The third tile has no count, so its badge stays hidden.
		assertEquals(View.GONE, badge(grid, 2).getVisibility());
	}

	private static View badge(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_message_num);
	}

	private static JsonObject row(String json) {
		// parseString is lenient, so the keys in the test rows can go unquoted.
		return JsonParser.parseString(json).getAsJsonObject();
	}

	@Test
	public void bannerShowsTheServersPicturesAndOpensTheTappedOnesPage() {
		SlidingPaneLayoutActivity home = home();
		// The banner's pictures are stored through LitePal once they are fetched.
		AppTestSupport.waitFor(() -> DataSupport.findAll(HomePicture.class).size() == 3);
		List<HomePicture> kept = DataSupport.findAll(HomePicture.class);
		assertEquals("春季车辆免费检测", kept.get(0).getTitle());

		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		Fragment homeFragment = home.getSupportFragmentManager().findFragmentById(R.id.container);
		// The tag follows the android:switcher:pager id:position form that FragmentPagerAdapter
		// gives its pages.
		Fragment shown = homeFragment.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
		shown.getView().findViewById(com.milarix.lib.R.id.imageView1).performClick();
		assertEquals("https://example.com/news/1.html", loadedUrl(AppTestSupport.nextStarted(home)));
	}

	@Test
	public void newsShowroomAndViolationTilesOpenTheirPages() {
		SlidingPaneLayoutActivity home = home();
		// Only the start of the address is checked, because the query value varies.
		assertTrue(loadedUrl(AppTestSupport.tile(home, "企业动态")).startsWith("http://203.0.113.44/UploadFile/nd_news/nd_news.html?a="));
		assertTrue(loadedUrl(AppTestSupport.tile(home, "卡车展厅")).startsWith("http://203.0.113.44/UploadFile/nd_truck/nd_truck.html?a="));
		Intent violation = AppTestSupport.tile(home, "违章查询");
		assertEquals("http://203.0.113.44/trafficViolation/trafficViolation.html", loadedUrl(violation));
		assertEquals("违章查询", title(AppTestSupport.open(WebBrowser.class, violation)));
	}

	@Test
	public void hotlineTileDialsTheHotline() {
		// The hotline tile dials without needing a login.
		Intent dial = AppTestSupport.tile("24小时热线");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void loggedInHomeFetchesTheNoticesOnceADay() {
		AppTestSupport.login("owner", "123456");
		home();
		assertTrue(AppTestSupport.waitFor(() -> served("getNotices.do") == 1));
		comeBack();
		// Resuming on the same day does not fetch the notices again.
		assertEquals(1, served("getNotices.do"));
	}

	@Test
	public void noticesAreFetchedAgainOnAnotherDayAndNeverWhenLoggedOut() {
		home();
		comeBack();
		// While logged out, neither the start nor the resume fetches notices.
		assertEquals(0, served("getNotices.do"));

		AppTestSupport.login("owner", "123456");
		// Today's date mod 28, plus 1, always differs from today: the 28th gives 1, the 5th gives
		// 6 and the 31st gives 4.
		int otherDay = Calendar.getInstance().get(Calendar.DATE) % 28 + 1;
		// The home keeps the day of its last fetch under hour in the sp prefs; writing another day
		// there makes the next resume fetch again.
		controller.get().getSharedPreferences("sp", 0).edit().putInt("hour", otherDay).commit();
		comeBack();
		assertTrue(AppTestSupport.waitFor(() -> served("getNotices.do") == 1));
	}

	@Test
	public void messageCentreListsTheUsersMessagesAndOpensOne() {
		AppTestSupport.login("owner2", "123456");
		SlidingPaneLayoutActivity home = home();
		home.findViewById(R.id.iv_messageslide).performClick();
		UserFeedBackReplyActivity centre = AppTestSupport.open(UserFeedBackReplyActivity.class, AppTestSupport.nextStarted(home));
		ListView list = (ListView) centre.findViewById(R.id.list_userfeedbackreply);
		// the list shows a refresh header and a "more" footer around the messages
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(1, DataSupport.findAll(FormUserFeedBackReply.class).size());
		// Position 0 is the refresh header, so position 1 is the only message.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("收到一条服务推广消息", AppTestSupport.texts(row.findViewById(R.id.message_title)));

		AppTestSupport.clickItem(list, 1);
		Activity shown = AppTestSupport.open(ServicePushDetailActivity.class, AppTestSupport.nextStarted(centre));
		assertEquals("服务站本月配件九折。", AppTestSupport.texts(shown.findViewById(R.id.tv_push_content)));
	}

	@Test
	public void messageCentreThatCannotReachTheServerListsWhatIsStoredAndAsksAgainNextTime() throws Exception {
		AppTestSupport.login("owner2", "123456");
		UserMessageTime lastVisit = new UserMessageTime();
		lastVisit.setUid(PrefsSys.getUserId());
		lastVisit.setTimestamp("2018-01-01 00:00:00");
		// A stored last visit for this user is in place before the home opens.
		lastVisit.save();
		SlidingPaneLayoutActivity home = home();
		String server = PrefsSys.getIP();
		int closedPort;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so requests to it fail to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		PrefsSys.setIP("http://127.0.0.1:" + closedPort + "/gps/");
		home.findViewById(R.id.iv_messageslide).performClick();
		UserFeedBackReplyActivity centre = AppTestSupport.open(UserFeedBackReplyActivity.class, AppTestSupport.nextStarted(home));
		ListView list = (ListView) centre.findViewById(R.id.list_userfeedbackreply);
		// The item listener is set even though the request failed.
		assertTrue(AppTestSupport.waitFor(() -> list.getOnItemClickListener() != null));
		// Reflection reads the private dialog field to check it was dismissed after the failure.
		assertFalse(((ProgressDialog) ReflectionHelpers.getField(centre, "mLoginProgressDialog")).isShowing());

		PrefsSys.setIP(server);
		home.findViewById(R.id.iv_messageslide).performClick();
		AppTestSupport.open(UserFeedBackReplyActivity.class, AppTestSupport.nextStarted(home));
		// With the server restored, the next visit fetches and stores the message.
		assertTrue(AppTestSupport.waitFor(() -> DataSupport.findAll(FormUserFeedBackReply.class).size() == 1));
	}

	@Test
	public void messagesAboutARescueOrAReservationOpenItsDetail() {
		AppTestSupport.login("owner", "123456");
		SlidingPaneLayoutActivity home = home();
		home.findViewById(R.id.iv_messageslide).performClick();
		UserFeedBackReplyActivity centre = AppTestSupport.open(UserFeedBackReplyActivity.class, AppTestSupport.nextStarted(home));
		ListView list = (ListView) centre.findViewById(R.id.list_userfeedbackreply);

		// clickItem finds the row by its text.
		AppTestSupport.clickItem(list, "救援请求已提交");
		Intent rescue = AppTestSupport.nextStarted(centre);
		assertEquals(RescueDetailActivity.class.getName(), rescue.getComponent().getClassName());
		// The rescue message carries the rescue with id 1 to its detail screen.
		assertEquals(1, ((FormRescueInfo) rescue.getSerializableExtra("RescueInfo")).getId());
		AppTestSupport.clickItem(list, "预约已受理");
		Intent reservation = AppTestSupport.nextStarted(centre);
		assertEquals(SubmitAppointmentActivity.class.getName(), reservation.getComponent().getClassName());
		assertEquals(1, ((Reservation) reservation.getSerializableExtra("Reservation")).getId());
	}

	@Test
	public void loggedOutMessageIconOpensTheEmptyMessageScreen() {
		SlidingPaneLayoutActivity home = home();
		home.findViewById(R.id.iv_messageslide).performClick();
		// Logged out, the message icon opens the empty message screen.
		assertEquals("系统消息", title(AppTestSupport.open(NoMessageActivity.class, AppTestSupport.nextStarted(home))));
	}

	@Test
	public void partCheckOpensTheScannedPage() {
		SlidingPaneLayoutActivity home = home();
		Intent scan = AppTestSupport.tile(home, "配件验证");
		// The scanner's result is handed back to the home's request.
		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, scanned(scan, "http://example.com/parts/A123"));
		assertEquals("http://example.com/parts/A123", loadedUrl(AppTestSupport.nextStarted(home)));
	}

	@Test
	public void scannedTextThatIsNoAddressOpensNothing() {
		SlidingPaneLayoutActivity home = home();
		Intent scan = AppTestSupport.tile(home, "配件验证");
		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, scanned(scan, "A123-456"));
		AppTestSupport.waitFor(() -> true);
		// only the permission request of the home's return may follow
		for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
			// Any started activity must be a permission request, and no browser is opened.
			assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next.getAction());
		}
	}

	/** Runs the scanner stand-in on the home's request with the text it "reads". */
	private static Intent scanned(Intent scan, String text) {
		// With EXTRA_SCANCODE set, the capture screen finishes at once and returns that text.
		Activity scanner = AppTestSupport.open(CaptureActivity.class, new Intent(scan).putExtra(CaptureActivity.EXTRA_SCANCODE, text));
		assertTrue(scanner.isFinishing());
		return shadowOf(scanner).getResultIntent();
	}

	@Test
	public void trafficTileOpensTheTrafficMap() {
		Activity map = AppTestSupport.open(ShishiLukuanActivity.class, AppTestSupport.tile("实时路况"));
		assertEquals("实时路况", title(map));
		// The map has its traffic layer enabled.
		assertTrue(((MapView) map.findViewById(R.id.mainactivity_map)).getMap().isTrafficEnabled());
	}

	@Test
	public void agentsBillingTileOpensTheBillingInformation() {
		AppTestSupport.login("agent", "123456");
		// The title bar carries the billing tile's label.
		assertEquals("开票信息", title(AppTestSupport.open(BillingInformationActivity.class, AppTestSupport.tile("开票信息"))));
	}
}
