/*
 * Draws a grouped bar chart comparing period mileage and fuel for several vehicles. The list of
 * result items comes in as a serialized Intent extra. onCreate checks that it is non-empty and
 * derives the y range from the largest value across both measures. It then sets up a two-series
 * renderer with one plate-number label per vehicle and builds the dataset from the same list
 * field. The renderer and dataset helpers both follow series order, mileage first and fuel second,
 * so colors and titles line up by index. A missing or empty list shows a toast and closes the
 * screen instead.
 */
package com.raltaro.jcenterprise.statisticsquery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class FuelMileageDrawActivity extends Activity {

	private CommonTitleView commonTitleView;	
	private GraphicalView mChartView;
	private ArrayList<GetAppFuelMilageStatRes.ResultItem> resultItems=new  ArrayList<GetAppFuelMilageStatRes.ResultItem>();
	
	 /**
	  * Sets the title, axis titles, both axis ranges and the colors on the renderer; the x range
	  * decides how many vehicles are visible before panning.
	  */
	 protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
		      String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
		      int labelsColor) {
		    renderer.setChartTitle(title);
		    renderer.setXTitle(xTitle);
		    renderer.setYTitle(yTitle);
		    renderer.setXAxisMin(xMin);
		    renderer.setXAxisMax(xMax);
		    renderer.setYAxisMin(yMin);
		    renderer.setYAxisMax(yMax);
		    renderer.setAxesColor(axesColor);
		    renderer.setLabelsColor(labelsColor);
		  }

		  /**
		   * Adds one series renderer per color in array order, so colors[0] styles the first
		   * dataset series and colors[1] the second.
		   */
		  protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		    renderer.setAxisTitleTextSize(16);
		    renderer.setChartTitleTextSize(20);
		    renderer.setLabelsTextSize(15);
		    renderer.setLegendTextSize(15);
		    int length = colors.length;
		    for (int i = 0; i < length; i++) {
		      SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		      r.setColor(colors[i]);
		      renderer.addSeriesRenderer(r);
		    }
		    return renderer;
		  }
		 
		  // first series holds the period mileage, every other one the fuel
		  protected XYMultipleSeriesDataset buildBarDataset(String[] titles) {
		    // Reads the resultItems field, so it must run only after onCreate has filled it from
		    // the Intent.
		    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		    int length = titles.length;
		   
		    for (int i = 0; i < length; i++) {
		    CategorySeries series = new CategorySeries(titles[i]);
		      for (int k = 0; k < resultItems.size(); k++) {
		    	  if (i==0) {
		    		  series.add(resultItems.get(k).getPeriodMile());
					}else {
						series.add(resultItems.get(k).getFuel());
					}
		      }
		      dataset.addSeries(series.toXYSeries());
		    }
		    return dataset;
		  }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuelmileagedrawactivity);
		commonTitleView =(CommonTitleView) findViewById(R.id.fuelmileagedraw_commontitle);
		commonTitleView.setTitle("里程油耗图表");
		commonTitleView.setLeftButton("返回",new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
		commonTitleView.setRightButton("查看列表",new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(FuelMileageDrawActivity.this, FuelMileageTableActivity.class);
				Bundle bundle =new Bundle();
				// The list is passed under the same key the table screen reads; it only crosses
				// the Intent if ResultItem is Serializable.
				bundle.putSerializable("getAppSpeedStatRes", resultItems);
				intent.putExtras(bundle);
				startActivity(intent);
				FuelMileageDrawActivity.this.finish();
			}
		});
		// Unchecked cast: an extra that is not an ArrayList throws ClassCastException here, while
		// a missing one yields null and reaches the else branch below.
		resultItems = (ArrayList<GetAppFuelMilageStatRes.ResultItem>) getIntent().getSerializableExtra("getAppSpeedStatRes");
	
		final LinearLayout mLinear = (LinearLayout) findViewById(R.id.chart);
		mLinear.setBackgroundColor(Color.BLACK);

		String[] titles = new String[] { "里程(km)", "油耗(L)" };
		
		List<Double> getMax=new ArrayList<Double>();		
		if (resultItems != null && resultItems.size() != 0) {

			for (int i = 0; i < resultItems.size(); i++) {
				getMax.add(Double.valueOf(resultItems.get(i).getPeriodMile()));
				getMax.add(Double.valueOf(resultItems.get(i).getFuel()));
			}
			// A margin of 300 above the largest mileage or fuel value leaves room for the value
			// labels. For example, mileage 120 and fuel 40 give a y range of 0 to 420.
			double ymaxValue = Collections.max(getMax) + 300;
			int[] colors = new int[] { Color.RED, Color.GREEN };
		
			XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
			// The x window 0 to 4 fits about three vehicles at once, since their bars sit at x =
			// 1, 2, 3 and so on; the rest are reached by panning.
			setChartSettings(renderer, "里程油耗图表", "车牌号", "里程/油耗", 0, 4, 0,
					ymaxValue, Color.GRAY, Color.LTGRAY);
			renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
			renderer.getSeriesRendererAt(1).setDisplayChartValues(true);
			// Zero numeric x labels leave only the plate-number text labels added below.
			renderer.setXLabels(0);
			// 设置y轴刻度
			renderer.setYLabels(10);
			renderer.setXLabelsAlign(Paint.Align.LEFT);
			renderer.setYLabelsAlign(Paint.Align.LEFT);
			renderer.setPanEnabled(true, false);
			renderer.setZoomEnabled(true);
			renderer.setZoomButtonsVisible(true);
			renderer.setZoomRate(1.1f);// 放大缩小的比例	
			renderer.setBarSpacing(0.5);
			renderer.setBarWidth(30);
			renderer.setAxisTitleTextSize(24);
			renderer.setChartTitleTextSize(30);
			renderer.setLabelsTextSize(19);
			renderer.setLegendTextSize(19);
			for (int i = 0; i < resultItems.size(); i++) {

				// Item i is labelled at x = i + 1, the position its bars take when the category
				// series is turned into an XY series.
				renderer.addXTextLabel(i + 1, resultItems.get(i).getLpn());

			}
			if (mChartView == null) {
				mChartView = ChartFactory.getBarChartView(
						getApplicationContext(), buildBarDataset(titles),
						renderer, BarChart.Type.DEFAULT);
				
				renderer.setClickEnabled(true);
		
				
				mLinear.addView(mChartView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			} else {
				mChartView.repaint();
			}
		} else {
			new WarningView().toast(FuelMileageDrawActivity.this, "数据出错！");
			FuelMileageDrawActivity.this.finish();
		}

		

	}

}
