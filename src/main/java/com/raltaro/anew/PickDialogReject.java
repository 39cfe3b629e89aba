/*
 * Only fixes withButtons to true, so its rows come from PickDialog's initListViewData as
 * single-choice items.
 */
package com.raltaro.anew;

import android.content.Context;

/**
 * 单选对话框：点选只标记所选项，"确定"回调 onRightBtnClick(由调用方关闭对话框)，
 * "取消"回调 onLeftBtnClick 并关闭。
 */
public class PickDialogReject extends PickDialog {

    public PickDialogReject(Context context, String title, PickDialogListener listener) {
        super(context, title, listener, true);
    }
}
