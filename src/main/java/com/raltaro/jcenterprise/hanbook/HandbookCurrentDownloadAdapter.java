/*
 * Fills a list of handbooks waiting to download, one row per FormHandbook showing its filename and
 * a disabled seek bar. The row whose filename equals PrefsSys.getCurrentDownloadHandbook() shows
 * the byte progress held in this adapter, and every other row shows 等待中 with zero progress.
 * updateProgress replaces the progress, total and list together and redraws all rows.
 */
package com.raltaro.jcenterprise.hanbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.litepal.FormHandbook;

import java.util.ArrayList;

public class HandbookCurrentDownloadAdapter extends BaseAdapter {
	private Context context;
	private long progress;
	private long totalLength;
	private ArrayList<FormHandbook> handBookList;

	public HandbookCurrentDownloadAdapter(Context context,long progress,long totalLength,ArrayList<FormHandbook> handBookList){
		this.context = context;
		this.progress = progress;
		this.totalLength = totalLength;
		this.handBookList = handBookList;

	}

	@Override
	public int getCount() {
		return handBookList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed through getItem or getItemId; these return null and 0 for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_current_dowload_item,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FormHandbook formHandbook = handBookList.get(position);

		// 不可拖动
		viewHolder.seekBar.setEnabled(false);

		// 判断是否正在下载
		if (formHandbook.getFilename().equals(PrefsSys.getCurrentDownloadHandbook())){
			viewHolder.seekBar.setMax(100);
			// A zero total or zero progress both show 0%, which also keeps the percentage below
			// from dividing by zero.
			if (totalLength == 0){
				viewHolder.seekBar.setProgress(0);
				viewHolder.tvProgress.setText("0k/0k 0%");
			}else if (progress == 0){
				viewHolder.seekBar.setProgress(0);
				viewHolder.tvProgress.setText("0k/0k 0%");
			}else{
				// Percent uses integer arithmetic on bytes: progress 5242880 of total 10485760
				// gives 524288000 / 10485760 = 50.
				viewHolder.seekBar.setProgress((int) (progress*100/totalLength));
				// Each byte count is first divided by 1024 in long arithmetic, then passed with
				// 1024 and 2 to GpsUtils.div for the MB figure; the percent part repeats the seek
				// bar calculation.
				viewHolder.tvProgress.setText(GpsUtils.div(progress / 1024,1024,2) + "MB/"+ GpsUtils.div(totalLength / 1024, 1024, 2) + "MB " + progress * 100 / totalLength + "%");
			}

		}else{
			viewHolder.seekBar.setMax(100);
			viewHolder.seekBar.setProgress(0);
			viewHolder.tvProgress.setText("等待中");
		}

		viewHolder.tvHandbookName.setText(formHandbook.getFilename());

		return convertView;
	}

	/**
	 * 更新进度
	 * @param progress
	 * @param totalLength
	 */
	public void updateProgress(long progress,long totalLength, ArrayList<FormHandbook> handBookList){
		// All three values are replaced before notifyDataSetChanged, so getView sees a matching
		// progress, total and list.
		this.progress = progress;
		this.totalLength  = totalLength;

		this.handBookList = handBookList;
		notifyDataSetChanged();

	}


	/**
	 * 内部类
	 * hold
	 */
	class ViewHolder {
		TextView tvHandbookName;
		TextView tvProgress;
		SeekBar seekBar;

		public ViewHolder(View view){
			tvHandbookName = (TextView) view.findViewById(R.id.tv_handbook_name);
			tvProgress = (TextView) view.findViewById(R.id.tv_progress);
			seekBar = (SeekBar) view.findViewById(R.id.seekbar);

			
			
		}
	}

}
