package com.raltaro.jcenterprise.ownertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultActivity;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultDetailActivity;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultListActivity;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultRankActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Online consultation (在线咨询) from the home's tile: ask, see my consultations, rate an answer. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {

	private static final int CONSULT_TILE = 4;
	private static final int OTHER = 4;

	@Rule
	public AppTestSupport app = new AppTestSupport();

	private static OnlineConsultRankActivity categories() {
		AppTestSupport.login("owner", "123456");
		Intent toCategories = Ui.tile(CONSULT_TILE);
		assertEquals(OnlineConsultRankActivity.class.getName(), toCategories.getComponent().getClassName());
		return Robolectric.buildActivity(OnlineConsultRankActivity.class, toCategories).setup().get();
	}

	/** Taps the category and opens the form it starts. */
	private static OnlineConsultActivity form(OnlineConsultRankActivity categories, int position) {
		GridView grid = (GridView) categories.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return Robolectric.buildActivity(OnlineConsultActivity.class, shadowOf(categories).getNextStartedActivity()).setup().get();
	}

	/** Taps "评价" on the detail; the rating dialog's view once it shows. */
	private static View rating(OnlineConsultDetailActivity detail) {
		detail.findViewById(R.id.submit).performClick();
		AppTestSupport.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("MyDialog") != null);
		return ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("MyDialog")).getView();
	}

	@Test
	public void askAQuestionAndSeeItsDetail() {
		OnlineConsultActivity form = form(categories(), OTHER);
		assertEquals("其它咨询", AppTestSupport.texts(form.findViewById(R.id.spinner_baoyang)));
		assertEquals("13800000001", ((EditText) form.findViewById(R.id.et_phone)).getText().toString());
		((EditText) form.findViewById(R.id.et_neirong)).setText("积分如何兑换机油？");
		form.findViewById(R.id.submit).performClick();
		Ui.tap(Ui.dialog().getWindow().getDecorView(), "确定");

		Intent toDetail = AppTestSupport.nextStarted(form);
		assertEquals(OnlineConsultDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		OnlineConsultDetailActivity detail = Robolectric.buildActivity(OnlineConsultDetailActivity.class, toDetail).setup().get();
		assertEquals("其它咨询|积分如何兑换机油？", AppTestSupport.texts(detail.findViewById(R.id.tv_zixun_type)) + "|"
				+ AppTestSupport.texts(detail.findViewById(R.id.tv_zixun_neirong)));
		List<JsonObject> asked = Ui.rows(app.server.store(), "consults", "extMsg", "积分如何兑换机油？");
		assertEquals(1, asked.size());
		assertEquals("101 5 13800000001", asked.get(0).get("cuid") + " " + asked.get(0).get("type") + " "
				+ asked.get(0).get("contactNumber").getAsString());
	}

	@Test
	public void myConsultationsListTheAnswerWhichIsRated() {
		OnlineConsultRankActivity categories = categories();
		categories.findViewById(R.id.common_btn_right).performClick();
		Intent toMine = shadowOf(categories).getNextStartedActivity();
		assertEquals(OnlineConsultListActivity.class.getName(), toMine.getComponent().getClassName());
		OnlineConsultListActivity mine = Robolectric.buildActivity(OnlineConsultListActivity.class, toMine).setup().get();
		ListView rows = (ListView) mine.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter().getCount() == 2));
		assertEquals("其它咨询|2018-03-04 08:00:00|未回复", AppTestSupport.texts(rows.getAdapter().getView(0, null, rows)));
		assertEquals("修车咨询|2018-03-03 09:00:00|已回复", AppTestSupport.texts(rows.getAdapter().getView(1, null, rows)));

		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		OnlineConsultDetailActivity detail = Robolectric.buildActivity(OnlineConsultDetailActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		assertEquals("湖北省武汉市|建议到就近服务站检查预热塞。", AppTestSupport.texts(detail.findViewById(R.id.tv_fixing_address)) + "|"
				+ AppTestSupport.texts(detail.findViewById(R.id.huifu2)));
		View rate = rating(detail);
		((RadioButton) rate.findViewById(R.id.radioButtonYes)).setChecked(true);
		rate.findViewById(R.id.btn_login).performClick();

		assertTrue(AppTestSupport.waitFor(() -> "已评价".equals(AppTestSupport.texts(detail.findViewById(R.id.submit)))));
		JsonObject rated = app.server.store().find("consults", "id", 1);
		assertEquals("1 1", rated.get("isEvaluate") + " " + rated.get("isSolve"));
	}

	@Test
	public void emptyContentAndAMissingRatingAreRefusedBeforeAnyRequest() {
		OnlineConsultActivity form = form(categories(), OTHER);
		form.findViewById(R.id.submit).performClick();
		assertEquals("请填写咨询内容", ShadowToast.getTextOfLatestToast());

		OnlineConsultListActivity mine = Robolectric.buildActivity(OnlineConsultListActivity.class).setup().get();
		ListView rows = (ListView) mine.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter().getCount() == 2));
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		OnlineConsultDetailActivity detail = Robolectric.buildActivity(OnlineConsultDetailActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		View rate = rating(detail);
		rate.findViewById(R.id.btn_login).performClick();
		assertEquals("请先进行评价", ShadowToast.getTextOfLatestToast());
		assertFalse(app.server.requests.contains("addOnlineConsulting.do"));
		assertFalse(app.server.requests.contains("evaluateOnlineConsulting.do"));
	}
}
