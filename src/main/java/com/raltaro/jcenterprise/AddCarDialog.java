/*
 * A title-less dialog fragment that shows dialog_layout. Its single button finishes the host
 * activity and then dismisses the dialog.
 */
package com.raltaro.jcenterprise;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.raltaro.dongfengnandou.R;

public class AddCarDialog extends DialogFragment {
	
	
	
	 	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {

	        // The title feature has to be requested before the dialog's content view is set, which
	        // is why this comes first in onCreateView.
	        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

	        // 获取布局
	        View v = getActivity().getLayoutInflater().inflate(
	                R.layout.dialog_layout, null);
	        // 获取按钮
	        v.findViewById(R.id.btn_login).setOnClickListener(
	                new View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                        
	                      getActivity().finish();
	                      getDialog().dismiss();
	                    }
	                });

	        return v;
	    }

    

}
