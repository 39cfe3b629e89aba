/*
 * Shows the user's vehicles in a list, with two buttons that swap this fragment for the owner or
 * the non-owner add-vehicle form. The vehicle list comes in as the serializable "vehicleList"
 * argument, read in onCreate. The inner adapter reads that same list for every row, so onCreate
 * must run before the view is built. Each row shows the plate, an owner label and a coloured ball
 * picked from the vehicle's colour code.
 */
package com.raltaro.jcenterprise.addvehicle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.Vehicle2;

import java.util.ArrayList;

public class ChooseRoleFragment extends Fragment implements View.OnClickListener{

	
	private Button mOwnerBtn;
	private Button mOthersBtn;
	private ListView mListView;
	private VehiclesAdapter mAdapter;
	private ArrayList<Vehicle2> mVehicleList;//车辆列表
	/**
	 * Holds only the transaction from the latest click; a new one is begun on each click because a
	 * committed transaction cannot be committed again.
	 */
	private FragmentTransaction mFragmentTransaction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must return a bundle here; the list inside it may still be null, and
		// onCreateView handles that case.
		mVehicleList = (ArrayList<Vehicle2>) getArguments().getSerializable("vehicleList");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choose_user_role_fragment, container, false);
		mOwnerBtn = (Button) view.findViewById(R.id.add_vehicle_activity_owner_btn);
		mOthersBtn = (Button) view.findViewById(R.id.add_vehicle_activity_other_btn);
		mListView = (ListView) view.findViewById(R.id.addvehicleactivity_list);
		
		mOwnerBtn.setOnClickListener(this);
		mOthersBtn.setOnClickListener(this);
		
		// With a null or empty list no adapter is set, so the ListView stays blank and getCount is
		// never called on a null list.
		if (mVehicleList != null && mVehicleList.size() > 0) {
			mAdapter = new VehiclesAdapter();
			mListView.setAdapter(mAdapter);
		}
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// beginTransaction runs for any clicked id, but only the two button cases commit the
		// transaction.
		mFragmentTransaction = getFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.add_vehicle_activity_owner_btn:
			AddVehicleByOwnerFragment ownerFragment = new AddVehicleByOwnerFragment();
			// replace swaps out whatever fragment is in the container; no addToBackStack call is
			// made, so Back does not return to this screen.
			mFragmentTransaction.replace(R.id.common_fragment_activity_content, ownerFragment);
			mFragmentTransaction.commit();
			break;
		case R.id.add_vehicle_activity_other_btn:
			AddVehicleByOthersFragment othersFragment = new AddVehicleByOthersFragment();
			mFragmentTransaction.replace(R.id.common_fragment_activity_content, othersFragment);
			mFragmentTransaction.commit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads mVehicleList directly rather than a copy, so changes to that list appear only after
	 * the ListView refreshes; the item id is just the position.
	 */
	private class VehiclesAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mVehicleList.size();
		}
		@Override
		public Object getItem(int position) {
			return mVehicleList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// Rows are recycled: a row is inflated and its child views cached in a ViewHolder tag
			// only once, and later binds reuse the tag instead of calling findViewById again.
			if (null == convertView) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.vehicles_list_item, null);
				holder = new ViewHolder();
				holder.ball = (ImageView) convertView.findViewById(R.id.image_vehicle_item_ball);
				holder.lpn = (TextView) convertView.findViewById(R.id.txt_vehicle_item_lpn);
				holder.owner = (TextView) convertView.findViewById(R.id.txt_vehicle_item_owner);
				holder.btn_delete=(Button) convertView.findViewById(R.id.btn_car_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag(); 
			}

			// The row layout's delete button is hidden on every bind, recycled rows included.
			holder.btn_delete.setVisibility(View.INVISIBLE);
			
			holder.lpn.setText(mVehicleList.get(position).getLpn());
			//0为非机主
			if (mVehicleList.get(position).getAppUsers() != null && mVehicleList.get(position).getAppUsers().size() > 0) {
				byte temp = mVehicleList.get(position).getAppUsers().get(0).getIsOwner();
				if (1 == temp) {
					holder.owner.setText("(" + getResources().getString(R.string.mainactivity_vehicle_owner) +")");
				} else if (0 == temp) {
					holder.owner.setText("");
				}
			} else {
				holder.owner.setText("(" + getResources().getString(R.string.mainactivity_vehicle_owner) + ")");
			}
			
			// Colour codes 1 to 4 pick the blue, yellow, imgsmallball and white ball images; any
			// other code, such as 0 or 7, gives the red ball.
			byte col = mVehicleList.get(position).getCol();
			if (1 == col) {
				holder.ball.setImageResource(R.drawable.imgsmallblueball);
			} else if (2 == col) {
				holder.ball.setImageResource(R.drawable.imgsmallyellowball);
			} else if (3 == col) {
				holder.ball.setImageResource(R.drawable.imgsmallball);
			} else if (4 == col) {
				holder.ball.setImageResource(R.drawable.imgsmallwhiteball);
			} else {
				holder.ball.setImageResource(R.drawable.imgsmallredball);
			}
			
			return convertView;
		}
		
		private class ViewHolder {
			private ImageView ball;
			private TextView owner;
			private TextView lpn;
			private Button btn_delete;
		}
	}
	
}
