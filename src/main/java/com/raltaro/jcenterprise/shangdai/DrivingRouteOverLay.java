package com.raltaro.jcenterprise.shangdai;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条驾车路线：起点、终点、途经点标记，路线折线，可选每一步的节点标记。
 * 彩色线（setIsColorfulline(true)）按路况着色：畅通绿、缓行黄、拥堵红，其余蓝。
 */
public class DrivingRouteOverLay {

	private static final int COLOR_ROUTE = Color.rgb(0x33, 0x7E, 0xF0);

	private final Context mContext;
	private final AMap mAMap;
	private final DrivePath mDrivePath;
	private final LatLonPoint mStart;
	private final LatLonPoint mEnd;
	private final List<LatLonPoint> mThroughPoints;

	private boolean mNodeIconVisible = true;
	private boolean mIsColorfulline = true;

	private final List<Marker> mMarkers = new ArrayList<>();
	private final List<Polyline> mLines = new ArrayList<>();

	public DrivingRouteOverLay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
			List<LatLonPoint> throughPoints) {
		mContext = context;
		mAMap = amap;
		mDrivePath = path;
		mStart = start;
		mEnd = end;
		mThroughPoints = throughPoints;
	}

	public void setNodeIconVisibility(boolean visible) {
		mNodeIconVisible = visible;
	}

	public void setIsColorfulline(boolean colorful) {
		mIsColorfulline = colorful;
	}

	public void addToMap() {
		List<LatLng> all = new ArrayList<>();
		for (DriveStep step : mDrivePath.getSteps()) {
			List<LatLng> points = toLatLngs(step.getPolyline());
			if (mNodeIconVisible && !points.isEmpty()) {
				addMarker(points.get(0), step.getInstruction(), BitmapDescriptorFactory.HUE_AZURE);
			}
			if (mIsColorfulline && step.getTMCs() != null && !step.getTMCs().isEmpty()) {
				for (TMC tmc : step.getTMCs()) {
					addLine(toLatLngs(tmc.getPolyline()), trafficColor(tmc.getStatus()));
				}
			} else if (mIsColorfulline) {
				addLine(points, COLOR_ROUTE);
			}
			all.addAll(points);
		}
		if (!mIsColorfulline) {
			// 不分色时整条路线画成一条线
			addLine(all, COLOR_ROUTE);
		}
		if (mThroughPoints != null) {
			for (LatLonPoint p : mThroughPoints) {
				addMarker(toLatLng(p), "途经点", BitmapDescriptorFactory.HUE_YELLOW);
			}
		}
		addMarker(toLatLng(mStart), "起点", BitmapDescriptorFactory.HUE_GREEN);
		addMarker(toLatLng(mEnd), "终点", BitmapDescriptorFactory.HUE_RED);
	}

	public void removeFromMap() {
		for (Marker marker : mMarkers) {
			marker.remove();
		}
		mMarkers.clear();
		removeLines();
	}

	/**
	 * 移动地图，使起点、终点和整条路线都在可见范围内。
	 */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(toLatLng(mStart));
		builder.include(toLatLng(mEnd));
		for (DriveStep step : mDrivePath.getSteps()) {
			for (LatLonPoint p : step.getPolyline()) {
				builder.include(toLatLng(p));
			}
		}
		int padding = (int) (50 * mContext.getResources().getDisplayMetrics().density);
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
	}

	private void removeLines() {
		for (Polyline line : mLines) {
			line.remove();
		}
		mLines.clear();
	}

	private void addLine(List<LatLng> points, int color) {
		if (points.size() > 1) {
			mLines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(12)));
		}
	}

	private void addMarker(LatLng position, String title, float hue) {
		mMarkers.add(mAMap.addMarker(new MarkerOptions().position(position).title(title)
				.icon(BitmapDescriptorFactory.defaultMarker(hue))));
	}

	private static int trafficColor(String status) {
		if ("畅通".equals(status)) {
			return Color.GREEN;
		} else if ("缓行".equals(status)) {
			return Color.YELLOW;
		} else if ("拥堵".equals(status) || "严重拥堵".equals(status)) {
			return Color.RED;
		}
		return COLOR_ROUTE;
	}

	private static List<LatLng> toLatLngs(List<LatLonPoint> points) {
		List<LatLng> list = new ArrayList<>();
		if (points != null) {
			for (LatLonPoint p : points) {
				list.add(toLatLng(p));
			}
		}
		return list;
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
