/*
 * Keeps the app's persisted settings and session flags in one SharedPreferences file, reached only
 * through static getter and setter pairs. init must run first: it opens the named private
 * preferences file and creates the single Editor that every setter shares. Every accessor other
 * than clearPrefsSysData throws NullPointerException if called before init, because the static
 * fields are still null. Each setter puts one value on that shared editor and then commits
 * synchronously, so anything else pending on the editor is written in the same commit. Getters
 * read straight from the SharedPreferences instance and give a per-key default when the key is
 * absent, and the password passes through GpsUtils.handleDataMask on both write and read.
 */
package com.raltaro.jcenterprise.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.raltaro.framework.utils.GpsUtils;

/**
 * 
 * @ClassName: PrefsSys
 * @Description: 存入SharedPreferences的数据
 */
@SuppressLint({ "CommitPrefEdits", "CommitPrefEdits" })
public class PrefsSys {
	private static final boolean ISDEBUG = false;
	private static final String TAG = "PrefsSys";
	/*************** 存入SharedPreferences的key ***************/
	// 版本号
	private static final String PREFERENCES_VER = "version";

	// 用户名
	private static final String PREFERENCES_USERNAME = "username";
	// 人员名
	private static final String PREFERENCES_PERSON_NAME = "personname";

	// The value under this key is not the raw password: setPassword stores the output of
	// GpsUtils.handleDataMask for any non-empty input, and getPassword applies the same call
	// before returning.
	private static final String PREFERENCES_PASSWORD = "password";

	// IP地址
	private static final String PREFERENCES_IP = "ip";

	// 所属机构
	private static final String PREFERENCES_ORGID = "orgid";

	// 是否已经登录
	private static final String PREFERENCES_ISLOGIN = "islogin";

	// 本次会话跟web交互是否已登陆
	private static final String PREFERENCES_ISWEBLOGIN = "isweblogin";

	// 是否结束下载apk
	private static final String PREFERENCES_ISFINISHDOWNAPK = "isfinishdownapk";

	// 是否登录成功过
	private static final String PREFERENCES_USERIDENTITY = "youLogin";

	// 是否改变手机号第一次登录
	private static final String CHANGEPHONEFIRST = "changePhoneFirst";
	// 是否修改登录用户名后第一次登录
	private static final String ISCHANGEUID = "isChangeUid";
	// 是否是从其它界面跳转到登录界面
	private static final String PREFERENCES_ISJUMUFROMOTHER = "isjumpfromother";

	// 最后定位的经纬度
	private static final String PERFERENCES_LAT = "gpslat";
	// Integer coordinates under the gpslat/gpslon keys are separate from the String coordinates
	// under lat and lon (LOCATION_LAT/LOCATION_LON), so writing one pair leaves the other
	// unchanged.
	private static final String PERFERENCES_LON = "gpslon";
	// GPS time, system date and both query timestamps are plain strings, and their getters return
	// fixed literal defaults, not the current time, when the key is unset.
	private static final String PERFERENCES_GPSTIME = "gpstime";
	private static final String PREFERENCES_SYSTEMDATE = "systemdate";
	// 用户ID
	private static final String PREFERENCES_USERID = "userid";
	// 用户类型
	private static final String PREFERENCES_USERTYPE = "usertype";
	// 用户子类型
	private static final String SUBTYPE = "subType";
	// 是否使用缓存
	private static final String PREFERENCES_USECACHE = "usecache";
	// 是否加密
	private static final String PREFERENCES_ISENCRYPT = "isencrypt";
	// 查询车辆最后时间戳
	private static final String PREFERENCES_NEWTIMESTAMP = "newtimestamp";
	// 首次登陆
	private static final String PREFERENCES_FIRSTLOGIN = "firstlogin";
	// 查询报警车辆最后时间戳
	private static final String PREFERENCES_OLDTIMESTAMP = "oldtimestamp";
	// 今天拍照次数
	private static final String PREFERENCES_TODAYTAKEPHOTONUM = "todaytakephotonum";

	// 跳转到哪个界面登录
	private static final String WHERETOLOGIN = "whereToLogin";
	// 离线vin
	private static final String PREFERENCES_OFFLINE_VIN = "offlinevin";
	// 上传人现场照片名字
	private static final String PREFERENCES_OFFLINE_RESCUE_PHOTONAME = "rescue_photoname";
	// Key for getRet/setRet; setRet's parameter is named sessionId, but the method writes only
	// this key and never PREFERENCES_SESSIONID.
	private static final String PREFERENCES_RET = "ret";
	// web返回的sessionid
	private static final String PREFERENCES_SESSIONID = "sessionid";

	private static final String STARTTIME = "starttime";

	// 定位的经纬度和地址
	private static final String LOCATION_LAT = "lat";
	private static final String LOCATION_LON = "lon";
	private static final String LOCATION_ADDRESS = "address";

	// Held as an int because SharedPreferences has no byte type; getIsUploadPosition narrows it
	// back.
	private static final String ISUPLOADPOSITION = "isUploadPosition";
	// 基础信息获取是否已经完成
	private static final String PREFERENCES_BASEINFOPARSER = "baseinfoparser";
	// 记住密码
	private static final String PREFERENCES_IS_REMEMBER = "is_remember";
	// 服务半径
	private static final String PREFERENCES_SERVICE_RANGE = "service_range";
	// 城市名
	private static final String PREFERENCES_CITYNAME = "cityname";
	// 登录名
	private static final String PREFERENCES_LOGINNAME = "newLoginName";
	// 登录用户名
	private static final String DENGLUNAME = "dengluname";
	// 历史车辆信息
	private static final String PREFERENCES_HISTORY_VINS = "historyvins";
	// 区域
	private static final String PREFERENCES_EREANAME = "ereaname";
	// 身份证号
	private static final String PREFERENCES_IDENTIFIYNUM = "identifynum";
	// 正在下载的手册名
	private static final String PREFERENCES_CURRENT_DOWNLOAD_HANDBOOK_NAME = "current_download_handbook_name";
	// 正在下载的手册的长度
	private static final String PREFERENCES_CURRENT_DOWNLOAD_HANDBOOK_LONG = "current_download_handbook_long";
	// 是否维修手册
	private static final String PREFERENCES_IS_MAINTAIN_HANDBOOK = "is_maintain_book";

	/*************** 存入SharedPreferences的key值 ***************/
	private static final String USER_ISLOGIN = "user_login";

	// Read by every getter; it stays null until init runs.
	private static SharedPreferences mPrefsSys = null;
	// One Editor reused by every setter and by clearPrefsSysData; puts accumulate on it until the
	// next commit, which writes all of them together.
	private static SharedPreferences.Editor mEditorSys = null;

	/*************** 初始化SharedPreferences ***************/
	public static void init(Context context, String prefersname) {
		// MODE_PRIVATE limits the file to this app; calling init again with another name switches
		// every accessor to that file.
		mPrefsSys = context.getSharedPreferences(prefersname,
				Context.MODE_PRIVATE);
		// The editor is created once here and reused, and edit() is not called again for each
		// write.
		mEditorSys = mPrefsSys.edit();
	}

	// Removes every key in the current file and commits synchronously; does nothing if init has
	// not run, whereas the other accessors would throw.
	public static void clearPrefsSysData() {
		if (mEditorSys != null) {
			mEditorSys.clear().commit();
		}
	}

	/*************** commit SharedPreferences ***************/
	private static void editCommit(String str) {
		// The argument is not read: each overload only commits whatever is pending on mEditorSys,
		// so the overload a setter's value type selects has no effect on what is saved.
		if (!mEditorSys.commit()) {
		}
	}

	// Same behaviour as the String overload; int setters and byte setters (widened to int) resolve
	// here.
	private static void editCommit(int str) {
		if (!mEditorSys.commit()) {
		}
	}

	// Reached by the long setters, setLoginOid and setDownloadHandbookLong.
	private static void editCommit(long str) {
		if (!mEditorSys.commit()) {
		}
	}

	// Reached by every boolean setter.
	private static void editCommit(boolean str) {
		if (!mEditorSys.commit()) {
		}
	}

	/*************** Settings接口 ***************/
	/*********************** 版本号 ***********************/
	public static String getVersion() {
		// A missing key yields an empty string, as with most String getters here, so callers
		// cannot tell an unset value from one stored as empty.
		String str = mPrefsSys.getString(PREFERENCES_VER, "");
		return str;
	}

	public static void setVersion(String str) {
		// Put and commit run back to back on the shared editor, so a value another caller has put
		// but not yet committed is saved by this commit too.
		mEditorSys.putString(PREFERENCES_VER, str);
		editCommit(str);
	}

	/*********************** 上传人现场照片名字 ***********************/
	public static String getUploadRescuePhotoname() {
		String str = mPrefsSys.getString(PREFERENCES_OFFLINE_RESCUE_PHOTONAME,
				"");
		return str;
	}

	public static void setUploadRescuePhotoname(String str) {
		mEditorSys.putString(PREFERENCES_OFFLINE_RESCUE_PHOTONAME, str);
		editCommit(str);
	}

	/*********************** 离线vin ***********************/
	public static String getOfflineVin() {
		String str = mPrefsSys.getString(PREFERENCES_OFFLINE_VIN, "");
		return str;
	}

	public static void setOfflineVin(String str) {
		mEditorSys.putString(PREFERENCES_OFFLINE_VIN, str);
		editCommit(str);
	}

	/********** 跳转到哪个界面登录 ********/
	public static String getWhereToLogin() {
		String str = mPrefsSys.getString(WHERETOLOGIN, "");
		return str;
	}

	public static void setWhereToLogin(String str) {
		mEditorSys.putString(WHERETOLOGIN, str);
		editCommit(str);
	}

	public static String getStartTime() {
		// Falls back to a fixed timestamp literal when the key is absent, so the result is empty
		// only if an empty string was stored.
		String str = mPrefsSys.getString(STARTTIME, "2017-11-25 00:00:00");
		return str;
	}

	public static void setStartTime(String str) {
		mEditorSys.putString(STARTTIME, str);
		editCommit(str);
	}

	public static byte getIsUploadPosition() {
		// The stored int is narrowed with a byte cast. A value written through setIsUploadPosition
		// fits, e.g. -1 widens to -1 and reads back as -1, but an int above 127 under this key
		// would wrap (200 reads as -56).
		byte Position = (byte) mPrefsSys.getInt(ISUPLOADPOSITION, 0);
		return Position;
	}

	public static void setIsUploadPosition(byte Position) {
		// putInt receives the byte widened to int with its sign kept.
		mEditorSys.putInt(ISUPLOADPOSITION, Position);
		editCommit(Position);
	}

	/** 用户名 */
	public static void setUserName(String userName) {
		mEditorSys.putString(PREFERENCES_USERNAME, userName);
		editCommit(userName);
	}

	public static String getUserName() {
		String userName = mPrefsSys.getString(PREFERENCES_USERNAME, "");
		return userName;
	}

	/** 人员名 */
	public static void setUserSim(String userName) {
		mEditorSys.putString(PREFERENCES_PERSON_NAME, userName);
		editCommit(userName);
	}

	public static String getUserSim() {
		String userName = mPrefsSys.getString(PREFERENCES_PERSON_NAME, "");
		return userName;
	}

	// 密码
	public static void setPassword(String userPassowrd) {
		// The empty string skips masking, so it is stored and read back as empty; a null argument
		// throws NullPointerException here before anything is written.
		if (!userPassowrd.equals("")) {
			// getBytes uses the platform default charset, so the bytes handed to handleDataMask
			// depend on that charset.
			userPassowrd = GpsUtils.handleDataMask(userPassowrd.getBytes());
		}
		mEditorSys.putString(PREFERENCES_PASSWORD, userPassowrd);
		editCommit(userPassowrd);
	}

	public static String getPassword() {
		String userPassowrd = mPrefsSys.getString(PREFERENCES_PASSWORD, "");
		// An absent key gives the empty default, which is returned without masking; any stored
		// non-empty value goes through handleDataMask again before it is returned.
		if (!userPassowrd.equals("")) {
			userPassowrd = GpsUtils.handleDataMask(userPassowrd.getBytes());
		}
		return userPassowrd;
	}

	// IP地址
	public static void setIP(String IP) {
		mEditorSys.putString(PREFERENCES_IP, IP);
		editCommit(IP);
	}

	public static String getIP() {
		String IP = mPrefsSys.getString(PREFERENCES_IP, "");
		return IP;
	}

	// 定位的纬度
	public static void setLocationLat(String latitude) {
		mEditorSys.putString(LOCATION_LAT, latitude);
		editCommit(latitude);
	}

	public static String getLocationLat() {
		String lat = mPrefsSys.getString(LOCATION_LAT, "");
		return lat;
	}

	// 定位的经度
	public static void setLocationLon(String longitude) {
		mEditorSys.putString(LOCATION_LON, longitude);
		editCommit(longitude);
	}

	public static String getLocationLon() {
		String lat = mPrefsSys.getString(LOCATION_LON, "");
		return lat;
	}

	// 定位的地址
	public static void setLocationAddress(String address) {
		mEditorSys.putString(LOCATION_ADDRESS, address);
		editCommit(address);
	}

	public static String getLocationAddress() {
		String address = mPrefsSys.getString(LOCATION_ADDRESS, "");
		return address;
	}

	// 所属机构
	public static void setLoginOid(long OidId) {
		// Stored with putLong; an organisation that was never set reads back as 0.
		mEditorSys.putLong(PREFERENCES_ORGID, OidId);
		editCommit(OidId);
	}

	public static long getLoginOid() {
		long oid = mPrefsSys.getLong(PREFERENCES_ORGID, 0);
		return oid;
	}

	// 是否已经登录
	public static boolean getIsLogin() {
		boolean userName = mPrefsSys.getBoolean(PREFERENCES_ISLOGIN, false);
		return userName;
	}

	public static void setIsLogin(boolean isLogin) {
		mEditorSys.putBoolean(PREFERENCES_ISLOGIN, isLogin);
		editCommit(isLogin);
	}

	// 是否改变手机号第一次登录
	public static boolean getIsChangePhoneFirst() {
		boolean userName = mPrefsSys.getBoolean(CHANGEPHONEFIRST, false);
		return userName;
	}

	public static void setIsChangePhoneFirst(boolean isLogin) {
		mEditorSys.putBoolean(CHANGEPHONEFIRST, isLogin);
		editCommit(isLogin);
	}

	public static boolean getIsChangeUid() {
		boolean userName = mPrefsSys.getBoolean(ISCHANGEUID, false);
		return userName;
	}

	public static void setIsChangeUid(boolean userid) {
		mEditorSys.putBoolean(ISCHANGEUID, userid);
		editCommit(userid);
	}

	// 是否是从其它界面跳转到登录界面
	public static boolean getIsJumpFromOther() {
		boolean userName = mPrefsSys.getBoolean(PREFERENCES_ISJUMUFROMOTHER,
				false);
		return userName;
	}

	public static void setIsJumpFromOther(boolean isJumpFromOther) {
		mEditorSys.putBoolean(PREFERENCES_ISJUMUFROMOTHER, isJumpFromOther);
		editCommit(isJumpFromOther);
	}

	// 是否结束下载Apk
	public static boolean getIsFinishDownApk() {
		boolean userName = mPrefsSys
				.getBoolean(PREFERENCES_ISFINISHDOWNAPK, false);
		return userName;
	}

	public static void setIsFinishDownApk(boolean islogin) {
		mEditorSys.putBoolean(PREFERENCES_ISFINISHDOWNAPK, islogin);
		editCommit(islogin);
	}

	// 是否登录成功过
	public static boolean getHaveLogin() {
		boolean userName = mPrefsSys.getBoolean(PREFERENCES_USERIDENTITY, false);
		return userName;
	}

	public static void setHaveLogin(boolean islogin) {
		mEditorSys.putBoolean(PREFERENCES_USERIDENTITY, islogin);
		editCommit(islogin);
	}

	// Uses the user_login key, distinct from the islogin key behind getIsLogin, so the two flags
	// are set and read independently.
	public static boolean getUserIslogin() {
		boolean islogin = mPrefsSys.getBoolean(USER_ISLOGIN, false);
		return islogin;
	}

	public static void setUserIslogin(boolean userid) {
		mEditorSys.putBoolean(USER_ISLOGIN, userid);
		editCommit(userid);
	}

	// 本次会话已经通过web登录
	public static boolean getIsWebLogin() {
		boolean userName = mPrefsSys.getBoolean(PREFERENCES_ISWEBLOGIN, false);
		return userName;
	}

	public static void setIsWebLogin(boolean userid) {
		mEditorSys.putBoolean(PREFERENCES_ISWEBLOGIN, userid);
		editCommit(userid);
	}

	// 定位经度
	public static void setLon(int status) {
		mEditorSys.putInt(PERFERENCES_LON, status);
		editCommit(status);
	}

	public static int getLon() {
		// Returns 0 when the integer longitude has never been written, whatever is stored under
		// the String lon key.
		return mPrefsSys.getInt(PERFERENCES_LON, 0);
	}

	// 定位纬度
	public static void setLat(int status) {
		mEditorSys.putInt(PERFERENCES_LAT, status);
		editCommit(status);
	}

	public static int getLat() {
		return mPrefsSys.getInt(PERFERENCES_LAT, 0);
	}

	// 更新定位信息的时间
	public static void setGpstime(String status) {
		mEditorSys.putString(PERFERENCES_GPSTIME, status);
		editCommit(status);
	}

	public static String getGpstime() {
		// The default is a date-time literal rather than an empty string, so an unset value still
		// has the same form as a stored one.
		return mPrefsSys.getString(PERFERENCES_GPSTIME, "2000-01-01 00:00:00");
	}

	// 系统日期
	public static void setSystemDate(String status) {
		mEditorSys.putString(PREFERENCES_SYSTEMDATE, status);
		editCommit(status);
	}

	public static String getSystemDate() {
		// The date-only default literal differs from the date-time defaults of the timestamp
		// getters.
		return mPrefsSys.getString(PREFERENCES_SYSTEMDATE, "2000-01-01");
	}

	public static void setUserId(String userid) {
		mEditorSys.putString(PREFERENCES_USERID, userid);
		editCommit(userid);
	}

	public static String getUserId() {
		// Both a missing key and a stored empty string come back as "0": after setUserId(""), this
		// returns "0", never an empty string.
		String userid = mPrefsSys.getString(PREFERENCES_USERID, "0");
		if (userid.length() == 0)
			userid = "0";
		return userid;
	}

	// 用户类型
	public static void setUserType(byte type) {
		// The byte is widened to int for storage, and getUserType casts it back; only int values
		// outside -128..127 under this key would wrap.
		mEditorSys.putInt(PREFERENCES_USERTYPE, type);
		editCommit(type);
	}

	public static byte getUserType() {
		return (byte) mPrefsSys.getInt(PREFERENCES_USERTYPE, 0);
	}

	// The sub type uses the same int-as-byte storage as the user type, and an unset value reads as
	// 0.
	public static void setSubType(byte uid) {
		mEditorSys.putInt(SUBTYPE, uid);
		editCommit(uid);
	}

	public static byte getSubType() {
		return (byte) mPrefsSys.getInt(SUBTYPE, 0);
	}

	public static void setUseCache(int uid) {
		mEditorSys.putInt(PREFERENCES_USECACHE, uid);
		editCommit(uid);
	}

	public static int getUseCache() {
		// Returns 1 until a value is stored, unlike most int getters here, which default to 0.
		return mPrefsSys.getInt(PREFERENCES_USECACHE, 1);
	}

	public static void setIsEncrypt(int uid) {
		mEditorSys.putInt(PREFERENCES_ISENCRYPT, uid);
		editCommit(uid);
	}

	public static int getIsEncrypt() {
		// Also defaults to 1 when unset.
		return mPrefsSys.getInt(PREFERENCES_ISENCRYPT, 1);
	}

	public static void setQueryCarsTimeStamp(String status) {
		mEditorSys.putString(PREFERENCES_NEWTIMESTAMP, status);
		editCommit(status);
	}

	public static String getQueryCarsTimeStamp() {
		// The query and alarm timestamps use separate keys (newtimestamp and oldtimestamp) with
		// the same default, so updating one never moves the other.
		return mPrefsSys.getString(PREFERENCES_NEWTIMESTAMP,
				"2000-01-01 00:00:00");
	}

	public static void setIsFirstLogin(boolean status) {
		mEditorSys.putBoolean(PREFERENCES_FIRSTLOGIN, status);
		editCommit(status);
	}

	public static boolean getIsFirstLogin() {
		return mPrefsSys.getBoolean(PREFERENCES_FIRSTLOGIN, false);
	}

	public static void setQueryAlarmTimeStamp(String status) {
		mEditorSys.putString(PREFERENCES_OLDTIMESTAMP, status);
		editCommit(status);
	}

	public static String getQueryAlarmTimeStamp() {
		return mPrefsSys.getString(PREFERENCES_OLDTIMESTAMP,
				"2000-01-01 00:00:00");
	}

	// 设置今天拍照次数
	public static void setTodayTakePhotoNum(int status) {
		mEditorSys.putInt(PREFERENCES_TODAYTAKEPHOTONUM, status);
		editCommit(status);
	}

	public static int getTodayTakePhotoNum() {
		return mPrefsSys.getInt(PREFERENCES_TODAYTAKEPHOTONUM, 0);
	}

	public static String getRet() {
		return mPrefsSys.getString(PREFERENCES_RET, "");
	}

	public static void setRet(String sessionId) {
		mEditorSys.putString(PREFERENCES_RET, sessionId);
		editCommit(sessionId);
	}

	public static String getSessionId() {
		return mPrefsSys.getString(PREFERENCES_SESSIONID, "");
	}

	public static void setSessionId(String sessionId) {
		mEditorSys.putString(PREFERENCES_SESSIONID, sessionId);
		editCommit(sessionId);
	}

	public static void setIsBaseInfoParserFinish(boolean sessionId) {
		mEditorSys.putBoolean(PREFERENCES_BASEINFOPARSER, sessionId);
		editCommit(sessionId);
	}

	public static boolean getIsBaseInfoParserFinish() {
		return mPrefsSys.getBoolean(PREFERENCES_BASEINFOPARSER, false);
	}

	public static void setIsRemember(boolean isRemember) {
		mEditorSys.putBoolean(PREFERENCES_IS_REMEMBER, isRemember);
		editCommit(isRemember);
	}

	public static boolean getIsRemember() {
		return mPrefsSys.getBoolean(PREFERENCES_IS_REMEMBER, false);
	}

	public static void setServiceRange(int serviceRange) {
		mEditorSys.putInt(PREFERENCES_SERVICE_RANGE, serviceRange);
		editCommit(serviceRange);
	}

	public static int getServiceRange() {
		// Unlike the other int getters, the unset default is 50 rather than 0, so a file without
		// this key still reports 50.
		return mPrefsSys.getInt(PREFERENCES_SERVICE_RANGE, 50);
	}

	public static String getCityName() {
		return mPrefsSys.getString(PREFERENCES_CITYNAME, "");
	}

	public static void setCityName(String sessionId) {
		mEditorSys.putString(PREFERENCES_CITYNAME, sessionId);
		editCommit(sessionId);
	}

	public static String getLoginName() {
		return mPrefsSys.getString(PREFERENCES_LOGINNAME, "");
	}

	public static void setLoginName(String sessionId) {
		mEditorSys.putString(PREFERENCES_LOGINNAME, sessionId);
		editCommit(sessionId);
	}

	public static String getDengluname() {
		return mPrefsSys.getString(DENGLUNAME, "");
	}

	public static void setDengluname(String sessionId) {
		mEditorSys.putString(DENGLUNAME, sessionId);
		editCommit(sessionId);
	}

	// All history VINs live in one string under one key, so any splitting or joining is left to
	// the caller; an unset key gives an empty string.
	public static String getHisoryVins() {
		return mPrefsSys.getString(PREFERENCES_HISTORY_VINS, "");
	}

	public static void setHisoryVins(String sessionId) {
		mEditorSys.putString(PREFERENCES_HISTORY_VINS, sessionId);
		editCommit(sessionId);
	}

	public static String getEreaName() {
		return mPrefsSys.getString(PREFERENCES_EREANAME, "");
	}

	public static void setEreaName(String sessionId) {
		mEditorSys.putString(PREFERENCES_EREANAME, sessionId);
		editCommit(sessionId);
	}

	public static String getIdentifyNum() {
		return mPrefsSys.getString(PREFERENCES_IDENTIFIYNUM, "");
	}

	public static void setIdentifyNum(String sessionId) {
		mEditorSys.putString(PREFERENCES_IDENTIFIYNUM, sessionId);
		editCommit(sessionId);
	}

	public static String getCurrentDownloadHandbook() {
		return mPrefsSys.getString(PREFERENCES_CURRENT_DOWNLOAD_HANDBOOK_NAME,
				"");
	}

	public static void setCurrentDownloadHandbook(String name) {
		mEditorSys.putString(PREFERENCES_CURRENT_DOWNLOAD_HANDBOOK_NAME, name);
		editCommit(name);
	}

	// 正在下载的手册的长度
	public static void setDownloadHandbookLong(long status) {
		// Stored with putLong, so lengths beyond int range are kept; an unset length reads back as
		// 0.
		mEditorSys.putLong(PREFERENCES_CURRENT_DOWNLOAD_HANDBOOK_LONG, status);
		editCommit(status);
	}

	public static long getDownloadHandbookLong() {
		long oid = mPrefsSys.getLong(PREFERENCES_CURRENT_DOWNLOAD_HANDBOOK_LONG, 0);
		return oid;
	}

	public static boolean getIsMaintainHandbook() {
		return mPrefsSys.getBoolean(PREFERENCES_IS_MAINTAIN_HANDBOOK,
				false);
	}

	public static void setIsMaintainHandbook(boolean isLogin) {
		mEditorSys.putBoolean(PREFERENCES_IS_MAINTAIN_HANDBOOK,
				isLogin);
		editCommit(isLogin);
	}

}
