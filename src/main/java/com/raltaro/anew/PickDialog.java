/*
 * A Dialog with no window title whose layout is built entirely in code: a title, a list filling
 * the height left over and an optional row of buttons. Every callback goes to one
 * PickDialogListener, and the item text passed on is String.valueOf of the adapter's item at that
 * position. The list stays empty until initListViewData or a subclass sets an adapter on
 * mListView.
 */
package com.raltaro.anew;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 列表选择对话框：标题和一列选项，点选一项回调 onListItemClick 后关闭，长按回调
 * onListItemLongClick，取消时回调 onCancel。视图在代码中构建。
 */
public class PickDialog extends Dialog {
    /**
     * Protected so that subclasses can set their own adapter.
     */
    protected final ListView mListView;
    private final boolean mWithButtons;

    public PickDialog(Context context, String title, PickDialogListener listener) {
        // Plain mode: a tap picks the item and closes the dialog.
        this(context, title, listener, false);
    }

    /**
     * withButtons 为 true 时点选只标记所选项不关闭，下方有"取消"(回调 onLeftBtnClick 并关闭)
     * 和"确定"(回调 onRightBtnClick，由调用方关闭)两个按钮。
     */
    PickDialog(Context context, String title, final PickDialogListener listener, boolean withButtons) {
        super(context);
        mWithButtons = withButtons;
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 12 dp in pixels; at density 3.0 this is 36 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);

        mListView = new ListView(context);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // String.valueOf turns a null item into the text "null".
                listener.onListItemClick(position, String.valueOf(parent.getItemAtPosition(position)));
                // In button mode a tap only marks the row and leaves the dialog open.
                if (!mWithButtons) {
                    dismiss();
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onListItemLongClick(position, String.valueOf(parent.getItemAtPosition(position)));
                // Returning true consumes the long press, so the item click does not fire as well.
                return true;
            }
        });
        // Zero height with weight 1 lets the list take only the space left over, so the buttons
        // below stay on screen.
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        if (withButtons) {
            // Single-choice mode makes a tap mark one row; it matches the single-choice row layout
            // picked in initListViewData.
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            LinearLayout buttons = new LinearLayout(context);
            Button left = new Button(context);
            left.setText("取消");
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLeftBtnClick();
                    dismiss();
                }
            });
            buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button right = new Button(context);
            right.setText("确定");
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRightBtnClick();
                }
            });
            buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
        }
        setContentView(root);
        setCanceledOnTouchOutside(true);
        // onCancel runs for the back key or a touch outside, not for dismiss() from the buttons or
        // an item tap.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    /**
     * 设置选项。
     */
    public void initListViewData(List<String> data) {
        // Rows with a check mark in button mode and plain text rows otherwise.
        int layout = mWithButtons ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_1;
        // Each call sets a new adapter, which replaces the whole list shown.
        mListView.setAdapter(new ArrayAdapter<String>(getContext(), layout, data));
    }
}
