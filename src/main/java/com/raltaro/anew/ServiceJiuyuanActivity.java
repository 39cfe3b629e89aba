/*
 * Sends the entered phone number as a JSON query over HTTP and, when the reply carries an rwId,
 * opens ServiceJiuyuanActivity2 with that id and the phone. The field is pre-filled from key
 * jiuyuan_phone in the sp preferences, and the number is saved back there after each request. The
 * query button starts a worker thread that posts with HttpRequester.doPost and hands the raw reply
 * to mHandler as message 666. The handler then parses rc and rwId on the main thread and either
 * starts the next screen or shows a toast.
 */
package com.raltaro.anew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.utils.HttpRequester;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求救援
 */
public class ServiceJiuyuanActivity extends Activity implements View.OnClickListener {

    private CommonTitleView mTitle;
    private Button btn_query;
    private EditText et_phone;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * A single JSON object is reused for every request; each click overwrites its query key, so
     * only the latest number is sent.
     */
    private JSONObject obj = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_jiuyuan);
        sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
        edit = sp.edit();
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle(getResources().getString(R.string.service_jiuyuan));
        mTitle.setLeftButton(getResources()
                .getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setRightButtonGone();
        initUI();
    }

    private void initUI() {
        btn_query = (Button) findViewById(R.id.query);
        btn_query.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        String string = sp.getString("jiuyuan_phone", "");
        // An empty saved value leaves the field as laid out.
        if (!string.equals("")) {
            et_phone.setText(string);
        }
    }

    /**
     * Created on the main thread, so replies posted from the worker are handled where views may be
     * touched; only what 666 is acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 666) {
                String ret = (String) msg.obj;
                Log.e("ret07-14", ret);
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    int rc = jsonObject.getInt("rc");
                    String errMsg = jsonObject.getString("errMsg");
                    if (rc == 0) {
                        String rwId = jsonObject.getString("rwId");
                        // An rwId that is empty or the text "null" counts as not found and shows a
                        // toast instead of starting the next screen.
                        if (rwId != null && !rwId.equals("") && !rwId.equals("null")) {
                            Intent intent = new Intent();
                            // The phone is read from the field again when the reply arrives, so an
                            // edit made in between is what gets passed on.
                            String phone = et_phone.getText().toString();
                            intent.putExtra("rwId", rwId);
                            intent.putExtra("phone", phone);
                            intent.setClass(ServiceJiuyuanActivity.this, ServiceJiuyuanActivity2.class);
                            startActivity(intent);
                        } else {
                            new WarningView().toast(ServiceJiuyuanActivity.this, "对不起，未找到救援车辆");
                        }
                    } else {
                        new WarningView().toast(ServiceJiuyuanActivity.this, errMsg + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query:
                final String phone = et_phone.getText().toString();
                // An empty number shows a prompt and sends nothing.
                if (phone.equals("")) {
                    new WarningView().toast(ServiceJiuyuanActivity.this, "请输入手机号");
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // This first message has what 0, which handleMessage ignores.
                                mHandler.obtainMessage().sendToTarget();
                                obj.put("query", phone);
                                String ret = HttpRequester.doPost(obj, "http://203.0.113.10:8080/gps/trackingRescueService.do");
                                mHandler.obtainMessage(666, ret).sendToTarget();
                                // The number is saved only after doPost returns, so a request that
                                // throws earlier leaves the old saved value.
                                edit.putString("jiuyuan_phone", phone);
                                edit.commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                break;
        }
    }
}
