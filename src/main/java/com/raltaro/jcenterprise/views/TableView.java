/*
 * Builds a vertical table in code: an optional header row above a scrolling list of data rows,
 * with every cell drawn through TableAdapter. Set the column widths, titles and data first, then
 * call buildListView, which throws away what was shown before and rebuilds both parts from the
 * current fields.
 */
package com.raltaro.jcenterprise.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格：一行表头加数据行，每列宽度由 setColumeWidth 给出(像素)。设置列宽、表头和数据后调用
 * buildListView 生成，单元格由 TableAdapter 绘制。
 */
public class TableView extends LinearLayout {
	private int[] mColumeWidth;
	private String[] mTitle;
	/**
	 * Starts empty, so buildListView works before any data is set; setDatasArray replaces it by
	 * reference, and it must not be null because buildListView reads its size.
	 */
	private ArrayList<ArrayList<String>> mDatas = new ArrayList<ArrayList<String>>();

	public TableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setColumeWidth(int[] columeWidth) {
		mColumeWidth = columeWidth;
	}

	public void setTitle(String[] title) {
		mTitle = title;
	}

	public void setDatasArray(ArrayList<ArrayList<String>> datas) {
		mDatas = datas;
	}

	public void buildListView() {
		// Clears the previous header and list so that repeated calls don't stack views.
		removeAllViews();
		if (mTitle != null) {
			List<TableAdapter.TableRow> header = new ArrayList<TableAdapter.TableRow>();
			header.add(toRow(mTitle));
			// The header is a one-row adapter whose first view is added directly, so it stays
			// fixed above the list instead of scrolling with it.
			addView(new TableAdapter(getContext(), header).getView(0, null, this));
		}
		List<TableAdapter.TableRow> rows = new ArrayList<TableAdapter.TableRow>();
		for (int i = 0; i < mDatas.size(); i++) {
			rows.add(toRow(mDatas.get(i).toArray(new String[0])));
		}
		ListView listView = new ListView(getContext());
		listView.setAdapter(new TableAdapter(getContext(), rows));
		// Height 0 with weight 1 lets the list fill the height left below the header.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	private TableAdapter.TableRow toRow(String[] values) {
		TableAdapter.TableCell[] cells = new TableAdapter.TableCell[values.length];
		for (int i = 0; i < values.length; i++) {
			// Columns beyond the given widths, or every column when no widths were set, fall back
			// to WRAP_CONTENT; e.g. widths {100, 200} with three values give 100, 200,
			// WRAP_CONTENT.
			int width = mColumeWidth != null && i < mColumeWidth.length ? mColumeWidth[i]
					: ViewGroup.LayoutParams.WRAP_CONTENT;
			cells[i] = new TableAdapter.TableCell(values[i], width, ViewGroup.LayoutParams.WRAP_CONTENT,
					TableAdapter.TableCell.STRING, null, TableAdapter.TableCell.COMMON_TEXT_COLOR);
		}
		return new TableAdapter.TableRow(cells);
	}
}
