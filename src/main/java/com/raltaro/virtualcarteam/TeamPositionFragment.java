/*
 * Shows every vehicle of one team as a marker on an AMap 2D map. It also adds a title-bar button
 * that opens SendMessageActivity addressed to all of them. onCreateView reads the
 * DnVehicleProtocol argument and creates the MapView. It then calls init, which loads the vehicle
 * list, sets the map up once and builds the lpns array and the comma-joined vids string. The
 * lifecycle overrides forward each event to the MapView. Info windows come from getInfoWindow and
 * render, which add the matching vehicle's average fuel and a navigation button.
 */
package com.raltaro.virtualcarteam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.message.SendMessageActivity;
import com.raltaro.map.utils.AMapTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TeamPositionFragment extends Fragment implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapLoadedListener, AMap.InfoWindowAdapter {
	private MapView mMapView;
	private AMap mAmap;
	private VirtualCarTeamNewActivity mActivity;
	private DnVehicleProtocol dnVehicleProtocol;
	private List<Vehicle> mVehiclesList;
	/**
	 * Built by init; the message button reads it and lpns, which works because init runs inside
	 * onCreateView before any click.
	 */
	private StringBuilder vids;
	private String[] lpns;
	private AMapTools mAMapTools;
	private final static String TAG = "VirtualCarTeamNewActivity";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (VirtualCarTeamNewActivity) getActivity();
		mAMapTools = new AMapTools(mActivity);
		dnVehicleProtocol = (DnVehicleProtocol) getArguments().getSerializable("dnVehicleProtocol");
		String teamName = getArguments().getString("teamName");
		mActivity.getTitleBar().setTitle(teamName);
		// 发送消息
		mActivity.getTitleBar().setRightButton("消息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SendMessageActivity.class);
				// The vids and lpns values list the same vehicles in the same order, for example
				// "7,8" with a matching two-element array.
				intent.putExtra("vids", vids.toString());
				intent.putExtra("lpns", lpns);
				startActivity(intent);
			}
		});
		mVehiclesList = new ArrayList<Vehicle>();
		View view = inflater.inflate(R.layout.virtual_car_team_position_fragment, container, false);
		mMapView = (MapView) view.findViewById(R.id.virtualcarteam_position_fragment_map);
		mMapView.onCreate(savedInstanceState);
		init();
		return view;
	}

	private void init() {
		// The real list replaces the empty one and must be set before setupMap, because
		// addMarkersToMap iterates it.
		mVehiclesList = dnVehicleProtocol.getVehicles();
		// This guard sets the map up once per view. onDestroyView clears mAmap, so a recreated
		// view gets its listeners and markers again.
		if (mAmap == null) {
			mAmap = mMapView.getMap();
			setupMap();
		}
		lpns = new String[mVehiclesList.size()];
		vids = new StringBuilder();

		for (int i = 0; i < mVehiclesList.size(); i++) {
			lpns[i] = mVehiclesList.get(i).getLpn();
			// Only the last id goes in without a trailing comma: vids 7 and 8 give "7,8". An empty
			// list gives "" and a zero-length lpns array.
			if (i == mVehiclesList.size() - 1) {
				vids.append(mVehiclesList.get(i).getVid());
			} else {
				vids.append(mVehiclesList.get(i).getVid() + ",");
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMapView.onDestroy();
		// Clearing the reference makes the next init fetch the new view's map instead of reusing
		// the destroyed one.
		mAmap = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	private void setupMap() {

		mAmap.setOnMapLoadedListener(this);
		mAmap.setOnMarkerClickListener(this);
		mAmap.setOnInfoWindowClickListener(this);
		mAmap.setInfoWindowAdapter(this);

		addMarkersToMap();
	}

	private void addMarkersToMap() {
		for (int i = 0; i < mVehiclesList.size(); i++) {
			Vehicle vehicle = mVehiclesList.get(i);
			// Coordinates are stored as integers scaled by one million: a lat of 30590000 becomes
			// 30.59 degrees.
			LatLng latLng = new LatLng(vehicle.getLat() / 1E6, vehicle.getLon() / 1E6);
			Log.d(TAG, "latLng:lat=" + vehicle.getLat() / 1E6 + ";lng=" + vehicle.getLon() / 1E6);
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.setGps(true);// 设置定位点显示模式
			markerOption.position(latLng);
			markerOption.title(vehicle.getLpn());
			markerOption.snippet(String.format(
					getResources().getString(R.string.mainactivity_vehicle_speed_info), vehicle.getSpeed()));
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.team_member_marker));

			Marker marker = mAmap.addMarker(markerOption);
			mAmap.addMarker(markerOption);
			marker.setObject(vehicle);
			// The bounds cover every vehicle in the list, not only the markers added so far.
			// Because the call sits inside the loop, it never runs for an empty list.
			changeVisibleArea();
		}
	}

	/** Called when the map is loaded */
	public void onMapLoaded() {
	}

	public boolean onMarkerClick(final Marker marker) {
		// Returning false leaves the click to the map's default handling.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Tapping an open info window closes it.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
	}

	@Override
	public View getInfoContents(Marker member) {
		// Returning null here makes the map use the full view built by getInfoWindow.
		return null;
	}

	@Override
	public View getInfoWindow(final Marker member) {
		// A fresh view is inflated for each window, so the navigation listener always refers to
		// this marker.
		View infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.custom_info_window, null);
		render(member, infoWindow);
		return infoWindow;
	}

	private void render(final Marker member, View infoWindow) {
		TextView titleUi = ((TextView) infoWindow.findViewById(R.id.title));
		TextView snippetUi = ((TextView) infoWindow.findViewById(R.id.online));
		TextView fuelUi = ((TextView) infoWindow.findViewById(R.id.trace));
		Button naviBtn = (Button) infoWindow.findViewById(R.id.button_member_position_navi);
		String title = member.getTitle();
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleText.length(), 0);
			titleUi.setTextSize(15);
			Log.e("titleText08-19", titleText + "");
			titleUi.setText(titleText);
		} else {
			titleUi.setText("");
		}
		String snippet = member.getSnippet();
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, snippetText.length(), 0);
			snippetUi.setTextSize(16);
			Log.e("snippetText08-19", snippetText + "");
			snippetUi.setText(snippetText);

		} else {
			snippetUi.setText("");
		}
		// The vehicle is matched by comparing its lpn with the marker title, and the first match
		// wins. If nothing matches, the fuel view keeps its layout text.
		for (int i = 0; i < mVehiclesList.size(); i++) {
			if (mVehiclesList.get(i).getLpn().equals(title)) {
				// The float goes through its string form before rounding half up to two places, so
				// 7.125 prints as 7.13.
				BigDecimal bd = new BigDecimal(mVehiclesList.get(i).getAvgFuel() + "").setScale(2, BigDecimal.ROUND_HALF_UP);
				SpannableString fuelText =
						new SpannableString(String.format(
								getResources().getString(R.string.virtualcarteamactivity_vehicle_fuel_info), bd));
				fuelText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, fuelText.length(), 0);
				fuelUi.setTextSize(16);
				Log.e("bd08-19", bd + "");
				// A zero average shows a "--" placeholder instead of the formatted value.
				if (mVehiclesList.get(i).getAvgFuel() == 0) {
					fuelUi.setText("百公里平均油耗：--");
					fuelUi.setTextColor(Color.BLACK);
				} else {
					fuelUi.setText(fuelText);

				}
				break;
			}
		}
		naviBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The marker position is already in degrees, so it passes straight to navigation.
				mAMapTools.useAmapNavi(member.getPosition().latitude, member.getPosition().longitude);
			}
		});
	}

	/*
	 * 按照所有车辆的位置调整地图视野，保证所有有车的都显示在同一个屏幕中
	 */
	private void changeVisibleArea() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < mVehiclesList.size(); i++) {
			Vehicle vehicle = mVehiclesList.get(i);
			LatLng latLng = new LatLng(vehicle.getLat() / 1E6, vehicle.getLon() / 1E6);
			builder.include(latLng);
		}
		LatLngBounds bounds = builder.build();
		// A padding of 10 keeps the outermost markers off the screen edge.
		mAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}

}
