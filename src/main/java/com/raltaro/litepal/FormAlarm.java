/*
 * A field-only LitePal model with no accessors; LitePal maps each field to a column, so renaming a
 * field changes the schema that AlarmDB's SQL writes to.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of the formalarm table (报警查询结果); rows are written through AlarmDB's
 * plain SQL, so the fields follow its columns.
 */
public class FormAlarm extends DataSupport{
	private String id;//报警ID
	private String vehicleid;//车辆ID
	private String lpn;//车牌
	private String time;//时间
	private int readflag;//是否已读
	private String alarmtype;//类型
	private String lat;
	private String lon;
	private String speed;
	private String color;//车牌颜色
	private String status;//状态
}
