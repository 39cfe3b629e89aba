/*
 * Shows the pending-upload screen: a count and a list for rescue photos grouped by case number,
 * and a count and a list for appraisal photos grouped by appraisal number, all read from
 * PhotoUploadDB. findView builds the views and adapters once. A Timer started with 5000 then
 * refills the lists and counts on each period until onDestroy stops it. The right title button
 * rebuilds both queues and starts UploadPhotoService only when either queue holds names.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.util.ArrayList;
import java.util.LinkedList;

public class UnuploadPhotoListActivity extends Activity {
	/**
	 * Case numbers shown in the first list. Index 0 holds a header label inserted after each
	 * reload, so list row i shows the case at result index i-1.
	 */
	private ArrayList<String> snoArray = new ArrayList<String>();
	
	private ArrayList<String> snoArray2 = new ArrayList<String>();
	
	LvAdapter mAdapter;
 	LvAdapter2 mAdapter2;
 	
 	/**
 	 * Filled by the retry button and the timer. The timer swaps in new lists on each period,
 	 * whereas the button appends to whatever the last period left, and duplicates are skipped by
 	 * contains.
 	 */
 	LinkedList<String> uploadLists = new LinkedList<String>();
    LinkedList<String> uploadLists2 = new LinkedList<String>();
   
    private TextView textprompt;
    private TextView textprompt2;
    
 	private Timer mTimer;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_activity);
		CommonTitleView mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("待上传队列");
		 mTitle.setLeftButton(getResources().getString(R.string.back),new View.OnClickListener() {

     	 	@Override
     	 	public void onClick(View v) {
     	 		finish();
     	 	}
		        });
		 mTitle.setRightButton("手动重传",new View.OnClickListener() {
	
			 	@Override
			 	public void onClick(View v) {
		    	//有待上传照片时启动重传服务
		 			PhotoUploadDB.getInstance().getUnuploadPhotoRescue(uploadLists);  
		 			PhotoUploadDB.getInstance().getUnuploadPhotoJiandingdan(uploadLists2);  
    	  			// Both scans also set rows with missing files to -2, so pressing the button
    	  			// prunes rows even when nothing gets queued. The service is started without
    	  			// extras; these lists only decide whether to start it.
    	  			if(uploadLists.size() > 0 || uploadLists2.size() > 0){
	    			Intent servicePhoto = new Intent();
	    			servicePhoto.setClass(UnuploadPhotoListActivity.this, UploadPhotoService.class);  
	    			startService(servicePhoto);  
	    			new WarningView().toast(UnuploadPhotoListActivity.this, "手动重传启动成功");

	    			
    	  			}else{
    	  				new WarningView().toast(UnuploadPhotoListActivity.this, "没有待上传照片");
    	  			}
			 	}
				        });
		    findView();
		
		// Each period replaces the arrays and lists, then notifies both adapters. The adapters
		// read the fields on every call, so they see the new arrays.
		mTimer = new Timer(new TimerListener() {
 			public void onPeriod(Object arg) {
 				uploadLists = new LinkedList<String>();
 				PhotoUploadDB.getInstance().getUnuploadPhotoRescue(uploadLists);
 				uploadLists2 = new LinkedList<String>();
 				PhotoUploadDB.getInstance().getUnuploadPhotoJiandingdan(uploadLists2);
 				snoArray = PhotoUploadDB.getInstance().getUnuploadSno();
 				// Inserted after the fetch, so the header stays at position 0 and the adapters
 				// skip it when counting.
 				snoArray.add(0, "案例号");
 				snoArray2 = PhotoUploadDB.getInstance().getUnuploadSnoJiandingdan();
 				snoArray2.add(0, "鉴定单号");
				textprompt = (TextView) findViewById(R.id.text_prompt);
				textprompt.setText("救援单待上传照片总数量为" + uploadLists.size());
				textprompt2 = (TextView) findViewById(R.id.text_prompt2);
				textprompt2.setText("保修鉴定单待上传照片总数量为" + uploadLists2.size());
    	  		mAdapter.notifyDataSetChanged();
    	  		mAdapter2.notifyDataSetChanged();

 			}
 		});
 		mTimer.start(5000);
	}
	protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
        	mTimer.stop();
		}
	}

	private void findView() {
		//救援单需重传数量
		LinkedList<String> uploadLists = new LinkedList<String>();
		// These locals shadow the fields, so the fields stay empty until the first timer period or
		// button press.
		PhotoUploadDB.getInstance().getUnuploadPhotoRescue(uploadLists);   
		//保修鉴定单需重传数量
		LinkedList<String> uploadLists2 = new LinkedList<String>();
		PhotoUploadDB.getInstance().getUnuploadPhotoJiandingdan(uploadLists2);  
 		snoArray = PhotoUploadDB.getInstance().getUnuploadSno();
		snoArray.add(0, "案例号");
		snoArray2 = PhotoUploadDB.getInstance().getUnuploadSnoJiandingdan();
		snoArray2.add(0, "鉴定单号");
		textprompt = (TextView) findViewById(R.id.text_prompt);
		textprompt.setText("救援单待上传照片总数量为" + uploadLists.size());
		textprompt.setVisibility(View.VISIBLE);
		textprompt2 = (TextView) findViewById(R.id.text_prompt2);
		textprompt2.setText("保修鉴定单待上传照片总数量为" + uploadLists2.size());
		textprompt2.setVisibility(View.VISIBLE);
 		mAdapter = new LvAdapter();
 		mAdapter2 = new LvAdapter2();
 		ListView mineList = (ListView) findViewById(R.id.listview);
 		ListView mineList2 = (ListView) findViewById(R.id.listview2);
		mineList.setAdapter(mAdapter);
 		mineList2.setAdapter(mAdapter2);
		mineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			@Override
 			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
 					long arg3) {
			}
		});
		}
	/**
	 * Inflates a new view for every row without reusing convertView. Position 0 shows the header
	 * label. Later positions show the case number and getUnuploadSnoCount, which queries the
	 * database on each draw and counts the case's rows in any state.
	 */
	class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return snoArray.size();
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

			View view = getLayoutInflater().inflate(
					R.layout.common_1_line_listview_item, null);
			TextView tv_num = (TextView) view
					.findViewById(R.id.text_one_line_item_3);
			TextView tv_time = (TextView) view
					.findViewById(R.id.text_one_line_item_1);
			tv_num.setVisibility(View.VISIBLE);
			String sno = snoArray.get(position);
			tv_time.setText(sno);
			if(position >0){
			tv_num.setText(PhotoUploadDB.getInstance().getUnuploadSnoCount(sno)+"");
			}else{
				tv_num.setText("待上传数量");
			}

			return view;
		}
	}
	/**
	 * Same layout as LvAdapter, but the count comes from getUnuploadSnoCountJiandingdan, which
	 * counts only state-0 rows of that appraisal number.
	 */
	class LvAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return snoArray2.size();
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

			View view = getLayoutInflater().inflate(
					R.layout.common_1_line_listview_item, null);
			TextView tv_num = (TextView) view
					.findViewById(R.id.text_one_line_item_3);
			TextView tv_time = (TextView) view
					.findViewById(R.id.text_one_line_item_1);
			tv_num.setVisibility(View.VISIBLE);
			
			String sno = snoArray2.get(position);
			tv_time.setText(sno);
			if(position > 0){
			tv_num.setText(PhotoUploadDB.getInstance().getUnuploadSnoCountJiandingdan(sno)+"");
			}else{
				tv_num.setText("待上传数量");	
			}

			return view;
		}
	}
}
