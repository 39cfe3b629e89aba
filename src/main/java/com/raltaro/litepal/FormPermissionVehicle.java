/*
 * A field-only LitePal model; lon, lat, online and col are ints while speed is text, matching the
 * columns Vehicle2DB writes.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of the formpermissionvehicle table; rows are written through Vehicle2DB's
 * plain SQL, so the fields follow its columns.
 */
public class FormPermissionVehicle extends DataSupport{
	private int id;
	private String vid;//车辆ID
	private String lpn;//车牌
	private int lon;//经度
	private int lat;//纬度
	private String speed;
	private int online;//在线状态
	private int col;//车牌颜色
	private String appusers;
	private String vin;//底盘号
}
