/*
 * Stand-in for the outside chart library AChartEngine (not served by any registry; a
 * renderer, not rebuilt): how a chart is drawn: its series renderers, title, text sizes and colours (sizes in
 * pixels). Zoom and click are not offered by this stand-in; their setters are kept for the
 * callers.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer implements Serializable {

    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
    private String mChartTitle = "";
    private float mChartTitleTextSize = 15;
    private float mLabelsTextSize = 10;
    private float mLegendTextSize = 12;
    private int mLabelsColor = Color.LTGRAY;
    private int mAxesColor = Color.LTGRAY;
    private int mMarginsColor = Color.TRANSPARENT;
    private boolean mShowLabels = true;
    private boolean mShowAxes = true;
    private boolean mShowGrid;
    private boolean mDisplayValues;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public String getChartTitle() {
        return mChartTitle;
    }

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public float getChartTitleTextSize() {
        return mChartTitleTextSize;
    }

    public void setChartTitleTextSize(float size) {
        mChartTitleTextSize = size;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public float getLegendTextSize() {
        return mLegendTextSize;
    }

    public void setLegendTextSize(float size) {
        mLegendTextSize = size;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    /** Background colour of the chart. */
    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public boolean isShowLabels() {
        return mShowLabels;
    }

    public void setShowLabels(boolean show) {
        mShowLabels = show;
    }

    public boolean isShowAxes() {
        return mShowAxes;
    }

    public void setShowAxes(boolean show) {
        mShowAxes = show;
    }

    public boolean isShowGrid() {
        return mShowGrid;
    }

    public void setShowGrid(boolean show) {
        mShowGrid = show;
    }

    public boolean isDisplayValues() {
        return mDisplayValues;
    }

    /** Draws the value of each pie slice on it. */
    public void setDisplayValues(boolean display) {
        mDisplayValues = display;
    }

    /** No zoom in this stand-in. */
    public void setZoomEnabled(boolean enabled) {
    }

    /** No zoom in this stand-in. */
    public void setZoomButtonsVisible(boolean visible) {
    }

    /** No click handling in this stand-in. */
    public void setClickEnabled(boolean enabled) {
    }

    /** No scroll handling in this stand-in. */
    public void setInScroll(boolean inScroll) {
    }
}
