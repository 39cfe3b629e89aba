/*
 * Lists handbooks by filename, each row with a view button that opens the stored PDF. Tapping the
 * button looks for that filename under Constant.FILE_IMAGE_DIR_HANDBOOK. If the file is missing, a
 * toast asks the user to download it again; otherwise PdfReaderActivity starts with the filename
 * in the "filename" extra.
 */
package com.raltaro.jcenterprise.hanbook;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormHandbook;

import java.io.File;
import java.util.ArrayList;

public class HandbookDownloadAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FormHandbook> handbooks;

	public HandbookDownloadAdapter(Context context,ArrayList<FormHandbook> handbooks){
		this.context = context;
		this.handbooks = handbooks;
	}
	@Override
	public int getCount() {
		return handbooks.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler viewHoler;
		// Rows are recycled through the ViewHoler stored in the view's tag, so only new rows are
		// inflated.
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_handbook,null);
			viewHoler = new ViewHoler(convertView);
			convertView.setTag(viewHoler);
		}else{
			viewHoler = (ViewHoler) convertView.getTag();
		}

		viewHoler.tvHandbookName.setText(handbooks.get(position).getFilename());
		// The listener is reset on every call because a recycled row would otherwise keep the
		// listener, and the position, of the row it last showed.
		viewHoler.btnLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file is checked at click time, so a file deleted after the list was drawn is
				// still caught.
				File file = new File(Constant.FILE_IMAGE_DIR_HANDBOOK,handbooks.get(position).getFilename());
				if (!file.exists()){
					new WarningView().toast(context,"当前文件不存在,请重新下载");
					return;
				}
				Intent intent = new Intent(context,PdfReaderActivity.class);
				intent.putExtra("filename",handbooks.get(position).getFilename());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHoler{
		TextView tvHandbookName;
		Button btnLook;
		TextView tvDetailInform;

		public ViewHoler(View view){
			tvHandbookName = (TextView)view.findViewById(R.id.tv_handbook_name);
			btnLook = (Button) view.findViewById(R.id.btn_look);
			tvDetailInform = (TextView) view.findViewById(R.id.tv_handbook_detail_inform);

		}
	}

}
