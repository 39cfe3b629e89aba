/*
 * A field-only LitePal model; the coordinates and ids are Strings because FormTeamDB stores every
 * value as text.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of the formteam table (车队信息); rows are written through FormTeamDB's plain
 * SQL, which stores every value as text.
 */
public class FormTeam extends DataSupport{
	private String id;//车队ID
	private String paId;//上级ID
	private String name;//名称
	private String lon;//经度
	private String lat;//纬度
}
