/*
 * Stand-in for the outside chart library AChartEngine (not served by any registry; a
 * renderer, not rebuilt): the kind of a bar chart. GraphicalView does the drawing.
 */
package org.achartengine.chart;

public class BarChart {

    /** DEFAULT: the bars of the series stand side by side; STACKED: drawn over each other. */
    public enum Type {
        DEFAULT, STACKED
    }
}
