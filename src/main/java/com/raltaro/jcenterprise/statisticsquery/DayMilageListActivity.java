/*
 * Lists one vehicle's daily mileage records as rows of date, mileage and fuel. onCreate reads the
 * same protocol and day-count extras as the chart screen and titles the page with the first
 * record's plate number. It adds a column-label header row and binds the record list to a
 * ViewHolder-based adapter. The right title button switches to the chart screen with the same
 * extras and finishes this one.
 */
package com.raltaro.jcenterprise.statisticsquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

public class DayMilageListActivity extends Activity
{
    private List<DayMilage> mData = new ArrayList<DayMilage>();
    private DayMilageAdapter mAdapter;
    private ListView mListView;
    private CommonTitleView mCommonTitleView;

    private DnDayMilageProtocol mDnDayMilageProtocol;

    private int days;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.milage_listview);

        mDnDayMilageProtocol = (DnDayMilageProtocol) getIntent().getSerializableExtra(
                "DnDayMilageProtocol");
        // Not used by the list itself; it is only carried back to the chart screen, which sizes
        // its bar array by it.
        days = getIntent().getIntExtra("days", 30);
        mData = mDnDayMilageProtocol.getDayMilageList();

        mCommonTitleView = (CommonTitleView) findViewById(R.id.common_listview_title);
        // Requires a non-empty record list, since the title reads the first record's plate.
        mCommonTitleView.setTitle(mDnDayMilageProtocol.getDayMilageList().get(0).getLpn() + "里程日报");
        mCommonTitleView.setLeftButton("返回", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DayMilageListActivity.this.finish();
            }
        });
        mCommonTitleView.setRightButton("查看图表", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(DayMilageListActivity.this,
                        DayMilageChartActivity.class);
                intent.putExtra("DnDayMilageProtocol", mDnDayMilageProtocol);
                intent.putExtra("days", days);
                startActivity(intent);
                DayMilageListActivity.this.finish();
            }
        });

        mListView = (ListView) findViewById(R.id.common_listview);

        // The header reuses the row layout so its labels line up with the data columns below.
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.day_milage_item, null);
        TextView gpsDateTextView = (TextView) linearLayout.findViewById(R.id.dm_item_gpsdate);
        TextView runMileTextView = (TextView) linearLayout.findViewById(R.id.dm_item_runMile);
        TextView fuelTextView = (TextView) linearLayout.findViewById(R.id.dm_item_fuel);
        gpsDateTextView.setText("日期");
        runMileTextView.setText("里程");
        fuelTextView.setText("油耗");
        // Added before setAdapter, which older platform versions require for header views.
        mListView.addHeaderView(linearLayout);
        mAdapter = new DayMilageAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Reads mData directly, so it shows the list taken from the protocol in onCreate. The
     * positions it receives do not count the header row.
     */
    private class DayMilageAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id; mData is never reordered after onCreate, so ids stay
            // stable.
            return position;
        }

        private class ViewHolder
        {
            private TextView gpsDate;
            private TextView runMile;
            private TextView fuel;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled. A new row is inflated and its three TextViews cached in a
            // ViewHolder tag only when convertView is null; otherwise the cached holder is reused.
            // For that reason every field must be set below on each call.
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.day_milage_item,
                        null);
                holder.gpsDate = (TextView) convertView
                        .findViewById(R.id.dm_item_gpsdate);
                holder.runMile = (TextView) convertView
                        .findViewById(R.id.dm_item_runMile);
                holder.fuel = (TextView) convertView
                        .findViewById(R.id.dm_item_fuel);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows only the part of gpsDay before the first space; a value without a space is
            // shown whole.
            holder.gpsDate.setText(mData.get(position).getGpsDay().split(" ")[0]);
            holder.runMile.setText(mData.get(position).getRunMile() + "km");
            // The float goes through string concatenation, so it prints in Java's default float
            // form: 12.5 becomes "12.5L".
            holder.fuel.setText(mData.get(position).getFuel() + "L");
            return convertView;
        }
    }

    private MaxMin getYMaxMin(double[] y)
    {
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
