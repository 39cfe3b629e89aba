package com.raltaro.jcenterprise.historytrace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * 折线图：titles、x、y、colors、styles 按系列一一对应，坐标轴范围由调用者给出。
 */
public class OBDLineChart extends AbstractDemoChart {

	private String[] titles;
	private List<double[]> x;
	private List<double[]> y;
	private int[] colors;
	private PointStyle[] styles;
	private String xTitle;
	private String yTitle;
	private String chartTitle;
	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;

	public OBDLineChart(String[] titles, List<double[]> x, List<double[]> y, int[] colors, PointStyle[] styles,
			String xTitle, String yTitle, String chartTitle, double xMin, double xMax, double yMin, double yMax) {
		this.titles = titles;
		this.x = x;
		this.y = y;
		this.colors = colors;
		this.styles = styles;
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		this.chartTitle = chartTitle;
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}

	@Override
	public String getName() {
		return "line chart";
	}

	@Override
	public String getDesc() {
		return chartTitle;
	}

	@Override
	public Intent execute(Context context) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		setChartSettings(renderer, chartTitle, xTitle, yTitle, xMin, xMax, yMin, yMax, Color.GRAY, Color.LTGRAY);
		renderer.setShowGrid(true);
		return ChartFactory.getLineChartIntent(context, buildDataset(titles, x, y), renderer, chartTitle);
	}
}
