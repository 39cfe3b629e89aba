/*
 * Fills the inherited list with a BaseAdapter over three lists that are read by position. The
 * dialog runs in plain mode, so a tap reports the row and then closes the dialog.
 */
package com.raltaro.anew;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 三列表格的选择对话框：每行显示三个列表同一位置的值(某列较短时该格为空)，
 * 点选一行以第一列的值回调 onListItemClick 后关闭。
 */
public class PickThreeLineDialog extends PickDialog {

    public PickThreeLineDialog(Context context, String title, PickDialogListener listener) {
        super(context, title, listener);
    }

    public void initListViewData(final List<String> column1, final List<String> column2, final List<String> column3) {
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The longest list sets the row count, so sizes 3, 5 and 2 give 5 rows.
                return Math.max(column1.size(), Math.max(column2.size(), column3.size()));
            }

            @Override
            public Object getItem(int position) {
                // This is what PickDialog passes to onListItemClick; with column1 of size 3, row 4
                // gives "".
                return cell(column1, position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Context context = parent.getContext();
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                // A new row is built on every call; convertView is not reused.
                LinearLayout row = new LinearLayout(context);
                row.setPadding(pad, pad, pad, pad);
                List<?>[] columns = { column1, column2, column3 };
                for (List<?> column : columns) {
                    TextView text = new TextView(context);
                    text.setTextColor(Color.BLACK);
                    text.setText(cell(column, position));
                    // Zero width with weight 1 gives the three cells equal widths.
                    row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
                return row;
            }
        });
    }

    private static String cell(List<?> column, int position) {
        // An empty cell past a list's end; a null entry inside the list shows as "null".
        return position < column.size() ? String.valueOf(column.get(position)) : "";
    }
}
