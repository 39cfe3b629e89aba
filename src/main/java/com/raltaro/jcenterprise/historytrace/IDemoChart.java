package com.raltaro.jcenterprise.historytrace;

import android.content.Context;
import android.content.Intent;

/**
 * Implementations build the Intent that shows a chart. OBDPieChart gets its Intent from
 * ChartFactory.
 */
public interface IDemoChart {
	 String NAME = "name";
	 String DESC = "desc";

	  /**
	   * Returns the chart name.
	   * 
	   * @return the chart name
	   */
	  String getName();

	  /**
	   * Returns the chart description.
	   * 
	   * @return the chart description
	   */
	  String getDesc();

	  /**
	   * Executes the chart demo.
	   * 
	   * @param context the context
	   * @return the built intent
	   */
	  Intent execute(Context context);
}
