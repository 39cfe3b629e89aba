/*
 * Shows a yes/no rating dialog. Picking a radio button stores 1 or 0 in yesOrNo. The confirm
 * button passes that byte to the onLoginListener only after a choice is made; the cancel button
 * closes the dialog. The listener comes in through a constructor, so a copy re-created by the
 * framework has none. onCreate closes such a copy.
 */
package com.raltaro.jcenterprise.shangdai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.WarningView;

import java.util.ArrayList;

/**
 * The fragment also has constructors that take arguments, and lint flags that. This annotation
 * turns off the check.
 */
@SuppressLint("ValidFragment")
public class ConsultRateDialog extends DialogFragment {

    public ConsultRateDialog() {
    }

    /**
     * The title and hint arguments are not stored; only the listener is kept.
     */
    public ConsultRateDialog(String title, String hint, ConsultRateDialog.onLoginListener l) {
        this.mListener = l;
    }

    private RadioGroup rg;//带有RadioButton的布局
    private RadioButton radioButtonYes;
    private RadioButton radioButtonNo;
    /**
     * -1 means no choice yet. Confirm shows a toast and returns until the radio group changes this
     * to 1 or 0.
     */
    private byte yesOrNo=-1;
    private ArrayList<String> datas=new ArrayList<>();
    private ArrayList<String> returnDatas=new ArrayList<>();

    /**
     * 设置参数
     */
    public ConsultRateDialog(ArrayList<String> datas,onLoginListener l) {
        this.mListener = l;
        this.datas=datas;
    }

    // 定义一个按钮被点击后的接口
    public interface onLoginListener {
        /**
         * 确认登录
         *
         * @param result 评价结果，1为是，0为否
         */
        public void login(byte result);

    }


    // 接口
    private onLoginListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy re-created by the framework has no listener, so it closes itself.
        if (savedInstanceState != null && mListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /**
         * 去掉Dialog标题
         */
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_consult_rate_layout, null);

        rg= (RadioGroup) view.findViewById(R.id.rg);
        radioButtonYes= (RadioButton) view.findViewById(R.id.radioButtonYes);
        radioButtonNo= (RadioButton) view.findViewById(R.id.radioButtonNo);

        //radiogroup条目选中监听回调
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                //i表示checkId
                if(radioButtonYes.getId()==i){
                    yesOrNo=1;
                }else {
                    if (radioButtonNo.getId()==i){
                        yesOrNo=0;
                    }
                }
            }
        });


        (view.findViewById(R.id.btn_login)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (yesOrNo==-1){
                            new WarningView().toast(getActivity(),"请先进行评价");
                            return;
                        }
                        // The dialog stays open after confirming; closing it is up to the
                        // listener.
                        mListener.login(yesOrNo);
                    }
                });

        (view.findViewById(R.id.btn_cancel)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // 取消按钮关闭dialog
                        getDialog().dismiss();
                    }
                });

        return view;
    }
}
