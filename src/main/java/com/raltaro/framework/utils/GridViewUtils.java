/*
 * Sizes a GridView to its content: the column count becomes the item count capped at maxColumn,
 * and the layout width becomes exactly that many columns plus the gaps between them.
 */
package com.raltaro.framework.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView布局调整
 */
public class GridViewUtils {

    /**
     * 按条目数设置列数（最多maxColumn列），并把宽度设为这些列实际所需的宽度
     */
    public static void updateGridViewLayoutParams(GridView gridView, int maxColumn) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int columns = Math.min(adapter.getCount(), maxColumn);
        gridView.setNumColumns(columns);
        // Only item 0 is measured, so every column is assumed to be as wide as the first item.
        View child = adapter.getView(0, null, gridView);
        child.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // For 5 items, maxColumn 3, a 100px item and 10px spacing, the width is 3*100 + 2*10 =
        // 320px.
        params.width = columns * child.getMeasuredWidth() + (columns - 1) * gridView.getHorizontalSpacing();
        gridView.setLayoutParams(params);
    }
}
