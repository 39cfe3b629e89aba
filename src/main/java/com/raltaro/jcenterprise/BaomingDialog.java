/*
 * Title-less DialogFragment that inflates dialog_baoming_layout and returns it unchanged. An
 * onLoginListener can be supplied through the second constructor and is kept in mListener.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.raltaro.dongfengnandou.R;

/**
 * 报名对话框
 *
 */
@SuppressLint("ValidFragment")
public class BaomingDialog extends DialogFragment {

    private onLoginListener mListener;

    public BaomingDialog() {
    }

    public BaomingDialog(onLoginListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which is why
        // it is done here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_baoming_layout, null);
        return rootView;
    }

    // 登录按钮监听接口
    public interface onLoginListener {
        public void login(String imsi, String imei);
    }

}
