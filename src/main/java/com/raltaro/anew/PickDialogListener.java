/*
 * Callbacks for a pick dialog: item taps, long taps, left and right buttons, and cancel.
 */
package com.raltaro.anew;

public interface PickDialogListener {
    void onListItemClick(int position, String color);

    void onRightBtnClick();

    void onListItemLongClick(int position, String color);

    void onCancel();
    void onLeftBtnClick();
}
