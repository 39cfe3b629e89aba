/*
 * Shows per-vehicle speed statistics as a table. onCreate takes a list of result items from the
 * launching intent, inflates the layout and finds the table. initTableData then sizes the columns
 * and sets a header of one label column plus one column per item's getLpn() value. addTableData
 * fills fourteen speed-band rows before the table is built. Columns in the header and in every row
 * follow list order, so column i+1 always belongs to item i.
 */
package com.raltaro.jcenterprise.decisionanalysis;

import android.os.Bundle;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.jcenterprise.views.TableView;
import com.raltaro.jcenterprise.views.UniversalUIActivity;

import java.util.ArrayList;

public class SpeedContrastActivity extends UniversalUIActivity{

	/**
	 * Replaced in onCreate by the list from the intent extra; this empty list only holds until
	 * then.
	 */
	private ArrayList<GetAppSpeedStatRes.ResultItem> resultItems = new ArrayList<GetAppSpeedStatRes.ResultItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set up because initTableData, called last, sizes the table
		// from this list.
		resultItems = (ArrayList<GetAppSpeedStatRes.ResultItem>) this.getIntent().getSerializableExtra("getAppSpeedStatRes");
		initLayoutAndTitle(R.layout.speed_contrast_activity, null, null, null, null);
		// Must follow initLayoutAndTitle, since the view only exists once that layout is inflated.
		mTableView = (TableView) findViewById(R.id.table_collect);
		initTableData();
	}
	
	private TableView mTableView;
	private ArrayList<ArrayList<String>> mTableData = new ArrayList<ArrayList<String>>();
	
	private void initTableData(){
		int num = resultItems.size();
		String[] title = new String[num + 1];
		int[] columnwidth = new int[num + 1];
		
		title[0] = "速度百分比";
		// Every column gets an equal integer share of the screen width; e.g. a 1080-pixel screen
		// with 3 items gives 1080 / 4 = 270 each, and 5 items give 1080 / 6 = 180.
		columnwidth[0] = HardWare.getScreenWidth() / (num + 1);
		for(int i=0; i<num; i++){
			title[i + 1] = resultItems.get(i).getLpn();
			columnwidth[i + 1] = HardWare.getScreenWidth() / (num + 1);
		}
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		addTableData();
		// Built only after widths, title and rows have all been set on the table.
		mTableView.buildListView();
	}
	

	private void addTableData(){
		// Cleared first so a repeated call replaces the rows instead of appending a second set.
		mTableData.clear();
		int num = resultItems.size();
		
		ArrayList<String> dataArray = new ArrayList<String>();
		// Each row starts with its band label, then one value per item, turned into text by string
		// concatenation.
		dataArray.add("0");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getZero() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<10");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getTen() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<20");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getTwenty() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<30");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getThirty() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<40");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getForty() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<50");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getFifty() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<60");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getSixty() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<70");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getSeventy() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<80");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getEighty() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<90");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getNinety() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<100");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getHundred() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<110");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getHundredten() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		dataArray.add("<120");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getHundredtwenty() + "");
		}
		mTableData.add(dataArray);
		
		dataArray = new ArrayList<String>();
		// This band covers everything at or above 120, giving fourteen rows in all: 0, twelve
		// bands from below 10 to below 120, and this one.
		dataArray.add(">=120");
		for(int i = 0; i< num; i++){
			dataArray.add(resultItems.get(i).getHundredtwentymore() + "");
		}
		mTableData.add(dataArray);
	
		mTableView.setDatasArray(mTableData);
	}
}
