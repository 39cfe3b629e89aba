/*
 * Stand-in for the outside chart library AChartEngine (not served by any registry; a
 * renderer, not rebuilt): how an XY (bar or line) chart is drawn: axis titles, shown range, labels and bars.
 * An axis limit left unset (NaN) follows the data.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

    private String mXTitle = "";
    private String mYTitle = "";
    private float mAxisTitleTextSize = 12;
    /** x min, x max, y min, y max */
    private final double[] mRange = { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
    private int mXLabels = 5;
    private int mYLabels = 5;
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
    private int mXLabelsColor = Color.LTGRAY;
    private int mYLabelsColor = Color.LTGRAY;
    private final TreeMap<Double, String> mXTextLabels = new TreeMap<Double, String>();
    private float mBarWidth;
    private boolean mPanX = true;
    private boolean mPanY = true;

    public String getXTitle() {
        return mXTitle;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public String getYTitle() {
        return mYTitle;
    }

    public void setYTitle(String title) {
        mYTitle = title;
    }

    public float getAxisTitleTextSize() {
        return mAxisTitleTextSize;
    }

    public void setAxisTitleTextSize(float size) {
        mAxisTitleTextSize = size;
    }

    public double getXAxisMin() {
        return mRange[0];
    }

    public void setXAxisMin(double min) {
        mRange[0] = min;
    }

    public double getXAxisMax() {
        return mRange[1];
    }

    public void setXAxisMax(double max) {
        mRange[1] = max;
    }

    public double getYAxisMin() {
        return mRange[2];
    }

    public void setYAxisMin(double min) {
        mRange[2] = min;
    }

    public double getYAxisMax() {
        return mRange[3];
    }

    public void setYAxisMax(double max) {
        mRange[3] = max;
    }

    /** x min, x max, y min, y max */
    public void setRange(double[] range) {
        System.arraycopy(range, 0, mRange, 0, 4);
    }

    public int getXLabels() {
        return mXLabels;
    }

    /** Number of numeric steps on the x axis (0: none, only the text labels). */
    public void setXLabels(int count) {
        mXLabels = count;
    }

    public int getYLabels() {
        return mYLabels;
    }

    /** Number of numeric steps on the y axis. */
    public void setYLabels(int count) {
        mYLabels = count;
    }

    public Paint.Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setXLabelsAlign(Paint.Align align) {
        mXLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        mYLabelsAlign = align;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getYLabelsColor() {
        return mYLabelsColor;
    }

    /** This stand-in has one y scale; scale is not used. */
    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor = color;
    }

    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    /** Shows text under the x axis at x. */
    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /** Bar width in pixels (unset: from the space between the x values). */
    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    /** Bars are placed by their width alone in this stand-in. */
    public void setBarSpacing(double spacing) {
    }

    /** No zoom in this stand-in. */
    public void setZoomRate(float rate) {
    }

    public boolean isPanXEnabled() {
        return mPanX;
    }

    public boolean isPanYEnabled() {
        return mPanY;
    }

    /** Dragging moves the shown range along the enabled axes. */
    public void setPanEnabled(boolean x, boolean y) {
        mPanX = x;
        mPanY = y;
    }
}
