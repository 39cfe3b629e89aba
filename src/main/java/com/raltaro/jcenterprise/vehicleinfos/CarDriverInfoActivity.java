/*
 * Shows one driver's name, sex, phone, ID card and certificate number, read from the launching
 * intent's extras and written into five text views.
 */
package com.raltaro.jcenterprise.vehicleinfos;

import android.os.Bundle;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.UniversalUIActivity;

/**
* 车驾驶员信息
*
*/
public class CarDriverInfoActivity extends UniversalUIActivity{
	private TextView car_Driver1,car_Driver2,car_Driver3,car_Driver4,car_Driver5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.car_driver_info_activity, 0, 0, null, null);
		car_Driver1 = (TextView)findViewById(R.id.car_driver1);
		car_Driver2 = (TextView)findViewById(R.id.car_driver2);
		car_Driver3 = (TextView)findViewById(R.id.car_driver3);
		car_Driver4 = (TextView)findViewById(R.id.car_driver4);
		car_Driver5 = (TextView)findViewById(R.id.car_driver5);
		
		Bundle bundle = getIntent().getExtras();
		String name = bundle.getString("name");
		String sex = bundle.getString("sex");
		String tel = bundle.getString("tel");
		String id = bundle.getString("id");
		String cNo = bundle.getString("cNo");
		// A real null, or the text "null" produced by org.json for JSON nulls, is shown as empty;
		// VehicleInfosGroupActivity passes null for all five when the vehicle has no employees.
		if(name== null||name.equals("null")){
			name = "";
		}
		if(sex== null||sex.equals("null")){
			sex = "";
		}
		if(tel== null||tel.equals("null")){
			tel = "";
		}
		if(id== null||id.equals("null")){
			id = "";
		}
		if(cNo== null||cNo.equals("null")){
			cNo = "";
		}
		car_Driver1.setText(name);
		car_Driver2.setText(sex);
		car_Driver3.setText(tel);
		car_Driver4.setText(id);
		car_Driver5.setText(cNo);
	}
}
