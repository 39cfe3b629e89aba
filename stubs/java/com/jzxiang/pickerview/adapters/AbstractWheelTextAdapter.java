/*
 * Stand-in for the outside library jzxiang TimePickerDialog (not served by any registry):
 * base of a wheel adapter whose items are texts.
 */
package com.jzxiang.pickerview.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter {

    protected final Context context;

    /**
     * Only the text contract is kept here, while the library's base class also builds and styles
     * each item view of a wheel.
     */
    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of item index, or null outside 0..getItemsCount()-1. */
    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();
}
