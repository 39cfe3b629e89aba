/*
 * Shows a title bar and a content area into which onCreate places a MyTeamFragment under the tag
 * "myTeamFragment". The left title button closes the activity while that fragment is visible and
 * otherwise pops the fragment back stack. One progress dialog is created lazily and shared by
 * showProgressDialog and dismissDialog; cancelling it stops registration through RegistProtocol
 * and shows a toast.
 */
package com.raltaro.virtualcarteam;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.regist.RegistProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

public class VirtualCarTeamNewActivity   extends FragmentActivity {

	private FragmentManager mFragmentManager;
	private MyTeamFragment mMyTeamFragment;
	private CommonTitleView mTitle;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.virtual_car_team_new_activity);
		mFragmentManager = getSupportFragmentManager();
		mTitle = (CommonTitleView) findViewById(R.id.virtualcarteamactivity_titlebar);
		mTitle.setTitle(getResources().getString(R.string.virtualcarteamactivity_my_team));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag must match the one used in the replace call in onCreate, or the back
				// button would never finish the activity.
				Fragment fragmentMyTeam = mFragmentManager.findFragmentByTag("myTeamFragment");
			    if (fragmentMyTeam != null && fragmentMyTeam.isVisible()){ //当前显示的是MyTeamFragment
			        finish();
			    } else {
			    	//当前显示的不是MyTeamFragment，则返回上一个Fragment
			    	mFragmentManager.popBackStack();
			    }
			}
		});
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		MyTeamFragment mMyTeamFragment = new MyTeamFragment();
		transaction.replace(R.id.virtualcarteamactivity_content, mMyTeamFragment, "myTeamFragment");
		// Unlike commit, this does not throw if the activity state has already been saved.
		transaction.commitAllowingStateLoss();
	}

	public CommonTitleView getTitleBar(){
		return mTitle;
	}

	/**
	 * message is a string resource id, read only when the dialog is first built; later calls
	 * reshow the same dialog with its original text.
	 */
	public void showProgressDialog(int message) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(message));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new  DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					RegistProtocol.getInstance().stopRegist();
					new WarningView().toast(VirtualCarTeamNewActivity.this, "已取消!");
				}
			});
		} else {
			mProgressDialog.show();
		}
	}
	
	/**
	 * Does nothing if no dialog was ever created or it is already hidden; the instance is kept for
	 * reuse.
	 */
	public void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}		
	
}
