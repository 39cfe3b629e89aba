/*
 * A LitePal model read back through getPermissionName; permissionCode and permissionFlag have no
 * accessors here but are still stored as columns.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of the formuserpermission table; rows are written through UserPermissionDB.
 */
public class FormUserPermission extends DataSupport{
	private String permissionName;//菜单名称
	private String permissionCode;//菜单标识
	private String permissionFlag;//激活标志位

	public String getPermissionName() {
		return permissionName;
	}
}
