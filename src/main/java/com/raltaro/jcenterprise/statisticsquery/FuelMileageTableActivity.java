/*
 * Shows per-vehicle mileage and fuel results as a table, one row per result item with plate, total
 * mileage, period mileage, fuel and average fuel. The item list arrives as a serialized Intent
 * extra under the same key the chart screen uses. The adapter is attached only when the list is
 * non-empty; otherwise a toast appears and the screen closes. The right title button sends the
 * list back to the chart screen and finishes this one.
 */
package com.raltaro.jcenterprise.statisticsquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FuelMileageTableActivity extends Activity {

	
	private CommonTitleView commonTitleView;
	private ListView listView;
	private ArrayList<GetAppFuelMilageStatRes.ResultItem> resultItems=new ArrayList<GetAppFuelMilageStatRes.ResultItem>();
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuelmileagetableactivity);	
		
		// The extra must be an ArrayList of ResultItem; when it is missing, resultItems becomes
		// null and the branch below closes the screen.
		resultItems = (ArrayList<GetAppFuelMilageStatRes.ResultItem>) getIntent().getSerializableExtra("getAppSpeedStatRes");
		
		commonTitleView =(CommonTitleView) findViewById(R.id.fuelmileagetable_commontitle);
		commonTitleView.setTitle("里程油耗查询结果");
		commonTitleView.setLeftButton("返回",new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
		commonTitleView.setRightButton("查看图表",new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(FuelMileageTableActivity.this, FuelMileageDrawActivity.class);
				Bundle bundle =new Bundle();
				bundle.putSerializable("getAppSpeedStatRes", resultItems);
				intent.putExtras(bundle);
				startActivity(intent);
				FuelMileageTableActivity.this.finish();
			}
		});
		 listView=(ListView) findViewById(R.id.fuelmileagetable_listview);
		 // The adapter reads resultItems directly, so this check keeps getCount from reaching a
		 // null list.
		 if (resultItems != null && resultItems.size() != 0) {
			 	MyAdapt m = new MyAdapt();
				listView.setAdapter(m);
		} else {
			new WarningView().toast(FuelMileageTableActivity.this, "数据出错！");
			FuelMileageTableActivity.this.finish();

		}
		 
		
	}
	
	
		
	public  class MyAdapt extends BaseAdapter{

		@Override
		public int getCount() {
			return resultItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the five TextViews are looked up and cached in a Horder tag only
			// for a freshly inflated row, so every field is set again below on each call.
			Horder horder;
			if (convertView==null) {
				convertView=LayoutInflater.from(FuelMileageTableActivity.this).inflate(R.layout.fuelmileagetablelayout, null);
				TextView textView = (TextView) convertView.findViewById(R.id.fuelmileagetable_tv);     
				TextView textView1 = (TextView) convertView.findViewById(R.id.fuelmileagetable_tv1);     
				TextView textView2 = (TextView) convertView.findViewById(R.id.fuelmileagetable_tv2);     
				TextView textView3 = (TextView) convertView.findViewById(R.id.fuelmileagetable_tv3);     
				TextView textView4 = (TextView) convertView.findViewById(R.id.fuelmileagetable_tv4);  
				 horder=new Horder();
				 // The holder fields are shifted by one against the view ids: textView1 holds tv,
				 // textView2 holds tv1, and so on through textView5 holding tv4.
				 horder.textView1=textView;
				 horder.textView2=textView1;
				 horder.textView3=textView2;
				 horder.textView4=textView3;
				 horder.textView5=textView4;
				 convertView.setTag(horder);
				
			}else {
				horder = (Horder) convertView.getTag();
			
			}
			horder.textView1.setText(resultItems.get(position).getLpn());
			// Fuel values get three decimals and mileage gets one, so a fuel of 12.5 prints as
			// "12.500L" and a mileage of 1234.56 prints as "1234.6km".
			DecimalFormat df = new DecimalFormat("0.000");//格式化小数
			DecimalFormat df1 = new DecimalFormat("0.0");//格式化小数
			Log.i("hhhhhh",resultItems.get(position).getMile()+"&"+resultItems.get(position).getPeriodMile());
			horder.textView2.setText(df1.format(resultItems.get(position).getMile())+"km");
			horder.textView3.setText(df1.format(resultItems.get(position).getPeriodMile())+"km");
			horder.textView4.setText(df.format(resultItems.get(position).getFuel())+"L");
			horder.textView5.setText(df.format(resultItems.get(position).getAvgFuel())+"L");
			return convertView;
		}
		 public class Horder{
		      private TextView textView1;	
		      private TextView textView2;
			  private TextView textView3;
			  private TextView textView4;
			  private TextView textView5;
		 }
		
		
	}
		

}
