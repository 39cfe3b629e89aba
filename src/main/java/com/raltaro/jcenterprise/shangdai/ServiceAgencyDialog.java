/*
 * Shows a multiple-choice list of the strings it was given and, on confirm, passes the checked
 * ones to the listener. Checked state lives in the ListView, and getView reads it for each row it
 * draws, adding or removing that row's text in returnDatas. Each item click calls
 * notifyDataSetChanged, so rows are redrawn and returnDatas catches up. Confirm leaves the dialog
 * open; only cancel closes it.
 */
package com.raltaro.jcenterprise.shangdai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.utils.GpsUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ServiceAgencyDialog extends DialogFragment {

	private onLoginListener mListener;
	/**
	 * Stays empty when the list-less constructors are used, so the list shows no rows.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	/**
	 * Texts of checked rows, updated only when rows are drawn; entries match by string value, so
	 * rows with equal text share one entry.
	 */
	private ArrayList<String> returnDatas = new ArrayList<String>();
	
	private ListView listView;
	private ListViewAdapter adapter;
	/**
	 * The given list is kept by reference, so later changes made by the caller show up when the
	 * adapter next redraws.
	 */
	public ServiceAgencyDialog(ArrayList<String> datas,onLoginListener listener) {
		this.mListener = listener;
		this.datas = datas;
	}

	public ServiceAgencyDialog(onLoginListener listener) {
		this.mListener = listener;
	}

	public ServiceAgencyDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy re-created by the framework has no listener, so it closes itself.
		if (savedInstanceState != null && mListener == null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_service_agency_layout, null);
		
		listView = (ListView)view.findViewById(R.id.listview);
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row's change reaches returnDatas only when getView runs for that row, so the
				// redraw is what records the click.
				adapter.notifyDataSetChanged();
			}
		});

		view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// returnDatas is converted by GpsUtils with "," as the separator; it reflects only
				// rows drawn since their checked state last changed.
				String s = GpsUtils.arrayToString(GpsUtils.getStringArraybyArraylist(returnDatas), ",");
				mListener.login(s);
			}
		});
		
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		return view;
	}

	class ListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.layout_service_agency_item, null);
				viewHolder.text = (TextView) convertView.findViewById(R.id.textView21);
				viewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageView4);
				convertView.setTag(viewHolder);
			} else { 
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.text.setText(datas.get(position));
			
			// Check state is read from the ListView by position, which matches datas because item
			// ids are positions.
			if (listView.isItemChecked(position)) {
				viewHolder.imageView.setImageResource(R.drawable.imageview_multi_sel);
				boolean isHave = false;
				// Scans for an equal string so that a checked row drawn again is not added a
				// second time.
				for(int i= 0;i<returnDatas.size();i++){							
					if(returnDatas.get(i).equals(datas.get(position))){
						isHave = true;
					}
				}
				if(isHave==false){
					returnDatas.add(datas.get(position));
					Log.e("add",""+datas.get(position));
				}
				
			} else {
				viewHolder.imageView.setImageResource(R.drawable.imageview_multi_unsel);
				// Runs on every unchecked draw; removing a string that is not present changes
				// nothing, and only the first equal entry is removed.
				returnDatas.remove(datas.get(position));
				Log.e("remove",""+datas.get(position));
			}
			return convertView;
		}
		
		class ViewHolder {
			/** 内容 */
			TextView text;
			ImageView imageView;
			
		}
	}
	
	/**
	 * Receives the joined checked texts, once per confirm tap, possibly more than once per dialog.
	 */
	public interface onLoginListener {

		public void login(String datas);

	}

}
