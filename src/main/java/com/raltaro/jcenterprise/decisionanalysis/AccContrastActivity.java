/*
 * Shows ACC-on intervals for up to three vehicles as one-day bar charts. onCreate takes the record
 * list passed in the Intent and splits it by plate number into three lists, in order of first
 * appearance. For each plate found, it turns every record's start and end time into fractional
 * hours and draws a stacked AChartEngine bar in its own layout slot. The three chart blocks repeat
 * the same steps, so a change to one usually belongs in all three.
 */
package com.raltaro.jcenterprise.decisionanalysis;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.historytrace.AbstractDemoChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class AccContrastActivity extends Activity {

	private LinearLayout mainLayout1;
	private LinearLayout mainLayout2;
	private LinearLayout mainLayout3;
	/**
	 * Holds the whole input as received. The three lists below hold copies of its items grouped by
	 * plate, with accStatus forced to 1.
	 */
	private ArrayList<GetAppAccDetailRes.ResultItem> resultItems = new ArrayList<GetAppAccDetailRes.ResultItem>();
	private ArrayList<GetAppAccDetailRes.ResultItem> resultItems1 = new ArrayList<GetAppAccDetailRes.ResultItem>();
	private ArrayList<GetAppAccDetailRes.ResultItem> resultItems2 = new ArrayList<GetAppAccDetailRes.ResultItem>();
	private ArrayList<GetAppAccDetailRes.ResultItem> resultItems3 = new ArrayList<GetAppAccDetailRes.ResultItem>();
	/**
	 * Plates in order of first appearance: slot 0 matches list 1, slot 1 matches list 2 and slot 2
	 * matches list 3. A null slot means that plate was not seen.
	 */
	private String[] lpns = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_contrast_activity);

		// The extra must be a non-empty list, because item 0 is read right away to seed the first
		// plate.
		resultItems = (ArrayList<GetAppAccDetailRes.ResultItem>) getIntent().getSerializableExtra("getAppAccDetailRes");

		Log.i("resultItems", resultItems.toString());
		GetAppAccDetailRes.ResultItem resultItem = new GetAppAccDetailRes.ResultItem();
		resultItem.setLpn(resultItems.get(0).getLpn());
		resultItem.setStartTime(resultItems.get(0).getStartTime());
		resultItem.setEndTime(resultItems.get(0).getEndTime());
		resultItem.setAccStatus((byte) 1);
		resultItems1.add(resultItem);
		lpns[0] = resultItems.get(0).getLpn();
		// 把不同lpn的记录分到各自的list中
		for (int i = 1; i < resultItems.size(); i++) {
			// The loop starts at 1 because item 0 already seeded list 1. Each item goes to the
			// list of the first matching slot, and an unseen plate fills slot 1, then slot 2. Once
			// slot 2 is set, any item matching neither slot 0 nor slot 1 lands in list 3. Example:
			// plates A, B, A, C give lists [A, A], [B], [C].
			if (lpns[0].equals(resultItems.get(i).getLpn())) {
				GetAppAccDetailRes.ResultItem resultItem1 = new GetAppAccDetailRes.ResultItem();
				resultItem1.setLpn(resultItems.get(i).getLpn());
				resultItem1.setStartTime(resultItems.get(i).getStartTime());
				resultItem1.setEndTime(resultItems.get(i).getEndTime());
				resultItem1.setAccStatus((byte) 1);
				resultItems1.add(resultItem1);
			} else if (lpns[1] != null) {
				if (lpns[1].equals(resultItems.get(i).getLpn())) {
					GetAppAccDetailRes.ResultItem resultItem1 = new GetAppAccDetailRes.ResultItem();
					resultItem1.setLpn(resultItems.get(i).getLpn());
					resultItem1.setStartTime(resultItems.get(i).getStartTime());
					resultItem1.setEndTime(resultItems.get(i).getEndTime());
					resultItem1.setAccStatus((byte) 1);
					resultItems2.add(resultItem1);
				} else if (lpns[2] != null) {
					GetAppAccDetailRes.ResultItem resultItem1 = new GetAppAccDetailRes.ResultItem();
					resultItem1.setLpn(resultItems.get(i).getLpn());
					resultItem1.setStartTime(resultItems.get(i).getStartTime());
					resultItem1.setEndTime(resultItems.get(i).getEndTime());
					resultItem1.setAccStatus((byte) 1);
					resultItems3.add(resultItem1);
				} else {
					lpns[2] = resultItems.get(i).getLpn();
					GetAppAccDetailRes.ResultItem resultItem1 = new GetAppAccDetailRes.ResultItem();
					resultItem1.setLpn(resultItems.get(i).getLpn());
					resultItem1.setStartTime(resultItems.get(i).getStartTime());
					resultItem1.setEndTime(resultItems.get(i).getEndTime());
					resultItem1.setAccStatus((byte) 1);
					resultItems3.add(resultItem1);
				}
			} else {
				lpns[1] = resultItems.get(i).getLpn();
				GetAppAccDetailRes.ResultItem resultItem1 = new GetAppAccDetailRes.ResultItem();
				resultItem1.setLpn(resultItems.get(i).getLpn());
				resultItem1.setStartTime(resultItems.get(i).getStartTime());
				resultItem1.setEndTime(resultItems.get(i).getEndTime());
				resultItem1.setAccStatus((byte) 1);
				resultItems2.add(resultItem1);
			}
		}

		// 设置第一辆车的ACC分布图参数
		int num = resultItems1.size() * 2 + 1;
		// One background series plus one end series and one start series per record, so 3 records
		// give 7 series.
		String[] titles = new String[num];
		for (int i = 0; i < num; i++) {
			titles[i] = "";
		}
		List<double[]> values = new ArrayList<double[]>();
		// The first series spans the whole 0–24 hour axis and takes colors[0], which is white.
		values.add(new double[]{24});
		// Walks the records from last to first, adding the end time before the start time for
		// each. Series 1, 3, 5… are therefore ends and series 2, 4, 6… are starts.
		for (int i = (num - 1) / 2; i > 0; i--) {
			// Formats in the device's default time zone, so the hour comes out as local clock
			// time.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			// 结束时间
			Date d = new Date(resultItems1.get(i - 1).getEndTime().getTime());
			String s = formatter.format(d);
			String[] time = s.split(":");
			int h = Integer.parseInt(time[0]);
			int m = Integer.parseInt(time[1]);
			int se = Integer.parseInt(time[2]);
			// Converts to fractional hours: 10:15:36 gives 10 + 0.25 + 0.01 = 10.26.
			double sii = h + (double) m / 60 + (double) se / 60 / 60;
			values.add(new double[]{sii});

			// 开始时间
			Date d1 = new Date(resultItems1.get(i - 1).getStartTime().getTime());
			String s1 = formatter.format(d1);
			String[] time1 = s1.split(":");
			int h_ = Integer.parseInt(time1[0]);
			int m_ = Integer.parseInt(time1[1]);
			int se_ = Integer.parseInt(time1[2]);
			double sii_ = h_ + (double) m_ / 60 + (double) se_ / 60 / 60;
			values.add(new double[]{sii_});
		}

		// Example: one record from 08:30:00 to 10:15:00 gives num 3, values 24, 10.25 and 8.5, and
		// colors white, green, white.
		int[] colors = new int[num];
		Log.i("num", num + "");
		// Even series (the 24-hour bar and the start times) are white and odd series (the end
		// times) are green, so the colors line up with the value order built above.
		for (int i = 0; i < num; i++) {
			if (i % 2 == 0) {
				colors[i] = Color.WHITE;
			} else {
				colors[i] = Color.GREEN;
			}
		}
		XYMultipleSeriesRenderer renderer = AbstractDemoChart.buildBarRenderer(colors);
		// The plate of this list's first record labels the chart, and the 0 to 24 range matches
		// the hour values computed above.
		AbstractDemoChart.setChartSettings(renderer, "", resultItems1.get(0).getLpn(), "时间", 0.5, 1.5, 0, 24, Color.GRAY, Color.LTGRAY);
		// One x label and 12 y labels, roughly one every two hours over the 24-hour range. Panning
		// is off, so the single bar stays framed.
		renderer.setXLabels(1);
		renderer.setYLabels(12);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanEnabled(false, false);
		renderer.setZoomRate(1.1f);
		renderer.setBarSpacing(0.5);
		GraphicalView mChartView1 = ChartFactory.getBarChartView(getApplicationContext(),
				AbstractDemoChart.buildBarDataset(titles, values), renderer, BarChart.Type.STACKED);

		mainLayout1 = (LinearLayout) findViewById(R.id.linearlayout_content_1);
		mainLayout1.setVisibility(View.VISIBLE);
		mainLayout1.addView(mChartView1);

		// 当有不同的lpn监控车辆时
		if (lpns[1] != null) {
			// 设置第二辆车的ACC分布图参数
			int num1 = resultItems2.size() * 2 + 1;
			// Runs only when a second plate appeared, so list 2 then holds at least one record for
			// get(0) below. The steps are the same as for the first chart, applied to list 2.
			String[] titles1 = new String[num1];
			for (int i = 0; i < num1; i++) {
				titles1[i] = "";
			}
			List<double[]> values1 = new ArrayList<double[]>();
			values1.add(new double[]{24});
			for (int i = (num1 - 1) / 2; i > 0; i--) {
				// 结束时间
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
				Date d = new Date(resultItems2.get(i - 1).getEndTime().getTime());
				String s = formatter.format(d);
				String[] time = s.split(":");
				int h = Integer.parseInt(time[0]);
				int m = Integer.parseInt(time[1]);
				int se = Integer.parseInt(time[2]);
				double sii = h + (double) m / 60 + (double) se / 60 / 60;
				values1.add(new double[]{sii});

				// 开始时间
				Date d1 = new Date(resultItems2.get(i - 1).getStartTime().getTime());
				String s1 = formatter.format(d1);
				String[] time1 = s1.split(":");
				int h_ = Integer.parseInt(time1[0]);
				int m_ = Integer.parseInt(time1[1]);
				int se_ = Integer.parseInt(time1[2]);
				double sii_ = h_ + (double) m_ / 60 + (double) se_ / 60 / 60;
				values1.add(new double[]{sii_});
			}

			int[] colors1 = new int[num1];
			Log.i("num1", num1 + "");
			for (int i = 0; i < num1; i++) {
				if (i % 2 == 0) {
					colors1[i] = Color.WHITE;
				} else {
					colors1[i] = Color.GREEN;
				}
			}
			XYMultipleSeriesRenderer renderer1 = AbstractDemoChart.buildBarRenderer(colors1);
			AbstractDemoChart.setChartSettings(renderer1, "", resultItems2.get(0).getLpn(), "时间", 0.5, 1.5, 0, 24, Color.GRAY,
					Color.LTGRAY);
			renderer1.setXLabels(1);
			renderer1.setYLabels(12);
			renderer1.setYLabelsAlign(Paint.Align.RIGHT);
			renderer1.setPanEnabled(false, false);
			renderer1.setZoomRate(1.1f);
			renderer1.setBarSpacing(0.5);
			GraphicalView mChartView2 = ChartFactory.getBarChartView(getApplicationContext(),
					AbstractDemoChart.buildBarDataset(titles1, values1), renderer1, BarChart.Type.STACKED);

			mainLayout2 = (LinearLayout) findViewById(R.id.linearlayout_content_2);
			mainLayout2.setVisibility(View.VISIBLE);
			mainLayout2.addView(mChartView2);
		}
		// 当有3个不同的lpn监控车辆时
		if (lpns[2] != null) {
			// Slot 2 is set for a third plate, or by the first later item matching neither earlier
			// plate, so list 3 then has at least one record.
			Log.i("lpns[2]", lpns[2] + "");
			// 设置第三辆车的ACC分布图参数
			int num2 = resultItems3.size() * 2 + 1;
			String[] titles2 = new String[num2];
			for (int i = 0; i < num2; i++) {
				titles2[i] = "";
			}
			List<double[]> values2 = new ArrayList<double[]>();
			values2.add(new double[]{24});
			for (int i = (num2 - 1) / 2; i > 0; i--) {
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
				// 结束时间
				Date d = new Date(resultItems3.get(i - 1).getEndTime().getTime());
				String s = formatter.format(d);
				String[] time = s.split(":");
				int h = Integer.parseInt(time[0]);
				int m = Integer.parseInt(time[1]);
				int se = Integer.parseInt(time[2]);
				double sii = h + (double) m / 60 + (double) se / 60 / 60;
				values2.add(new double[]{sii});

				// 开始时间
				Date d1 = new Date(resultItems3.get(i - 1).getStartTime().getTime());
				String s1 = formatter.format(d1);
				String[] time1 = s1.split(":");
				int h_ = Integer.parseInt(time1[0]);
				int m_ = Integer.parseInt(time1[1]);
				int se_ = Integer.parseInt(time1[2]);
				double sii_ = h_ + (double) m_ / 60 + (double) se_ / 60 / 60;
				values2.add(new double[]{sii_});
			}

			int[] colors2 = new int[num2];
			Log.i("num2", num2 + "");
			for (int i = 0; i < num2; i++) {
				if (i % 2 == 0) {
					colors2[i] = Color.WHITE;
				} else {
					colors2[i] = Color.GREEN;
				}
			}

			// Uses the same color rule and renderer settings as the first chart, with list 3's
			// first plate as the label.
			XYMultipleSeriesRenderer renderer2 = AbstractDemoChart.buildBarRenderer(colors2);
			AbstractDemoChart.setChartSettings(renderer2, "", resultItems3.get(0).getLpn(), "时间", 0.5, 1.5, 0, 24, Color.GRAY,
					Color.LTGRAY);
			renderer2.setXLabels(1);
			renderer2.setYLabels(12);
			renderer2.setYLabelsAlign(Paint.Align.RIGHT);
			renderer2.setPanEnabled(false, false);
			renderer2.setZoomRate(1.1f);
			renderer2.setBarSpacing(0.5);
			GraphicalView mChartView3 = ChartFactory.getBarChartView(getApplicationContext(),
					AbstractDemoChart.buildBarDataset(titles2, values2), renderer2, BarChart.Type.STACKED);

			// Third slot. With fewer than three plates, this code leaves it as the layout defines
			// it.
			mainLayout3 = (LinearLayout) findViewById(R.id.linearlayout_content_3);
			mainLayout3.setVisibility(View.VISIBLE);
			mainLayout3.addView(mChartView3);
		}
	}
}
