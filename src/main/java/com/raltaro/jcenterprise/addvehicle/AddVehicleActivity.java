/*
 * Opens the add-vehicle flow and puts one fragment into the shared fragment layout, chosen from
 * the intent extras. FormReserve true selects AddVehicleByOwnerFragment. When no vehicleList is
 * given but extras exist, isfromMyCar chooses ChooseRoleFragment with a null list, or
 * AddVehicleRequestFragment with all extras. Every other case gets ChooseRoleFragment with the
 * list that was passed. Its fragments call changeTitle, showProgressDialog and dismissDialog on
 * it, and cancelling the dialog stops the AddVehicleProtocol request.
 */
package com.raltaro.jcenterprise.addvehicle;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.util.ArrayList;

// 添加爱车
public class AddVehicleActivity extends FragmentActivity {

	private FragmentManager mFragmentManager;
	/**
	 * One transaction is begun in onCreate and committed once on whichever path is taken.
	 */
	private FragmentTransaction mFragmentTansaction;

	private CommonTitleView mTitle;
	/**
	 * Read from the FormReserve extra; false when there are no extras.
	 */
	private boolean mIsReserveIn;
	private ArrayList<Vehicle2> mVehicleList;
	private boolean isfromMyCar;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_fragment_activity);
		// null when the intent has no vehicleList extra, and that choice decides the fragment
		// below.
		mVehicleList=(ArrayList<Vehicle2>) getIntent().getSerializableExtra("vehicleList");
		isfromMyCar=getIntent().getBooleanExtra("isfromMyCar", false);
		Bundle data = this.getIntent().getExtras();
		mTitle = (CommonTitleView) findViewById(R.id.common_fragment_activity_titlebar);
		mTitle.setTitle(getResources().getString(R.string.addvehicleactivity_add_vehicle));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
				public void onClick(View v) {
					AddVehicleActivity.this.finish();
				}
			});
		mTitle.setRightButtonGone();
		mFragmentManager = this.getSupportFragmentManager();
		mFragmentTansaction = mFragmentManager.beginTransaction();
		if (data != null) {
			mIsReserveIn = data.getBoolean("FormReserve");
			if (mIsReserveIn) {
				AddVehicleByOwnerFragment ownerFragment = new AddVehicleByOwnerFragment();
				mFragmentTansaction.replace(R.id.common_fragment_activity_content, ownerFragment);
				mFragmentTansaction.commit();
				// Returning here keeps the later branches from replacing the fragment again and
				// committing the same transaction twice, which FragmentTransaction rejects with
				// IllegalStateException.
				return;
			}
		}
		if (mVehicleList == null && data!=null) {
			if (isfromMyCar) {
				Bundle bd1 = new Bundle();
				// mVehicleList is null on this path, so ChooseRoleFragment receives a null list.
				bd1.putSerializable("vehicleList", mVehicleList);
				ChooseRoleFragment chooseRoleFragment = new ChooseRoleFragment();
				chooseRoleFragment.setArguments(bd1);
				mFragmentTansaction.replace(R.id.common_fragment_activity_content, chooseRoleFragment);
				mFragmentTansaction.commit();
			} else {
				AddVehicleRequestFragment mRequestFragment = new AddVehicleRequestFragment();
				// The whole extras bundle is handed on as the fragment's arguments.
				mRequestFragment.setArguments(data);
				mFragmentTansaction.replace(R.id.common_fragment_activity_content,
						mRequestFragment);
				mFragmentTansaction.commit();
			}

		} else {
			// Also reached with no extras at all; then the list is null and ChooseRoleFragment
			// still opens.
			Bundle bd1 = new Bundle();
			bd1.putSerializable("vehicleList", mVehicleList);
			ChooseRoleFragment chooseRoleFragment = new ChooseRoleFragment();
			chooseRoleFragment.setArguments(bd1);
			mFragmentTansaction.replace(R.id.common_fragment_activity_content, chooseRoleFragment);
			mFragmentTansaction.commit();
		}

	}
	public void changeTitle(String title) {
		mTitle.setTitle(title);
	}
	/**
	 * The dialog is created once and reused; a later call only shows it again if it is hidden, and
	 * its msgId is not applied.
	 */
	public void showProgressDialog(int msgId) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait),getResources().getString(msgId));
			// The back key can cancel it, which runs the listener below, but a touch outside
			// cannot.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling asks the shared AddVehicleProtocol to stop its request through
					// stopRegist before the toast appears.
					AddVehicleProtocol.getInstance().stopRegist();
					new WarningView().toast(AddVehicleActivity.this, "已取消!");
				}
			});
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden.
	 */
	public void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {

			mProgressDialog.dismiss();
		}
	}
}
