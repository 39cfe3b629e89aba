/*
 * Holds the addresses the app calls, nested in URL: a base HOST for the .do endpoints plus some
 * full page and service addresses.
 */
package com.raltaro.jcenterprise;

public class ContantsNew {

	/**
	 * URL is static, so its fields are read as ContantsNew.URL.HOST without any instance.
	 */
	public static final class URL {
		/**
		 * HOST ends in a slash, so each endpoint below is HOST followed by a bare name such as
		 * changeMobile.do.
		 */
		public final static String HOST = "http://203.0.113.10:8080/gps/";
		
		/**
		 * These page addresses are written out in full, so changing HOST does not change them.
		 */
		public final static String KACHEZHANGTING = "http://203.0.113.10/UploadFile/nd_truck/nd_truck.html";
		public final static String QIYEDONGTAI = "http://203.0.113.10/UploadFile/nd_news/nd_news.html";
		public final static String WEIZHANG = "http://203.0.113.10/trafficViolation/trafficViolation.html"; /** 违章查询*/
		/** 跟踪救援服务车 **/
		public final static String TRACKINGRESCUESERVICE = HOST + "trackingRescueService.do";
		/**
		 * Unlike TRACKINGRESCUESERVICE, this address is not built from HOST.
		 */
		public final static String TRACKINGRESCUESERVICE2 = "http://positions.example/positionservice/Position.asmx/GetPositionInfo";
		
		public final static String GETPROCITYCOUNTY = HOST + "getProCityCounty.do";
		public final static String GETAPPHOMEPAGE = HOST + "getAppHomePage.do";
		public final static String FETCHVEHICLEMODELS = HOST + "fetchVehicleModels.do"; /* 车型列表 */
		public final static String FILLINCONSIGNEEADDRESS = HOST + "fillInConsigneeAddress.do";
		public final static String REGISTERFORACTIVITY = HOST + "registerForActivity.do";
		public final static String GETACTIVITYS = HOST + "getActivities.do"; /* 活动列表 */
		public final static String SIGNINFORACTIVITY = HOST + "signInForActivity.do"; /* 活动签到 */
		public final static String GETUSERINFOINACTIVITY = HOST + "getUserInfoInActivity.do";/* 参与活动用户信息 */
		public final static String CHANGEMOBILE = HOST + "changeMobile.do"; /* 修改手机号码 */
		public final static String GETYANZHENGMA = HOST + "sendSMSCheckCode.do"; /* 获取验证码 */
		public final static String DELVEHICLE = HOST + "delVehicle.do"; /* 删除车辆 */

	}
}
