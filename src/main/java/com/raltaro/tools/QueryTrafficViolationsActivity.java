/*
 * Violation query form. The start and end date rows open a date-time picker aimed at the matching
 * text view, and the bottom button opens QueryTrafficResult. onCreate sets up the title and bottom
 * bar through the UniversalUIActivity helpers and only then binds views and listeners, since
 * setListener uses the layouts found by findViews. Plates returned to onActivityResult are
 * collected in lpns, and the first one is shown in the first car row.
 */
package com.raltaro.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.statisticsquery.DateTimePickDialogUtil;
import com.raltaro.jcenterprise.views.UniversalUIActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QueryTrafficViolationsActivity extends UniversalUIActivity {
    /** 开始时间文本框 */
    private TextView mStartDateTxt;
    /** 结束时间文本框 */
    private TextView mEndDateTxt;
    /** 开始时间监听器 */
    private View.OnClickListener mStartDateListener;
    /** 结束时间监听器 */
    private View.OnClickListener mEndDateListener;
    /** 上一次开始时间的值 */
    private String mStrStartDateLast;
    /** 上一次结束的值 */
    private String mStrEndDateLast;
    /** 开始时间 */
    private String mStrStartDate = "";
    /** 结束时间 */
    private String mStrEndDate = "";
    /**
     * Captured once in onCreate; it supplies today's year, month and day whenever no date string
     * is stored yet.
     */
    private Calendar mCalendar;
    
    private RelativeLayout mStartDateLayout;
    private RelativeLayout mEndDateLayout;
    private RelativeLayout mChooseCarLayout;
    private RelativeLayout mCar1Layout;
    private RelativeLayout mCar2Layout;
    private RelativeLayout mCar3Layout;
    
    private TextView mCar1Txt;
    private TextView mCar2Txt;
    private TextView mCar3Txt;
    
    private ImageView mCar1Delete;
    private ImageView mCar2Delete;
    private ImageView mCar3Delete;
    

    
    /**
     * Plate numbers appended from activity results; the first car row's delete action removes from
     * the front.
     */
    private List<String> lpns = new ArrayList<String>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.query_traffic_violations_activity);
         mCalendar = Calendar.getInstance();
         // Whole-day defaults: GpsUtils.getDate followed by 00:00 for the start and 23:59 for the
         // end.
         mStrStartDateLast = GpsUtils.getDate() + " 00:00";
         mStrEndDateLast = GpsUtils.getDate() + " 23:59";
         initLayoutAndTitle(R.layout.query_traffic_violations_activity, "违章查询", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
         // The query button starts QueryTrafficResult with an intent that carries no extras.
         initBottomButton(null, null, null, null, null, null, "查询",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                QueryTrafficViolationsActivity.this,
                                QueryTrafficResult.class);
                        startActivity(intent);
                    }
                }, null, null);
        findViews();
        setListener();
    }
    
    private void findViews(){
        mStartDateLayout = (RelativeLayout)findViewById(R.id.query_traffic_relativelayout_start_date);
        mEndDateLayout = (RelativeLayout)findViewById(R.id.query_traffic_relativelayout_end_date11);
        mStartDateTxt = (TextView)findViewById(R.id.query_traffic_text_start_date_set);
        mEndDateTxt = (TextView)findViewById(R.id.query_traffic_text_end_date_set11);
        
        mChooseCarLayout = (RelativeLayout)findViewById(R.id.query_traffic_relativelayout_choose_cars);
        mCar1Layout = (RelativeLayout)findViewById(R.id.query_traffic_relativelayout_car_1);
        mCar2Layout = (RelativeLayout)findViewById(R.id.query_traffic_relativelayout_car_2);
        mCar3Layout = (RelativeLayout)findViewById(R.id.query_traffic_relativelayout_car_3);
        mCar1Txt = (TextView)findViewById(R.id.query_traffic_text_car_1);
        
    }
    
    private void setListener(){
        mStartDateListener = new View.OnClickListener() {
            int year;
            int month;
            int day;
            int hour;
            int minute;
            @Override
            public void onClick(View v) {
                // With no stored start date, today's fields from mCalendar are used; otherwise
                // GpsUtils.getDateBytes supplies year, month and day at indices 0 to 2, and the
                // month is reduced by one for Calendar's zero-based form, e.g. 3 becomes 2.
                year = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
                month = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1]-1;
                day = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrStartDate)[2];
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(QueryTrafficViolationsActivity.this, 
                        mStrStartDate);
                // The picker is built with the stored date string and given the text view it works
                // on.
                dateTimePicKDialog.dateTimePicKDialog2(mStartDateTxt);
            }
        };
        mEndDateListener = new View.OnClickListener() {
            int year;
            int month;
            int day;
            int hour;
            int minute;
            @Override
            public void onClick(View v) {
                // Same defaults and month shift as the start listener, using the end date string.
                year = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrEndDate)[0];
                month = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrEndDate)[1]-1;
                day = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrEndDate)[2];
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(QueryTrafficViolationsActivity.this, 
                        mStrEndDate);
                dateTimePicKDialog.dateTimePicKDialog2(mEndDateTxt);
            }
        };
        // Listeners go on the whole rows, so a tap anywhere on a row opens the picker.
        mStartDateLayout.setOnClickListener(mStartDateListener);
        mEndDateLayout.setOnClickListener(mEndDateListener);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            // Any result with data adds its "lpn" extra, even when that extra is absent and so
            // null.
            lpns.add(data.getStringExtra("lpn"));
            if(lpns.size() == 0){
                mCar1Layout.setVisibility(View.GONE);
                mCar2Layout.setVisibility(View.GONE);
                mCar3Layout.setVisibility(View.GONE);
            }else if(lpns.size() == 1){
                mCar1Layout.setVisibility(View.VISIBLE);
                mCar1Txt.setText(lpns.get(0));
                mCar2Layout.setVisibility(View.GONE);
                mCar3Layout.setVisibility(View.GONE);
            }
            
            // The delete action removes the first plate and hides row one; it is installed again
            // on each returned result.
            mCar1Delete.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    lpns.remove(0);
                    mCar1Layout.setVisibility(View.GONE);
                    
                }
            });
            
            
        }
    }
}
