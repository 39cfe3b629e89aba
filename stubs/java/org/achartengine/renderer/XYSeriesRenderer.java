/*
 * Stand-in for the outside chart library AChartEngine (not served by any registry; a
 * renderer, not rebuilt): how one series of an XY chart is drawn.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    /**
     * Null until set in this stub, unlike AChartEngine, where a new renderer starts with
     * PointStyle.POINT.
     */
    private PointStyle mPointStyle;

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    /** The marker of each point of a line series (none if not set). */
    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }
}
