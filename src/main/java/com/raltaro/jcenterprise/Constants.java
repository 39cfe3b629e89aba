/*
 * Shared constant values, grouped by purpose. The int message codes, such as POISEARCH and
 * ROUTE_SEARCH_RESULT, are all different from each other. Small int page indexes follow. Byte
 * codes cover vehicle colour, ownership, phone request mode and fee type; the fee codes run 1 to 5
 * but are declared out of order. String codes cover push message types, request states, user types
 * and menu permissions. The same text appears in several string groups: "1" is MSG_TYPE_ALARM,
 * STATE_AGREE and USER_TYPE_ENTERPRISE. A value therefore means something only together with the
 * field it was compared to.
 */
package com.raltaro.jcenterprise;

/**
 * 静态常量
 *
 */
public class Constants {
	/** 搜索的结果返回 */
	public static final int POISEARCH = 1000;
	/** 第一次定位 */
	public static final int FIRST_LOCATION = 1002;
	/** 错误 */
	public static final int ERROR = 1001;
	/** 查询Geocoder结果 */
	public static final int REOCODER_RESULT = 3000;
	/** 加载对话框 类型标识 **/
	public static final int DIALOG_LAYER = 4000;
	/** 下一页的sign标记 */
	public static final int POISEARCH_NEXT = 5000;
	/** 公交线路搜索 */
	public static final int BUSLINE_RESULT = 6000;
	/** 公交线路搜索结果 */
	public static final int BUSLINE_DETAIL_RESULT = 6001;
	/** 公交线路错误搜索结果 */
	public static final int BUSLINE_ERROR_RESULT = 6002;
	/** 路径规划起点搜索 */
	public static final int ROUTE_START_SEARCH = 2000;
	/** 路径规划终点搜索 */
	public static final int ROUTE_END_SEARCH = 2001;
	/** 显示路径规划结果 */
	public static final int ROUTE_SEARCH_RESULT = 2002;
	/** 显示路径规划错误 */
	public static final int ROUTE_SEARCH_ERROR = 2004;
	/**
	 * 车辆定位页面：1，
	 * 车辆追踪：2
	 * 车况报告：3
	 * 车辆仪表： 4
	 * **/
	public static final int VEHICLE_POSITIONT = 1;
	/**
	 * The page indexes run 1 to 4, the same numbers as the colour codes below. Only the place
	 * where a value is used tells them apart.
	 */
	public static final int VEHICLE_TRACE = 2;
	public static final int VEHICLE_REPORT = 3;
	public static final int VEHICLE_INSTRUMENT = 4;
	/** 车辆颜色 1 蓝色, 2 黄色, 3 黑色, 4 白色*/
	public static final byte VEHICLE_COL_BLUE = 1;
	/**
	 * Declared as byte, like the ownership, phone-mode and fee codes below, unlike the int page
	 * indexes above.
	 */
	public static final byte VEHICLE_COL_YELLOW = 2;
	public static final byte VEHICLE_COL_BLACK = 3;
	public static final byte VEHICLE_COL_WHITE = 4;
	/** 车辆归属  0, 车主  1, 其它*/
	public static final byte VEHICLE_OWNER = 0;
	/**
	 * Ownership has only these two values, 0 and 1.
	 */
	public static final byte VEHICLE_OTHER = 1;
	
	
	/***
	 * REGIST_RESET_PWD regist 1 reset_pwd 0
	 */
	public static final byte REGIST_PHONE = 1;
	/**
	 * ChangeTelTwoActivity passes the literals (byte) 2 and (byte) 0 for its check-code and
	 * change-number requests, not these constants.
	 */
	public static final byte RESET_PWD = 0;
	/** 加油费类型 */
	public static final byte REFUEL_FEE = 1;
	/** 维修费类型 */
	public static final byte REPAIR_FEE = (byte) 3;
	/** 高速费类型 */
	public static final byte HIGHWAY_TOLL_FEE = (byte) 4;
	/** 保养费类型 */
	public static final byte MAINTAINCE_FEE = (byte)2;
	/** 其它费类型 */
	public static final byte OTHER_FEE = (byte) 5;
	
	/** app包名称 */
	public static final String PACKAGE_NAME = "com.raltaro.dongfengnandou";
	/** 推送消息类型 报警消息*/
	public static final String MSG_TYPE_ALARM = "1";
	/** 推送消息类型 回复消息*/
	public static final String MSG_TYPE_REPLY = "2";
	/** 推送消息类型 保险消息*/
	public static final String MSG_TYPE_INSUR = "3";
	/** 推送消息类型 维护消息*/
	public static final String MSG_TYPE_MAINTAIN = "4";
	/** 推送消息类型 充值消息*/
	public static final String MSG_TYPE_REPAYMENT = "5";
	/** 推送消息类型 车辆添加消息*/
	public static final String MSG_TYPE_ADD_VEHICLE = "6";
	/** 推送消息类型 车队申请通过申请消息*/
	public static final String MSG_TYPE_ACCEPT_VEHICLE_REQ = "7";
	/** 推送消息类型 车队申请被拒绝消息*/
	public static final String MSG_TYPE_REJECT_VEHICLE_REQ = "8";
	/** 推送消息类型 活动签到消息*/
	public static final String MSG_TYPE_ACTIVITY_SIGN = "9";
	/** 推送消息类型 业务受理服务完成消息*/
	public static final String MSG_TYPE_SERVICE_FINISH = "10";
	/** 推送消息类型 救援关联过程完成消息*/
	public static final String MSG_TYPE_RESCUE_FINISH = "11";
	/** 推送消息类型 服务完成项目提醒*/
	public static final String MSG_TYPE_SERVICE_PUSH = "12";
	/** 推送消息类型 未完成项目提醒*/
	public static final String MSG_TYPE_UNFINISHED = "13";
	/** 推送消息类型 未出车提醒*/
	public static final String MSG_TYPE_UNDEPARTCAR = "14";
	/** 推送消息类型 资讯宣传消息*/
	public static final String MSG_TYPE_ZIXUN = "15";
	/** 推送消息类型 故障救援*/
	public static final String MSG_TYPE_REPAIR = "16";
	
	/** 状态，待处理：0 ｜未处理 */
	public static final String STATE_NOT_DEAL = "0";
	/** 状态，已同意：1 ｜已添加 */
	public static final String STATE_AGREE = "1";
	/** 状态，不同意：2 ｜已拒绝 */
	public static final String STATE_DISAGREE = "2";
	
	/** 用户类型 ：1 */
	public static final String USER_TYPE_ENTERPRISE = "1";
	/** 用户类型 车牌号码：2 */
	public static final String USER_TYPE_VEHICLE = "2";
	
	
	/** 菜单权限标识 */
	public static final String PERMISSION_MENU_YJHF = "YJHF";
	/**
	 * Each menu code is the suffix of its field name: PERMISSION_MENU_YJFK holds "YJFK".
	 */
	public static final String PERMISSION_MENU_YJFK = "YJFK";
	public static final String PERMISSION_MENU_IPSZ = "IPSZ";
	
	/**
	 * This group and the next follow the same rule, four uppercase letters equal to the name's
	 * suffix.
	 */
	public static final String PERMISSION_MENU_BJCX = "BJCX";
	public static final String PERMISSION_MENU_LSGJ = "LSGJ";
	public static final String PERMISSION_MENU_YCQZ = "YCQZ";
	public static final String PERMISSION_MENU_XNCD = "XNCD";
	public static final String PERMISSION_MENU_ZDCS = "ZDCS";
	public static final String PERMISSION_MENU_WZFW = "WZFW";
	public static final String PERMISSION_MENU_JCFX = "JCFX";
	public static final String PERMISSION_MENU_TJCX = "TJCX";
	
	public static final String PERMISSION_MENU_CLXQ = "CLXQ";
	public static final String PERMISSION_MENU_SSJK = "SSJK";
	
	/** PerMISSION_MENU_BJTZ 进入车辆历史轨迹 **/
	public static final String PerMISSION_MENU_BJTZ = "BJTZ";
	
	/** 
	 * 权限子标识
	 * PERMISSION_CHILD_ACCDB 急加速分段统计表
	 * PERMISSION_CHILD_XSLCDB 行驶里程对比
	 * PERMISSION_CHILD_LCHZB 里程汇总表
	 * PERMISSION_CHILD_LCMXB 里程明细表
	 * PERMISSION_CHILD_LCRBB 里程日报表
	 * PERMISSION_CHILD_XSSDDB  行驶速度对比表
	 * **/
	public static final String PERMISSION_CHILD_ACCDB = "ACCDB";
	/**
	 * Child codes are five to seven letters long. Each value is the text after PERMISSION_CHILD_
	 * in its field name.
	 */
	public static final String PERMISSION_CHILD_XSLCDB = "XSLCDB";
	public static final String PERMISSION_CHILD_LCHZB = "LCHZB";
	public static final String PERMISSION_CHILD_LCMXB = "LCMXB";
	public static final String PERMISSION_CHILD_LCRBB = "LCRBB";
	public static final String PERMISSION_CHILD_LCYHTJB = "LCYHTJB";
	public static final String PERMISSION_CHILD_XSSDDB = "XSSDDB";
}
