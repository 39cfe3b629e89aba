/*
 * Stand-in for the outside chart library AChartEngine (not served by any registry; a
 * renderer, not rebuilt): the screen that ChartFactory's intents open; it shows one
 * GraphicalView. Declared in the manifest as org.achartengine.GraphicalActivity.
 */
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;

import org.achartengine.chart.BarChart;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String title = extras.getString(ChartFactory.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        setContentView(new GraphicalView(this, extras.getSerializable(ChartFactory.EXTRA_DATASET),
                (DefaultRenderer) extras.getSerializable(ChartFactory.EXTRA_RENDERER),
                (BarChart.Type) extras.getSerializable(ChartFactory.EXTRA_BAR_TYPE)));
    }
}
