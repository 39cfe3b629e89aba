package com.raltaro.jcenterprise.historytrace;

import android.content.Context;
import android.content.Intent;

import org.achartengine.ChartFactory;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Pie chart.
 */
public class OBDPieChart extends AbstractDemoChart {
	
	public String title;
	public String[] pieNames;
	public double[] values;
	public int[] colors;
	
	/**
	 * The arrays are stored as given, not copied. pieNames, values and colors are used in parallel
	 * by index, so pieNames[1], values[1] and colors[1] describe one slice.
	 */
	public OBDPieChart(String[] pieNames,double values[],int[] colors,String title){
		this.pieNames = pieNames;
		this.values = values;
		this.colors = colors;
		this.title = title;
	}
	
  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  @Override
  public String getName() {
    return "pie chart";
  }

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  @Override
  public String getDesc() {
    return "pie chart";
  }

  /**
   * Executes the chart demo.
   * 
   * @param context the context
   * @return the built intent
   */
  @Override
  public Intent execute(Context context) {
    // Values are drawn on the slices while labels stay hidden, and zoom is enabled. The title
    // names both the dataset and the chart window.
    DefaultRenderer renderer = buildCategoryRenderer(colors);
    renderer.setZoomButtonsVisible(true);
    renderer.setZoomEnabled(true);
    renderer.setChartTitleTextSize(20);
    renderer.setDisplayValues(true);
    renderer.setShowLabels(false);
    Intent intent = ChartFactory.getPieChartIntent(context,
        buildCategoryDataset(title, pieNames, values), renderer, title);
    return intent;
  }
}
