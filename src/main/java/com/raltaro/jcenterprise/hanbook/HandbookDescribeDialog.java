/*
 * Shows a handbook's description text in a title-less dialog with a close button, choosing a
 * taller layout for long text.
 */
package com.raltaro.jcenterprise.hanbook;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;

public class HandbookDescribeDialog extends DialogFragment {
    private String describe;

    /**
     * describe must be non-null by the time the view is created, because onCreateView calls
     * length() on it. It is kept in the saved state, so a re-created copy shows it again.
     */
    public HandbookDescribeDialog(String describe){
        this.describe = describe;
    }

    /**
     * Used when the system re-creates the fragment; describe is then filled from the saved state
     * in onCreate.
     */
    public HandbookDescribeDialog(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            describe = savedInstanceState.getString("describe");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("describe", describe);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the dialog's content is set, which Android
        // requires for requestWindowFeature.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view;
        // Text longer than 200 characters, for example 201, gets the long layout; 200 or fewer use
        // the normal one.
        if (describe.length() > 200){
            view = inflater.inflate(R.layout.handbook_describe_long_dialog, null);
        }else{
            view = inflater.inflate(R.layout.handbook_describe_dialog, null);
        }
        TextView tvDescribe = (TextView) view.findViewById(R.id.tv_describe);
        tvDescribe.setText(describe);
        // Both layouts need tv_describe and button_dialog_cancel, since these lookups run for
        // either one.
        view.findViewById(R.id.button_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return view;
    }



}
