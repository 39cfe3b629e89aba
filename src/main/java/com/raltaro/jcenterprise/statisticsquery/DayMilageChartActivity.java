/*
 * Draws one vehicle's daily mileage as a bar chart, one bar per day of the period. The protocol
 * object and the day count arrive as Intent extras. onCreate copies the record list and builds a
 * zero-filled array of days values. It writes each record's parsed mileage into the slot for its
 * day of month and hands that single series to AChartEngine. The title bar's right button reopens
 * the same data in the list screen, passing both extras on and finishing this screen so the two
 * screens swap rather than stack.
 */
package com.raltaro.jcenterprise.statisticsquery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.historytrace.AbstractDemoChart;
import com.raltaro.jcenterprise.views.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class DayMilageChartActivity extends Activity
{
    private GraphicalView mChartView;
    private LinearLayout mLayout;
    private CommonTitleView mCommonTitleView;

    private DnDayMilageProtocol mDnDayMilageProtocol;
    private List<DayMilage> mData = new ArrayList<DayMilage>();

    private int days;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_chart_activity);

        mDnDayMilageProtocol = (DnDayMilageProtocol) getIntent().getSerializableExtra(
                "DnDayMilageProtocol");
        // Falls back to 30 bars when the caller gives no count.
        days = getIntent().getIntExtra("days", 30);
        mData = mDnDayMilageProtocol.getDayMilageList();

        mCommonTitleView = (CommonTitleView) findViewById(R.id.common_chart_title);
        mCommonTitleView.setTitle("里程日报图表");
        mCommonTitleView.setLeftButton("返回", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DayMilageChartActivity.this.finish();
            }
        });
        mCommonTitleView.setRightButton("查看列表", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(DayMilageChartActivity.this,
                        DayMilageListActivity.class);
                // Both extras are forwarded so the list screen can come back here with the same
                // data and period.
                intent.putExtra("DnDayMilageProtocol", mDnDayMilageProtocol);
                intent.putExtra("days", days);
                startActivity(intent);
                DayMilageChartActivity.this.finish();
            }
        });

        mLayout = (LinearLayout) findViewById(R.id.common_chart);
        mLayout.setBackgroundColor(Color.BLACK);

        String[] titles = new String[] { "里程日报" };

        List<double[]> x = new ArrayList<double[]>();
        List<double[]> y = new ArrayList<double[]>();

        // Slot i is day of month i + 1; days with no record stay at zero mileage.
        double[] xdouble = new double[days];
        double[] ydouble = new double[days];
        int i = 0;
        for (i = 0; i < days; i++)
        {
            xdouble[i] = i;
            ydouble[i] = 0;
        }
        // the day of month (characters 8-9 of gpsDay) selects the bar
        for (i = 0; i < mData.size(); i++)
        {
            String rm = mData.get(i).getRunMile();
            // Precondition: gpsDay has at least ten characters, with a two-digit day at positions
            // 8–9, and that day lies between 1 and days; otherwise substring, parseInt or the
            // array write throws. For example "07" gives dateNum 7 and fills ydouble[6].
            String date = mData.get(i).getGpsDay().substring(8, 10);
            int dateNum = Integer.parseInt(date);
            double miles = Double.parseDouble(rm);
            // A second record for the same day replaces the first rather than adding to it.
            ydouble[dateNum - 1] = miles;
        }
        x.add(xdouble);
        y.add(ydouble);

        int[] colors = new int[] { Color.WHITE };

        XYMultipleSeriesRenderer renderer = AbstractDemoChart.buildBarRenderer(colors);
        // The y axis tops out 30 km above the longest day, and the x window covers 0 to 5. About
        // six bars show at first, and the rest are reached by the horizontal panning enabled
        // below.
        AbstractDemoChart.setChartSettings(renderer, titles[0], "日", "里程:km", 0, 5, 0, getYMaxMin(ydouble).max + 30,
                Color.GRAY, Color.LTGRAY);
        renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
        renderer.setXLabelsAlign(Paint.Align.LEFT);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setPanEnabled(true, false);
        renderer.setBarWidth(25);
        renderer.setZoomRate(1.1f);
        renderer.setBarSpacing(5);
        renderer.setXLabels(5);
        renderer.setYLabels(15);
        renderer.setAxisTitleTextSize(24);
        renderer.setChartTitleTextSize(30);
        renderer.setLabelsTextSize(19);
        renderer.setLegendTextSize(19);
        if (mChartView == null)
        {
            mChartView = ChartFactory.getBarChartView(getApplicationContext(),
                    AbstractDemoChart.buildBarDataset(titles, y), renderer, BarChart.Type.STACKED);
            mLayout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
        }
        else
        {
            mChartView.repaint();
        }
    }

    private MaxMin getYMaxMin(double[] y)
    {
        // Max starts at 0, so an all-zero array reports 0; with the +30 margin the chart then
        // spans 0 to 30.
        double max = 0;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < y.length; i++)
        {
            if (y[i] > max)
                max = y[i];
            if (y[i] < min)
                min = y[i];
        }
        MaxMin mm = new MaxMin();
        mm.max = max;
        mm.min = min;
        return mm;
    }

    public class MaxMin
    {
        public double max;
        public double min;
    }
}
