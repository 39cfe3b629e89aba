/*
 * Shows a settings screen for choosing the service-station search radius: 50, 100, 150 or 200 km.
 * On start it reads the stored range and checks the matching radio button. Pressing OK writes the
 * chosen range to PrefsSys only when it differs from the stored one, then closes the screen. The
 * back button closes without saving.
 */
package com.raltaro.remotehelp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.CommonTitleView;

public class ServiceStationRangeSetting extends Activity {

	private static final String TAG = ServiceStationRangeSetting.class.getSimpleName();

	private static final int RANGE_50KM = 50;
	private static final int RANGE_100KM = 100;
	private static final int RANGE_150KM = 150;
	private static final int RANGE_200KM = 200;

	private CommonTitleView mTitle;
	private RadioGroup mRgRangeGroup;
	private RadioButton mRbRange50Btn;
	private RadioButton mRbRange100Btn;
	private RadioButton mRbRange150Btn;
	private RadioButton mRbRange200Btn;
	private Button mOkBtn;

	private int mRange;
	private boolean mIsChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_station_range_setting);
		
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.service_station_range_setting));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButtonGone();
		initViews();
	}

	private void initViews() {
		mRgRangeGroup = (RadioGroup) findViewById(R.id.rg_service_station_range_group);
		mRbRange50Btn = (RadioButton) findViewById(R.id.rb_service_station_range_50km);
		mRbRange100Btn = (RadioButton) findViewById(R.id.rb_service_station_range_100km);
		mRbRange150Btn = (RadioButton) findViewById(R.id.rb_service_station_range_150km);
		mRbRange200Btn = (RadioButton) findViewById(R.id.rb_service_station_range_200km);
		mOkBtn = (Button) findViewById(R.id.button_service_station_ok);

		// Any stored value other than 50, 100 or 150 checks the 200 km button. For example, a
		// stored 120 shows 200 km, and pressing OK then saves 200 because 200 differs from 120.
		mRange = PrefsSys.getServiceRange();
		Log.d(TAG, "current range is " + mRange + "km.");
		
		if (mRange == RANGE_50KM) {
            mRbRange50Btn.setChecked(true);
        } else if (mRange == RANGE_100KM) {
            mRbRange100Btn.setChecked(true);
        } else if(mRange == RANGE_150KM) {
            mRbRange150Btn.setChecked(true);
        } else {
            mRbRange200Btn.setChecked(true);
        }

		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If no button matched, mIsChange and mRange keep their old values, so nothing new
				// is saved.
				switch (mRgRangeGroup.getCheckedRadioButtonId()) {
				case R.id.rb_service_station_range_50km:
					mIsChange = isChangeRange(RANGE_50KM);
					mRange = RANGE_50KM;
					break;
				case R.id.rb_service_station_range_100km:
					mIsChange = isChangeRange(RANGE_100KM);
					mRange = RANGE_100KM;
					break;
				case R.id.rb_service_station_range_150km:
					mIsChange = isChangeRange(RANGE_150KM);
					mRange = RANGE_150KM;
					break;
				case R.id.rb_service_station_range_200km:
					mIsChange = isChangeRange(RANGE_200KM);
					mRange = RANGE_200KM;
					break;

				default:
					break;
				}
				
				if(mIsChange){
					PrefsSys.setServiceRange(mRange);
				}
				
				finish();
			}
		});

	}
	
	/**
	 * Compares against mRange before the case assigns the new value; swapping those two lines
	 * would always report no change.
	 */
	private boolean isChangeRange(int range){
		return range == mRange ? false : true;
	}

}
