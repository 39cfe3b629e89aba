/*
 * A ListView adapter that draws each TableRow as a horizontal TableRowView with one child per
 * cell. STRING cells become a TextView. IMAGE cells become an ImageView centred in a wrapper
 * layout. STRING_IMAGE cells hold a value of the form text&resourceId and become text followed by
 * an image. The first call for a row builds its views; a recycled view only has its content
 * rewritten by updateConvertView, matched by child index.
 */
package com.raltaro.jcenterprise.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.utils.GpsUtils;

import java.util.List;

public class TableAdapter extends BaseAdapter {
	
	private Context mContext;
	
	/**
	 * The list is held by reference; its size drives both getCount and getViewTypeCount.
	 */
	private List<TableRow> mTables;
	
	
	public TableAdapter(Context context, List<TableRow> table) {
		mContext = context;
		mTables = table;
	}
	
	@Override
	public int getCount() {
		return mTables.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public TableRow getItem(int position) {
		return mTables.get(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Every position gets its own view type, so the list only recycles a view that was built
		// for the same row index. Its child structure therefore matches that row's cell types.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// At least one type must be reported, so an empty list reports 1; five rows report five
		// types, for positions 0 to 4.
		return mTables.size() == 0 ? 1:mTables.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TableRow tableRow = mTables.get(position);
		// A new row builds its whole cell layout. A recycled row keeps that layout, including
		// widths, colours and listeners, and only gets new text and images.
		if (convertView == null) {
			convertView = new TableRowView(mContext, tableRow, position);
		} else {
			LinearLayout ll = (LinearLayout)convertView;
			updateConvertView(tableRow, ll);
		}
		
		return convertView;
	}
	
	/**
	 * 刷新行
	 * */
	private void updateConvertView(TableRow tableRow, LinearLayout ll) {
		// Child i is assumed to be cell i's view. This holds only when TableRowView added one
		// child for every earlier cell in the row.
		for (int i=0; i<tableRow.getSize(); i++) {
			if (tableRow.getCellValue(i).type == TableCell.STRING) {
				TextView tv = (TextView)ll.getChildAt(i);
				tv.setText((CharSequence)tableRow.getCellValue(i).value);
			} else  if(tableRow.getCellValue(i).type == TableCell.IMAGE) {
				LinearLayout layout = (LinearLayout)ll.getChildAt(i);
				ImageView imgCell = (ImageView)layout.getChildAt(0);
				//Image目前value值表示为resource id
				imgCell.setImageResource(Integer.parseInt((String)tableRow.getCellValue(i).value));
			} else if (tableRow.getCellValue(i).type == TableCell.STRING_IMAGE){
				LinearLayout layout = (LinearLayout)ll.getChildAt(i);
				TextView tv = (TextView)layout.getChildAt(0);
				ImageView image = (ImageView)layout.getChildAt(1);
				// contents[0] is the text and contents[1] the resource id. With fewer than two
				// parts, the old text and image are left in place.
				String[] contents =GpsUtils.stringToArray( (String)tableRow.getCellValue(i).value, "&");
				if (contents!= null && contents.length >=2) {
					tv.setText(String.valueOf(contents[0]));
					image.setImageResource(Integer.parseInt(contents[1]));
				}
			}
		}
	}
	
	/**
	 * getCellValue returns null for an index at or past the end, while a negative index throws
	 * from the array access.
	 */
	public static class TableRow {
		private TableCell[] cell; 
		
		public TableRow(TableCell[] cell) {
			this.cell = cell;
		}
		
		public int getSize() {
			return cell.length;
		}
		public TableCell getCellValue(int index) {
			return index >=cell.length? null : cell[index];
		}
		
	}
	
	/**
	 * type and textColorType are private, but the enclosing adapter and TableRowView read them
	 * directly, which Java allows inside one top-level class. width and height become the cell's
	 * layout params. A textColorType other than 1 or 2 gets the common text colour.
	 */
	public static class TableCell {
		/** 普通字体颜色*/
		public static final int COMMON_TEXT_COLOR = 0;
		/** 绿色字体颜色 */
		public static final int GREEN_TEXT_COLOR = 1;
		 /** 橙色字体颜色*/
		public static final int ORANGE_TEXT_COLOR = 2;
		
		
		public static final int STRING=0;
		public static final int IMAGE=1;
		//带字符和图片的类型
		public static final int STRING_IMAGE=2;
		
		public Object value;
		public int width;
		public int height;
		private int type;
		public View.OnClickListener listener;
		/** default common text color */
		private int textColorType;		
		public TableCell(Object value, int width, int height, int type, View.OnClickListener listener, int textColorType) {
			this.value = value;
			this.width = width;
			this.height = height;
			this.type = type;
			this.listener = listener;
			this.textColorType = textColorType;
		}
	}
	
	class TableRowView extends LinearLayout {
		public TableRowView(Context context, TableRow tableRow, int position){
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			for (int i=0; i<tableRow.getSize(); i++) {
				TableCell tableCell = tableRow.getCellValue(i);
				LayoutParams layoutParams = new LayoutParams(tableCell.width, tableCell.height);
				// Each cell has a 1 px right margin, and the row background set at the end shows
				// through these gaps as column lines.
				layoutParams.setMargins(0, 0, 1, 0);
				LinearLayout layout; 
				if (tableCell.type == TableCell.STRING) {
					TextView textCell = new TextView(context);
					textCell.setGravity(Gravity.CENTER);
					textCell.setBackgroundColor(getResources().getColor(R.color.table_content_bg));
					textCell.setText(String.valueOf(tableCell.value));
					
					//设置字体颜色
					if (tableCell.textColorType == TableCell.GREEN_TEXT_COLOR) {
						textCell.setTextColor(getResources().getColor(R.color.table_text_green_color));
					} else if (tableCell.textColorType == TableCell.ORANGE_TEXT_COLOR){
						textCell.setTextColor(getResources().getColor(R.color.table_text_orange_color));
					} else {
						textCell.setTextColor(getResources().getColor(R.color.text_color));
					}
					//修改行高
					textCell.setPadding(0, GpsUtils.dip2px(15), 0, GpsUtils.dip2px(15));
					addView(textCell, layoutParams);
					if (tableCell.listener != null) {
						textCell.setOnClickListener(tableCell.listener);
					}
				} else if (tableCell.type == TableCell.IMAGE) {
					ImageView imgCell = new ImageView(context);
					imgCell.setBackgroundColor(getResources().getColor(R.color.table_content_bg));
					// Image目前value值表示为resource id
					imgCell.setImageResource(Integer.parseInt((String)tableCell.value));
					
					layout = new LinearLayout(context);
					layout.setGravity(Gravity.CENTER);
					Resources resources = context.getResources();
					// The bitmap is decoded only to read its pixel size, which sizes the ImageView
					// inside the centred wrapper.
					Bitmap bm = BitmapFactory.decodeResource(resources,
							Integer.parseInt((String)tableCell.value));
					layout.addView(imgCell, bm.getWidth(), bm.getHeight());
					layout.setBackgroundColor(getResources().getColor(R.color.table_content_bg));
					addView(layout, layoutParams);
					if (tableCell.listener != null) {
						layout.setOnClickListener(tableCell.listener);
					}
				}
				//文字和小图片合并的cell
				if (tableCell.type == TableCell.STRING_IMAGE) {
					layout = new LinearLayout(context);
					layout.setGravity(Gravity.CENTER);
					//tableCell.value类似:文字&图片资源id
					String[] contents =GpsUtils.stringToArray( (String)tableCell.value, "&");
					// A value with fewer than two parts adds no child for this cell, which shifts
					// the child index of every later cell in the row.
					if (contents!= null && contents.length >=2) {
						Resources resources = context.getResources();
						//前面是字符串，后面是图片资源id
						Bitmap bm = BitmapFactory.decodeResource(resources,
								Integer.parseInt(contents[1]));
						
						//先添加文字
						TextView textCell = new TextView(context);
						textCell.setGravity(Gravity.CENTER);
						textCell.setBackgroundColor(getResources().getColor(R.color.table_content_bg));
						textCell.setText(String.valueOf(contents[0]));
						//设置字体颜色
						if (tableCell.textColorType == TableCell.GREEN_TEXT_COLOR) {
							textCell.setTextColor(getResources().getColor(R.color.table_text_green_color));
						} else if (tableCell.textColorType == TableCell.ORANGE_TEXT_COLOR){
							textCell.setTextColor(getResources().getColor(R.color.table_text_orange_color));
						} else {
							textCell.setTextColor(getResources().getColor(R.color.text_color));
						}
						//修改行高
						textCell.setPadding(0, GpsUtils.dip2px(15), 0, GpsUtils.dip2px(15));
						//修改图片宽度剩下的宽度给字符控件
						textCell.setWidth(tableCell.width - bm.getWidth() - GpsUtils.dip2px(10));
						layout.addView(textCell);
						//再添加图片
						ImageView imgCell = new ImageView(context);
						// Image目前value值表示为resource id
						imgCell.setImageResource(Integer.parseInt(contents[1]));
						layout.addView(imgCell, bm.getWidth(), bm.getHeight());
						layout.setBackgroundColor(getResources().getColor(R.color.table_content_bg));
						addView(layout, layoutParams);
						if (tableCell.listener != null) {
							layout.setOnClickListener(tableCell.listener);
						}
					}
				}
			}
			
			// This colour is visible only in the 1 px gaps between cells, where it forms the
			// separators.
			setBackgroundColor(getResources().getColor(R.color.content_line_color));
		}
	}
}
