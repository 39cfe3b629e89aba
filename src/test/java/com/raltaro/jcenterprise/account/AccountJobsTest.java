/*
 * Drives the account screens as a user would, clicking real views and typing into fields. Each
 * test then checks both what the screen shows and what app.server's store holds. Started intents
 * are followed with nextStarted and open, and asynchronous replies are awaited with waitFor.
 * Texted codes are read back from the store's smsCodes table by waitForCode. Refusals are checked
 * three ways: the toast, the screen staying open, and the store staying unchanged.
 */
package com.raltaro.jcenterprise.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.raltaro.AppTestSupport;
import com.raltaro.dfndchangpassword.ChangePasswordActivity;
import com.raltaro.dfndchangpassword.ForgetPwdActivity;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.ChangeTelTwoActivity;
import com.raltaro.jcenterprise.SlidingPaneLayoutActivity;
import com.raltaro.jcenterprise.StartActivity;
import com.raltaro.jcenterprise.login.LoginActivity;
import com.raltaro.jcenterprise.regist.RegisterActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Account jobs from where a user starts them: log in from the home's left pane, register and
 * reset the password from the login screen, change the password and the mobile number and log
 * out from the left pane; against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Tests read and edit app.server's store directly, both to set up state and to verify it.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	@Test
	public void logInFromHomeStoresTheUserAndRebuildsTheTiles() {
		SlidingPaneLayoutActivity home = AppTestSupport.home();
		// The left pane's login entry starts LoginActivity. That intent is kept because the login
		// result is later delivered back against it.
		home.findViewById(R.id.slide_left_denglu).performClick();
		Intent toLogin = AppTestSupport.nextStarted(home);
		LoginActivity login = AppTestSupport.open(LoginActivity.class, toLogin);
		type(login, R.id.edit_name, "station");
		type(login, R.id.edit_password, "123456");
		login.findViewById(R.id.button_inside_2).performClick();
		// Login answers asynchronously, so the test waits for the screen to finish instead of
		// checking at once.
		assertTrue(AppTestSupport.waitFor(login::isFinishing));

		// The same result code 8 is fed back to the home below. The ids and types are what
		// PrefsSys saved from the server's answer for this account.
		assertEquals(8, shadowOf(login).getResultCode());
		assertTrue(PrefsSys.getUserIslogin());
		assertEquals("104", PrefsSys.getUserId());
		assertEquals(2, PrefsSys.getUserType());
		assertEquals(1, PrefsSys.getSubType());
		assertEquals(201, PrefsSys.getLoginOid());
		// Login is not only local: the server also records the session, putting user 104 in the
		// store's online set.
		assertTrue(app.server.store().online().contains(104L));

		// Robolectric does not deliver results by itself. receiveResult hands the home the login
		// result, after which the grid holds this user's tiles.
		shadowOf(home).receiveResult(toLogin, 8, new Intent());
		GridView grid = (GridView) home.findViewById(R.id.gd_sliding_right);
		// This user gets eleven tiles against thirteen logged out, and index 10 is the last of
		// them.
		assertEquals("station's eleven tiles, 位置上报 last", 11, grid.getAdapter().getCount());
		assertEquals("位置上报", AppTestSupport.texts(grid.getAdapter().getView(10, null, grid)));
	}

	@Test
	public void logInRefusesEmptyFieldsBeforeAnyRequestAndAWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With only a password typed, the empty name is caught on the device: the toast appears at
		// once and no progress dialog shows, so no request was made.
		type(login, R.id.edit_password, "123456");
		login.findViewById(R.id.button_inside_2).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertEquals("no request, no progress dialog", null, ShadowDialog.getLatestDialog());

		// A known name with a wrong password is refused by the server. The screen stays open, no
		// login is stored and the password field is cleared for retyping.
		type(login, R.id.edit_name, "owner");
		type(login, R.id.edit_password, "654321");
		login.findViewById(R.id.button_inside_2).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "登录失败，用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		assertFalse(PrefsSys.getUserIslogin());
		assertEquals("", AppTestSupport.text(login, R.id.edit_password));
	}

	@Test
	public void registerWithTheTextedCodeThenLogInAsTheNewUser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txt_regist).performClick();
		// The register link on the login screen starts RegisterActivity, and open runs that
		// started intent.
		RegisterActivity reg = AppTestSupport.open(RegisterActivity.class, AppTestSupport.nextStarted(login));
		type(reg, R.id.edit_regist_phone, "13900000011");
		reg.findViewById(R.id.button_regist_send_sms).performClick();
		// opType 1 selects the registration code among the codes texted to this number.
		String code = waitForCode("13900000011", 1);

		type(reg, R.id.edit_regist_username, "newowner");
		type(reg, R.id.edit_regist_code, code);
		type(reg, R.id.edit_regist_pwd, "abc123");
		type(reg, R.id.edit_regist_ensure_pwd, "abc123");
		type(reg, R.id.edit_regist_name, "孙新");
		// Submitting finishes the screen with a success toast. The new account is then stored with
		// its login name and user type 0.
		reg.findViewById(R.id.button_regist_submit).performClick();
		assertTrue(AppTestSupport.waitFor(reg::isFinishing));
		assertEquals("手机号13900000011已注册成功！", ShadowToast.getTextOfLatestToast());

		// The login uses the mobile number, yet PrefsSys then reports the user name typed at
		// registration.
		AppTestSupport.login("13900000011", "abc123");
		assertTrue(PrefsSys.getUserIslogin());
		assertEquals("newowner", PrefsSys.getLoginName());
		assertEquals(0, PrefsSys.getUserType());
	}

	@Test
	public void registerIsRefusedForATakenNumberAndAWrongCode() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.edit_regist_phone, "13800000001");
		reg.findViewById(R.id.button_regist_send_sms).performClick();
		// A number already in the store is refused as soon as a code is asked for.
		assertTrue(AppTestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));

		type(reg, R.id.edit_regist_phone, "13900000012");
		reg.findViewById(R.id.button_regist_send_sms).performClick();
		String code = waitForCode("13900000012", 1);
		type(reg, R.id.edit_regist_username, "someone");
		// Whatever code was texted, the typed one always differs from it, so the submit must fail
		// on the code alone.
		type(reg, R.id.edit_regist_code, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.edit_regist_pwd, "abc123");
		type(reg, R.id.edit_regist_ensure_pwd, "abc123");
		type(reg, R.id.edit_regist_name, "某人");
		reg.findViewById(R.id.button_regist_submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(reg.isFinishing());
		// find returns null when no row matches, so the refused registration created no user.
		assertEquals(null, app.server.store().find("users", "loginName", "someone"));
	}

	@Test
	public void resetForgottenPasswordWithTheTextedCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txt_forget_pwd).performClick();
		ForgetPwdActivity forget = AppTestSupport.open(ForgetPwdActivity.class, AppTestSupport.nextStarted(login));
		type(forget, R.id.edit_forgetpwdactivity_phone, "13800000007");
		forget.findViewById(R.id.button_forgetpwdactivity_send_sms).performClick();
		// opType 0 marks the password-reset code, apart from the 1 and 2 used for registration and
		// mobile change.
		String code = waitForCode("13800000007", 0);

		type(forget, R.id.edit_forgetpwdactivity_sms, code);
		type(forget, R.id.edit_forgetpwdactivity_new_pwd, "new999");
		type(forget, R.id.edit_forgetpwdactivity_new_pwd_ok, "new999");
		forget.findViewById(R.id.button_forgetpwdactivity_submit).performClick();
		assertTrue(AppTestSupport.waitFor(forget::isFinishing));
		assertEquals("重置密码成功，请使用新密码登录！", ShadowToast.getTextOfLatestToast());

		// The account with that number logs in under its user name with the new password, and
		// keeps id 107.
		AppTestSupport.login("owner2", "new999");
		assertTrue(PrefsSys.getUserIslogin());
		assertEquals("107", PrefsSys.getUserId());
	}

	@Test
	public void resetPasswordRefusesABadNumberAndUnequalPasswordsBeforeAnyRequest() {
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		// A five-digit number fails the format check, and the toast shows immediately, with no
		// wait.
		type(forget, R.id.edit_forgetpwdactivity_phone, "12345");
		forget.findViewById(R.id.button_forgetpwdactivity_send_sms).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

		type(forget, R.id.edit_forgetpwdactivity_phone, "13800000007");
		type(forget, R.id.edit_forgetpwdactivity_sms, "123456");
		type(forget, R.id.edit_forgetpwdactivity_new_pwd, "new999");
		// Unequal new passwords are also caught on the device. smsCodes stays empty and user 107's
		// stored password is unchanged, so neither click reached the server.
		type(forget, R.id.edit_forgetpwdactivity_new_pwd_ok, "new998");
		forget.findViewById(R.id.button_forgetpwdactivity_submit).performClick();
		assertEquals("两次输入密码不相同！", ShadowToast.getTextOfLatestToast());
		assertTrue(app.server.store().table("smsCodes").isEmpty());
		assertEquals("123456", field(app.server.store().user(107), "pwd"));
	}

	@Test
	public void changePasswordFromTheLeftPane() {
		// Logs in first; the change-password entry is then clicked on a home built for this
		// logged-in user.
		AppTestSupport.login("owner", "123456");
		SlidingPaneLayoutActivity home = AppTestSupport.home();
		home.findViewById(R.id.rl_change_password).performClick();
		ChangePasswordActivity change = AppTestSupport.open(ChangePasswordActivity.class, AppTestSupport.nextStarted(home));
		type(change, R.id.edt_original_password, "123456");
		type(change, R.id.edt_chang_password, "pass77");
		type(change, R.id.edt_chang_password1, "pass77");
		change.findViewById(R.id.btn_changepassword).performClick();
		assertTrue(AppTestSupport.waitFor(change::isFinishing));
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// The new password lands both in the server's row for user 101 and in PrefsSys.
		assertEquals("pass77", field(app.server.store().user(101), "pwd"));
		assertEquals("pass77", PrefsSys.getPassword());
	}

	@Test
	public void changePasswordIsRefusedWhenTheOldOneNoLongerMatches() {
		AppTestSupport.login("owner", "123456");
		// Editing the store directly makes the server's password differ from the one saved at
		// login, without going through the app.
		app.server.store().user(101).addProperty("pwd", "changedElsewhere");
		// No original password is typed in this test. The first click is stopped on the device by
		// the mismatched new passwords. The second is refused only after waiting, and the row
		// keeps the edited value.
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(change, R.id.edt_chang_password, "pass77");
		type(change, R.id.edt_chang_password1, "pass78");
		change.findViewById(R.id.btn_changepassword).performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

		type(change, R.id.edt_chang_password1, "pass77");
		change.findViewById(R.id.btn_changepassword).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(change.isFinishing());
		assertEquals("changedElsewhere", field(app.server.store().user(101), "pwd"));
	}

	@Test
	public void changePasswordAnsweredByAWifiLoginPageIsNotTakenAsDone() throws Exception {
		AppTestSupport.login("owner", "123456");
		// A local HTTP server on a free port (0) answers every path with status 200 and an HTML
		// page, as a network login page does.
		HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		portal.createContext("/", ex -> {
			byte[] page = "<html><body>请先登录无线网络</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		portal.start();
		// PrefsSys.setIP points the app's requests at this page server, so every reply the change
		// screen gets is HTML.
		PrefsSys.setIP("http://127.0.0.1:" + portal.getAddress().getPort() + "/gps/");
		try {
			ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
			type(change, R.id.edt_original_password, "123456");
			type(change, R.id.edt_chang_password, "pass77");
			type(change, R.id.edt_chang_password1, "pass77");
			change.findViewById(R.id.btn_changepassword).performClick();
			// An HTML body with status 200 must be reported as a parse failure, not a success. The
			// screen stays open and the saved password keeps its old value.
			assertTrue(AppTestSupport.waitFor(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast())));
			assertFalse(change.isFinishing());
			assertEquals("123456", PrefsSys.getPassword());
		} finally {
			// Stopping in finally releases the port even when an assertion fails.
			portal.stop(0);
		}
	}

	@Test
	public void changePasswordIsRefusedWhenTheTypedOldOneIsWrong() {
		AppTestSupport.login("owner", "123456");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// Here the server holds the real password and the typed original is wrong. The refusal and
		// the unchanged row match the edited-store case above.
		type(change, R.id.edt_original_password, "654321");
		type(change, R.id.edt_chang_password, "pass77");
		type(change, R.id.edt_chang_password1, "pass77");
		change.findViewById(R.id.btn_changepassword).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(change.isFinishing());
		assertEquals("123456", field(app.server.store().user(101), "pwd"));
	}

	@Test
	public void changeMobileNumberFromTheLeftPane() {
		AppTestSupport.login("owner", "123456");
		SlidingPaneLayoutActivity home = AppTestSupport.home();
		home.findViewById(R.id.rl_change_phone).performClick();
		ChangeTelTwoActivity tel = AppTestSupport.open(ChangeTelTwoActivity.class, AppTestSupport.nextStarted(home));
		type(tel, R.id.et_newphone, "13900000021");
		tel.findViewById(R.id.btn_getyanzheng).performClick();
		// opType 2 marks codes for changing the mobile number.
		String code = waitForCode("13900000021", 2);
		type(tel, R.id.et_newyangzhengma, code);
		tel.findViewById(R.id.btn_genggai).performClick();
		// Success shows a dialog fragment tagged MyDialog rather than a toast, so the wait is on
		// that fragment appearing.
		assertTrue(AppTestSupport.waitFor(() -> tel.getSupportFragmentManager().findFragmentByTag("MyDialog") != null));

		assertEquals("13900000021", field(app.server.store().user(101), "mobile"));
		// After the change, the new number is also what PrefsSys.getPersonName returns.
		assertEquals("13900000021", PrefsSys.getPersonName());
		Dialog done = ((android.support.v4.app.DialogFragment) tel.getSupportFragmentManager()
				.findFragmentByTag("MyDialog")).getDialog();
		// Clicking the dialog's btn_login button is what finishes the screen.
		done.findViewById(R.id.btn_login).performClick();
		assertTrue(tel.isFinishing());
	}

	@Test
	public void changeMobileIsRefusedForANumberInUseAndAWrongCode() {
		AppTestSupport.login("owner", "123456");
		ChangeTelTwoActivity tel = Robolectric.buildActivity(ChangeTelTwoActivity.class).setup().get();
		// This number already belongs to another user, yet a code is still texted for it; the
		// refusal comes only on submit.
		type(tel, R.id.et_newphone, "13800000007");
		tel.findViewById(R.id.btn_getyanzheng).performClick();
		String code = waitForCode("13800000007", 2);
		type(tel, R.id.et_newyangzhengma, code);
		tel.findViewById(R.id.btn_genggai).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast())));

		type(tel, R.id.et_newphone, "13900000022");
		// A code with a trailing letter cannot match any texted code. After both refusals user 101
		// keeps the mobile it started with.
		type(tel, R.id.et_newyangzhengma, "999999x");
		tel.findViewById(R.id.btn_genggai).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("13800000001", field(app.server.store().user(101), "mobile"));
	}

	@Test
	public void logOutAndExitFromTheLeftPane() {
		AppTestSupport.login("owner", "123456");
		SlidingPaneLayoutActivity home = AppTestSupport.home();
		home.findViewById(R.id.rl_quit_login).performClick();
		// The quit dialog is found by its message; choosing 退出 logs out and closes the home.
		AppTestSupport.click(AppTestSupport.dialog(home.getString(R.string.mainactivity_query_quit)), "退出");
		assertTrue(AppTestSupport.waitFor(home::isFinishing));

		assertFalse(PrefsSys.getUserIslogin());
		// Logging out clears the flag in PrefsSys and removes user 101 from the server's online
		// set.
		assertFalse(app.server.store().online().contains(101L));
		// The app then starts StartActivity again. A home built afterwards is logged out: it shows
		// the 登录 label, an unclickable quit row and thirteen tiles.
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
		SlidingPaneLayoutActivity again = AppTestSupport.home();
		assertEquals("登录", AppTestSupport.text(again, R.id.slide_left_denglu));
		assertFalse(again.findViewById(R.id.rl_quit_login).isClickable());
		assertEquals(13, ((GridView) again.findViewById(R.id.gd_sliding_right)).getAdapter().getCount());
	}

	@Test
	public void logOutButStayOnTheHome() {
		AppTestSupport.login("owner", "123456");
		SlidingPaneLayoutActivity home = AppTestSupport.home();
		home.findViewById(R.id.rl_quit_login).performClick();
		// Choosing 注销 instead logs out but keeps this home open.
		AppTestSupport.click(AppTestSupport.dialog(home.getString(R.string.mainactivity_query_quit)), "注销");
		// The server side is awaited first, then the label's change; the assertions below check
		// the label directly.
		assertTrue(AppTestSupport.waitFor(() -> !app.server.store().online().contains(101L)));
		AppTestSupport.waitFor(() -> "登录".equals(AppTestSupport.text(home, R.id.slide_left_denglu)));

		assertFalse(home.isFinishing());
		assertFalse(PrefsSys.getUserIslogin());
		assertEquals("登录", AppTestSupport.text(home, R.id.slide_left_denglu));
		// Rows that need a login stop being clickable on the same screen, without the home being
		// rebuilt.
		assertFalse(home.findViewById(R.id.rl_change_password).isClickable());
	}

	/**
	 * The code the server texted to sim for opType, as the user reads it off the phone; the user
	 * types it once the app has had the server's answer.
	 */
	private String waitForCode(String sim, int opType) {
		// Asserting settle first means the code request has been answered before the table is
		// read.
		assertTrue(AppTestSupport.settle());
		// One number can hold several rows, for example a reset code and a registration code.
		// opType tells them apart, and the first matching row is returned.
		for (JsonObject row : app.server.store().where("smsCodes", "sim", sim)) {
			if (row.get("opType").getAsInt() == opType) {
				return row.get("checkCode").getAsString();
			}
		}
		// Reached when no texted row matches both the number and the opType, which fails the test.
		throw new AssertionError("no code was texted to " + sim);
	}

	/**
	 * Gson's get returns null for a missing key, so reading an absent column throws here instead
	 * of returning null.
	 */
	private static String field(JsonObject row, String key) {
		return row.get(key).getAsString();
	}

	/**
	 * Sets the field's text directly, without key events. The view found by id must be an
	 * EditText.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
