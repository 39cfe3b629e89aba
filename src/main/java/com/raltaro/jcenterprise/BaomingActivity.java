/*
 * Sign-up screen. It fills a form with a masked copy of the stored phone number, reads the typed
 * fields on submit, and passes them to BaomingProtocol together with the user and activity ids
 * from the launching intent. A BaomingInformer receives the outcome and drives the UI: success
 * overlay, toast or re-enable. The isbtn_getin flag is set before each request and cleared by
 * every callback path or by cancelling the progress dialog, so a second submit cannot start while
 * one is pending.
 */
package com.raltaro.jcenterprise;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.login.BaomingProtocol;
import com.raltaro.jcenterprise.login.DnBaomingProtocol;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 报名界面
 *
 */
public class BaomingActivity extends FragmentActivity implements
        View.OnClickListener {
    /**
     * Numeric form of the uid intent extra, parsed in initView and sent with the form as the user
     * id.
     */
    private long uuid;
    private RelativeLayout rl_success_baoming;// 报名完成弹窗
    private RelativeLayout rl_getIt;// 如何获取蓝牙盒弹窗
    private JSONObject obj = new JSONObject();
    private SharedPreferences.Editor edit;
    /**
     * Phone number read from PrefsSys.getPersonName(); it is shown masked on screen and sent
     * unmasked with the form.
     */
    private String sim;
    private Dialog mLoginProgressDialog;// 报名进度dialog
    private EditText et_chepaihao;// 车牌号
    private EditText et_svn;// 车架编号
    private EditText et_id;// SVN
    private EditText et_sim;// SIM（蓝牙盒）
    private EditText et_name;// 姓名
    private String uid;
    /**
     * Id from the aid intent extra; it is 0 when the extra is absent.
     */
    private int aid;
    private Button btn_getin;// 报名按钮
    private Button btn_weixin;// 微信号
    private Button btn_howGet;// 如何获取蓝牙盒
    private Button btn_letItGo;// 取消知道了弹窗
    private TextView tv_tel;// 手机号
    private Button btn_baoming_ok;// 弹窗上成功报名按钮
    private String name;// 姓名
    private String chepaihao;// 车牌号
    private String svn;// 车架编号
    private String id;// SVN
    private String simka;// SIM（蓝牙盒）
    private Thread mThread;
    private ProgressDialog dialog;
    private Button btn_join_back2;// 返回
    /**
     * True while a submission is outstanding; onClick checks it before starting another request.
     */
    private boolean isbtn_getin = false;
    private RelativeLayout allrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so the title bar is dropped
        // before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoming);
        initView();
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.editTextve3);
        SharedPreferences sp = getSharedPreferences("sp", 0);

        Intent intent = getIntent();
        allrl = (RelativeLayout) findViewById(R.id.allrl);
        et_chepaihao = (EditText) findViewById(R.id.editText1);
        et_svn = (EditText) findViewById(R.id.editText2);
        et_id = (EditText) findViewById(R.id.editText3);
        et_sim = (EditText) findViewById(R.id.editText4);
        sim = PrefsSys.getPersonName();
        uid = intent.getStringExtra("uid");
        // Requires the launching intent to carry a numeric uid extra; a missing or non-numeric
        // value throws NumberFormatException here.
        uuid = Long.parseLong(uid);
        edit = sp.edit();
        PrefsSys.setUserId(uid);
        // Clears the signed-up flag on every visit; only an rc 0 reply sets it back to true.
        PrefsSys.setIsBaoming(false);
        aid = intent.getIntExtra("aid", 0);
        tv_tel = (TextView) findViewById(R.id.editTexvet4);
        // Masks the middle four digits, which needs at least seven characters: for "12345678901",
        // str1 is "123" and str2 is "8901", giving "123****8901".
        String str1 = sim.substring(0, 3);
        String str2 = sim.substring(7, sim.length());
        String s = str1 + "****" + str2;
        tv_tel.setText(s);
        btn_weixin = (Button) findViewById(R.id.btn_weixin);
        btn_weixin.setOnClickListener(this);
        rl_success_baoming = (RelativeLayout) findViewById(R.id.rl_success_baoming);
        rl_getIt = (RelativeLayout) findViewById(R.id.rl_getIt);
        btn_howGet = (Button) findViewById(R.id.btn_howGet);
        btn_howGet.setOnClickListener(this);

        btn_letItGo = (Button) findViewById(R.id.btn_letItGo);
        btn_letItGo.setOnClickListener(this);
        btn_getin = (Button) findViewById(R.id.btn_getin);
        btn_getin.setClickable(true);
        btn_getin.setOnClickListener(this);
        btn_baoming_ok = (Button) findViewById(R.id.btn_baoming_ok);
        btn_baoming_ok.setOnClickListener(this);
        btn_join_back2 = (Button) findViewById(R.id.btn_join_back2);
        btn_join_back2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join_back2:
                finish();
                break;
            case R.id.btn_weixin:
                Intent intent = new Intent(this, WeixinActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_howGet:
                rl_getIt.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_getin:
                if (!isbtn_getin) {
                    // Cancelable progress dialog; cancelling it stops the protocol request and
                    // clears isbtn_getin so the user can submit again.
                    mLoginProgressDialog = ProgressDialog.show(this, getResources()
                                    .getString(R.string.please_wait),
                            getResources().getString(
                                    R.string.login_loginactivity_isbaominging)
                    );
                    mLoginProgressDialog.setCancelable(true);
                    mLoginProgressDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    BaomingProtocol.getInstance().stopLogin();
                                    isbtn_getin = false;
                                }

                            });
                    // The fields are read at click time, so corrections made after a failed
                    // attempt are used on the next attempt.
                    name = et_name.getText().toString();
                    chepaihao = et_chepaihao.getText().toString();
                    svn = et_svn.getText().toString();
                    id = et_id.getText().toString();
                    simka = et_sim.getText().toString();

                    // Set before startLogin so that clicks arriving while the request runs take
                    // the else branch and only show a wait toast.
                    isbtn_getin = true;
                    //点击报名

                    BaomingProtocol.getInstance().startLogin(uuid, aid, name,
                            sim, chepaihao, svn, id, simka, new BaomingInformer());
                } else {
                    WarningView warn = new WarningView();
                    warn.toast(BaomingActivity.this, "正在提交信息中请稍候");
                }
                break;
            case R.id.btn_letItGo:
                rl_getIt.setVisibility(View.GONE);
                break;
            case R.id.btn_baoming_ok:
                // Hides the success overlay and closes the screen.
                rl_success_baoming.setVisibility(View.GONE);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 报名信息点击按钮提交服务器
     *
     */
    private class BaomingInformer implements Informer {

        /** 回调函数 **/
        @Override
        public void informer(int type, AppType appType) throws IOException {
            // Each callback first closes the progress dialog, whichever outcome follows.
            if (mLoginProgressDialog != null) {
                mLoginProgressDialog.cancel();
            }

            // A null result with type 400 is reported to the user from the type code alone.
            if (appType == null && type == 400) {
                WarningView warn = new WarningView();
                warn.toast(BaomingActivity.this,
                        type, null
                );
            }

            // With type 0 the payload is cast to DnBaomingProtocol and its rc picks the branch: 0
            // is success, 1 shows a generic failure string, and any other value shows the server's
            // errMsg.
            if (type == 0) {
                DnBaomingProtocol loginResult = (DnBaomingProtocol) appType;
                Log.e("报名rc", "" + loginResult.getRc());
                if (loginResult != null && loginResult.getRc() == 0) {
                    Log.e("loginResult", "" + loginResult);
                    mLoginProgressDialog.cancel();
                    // Success shows the overlay, records the sign-up in PrefsSys and makes
                    // btn_getin unclickable, so the same form cannot be sent twice.
                    rl_success_baoming.setVisibility(View.VISIBLE);
                    PrefsSys.setIsBaoming(true);
                    isbtn_getin = false;
                    btn_getin.setClickable(false);
                } else if (loginResult != null && loginResult.getRc() == 1) {
                    mLoginProgressDialog.cancel();
                    isbtn_getin = false;
                    WarningView warn = new WarningView();
                    warn.toast(
                            BaomingActivity.this,
                            getResources().getString(
                                    R.string.login_loginactivity_baoming_fail));
                } else {
                    mLoginProgressDialog.cancel();
                    // Re-enables submission so the user can correct the fields and retry.
                    isbtn_getin = false;
                    Log.e("报名失败", "" + loginResult.getErrMsg());
                    WarningView warn = new WarningView();
                    warn.toast(
                            BaomingActivity.this,
                            loginResult.getErrMsg());
                }
            } else {
                // Any non-zero type is reported as a type code and submission is re-enabled.
                mLoginProgressDialog.cancel();
                isbtn_getin = false;
                WarningView warn = new WarningView();
                warn.toast(
                        BaomingActivity.this,
                        type, null);
                Log.e("报名失败2", "" + type);
            }
        }
    }
}
