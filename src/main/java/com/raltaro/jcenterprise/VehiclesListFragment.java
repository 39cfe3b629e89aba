/*
 * Shows a dialog that lists the vehicles passed in the "vehicleList" argument. Each row has a
 * plate, an owner marker and a coloured status ball, plus a delete button that is visible only
 * when "fromMyCar" is true. Tapping a row reports its index to the host callback and closes the
 * dialog, and every dismissal also reports to the callback. Delete asks for confirmation, then
 * sends the user id, vehicle id, an owner flag and the stored password. A successful reply removes
 * the vehicle from the local table and from the shared list, and then tells the host which index
 * to select.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAckWithIdTimestamp;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.activity.DeleteCarProtocol;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is silenced because of the constructor that takes a callback; when the framework
 * re-creates the fragment it uses the empty constructor, so mCallBack is null.
 */
@SuppressLint("ValidFragment")
public class VehiclesListFragment extends DialogFragment implements AdapterView.OnItemClickListener{
	
	private ListView mListView;
	/**
	 * This list is read directly by the adapter, and a successful delete removes entries from it
	 * in place.
	 */
	private ArrayList<Vehicle2> mVehiclesList;
	private VehiclesAdapter mVehiclesAdapter;
	/**
	 * Comes from getBoolean, so it is false when the argument is absent.
	 */
	private Boolean fromMyCar;
	/**
	 * Row index shared by the row listeners, the delete reply and the handler; it is overwritten
	 * each time a row is bound and again when a delete is confirmed.
	 */
	private int position;
	private int uid;
	private String pwd;
	private JSONObject obj2 = new JSONObject();
	
	/**
	 * Null when the fragment was built through the empty constructor.
	 */
	private VehicleListFragmentCallBack mCallBack;
	
	@SuppressLint("ValidFragment")
	public VehiclesListFragment(VehicleListFragmentCallBack mCallBack) {
		super();
		this.mCallBack = mCallBack;
	}

	public VehiclesListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy re-created by the framework has no callback, so it closes itself.
		if (savedInstanceState != null && mCallBack == null) {
			dismiss();
		}
		// The fragment needs an arguments bundle, because getArguments() is dereferenced with no
		// null check.
		mVehiclesList = (ArrayList<Vehicle2>) getArguments().getSerializable("vehicleList");
		fromMyCar = getArguments().getBoolean("fromMyCar");
		// With a missing or empty list no adapter is made, so the ListView gets neither an adapter
		// nor a click listener.
		if (null != mVehiclesList && mVehiclesList.size() > 0) {
			mVehiclesAdapter = new VehiclesAdapter();
		}
		String string = PrefsSys.getUserId();
		// Integer.parseInt throws NumberFormatException if the stored user id is not numeric.
		uid = Integer.parseInt(string);
		pwd = PrefsSys.getPassword();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// requestFeature must run before the dialog gets its content, so it comes before the
		// layout is returned; the title text lives in the layout instead.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.mainactivity_vehicles_list_fragment, container, false);
		TextView tv_title = (TextView) view.findViewById(R.id.mainactivity_fragment_dialog_title);
		tv_title.setText(R.string.virtualcarteamactivity_choose_vehicle);
        mListView = (ListView) view.findViewById(R.id.mainactivity_fragment_vehicles_list);
        Log.e("user", mVehiclesList.toString());
        if (null != mVehiclesAdapter) {
        	mListView.setAdapter(mVehiclesAdapter);
        	mListView.setOnItemClickListener(this);
		}
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Because getItemId returns the position, this index is also the index into mVehiclesList.
		mCallBack.onItemSelected(position);
		dismiss();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		return super.onCreateDialog(savedInstanceState);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		// This runs on every dismissal, including the one after a row tap, so the host gets
		// onDialogDismiss after onItemSelected.
		mCallBack.onDialogDismiss();
		super.onDismiss(dialog);
	}

	/**
	 * Host contract: the index of the chosen or post-delete vehicle, and notice that the dialog
	 * has closed.
	 */
	public interface VehicleListFragmentCallBack{
		void onItemSelected(int position);
		void onDialogDismiss();
	}
	
	private class VehiclesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mVehiclesList.size();
		}

		@Override
		public Object getItem(int position) {
			return mVehiclesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row inflates its views once and caches them in a ViewHolder tag, and a
			// recycled row reads them back from that tag.
			if (null == convertView) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.vehicles_list_item, null);
				holder = new ViewHolder();
				holder.ball = (ImageView) convertView.findViewById(R.id.image_vehicle_item_ball);
				holder.lpn = (TextView) convertView.findViewById(R.id.txt_vehicle_item_lpn);
				holder.owner = (TextView) convertView.findViewById(R.id.txt_vehicle_item_owner);
				holder.btn_car_delete = (Button) convertView.findViewById(R.id.btn_car_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.lpn.setText(mVehiclesList.get(position).getLpn());
			// The owner label shows when the vehicle has no app users, or when the first user's
			// isOwner is 1; it is blank when isOwner is 0.
			if (null == mVehiclesList.get(position).getAppUsers() || mVehiclesList.get(position).getAppUsers().size() <= 0) {
				holder.owner.setText("(" + getResources().getString(R.string.mainactivity_vehicle_owner) + ")");
			} else {
				byte isOwner = mVehiclesList.get(position).getAppUsers().get(0).getIsOwner();
				if (1 == isOwner) {
					holder.owner.setText("(" + getResources().getString(R.string.mainactivity_vehicle_owner) + ")");
				} else if (0 == isOwner) {
					holder.owner.setText("");
				}
			}

			byte col = mVehiclesList.get(position).getCol();
			// status ball colour by vehicle state code; anything unknown is shown red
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
			
			// A new listener on each bind fixes this row's index, and its constructor also writes
			// that index into the fragment's shared position.
			ItemListener itemlistener = new ItemListener(position);
			holder.btn_car_delete.setOnClickListener(itemlistener);
			// INVISIBLE keeps the button's space in the row layout.
			if (!fromMyCar) {
				holder.btn_car_delete.setVisibility(Button.INVISIBLE);
			}
			
			return convertView;
		}
		
		class ItemListener implements View.OnClickListener{
			private int m_position;
			
			ItemListener(int position){
				m_position = position;
				VehiclesListFragment.this.position = position;
			}

			@Override
			public void onClick(View v) {
				Log.e("position", "position: "+m_position);
				// The request is sent only from the confirm callback, so cancelling the dialog
				// changes nothing.
				String warningMsg = getResources().getString(R.string.mainactivity_query_quit2);
				DialogView dv = new DialogView(getActivity(), new DialogView.ConfirmListener() {
					
					private int vid;
					private byte issOwner;
					
					@Override
					public void onClick() {
						vid = (int) mVehiclesList.get(m_position).getVid();
						
						// The flag sent is the inverse of isOwner. With no users, or a first user
						// whose isOwner is 1, it sends 0; if isOwner is 0 it sends 1.
						if (null == mVehiclesList.get(m_position).getAppUsers() || mVehiclesList.get(m_position).getAppUsers().size() <= 0) {
							issOwner = 0;
						} else {
							byte isOwner = mVehiclesList.get(m_position).getAppUsers().get(0).getIsOwner();
							if (1 == isOwner) {
								issOwner = 0;
							} else if (0 == isOwner) {
								issOwner = 1;
							}
						}
						
						// Resets the shared index to this row, because binding other rows may have
						// changed it, and the reply uses it to pick the entry to remove.
						position = m_position;
						DeleteCarProtocol.getInstance().AddReservationRemark(GpsUtils.strToInt(PrefsSys.getUserId()), vid, issOwner, pwd, new Informer() {
							
							@Override
							public void informer(int result, AppType obj)
									throws IOException {
								// A result of 400 with no object, or any result other than 0,
								// shows a toast with the code; a result of 0 carries the
								// acknowledgement.
								if (null == obj && 400 == result) {
									new WarningView().toast(getActivity(), result,null);
								}else if (result == 0) {
									DnAckWithIdTimestamp updateResult = (DnAckWithIdTimestamp)obj;
									if (updateResult.getRc() == 0) {
										// The plate is read from the list entry before that entry
										// is removed, so the table delete has to come first.
										DBUtils.getInstance().DeleteDataByStr("formpermissionvehicle", "lpn", mVehiclesList.get(position).getLpn());
										mVehiclesList.remove(position);
										mVehiclesAdapter.notifyDataSetChanged();
										// Removing row 0 selects 0 if the list is now empty and 1
										// otherwise; removing any other row selects 0. For
										// example, with three vehicles, deleting index 0 leaves
										// two and selects 1, and deleting index 2 selects 0.
										if (position == 0) {
											if (mVehiclesList.size() == 0) {
												mCallBack.onItemSelected(0);
											} else {
												mCallBack.onItemSelected(1);
											}
										} else {
											mCallBack.onItemSelected(0);
										}
									}else {
										new WarningView().toast(getActivity(), result, updateResult.getErrMsg());
									}
								}else {
									new WarningView().toast(getActivity(), result,null);
								}
								
							}
						});
						
					}
				}, warningMsg);
				dv.show();
				dv.setConfirmBtnText(R.string.confirm);
			}
			
		}

		private class ViewHolder {
			private ImageView ball;
			private TextView lpn;
			private TextView owner;
			private Button btn_car_delete;
		}
	}
	
	/**
	 * Message 555 carries a JSON string with "rc" and "errMsg". On rc 0 it does the same table
	 * delete, list removal and selection as the delete reply. If "errMsg" is absent, getString
	 * throws, the exception is caught, and nothing is removed.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 555:
				String ret = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(ret);
					int rc = object.getInt("rc");
					String errMsg = object.getString("errMsg");
					if (rc == 0) {
						DBUtils.getInstance().DeleteDataByStr("formpermissionvehicle", "lpn", mVehiclesList.get(position).getLpn());
						mVehiclesList.remove(position);
						mVehiclesAdapter.notifyDataSetChanged();
						if (position == 0) {
							if (mVehiclesList.size() == 0) {
								mCallBack.onItemSelected(0);
							} else {
								mCallBack.onItemSelected(1);
							}
						} else {
							mCallBack.onItemSelected(0);
						}
					} else {
						// A nonzero rc shows the server's errMsg text.
						new WarningView().toast(getActivity(), ""+errMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
}
