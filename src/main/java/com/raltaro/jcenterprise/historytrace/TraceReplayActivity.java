/*
 * Lets the user pick a start and end time, then, depending on the "type" extra, fetches one
 * vehicle's track, one of three mileage reports or one of three multi-vehicle comparisons from the
 * server and shows the result. The button listener set up in onCreate checks the time fields,
 * shows a spinner and posts a hand-built JSON body, either through TraceTask (type 3) or on a
 * plain thread (types 4 and 5). The worker threads pass the parsed reply to the handler with a
 * message code of form plus 7000. The handler runs on the main thread, dismisses the spinner and
 * turns the items into an AChartEngine chart intent or an extras bundle for a comparison or map
 * activity. Touching a time field opens a date-and-time dialog instead of taking typed text.
 */
package com.raltaro.jcenterprise.historytrace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.http.HttpUtil;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.decisionanalysis.AccContrastActivity;
import com.raltaro.jcenterprise.decisionanalysis.GetAppAccDetailRes;
import com.raltaro.jcenterprise.decisionanalysis.GetAppSpeedStatRes;
import com.raltaro.jcenterprise.decisionanalysis.SpeedContrastActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Registered as the touch listener on both time fields, so the single onTouch below serves both
 * and tells them apart by view id.
 */
public class TraceReplayActivity extends Activity implements OnTouchListener {

	/**
	 * Vehicle id from the launching intent's extras; it is pasted into every request body.
	 */
	private String vid;
	/**
	 * form selects the report. Values 0 to 2 index the formName arrays for type 4, and 3 to 5
	 * index the contrast arrays as form minus 3 for type 5. type picks the button action and
	 * defaults to 3 (track replay) when the extra is absent.
	 */
	private int form, type;
	/**
	 * Created on first use and then reused, so each new request only updates its message and shows
	 * it again.
	 */
	private ProgressDialog	progDialog = null;
	private Button button;

	/**
	 * Reconfigures the shared dialog on every call because it is reused. It is cancelable, so the
	 * user can close it while a request runs, but the request itself keeps going.
	 */
	private void showProgressDialog(String formName) {
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("加载中:\n" + formName);
		progDialog.show();
	}

	/**
	 * Does nothing when no dialog has been created yet, so result and error paths can call it
	 * unconditionally.
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Trimmed field text captured when the button is pressed; the worker threads read these fields
	 * rather than the EditTexts.
	 */
	private String start;
	private String end;
	/**
	 * Spinner captions for type 4, indexed by form 0 to 2. The same index picks the endpoint in
	 * formNameEng and the chart title in formName1, so the three arrays must stay aligned.
	 */
	private String[] formName = new String[] { "获取阶段里程油耗统计", "获取里程汇总",
			"获取里程日报" };
	private String[] formNameEng = new String[] { "getMilageDetail",
			"getMilage", "getDayMilage" };
	private String[] formName1 = new String[] { "阶段里程油耗统计", "里程汇总", "里程日报" };

	private EditText etStartTime;
	private EditText etEndTime;

	/**
	 * Spinner captions for type 5, indexed by form minus 3 and aligned with the contrastNameEng
	 * endpoints; form 5 selects the ACC request.
	 */
	private String[] contrastName = new String[] { "获取里程数据", "获取速度数据",
			"获取ACC数据" };
	private String[] contrastNameEng = new String[] { "getDayMilage",
			"getSpeedStat", "getAccDetail" };
	private String[] contrastName1 = new String[] { "里程对比", "速度对比", "ACC对比" };

	/**
	 * Palette for pie slices; the colours repeat in this order once all eight have been used.
	 */
	private int android_colors[] = new int[] { Color.BLUE, Color.GREEN,
			Color.MAGENTA, Color.YELLOW, Color.CYAN, Color.RED, Color.GRAY,
			Color.WHITE };

	/**
	 * Response holders whose item lists are filled by the handler and then passed on as
	 * serializable extras.
	 */
	private GetAppAccDetailRes getAppAccDetailRes = new GetAppAccDetailRes();
	private GetAppSpeedStatRes getAppSpeedStatRes = new GetAppSpeedStatRes();

	/**
	 * Plain pair of values returned by getYMaxMin.
	 */
	public class MaxMin {
		public MaxMin() {
			super();
		}

		public double max;
		public double min;
	}

	/**
	 * Scans once for the extremes used as the line chart's y range. max starts at 0, so it never
	 * falls below 0. For {3, 7, 2} it gives max 7 and min 2; for {-4, -1} it gives max 0 and min
	 * -4; for an empty array it gives max 0 and min Double.MAX_VALUE.
	 */
	private MaxMin getYMaxMin(double[] y) {
		double max = 0, min = Double.MAX_VALUE;
		for (int i = 0; i < y.length; i++) {
			if (y[i] > max) {
				max = y[i];
			}

			if (y[i] < min) {
				min = y[i];
			}
		}
		MaxMin mm = new MaxMin();
		mm.max = max;
		mm.min = min;
		return mm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace);
		Intent intent = getIntent();
		// getExtras() is used directly, so the launching intent must carry extras, with vid among
		// them.
		vid = intent.getExtras().getString("vid");
		form = intent.getIntExtra("form", 0);
		type = intent.getIntExtra("type", 3);
		etStartTime = (EditText) findViewById(R.id.start_time);
		etEndTime = (EditText) findViewById(R.id.end_time);
		button = (Button) findViewById(R.id.button);

		// Both fields send their touches to onTouch, which opens the picker dialog.
		etEndTime.setOnTouchListener(this);
		etStartTime.setOnTouchListener(this);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// type 3 replays a track, 4 fetches a mileage report and 5 fetches a comparison;
				// any other value does nothing.
				switch (type) {
				case 3:
					TraceTask task = new TraceTask();
					// TraceTask reads only params[0], the vid; it takes the times from the fields
					// themselves.
					task.execute(new String[] { vid, "" + type, "" + form });

					// Shown right after execute. onPostExecute runs later on the main thread, so
					// the dialog is already up when handlResponse dismisses it.
					showProgressDialog("获取轨迹中...");
					break;
				case 4:
					start = etStartTime.getText().toString().trim();
					end = etEndTime.getText().toString().trim();
					// Both fields must be filled. The times are sent exactly as shown in the
					// fields, with ":00" seconds appended.
					if (start.equals("") || end.equals("")) {
						Toast.makeText(TraceReplayActivity.this,
								R.string.lost_time, Toast.LENGTH_SHORT).show();
						return;
					}
					// When GpsUtils returns true for a 31-day allowance, the 30-day message is
					// shown and no request is sent.
					if (GpsUtils.isEnddateAfterStartdateAddDays(start, end, 31)) {
						Toast.makeText(TraceReplayActivity.this,
								R.string.lost_time_30_days, Toast.LENGTH_SHORT)
								.show();
						return;
					}

					showProgressDialog(formName[form]);
					// The network call runs off the main thread, and its only way back is a
					// message to handler.
					new Thread(new Runnable() {
						public void run() {
							try {
								String url = PrefsSys.getIP()
										+ formNameEng[form] + ".do";
								String vidreq = "vids";
								// The body is built by hand: vids is written unquoted here, while
								// type 5 quotes it. Each time gains ":00", so the field text
								// "yyyy-MM-dd  H:m" becomes H:m:00.
								String result = HttpUtil.doPost("{\n" + "\""
										+ vidreq + "\":" + vid + ",\n"
										+ "\"startTime\":\"" + start
										+ ":00\",\n" + "\"endTime\":\"" + end
										+ ":00\"\n" + "}", url);
								JSONObject response = JSONObject
										.parseObject(result);
								Message msg = new Message();
								// For form 0 to 2 this gives codes 7000 to 7002, which the handler
								// maps to the detail bar chart, the summary line chart and the
								// daily bar chart.
								msg.what = form + 7000;
								msg.obj = response;
								handler.sendMessage(msg);

							} catch (Exception e) {
								// Any exception on this thread is reported as code 1001, so the
								// handler still closes the spinner and tells the user.
								handler.sendMessage(Message.obtain(handler,
										1001));
								Log.e("LBSN", e.getMessage());
							}
						}
					}).start();

					break;

				case 5:
					start = etStartTime.getText().toString().trim();
					end = etEndTime.getText().toString().trim();
					if (start.equals("") || end.equals("")) {
						Toast.makeText(TraceReplayActivity.this,
								R.string.lost_time, Toast.LENGTH_SHORT).show();
						return;
					}

					if (GpsUtils.isEnddateAfterStartdateAddDays(start, end, 31)) {
						Toast.makeText(TraceReplayActivity.this,
								R.string.lost_time_30_days, Toast.LENGTH_SHORT)
								.show();
						return;
					}

					// form is 3 to 5 here, mapping to the mileage, speed and ACC comparisons.
					showProgressDialog(contrastName[form - 3]);
					new Thread(new Runnable() {
						public void run() {
							try {
								String url = PrefsSys.getIP()
										+ contrastNameEng[form - 3] + ".do";
								String vidreq = "vids";
								String jsonRequest = "{\n" + "\"" + vidreq
										+ "\":" + "\"" + vid + "\"" + ",\n"
										+ "\"startTime\":\"" + start
										+ ":00\",\n" + "\"endTime\":\"" + end
										+ ":00\"\n" + "}";
								// form 5 is the ACC comparison; its body repeats the others and
								// adds the acc field.
								if (form == 2 + 3)
									// the ACC request also asks for acc = 1
									jsonRequest = "{\n" + "\"" + vidreq
											+ "\":" + "\"" + vid + "\""
											+ ",\n" + "\"startTime\":\""
											+ start + ":00\",\n"
											+ "\"endTime\":\"" + end + ":00\",\n"
											+ "\"acc\":1\n" + "}";
								String result = HttpUtil.doPost(jsonRequest,
										url);
								JSONObject response = JSONObject
										.parseObject(result);
								Message msg = new Message();
								// Gives codes 7003 to 7005 for forms 3 to 5.
								msg.what = form + 7000;
								msg.obj = response;
								handler.sendMessage(msg);

							} catch (Exception e) {
								handler.sendMessage(Message.obtain(handler,
										1001));
								Log.e("LBSN", e.getMessage());
							}
						}
					}).start();

					break;
				default:
					break;

				}

			}
		});
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity,
	 * the main thread. Workers post their results here, so all UI work happens on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {

			// Codes 7000 to 7005 carry a parsed JSONObject. Each branch checks rc and, in most
			// branches, totalCount before building its screen. Any exception inside a branch is
			// caught at the end and only logged.
			if ((msg.what >= 7000) && (msg.what <= 7005)) {
				try {
					// Dismissed first, so every outcome, including an exception later in the
					// branch, leaves the spinner closed.
					dissmissProgressDialog();

					JSONObject response = (JSONObject) msg.obj;
					Integer rc;

					if (msg.what == 7000) {
						// getMilageDetail.do - bar chart

						rc = response.getIntValue("rc");
						Log.i("LBSN", "rc is: " + rc);
						if (rc == null) {
							Toast.makeText(TraceReplayActivity.this,
									"数据错误", Toast.LENGTH_LONG).show();
						} else if (rc != 0) {
							// A nonzero rc shows the server's errMsg, or the literal text null
							// when errMsg is missing.
							String err = response.getString("errMsg");
							String er = "null";
							if (err != null)
								er = err;
							Toast.makeText(TraceReplayActivity.this,
									"错误: " + er, Toast.LENGTH_LONG).show();
						} else {
							Integer total = response.getIntValue("totalCount");
							Log.i("LBSN", "totalCount is: " + total);
							// A totalCount of zero or less stops here with the no-data toast.
							if (total <= 0) {
								Toast.makeText(TraceReplayActivity.this,
										"没有数据", Toast.LENGTH_LONG).show();
							} else {
								JSONArray jarr = response
										.getJSONArray("items");
								Log.i("LBSN", "jarr size is: " + jarr.size());

								// ************画图**************
								List<Double> xlist = new ArrayList<Double>();
								List<Double> ylist = new ArrayList<Double>();

								// Items whose runMile does not parse are skipped. x records the
								// item's position, so with runMile values "5", "x", "8" the lists
								// become x {0, 2} and y {5, 8}.
								for (int index = 0; index < jarr.size(); index++) {
									JSONObject itemObject = (JSONObject) jarr
											.get(index);
									String runMileStr = itemObject
											.getString("runMile");

									Double runMileValue = null;
									try {
										runMileValue = Double
												.parseDouble(runMileStr);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (runMileValue != null) {
										xlist.add((double) index);
										ylist.add(runMileValue);
									}
								}

								double[] xdouble = new double[xlist.size()];
								double[] ydouble = new double[ylist.size()];
								for (int k = 0; k < xdouble.length; k++)
									xdouble[k] = xlist.get(k);
								for (int k = 0; k < ydouble.length; k++)
									ydouble[k] = ylist.get(k);

								Log.i("LBSN", "ylist is: " + ydouble.length);

								// The bar dataset below is built from titles and y alone, so bars
								// are placed in the order of the parsed values.
								String[] titles = new String[] { formName1[form] };
								List<double[]> x = new ArrayList<double[]>();
								x.add(xdouble);

								List<double[]> y = new ArrayList<double[]>();
								y.add(ydouble);
								
								int[] colors = new int[]{Color.BLUE};
								XYMultipleSeriesRenderer renderer = AbstractDemoChart.buildBarRenderer(colors);
								// The initial view spans x 0 to 5 and y 0 to 400. Panning is
								// enabled only along x, so later bars are reached by scrolling
								// sideways.
								AbstractDemoChart.setChartSettings(renderer, titles[0], "统计节点", "里程:km", 0, 5, 0, 400, Color.GRAY,
										Color.LTGRAY);
								renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
								
								renderer.setXLabelsAlign(Align.LEFT);//x轴文本的位置
								renderer.setYLabelsAlign(Align.LEFT);//y轴文本的位置
								renderer.setPanEnabled(true, false);
								renderer.setBarWidth(25);//设置柱状条宽度
								renderer.setZoomRate(1.1f);
								renderer.setBarSpacing(5);//设置柱状间隔
								renderer.setXLabels(5);
								renderer.setYLabels(10);
								
								// STACKED with a single series draws plain bars. This activity
								// stays open beneath the chart.
								Intent chart_intent = ChartFactory
										.getBarChartIntent(TraceReplayActivity.this,
												AbstractDemoChart.buildBarDataset(titles, y),
												renderer, Type.STACKED);

								startActivity(chart_intent);

							}
						}

					} else if (msg.what == 7001) {

						// getMilage.do - line chart

						rc = response.getIntValue("rc");
						Log.i("LBSN", "rc is: " + rc);
						if (rc == null) {
							Toast.makeText(TraceReplayActivity.this,
									"数据错误", Toast.LENGTH_LONG).show();
						} else if (rc != 0) {
							String err = response.getString("errMsg");
							String er = "null";
							if (err != null)
								er = err;
							Toast.makeText(TraceReplayActivity.this,
									"错误: " + er, Toast.LENGTH_LONG).show();
						} else {
							Integer total = response.getIntValue("totalCount");
							Log.i("LBSN", "totalCount is: " + total);
							if (total <= 0) {
								Toast.makeText(TraceReplayActivity.this,
										"没有数据", Toast.LENGTH_LONG).show();
							} else {
								JSONArray jarr = response
										.getJSONArray("items");
								Log.i("LBSN", "jarr size is: " + jarr.size());

								// ************画图**************
								List<Double> xlist = new ArrayList<Double>();
								List<Double> ylist = new ArrayList<Double>();

								for (int index = 0; index < jarr.size(); index++) {
									JSONObject itemObject = (JSONObject) jarr
											.get(index);
									String runMileStr = itemObject
											.getString("runMile");

									Double runMileValue = null;
									try {
										runMileValue = Double
												.parseDouble(runMileStr);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (runMileValue != null) {
										xlist.add((double) index);
										ylist.add(runMileValue);
									}
								}

								double[] xdouble = new double[xlist.size()];
								double[] ydouble = new double[ylist.size()];
								for (int k = 0; k < xdouble.length; k++)
									xdouble[k] = xlist.get(k);
								for (int k = 0; k < ydouble.length; k++)
									ydouble[k] = ylist.get(k);

								Log.i("LBSN", "ylist is: " + ydouble.length);

								String[] titles = new String[] { formName1[form] };

								List<double[]> x = new ArrayList<double[]>();
								x.add(xdouble);

								List<double[]> y = new ArrayList<double[]>();
								y.add(ydouble);

								int[] colors = new int[] { Color.BLUE };

								PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };

								String xLabel = "单位：";
								String yLable = "单位：km";
								String chartTitle = formName1[form];

								double xMin = 0;
								// The x axis runs from 0 to the number of plotted points; for
								// example, four points give an axis ending at 4.
								double xMax = xdouble.length;

								// The y range follows the data: for values {3, 7, 2} the axis
								// spans 2 to 7.
								MaxMin mm = getYMaxMin(ydouble);

								double yMin = mm.min;
								double yMax = mm.max;

								OBDLineChart lc = new OBDLineChart(titles, x,
										y, colors, styles, xLabel, yLable,
										chartTitle, xMin, xMax, yMin, yMax);

								Intent chart_intent = lc
										.execute(TraceReplayActivity.this);

								startActivity(chart_intent);
								// Unlike the bar-chart branches, this branch closes the activity
								// after starting the chart.
								TraceReplayActivity.this.finish();

							}

						}

					} else if (msg.what == 7002) {

						// getDayMilage.do - daily bar chart

						rc = response.getIntValue("rc");
						Log.i("LBSN", "rc is: " + rc);
						if (rc == null) {
							Toast.makeText(TraceReplayActivity.this,
									"数据错误", Toast.LENGTH_LONG).show();
						} else if (rc != 0) {
							String err = response.getString("errMsg");
							String er = "null";
							if (err != null)
								er = err;
							Toast.makeText(TraceReplayActivity.this,
									"错误: " + er, Toast.LENGTH_LONG).show();
						} else {
							Integer total = response.getIntValue("totalCount");
							Log.i("LBSN", "totalCount is: " + total);
							if (total <= 0) {
								Toast.makeText(TraceReplayActivity.this,
										"没有数据", Toast.LENGTH_LONG).show();
							} else {
								JSONArray jarr = response
										.getJSONArray("items");
								Log.i("LBSN", "jarr size is: " + jarr.size());

								// ************画图**************
								List<Double> xlist = new ArrayList<Double>();
								List<Double> ylist = new ArrayList<Double>();

								// one slot per day of the month, indexed by day number
								double[] xdouble = new double[32];
								double[] ydouble = new double[32];
								for (int k = 0; k < 32; k++) {
									xdouble[k] = k;
									ydouble[k] = 0;
								}

								for (int index = 0; index < jarr.size(); index++) {
									JSONObject itemObject = (JSONObject) jarr
											.get(index);
									String runMileStr = itemObject
											.getString("runMile");
									String date = itemObject
											.getString("gpsDay");
									// A gpsDay shaped like yyyy-MM-dd keeps characters 8 and 9,
									// the day, so "07" becomes slot 7. A shorter string is parsed
									// whole.
									if (date.length() >= 10)
										date = date.substring(8, 10);
									int dateNum = Integer.parseInt(date);
									Double runMileValue = null;
									try {
										runMileValue = Double
												.parseDouble(runMileStr);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (runMileValue != null) {
										// When two items share a day, the later item overwrites
										// the earlier one.
										ydouble[dateNum] = runMileValue;
									}
								}

								String[] titles = new String[] { formName1[form] };

								List<double[]> x = new ArrayList<double[]>();
								x.add(xdouble);

								List<double[]> y = new ArrayList<double[]>();
								y.add(ydouble);

								int[] colors = new int[] { Color.BLUE };

								XYMultipleSeriesRenderer renderer = AbstractDemoChart.buildBarRenderer(colors);
								// Same renderer setup as the 7000 branch, with days on the x axis.
								AbstractDemoChart.setChartSettings(renderer, titles[0], "日", "里程:km", 0, 5, 0, 400, Color.GRAY,
										Color.LTGRAY);
								renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
								
								renderer.setXLabelsAlign(Align.LEFT);//x轴文本的位置
								renderer.setYLabelsAlign(Align.LEFT);//y轴文本的位置
								renderer.setPanEnabled(true, false);
								renderer.setBarWidth(25);//设置柱状条宽度
								renderer.setZoomRate(1.1f);
								renderer.setBarSpacing(5);//设置柱状间隔
								renderer.setXLabels(5);
								renderer.setYLabels(10);
								
								Intent chart_intent = ChartFactory
										.getBarChartIntent(TraceReplayActivity.this,
												AbstractDemoChart.buildBarDataset(titles, y),
												renderer, Type.STACKED);

								startActivity(chart_intent);

							}
						}

					}

					else if (msg.what == 7003)

					{

						// getDayMilage.do - bar comparison per vehicle

						rc = response.getIntValue("rc");
						Log.i("LBSN", "rc is: " + rc);
						if (rc == null) {
							Toast.makeText(TraceReplayActivity.this,
									"数据错误", Toast.LENGTH_LONG).show();
						} else if (rc != 0) {
							String err = response.getString("errMsg");
							String er = "null";
							if (err != null)
								er = err;
							Toast.makeText(TraceReplayActivity.this,
									"错误: " + er, Toast.LENGTH_LONG).show();
						} else {
							Integer total = response.getIntValue("totalCount");
							Log.i("LBSN", "totalCount is: " + total);
							if (total <= 0) {
								Toast.makeText(TraceReplayActivity.this,
										"没有数据", Toast.LENGTH_LONG).show();
							} else {
								// Ends up holding the last item's gpsDay, cut to its first ten
								// characters, which becomes the prefix of the chart title.
								String date = "";
								JSONArray jarr = response
										.getJSONArray("items");
								Log.i("LBSN", "jarr size is: " + jarr.size());

								// ************画图**************
								List<String> xlist = new ArrayList<String>();
								List<Double> ylist = new ArrayList<Double>();

								for (int index = 0; index < jarr.size(); index++) {
									JSONObject itemObject = (JSONObject) jarr
											.get(index);
									String runMileStr = itemObject
											.getString("runMile");
									String lpn = itemObject.getString("lpn");
									date = itemObject.getString("gpsDay");
									if (date.length() >= 10)
										date = date.substring(0, 10);
									Double runMileValue = null;
									try {
										runMileValue = Double
												.parseDouble(runMileStr);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (runMileValue != null) {
										// Each parsed item becomes one named vehicle entry. An
										// item whose runMile fails to parse is dropped together
										// with its lpn.
										xlist.add(lpn);
										ylist.add(runMileValue);
									}
								}

								// titles and value stay parallel: titles[k] is the lpn for
								// value.get(k).
								String[] titles = new String[xlist.size()];
								for (int k = 0; k < xlist.size(); k++)
									titles[k] = xlist.get(k);

								ArrayList<double[]> value = new ArrayList<double[]>();
								for (int k = 0; k < ylist.size(); k++) {
									double[] d = new double[1];
									d[0] = ylist.get(k);
									value.add(d);
								}

								int[] colors = new int[] { Color.BLUE,
										Color.GREEN, Color.WHITE };
								XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

								XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
								// Every vehicle's single value is placed at x = 1, so the bars
								// stand side by side at that one position.
								int[] xLable = new int[] { 1 };
								// one series per vehicle
								for (int k = 0; k < titles.length; k++) {
									XYSeries series = new XYSeries(titles[k]);
									double[] yLable = value.get(k);
									for (int j = 0; j < yLable.length; j++) {
										series.add(xLable[j], yLable[j]);
									}
									dataset.addSeries(series);
									XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
									// Series colours are taken from the colors array by series
									// index: blue, green and white, in that order.
									xyRenderer.setColor(colors[k]);
									xyRenderer.setPointStyle(PointStyle.SQUARE);
									renderer.addSeriesRenderer(xyRenderer);
								}

								renderer.setBarWidth(25);
								renderer.setZoomRate(1.1f);
								renderer.setBarSpacing(5);
								renderer.setXLabels(2);
								renderer.setYLabels(4);

								// setRange further down sets x to 0..2 and y to 0..400, which puts
								// the bars at x = 1 in the middle.
								renderer.setXAxisMax(5.5);

								renderer.setAxesColor(Color.BLACK);
								renderer.setXLabelsAlign(Align.CENTER);
								renderer.setYLabelsAlign(Align.RIGHT);
								renderer.setShowGrid(true);
								renderer.setShowAxes(true);
								renderer.setInScroll(false);
								// Panning and clicks are turned off, so the chart is a fixed view.
								renderer.setPanEnabled(false, false);
								renderer.setClickEnabled(false);

								renderer.setXLabelsColor(Color.RED);
								renderer.setYLabelsColor(0, Color.RED);
								// The count is taken after every series renderer has been added,
								// so the loop below reaches each one.
								int length = renderer.getSeriesRendererCount();

								renderer.setChartTitle(date + "行驶里程对比");
								renderer.setLabelsColor(Color.RED);
								renderer.setLegendTextSize(18f);
								renderer.setRange(new double[] { 0, 2, 0, 400 });
								renderer.setMarginsColor(0x888888);

								for (int i = 0; i < length; i++) {
									SimpleSeriesRenderer ssr = renderer
											.getSeriesRendererAt(i);
									ssr.setChartValuesTextAlign(Align.RIGHT);
									ssr.setChartValuesTextSize(12f);
									ssr.setDisplayChartValues(true);
								}

								// DEFAULT draws the vehicles' bars side by side rather than
								// stacked.
								Intent chart_intent = ChartFactory
										.getBarChartIntent(
												TraceReplayActivity.this
														.getApplicationContext(),
												dataset, renderer,
												Type.DEFAULT);

								startActivity(chart_intent);

							}
						}

					}

					else if (msg.what == 7004)

					{

						// getSpeedStat.do - speed comparison

						rc = response.getIntValue("rc");
						Log.i("LBSN", "rc is: " + rc);
						if (rc == null) {
							Toast.makeText(TraceReplayActivity.this,
									"数据错误", Toast.LENGTH_LONG).show();
						} else if (rc != 0) {
							String err = response.getString("errMsg");
							String er = "null";
							if (err != null)
								er = err;
							Toast.makeText(TraceReplayActivity.this,
									"错误: " + er, Toast.LENGTH_LONG).show();
						} else {
							// The speed branch does not check totalCount; an empty items array
							// passes an empty list on.
							JSONArray jarr = response
									.getJSONArray("items");

							// ************compare data**************
							ArrayList<GetAppSpeedStatRes.ResultItem> items = new ArrayList<GetAppSpeedStatRes.ResultItem>();

							for (int i = 0; i < jarr.size(); i++) {
								JSONObject itemObject = (JSONObject) jarr
										.get(i);

								GetAppSpeedStatRes.ResultItem item = new GetAppSpeedStatRes.ResultItem();
								item.setLpn(itemObject.getString("lpn"));
								// Copies each speed bucket; fastjson's getFloatValue gives 0 for a
								// missing field.
								item.setZero(itemObject.getFloatValue("zero"));
								item.setTen(itemObject.getFloatValue("ten"));
								item.setTwenty(itemObject
										.getFloatValue("twenty"));
								item.setThirty(itemObject
										.getFloatValue("thirty"));
								item.setForty(itemObject.getFloatValue("forty"));
								item.setFifty(itemObject.getFloatValue("fifty"));
								item.setSixty(itemObject.getFloatValue("sixty"));
								item.setSeventy(itemObject
										.getFloatValue("seventy"));
								item.setEighty(itemObject
										.getFloatValue("eighty"));
								item.setNinety(itemObject
										.getFloatValue("ninety"));
								item.setHundred(itemObject
										.getFloatValue("hundred"));
								item.setHundredten(itemObject
										.getFloatValue("hundredten"));
								item.setHundredtwenty(itemObject
										.getFloatValue("hundredtwenty"));
								item.setHundredtwentymore(itemObject
										.getFloatValue("hundredtwentymore"));

								items.add(item);
							}
							getAppSpeedStatRes.setItems(items);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The list is stored as a Serializable under the key
							// getAppSpeedStatRes.
							bundle.putSerializable("getAppSpeedStatRes",
									getAppSpeedStatRes.getItems());
							intent.putExtras(bundle);
							intent.setClass(TraceReplayActivity.this,
									SpeedContrastActivity.class);

							startActivity(intent);
							// This activity closes once the comparison screen has started, as in
							// the ACC branch.
							TraceReplayActivity.this.finish();

						}
					}

					else if (msg.what == 7005)

					{

						// getAccDetail.do - ACC comparison

						rc = response.getIntValue("rc");
						Log.i("LBSN", "rc is: " + rc);
						if (rc == null) {
							Toast.makeText(TraceReplayActivity.this,
									"数据错误", Toast.LENGTH_LONG).show();
						} else if (rc != 0) {
							String err = response.getString("errMsg");
							String er = "null";
							if (err != null)
								er = err;
							Toast.makeText(TraceReplayActivity.this,
									"错误: " + er, Toast.LENGTH_LONG).show();
						} else {
							Integer total = response.getIntValue("totalCount");
							Log.i("LBSN", "totalCount is: " + total);
							if (total <= 0) {
								Toast.makeText(TraceReplayActivity.this,
										"没有数据", Toast.LENGTH_LONG).show();
							} else {
								JSONArray jarr = response
										.getJSONArray("items");

								// ************compare data**************
								ArrayList<GetAppAccDetailRes.ResultItem> items = new ArrayList<GetAppAccDetailRes.ResultItem>();

								for (int i = 0; i < jarr.size(); i++) {
									JSONObject itemObject = (JSONObject) jarr
											.get(i);

									GetAppAccDetailRes.ResultItem item = new GetAppAccDetailRes.ResultItem();
									// vid is read as a string and parsed to a long, so a missing
									// or non-numeric vid throws. The branch then ends in the catch
									// below without opening the screen.
									item.setVid(Long.parseLong(itemObject
											.getString("vid")));
									item.setLpn(itemObject.getString("lpn"));
									item.setAccStatus(itemObject
											.getByte("accStatus"));
									// fastjson's getDate converts whatever the server sends for
									// these fields.
									item.setStartTime(itemObject.getDate("startTime"));
									item.setEndTime(itemObject
											.getDate("endTime"));
									items.add(item);
								}
								getAppAccDetailRes.setItems(items);
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("getAppAccDetailRes",
										getAppAccDetailRes.getItems());
								intent.putExtras(bundle);
								intent.setClass(TraceReplayActivity.this,
										AccContrastActivity.class);

								startActivity(intent);
								TraceReplayActivity.this.finish();

							}
						}
					}

					else {

						// Pie Chart

						rc = response.getIntValue("rc");
						Log.i("LBSN", "rc is: " + rc);
						if (rc == null) {
							Toast.makeText(TraceReplayActivity.this,
									"数据错误", Toast.LENGTH_LONG).show();
						} else if (rc != 0) {
							String err = response.getString("errMsg");
							String er = "null";
							if (err != null)
								er = err;
							Toast.makeText(TraceReplayActivity.this,
									"错误: " + er, Toast.LENGTH_LONG).show();
						} else {
							// This path reads resultItemLine instead of items and does not check
							// totalCount.
							JSONArray jarr = response
									.getJSONArray("resultItemLine");
							Log.i("LBSN", "jarr size is: " + jarr.size());

							// ************画图**************
							List<String> pieNames = new ArrayList<String>();
							List<Double> values = new ArrayList<Double>();
							List<Integer> colors = new ArrayList<Integer>();
							int ccount = 0;
							for (int index = 0; index < jarr.size(); index++) {
								// An item that throws is skipped silently, and entries with a null
								// alarmName or count are also left out.
								try {
									JSONObject itemObject = (JSONObject) jarr
											.get(index);
									String id = itemObject
											.getString("alarmName");
									Double count = itemObject
											.getDouble("count");

									if (id != null && count != null) {
										pieNames.add(id);
										values.add(count);
										// Wraps the colour index: after the eighth slice ccount is
										// 8, it is reduced to 0, and the ninth slice is blue
										// again.
										if (ccount < android_colors.length) {
											colors.add(android_colors[ccount]);
											ccount++;
										} else {
											ccount -= android_colors.length;
											colors.add(android_colors[ccount]);
											ccount++;
										}
									}
								} catch (Exception e) {

								}
							}

							String[] names = new String[pieNames.size()];
							pieNames.toArray(names);

							// colors received one entry for each kept value, so the two arrays
							// line up.
							int[] ccolors = new int[values.size()];
							for (int k = 0; k < ccolors.length; k++)
								ccolors[k] = colors.get(k);

							double[] ydouble = new double[values.size()];

							for (int k = 0; k < ydouble.length; k++)
								ydouble[k] = values.get(k);

							Log.i("LBSN", "ylist is: " + ydouble.length);

							// The title comes from the spinner caption array formName, indexed by
							// form.
							String chartTitle = formName[form];

							OBDPieChart lc = new OBDPieChart(names, ydouble,
									ccolors, chartTitle);

							Intent chart_intent = lc
									.execute(TraceReplayActivity.this);

							startActivity(chart_intent);
							TraceReplayActivity.this.finish();
						}
					}

				} catch (Exception e) {
					Log.i("LBSN", e.getMessage());
				}

			}

			else if (msg.what == 1001) {
				dissmissProgressDialog();
				Toast.makeText(TraceReplayActivity.this, "网络错误", Toast.LENGTH_SHORT)
						.show();
			}

		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		
		// Only ACTION_DOWN opens a dialog, and the method returns true for every event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_piker);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);

			// Both pickers start at the current date and time.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());

			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);

			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

			if (v.getId() == R.id.start_time) {
				int inType = etStartTime.getInputType();
				// Passes the touch to the field while its input type is TYPE_NULL, then restores
				// the type. The field takes focus and cursor from the touch without being handled
				// as editable text for that event.
				etStartTime.setInputType(InputType.TYPE_NULL);
				etStartTime.onTouchEvent(event);
				etStartTime.setInputType(inType);
				etStartTime.setSelection(etStartTime.getText().length());

				builder.setTitle(getResources().getString(
						R.string.choose_start_time));
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								StringBuffer sb = new StringBuffer();
								// DatePicker months are 0-based, hence the + 1. The date part is
								// zero-padded (month 3, day 7 give -03-07) and is followed by two
								// spaces and hour:minute, to which the requests later append :00.
								sb.append(String.format("%d-%02d-%02d", datePicker
										.getYear(), datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								sb.append("  ");
								sb.append(timePicker.getCurrentHour()).append(":")
										.append(timePicker.getCurrentMinute());

								etStartTime.setText(sb);
								// Moves focus to the end field once a start time has been picked.
								etEndTime.requestFocus();
								dialog.cancel();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
			} else if (v.getId() == R.id.end_time) {
				int inType = etEndTime.getInputType();
				etEndTime.setInputType(InputType.TYPE_NULL);
				// Same touch handling as the start field, applied to the end field.
				etEndTime.onTouchEvent(event);
				etEndTime.setInputType(inType);
				etEndTime.setSelection(etEndTime.getText().length());

				builder.setTitle(getResources().getString(
						R.string.choose_end_time));
				builder.setPositiveButton(getResources().getString(
						R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same text format as the start field, so both times reach the request in
						// one shape.
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker
										.getDayOfMonth()));
						sb.append("  ");
						sb.append(timePicker.getCurrentHour()).append(":").append(
								timePicker.getCurrentMinute());

						etEndTime.setText(sb);
						dialog.cancel();
					}
				});
				builder.setNegativeButton(getResources().getString(
						R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
			}

			// Shows whichever dialog the branch above set up, with its title and buttons.
			Dialog dialog = builder.create();
			dialog.show();
		}
		return true;
	}

	/**
	 * Fetches one vehicle's track on a background thread and hands the result to handlResponse on
	 * the main thread.
	 */
	class TraceTask extends AsyncTask<String, Void, Trace> {

		@Override
		protected Trace doInBackground(String... params) {
			// Reads the time fields directly, appends :00 to each, writes vid unquoted and posts
			// the body to getTracks.do.
			String req = "{" + "\"vid\":" + params[0] + "," + "\"startTime\":\""
					+ etStartTime.getText().toString() + ":00\"," + "\"endTime\":\""
					+ etEndTime.getText().toString() + ":00" + "\"" + "}";
			String result = HttpUtil.doPost(req, PrefsSys.getIP() + "getTracks.do");
			Trace trace = new Trace();
			// If the reply fails to parse, the Trace is returned without JSON set; the method
			// never returns null.
			try {
				JSONObject jsonObject = JSON.parseObject(result);
				trace.setJSON(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return trace;
		}

		@Override
		protected void onPostExecute(Trace result) {
			super.onPostExecute(result);
			handlResponse(result);
		}

	}

	private void handlResponse(Trace result) {
		dissmissProgressDialog();
		// An empty point list shows the no-trace toast. Otherwise the points go as a parcelable
		// list under "result" to YMapActivity, and this activity stays open.
		if (result.result.lstTracePoint.size() == 0) {
			Toast.makeText(TraceReplayActivity.this, 
					getResources().getText(R.string.no_car_trace), Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, YMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("result",result.result.lstTracePoint);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
