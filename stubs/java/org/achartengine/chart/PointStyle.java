/*
 * Stand-in for the outside chart library AChartEngine (not served by any registry; a
 * renderer, not rebuilt): the marker drawn at each point of a line series.
 */
package org.achartengine.chart;

public enum PointStyle {
    /**
     * AChartEngine also offers X, TRIANGLE, DIAMOND and POINT.
     */
    CIRCLE, SQUARE
}
