/*
 * Stand-in for the outside chart library AChartEngine (not served by any registry; a
 * renderer, not rebuilt): builds chart views, or intents that show a chart in
 * GraphicalActivity (the manifest declares org.achartengine.GraphicalActivity).
 */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    static final String EXTRA_DATASET = "org.achartengine.dataset";
    static final String EXTRA_RENDERER = "org.achartengine.renderer";
    static final String EXTRA_BAR_TYPE = "org.achartengine.barType";
    static final String EXTRA_TITLE = "org.achartengine.title";

    /**
     * None of these factory methods checks that the dataset and renderer are non-null or that
     * their series counts match, whereas AChartEngine's ChartFactory throws
     * IllegalArgumentException in that case.
     */
    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new GraphicalView(context, dataset, renderer, type);
    }

    public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return intent(context, dataset, renderer, type, null);
    }

    /** A line chart: each series as a line through its points, with its point style. */
    public static Intent getLineChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String activityTitle) {
        return intent(context, dataset, renderer, null, activityTitle);
    }

    /** A pie of the series' values, slice i coloured by series renderer i. */
    public static Intent getPieChartIntent(Context context, CategorySeries dataset,
            DefaultRenderer renderer, String activityTitle) {
        return intent(context, dataset, renderer, null, activityTitle);
    }

    private static Intent intent(Context context, java.io.Serializable dataset, DefaultRenderer renderer,
            BarChart.Type type, String title) {
        Intent intent = new Intent(context, GraphicalActivity.class);
        intent.putExtra(EXTRA_DATASET, dataset);
        intent.putExtra(EXTRA_RENDERER, renderer);
        intent.putExtra(EXTRA_BAR_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }
}
