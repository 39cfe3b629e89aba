/*
 * Keeps one app-wide store of login state, user identity, location, photo and timestamp settings
 * in a single private SharedPreferences file, exposed as static getter and setter pairs. init must
 * run before any other call: it opens the file and creates the one Editor that every setter
 * reuses, so an earlier getter or setter call throws a NullPointerException on the null fields.
 * Each setter puts one key and then commits synchronously through editCommit, so the value is on
 * disk when the setter returns. getUser decides which key the name and password methods use, and
 * the password passes through GpsUtils.handleDataMask both when saved and when read.
 */
package com.raltaro.framework.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.raltaro.framework.utils.GpsUtils;

/**
 * 资助存储系统级进程设置
 *
 */
public class PrefsSys {
    private final static String TAG = "PrefsSys";
    /**
     * Null until init runs; every getter reads from it, so init must come first.
     */
    private static SharedPreferences mPrefsSys = null;
    /**
     * Created once in init from mPrefsSys and reused by all setters; a commit through it writes
     * every put queued on it since the last commit, not only the latest one.
     */
    private static SharedPreferences.Editor mEditorSys = null;
    private final static boolean ISDEBUG = false;
    private static final String PREFERENCES_SESSIONID = "sessionid";
    /**
     * Holds the name only when getUser returns "1"; for any other user value the name goes to
     * PREFERENCES_VEHCNAME instead, so one call writes exactly one of the two keys.
     */
    private static final String PREFERENCES_USERNAME = "username";
    /**
     * Holds the masked password when getUser returns "1"; PREFERENCES_PWD holds it for any other
     * user value, including the empty default.
     */
    private final static String PREFERENCES_PASSWORD = "password";
    private final static String PREFERENCES_PWD = "pwd";
    /**
     * String latitude, kept apart from the int value under PERFERENCES_LAT; the two are read and
     * written by different method pairs and nothing here keeps them in step.
     */
    private final static String LOCATION_LAT = "lat";
    private final static String LOCATION_LON = "lon";
    private final static String LOCATION_ADDRESS = "address";
    /**
     * Int longitude read by getLon and written by setLon; a separate key from the string
     * LOCATION_LON.
     */
    private final static String PERFERENCES_LON = "gpslon";
    private final static String PERFERENCES_LAT = "gpslat";
    private final static String PERFERENCES_GPSTIME = "gpstime";
    private final static String WHERETOLOGIN="whereToLogin";
    private final static String PREFERENCES_SYSTEMDATE = "systemdate";
    private final static String PREFERENCES_ORGID = "orgid";
    private final static String PREFERENCES_USERID = "userid";
    private final static String PREFERENCES_FORMTEAM = "formteam";
    private final static String PREFERENCES_TID = "tid";
    //查看服务器是否有新导入的sim卡
    private static final String PREFERENCES_NEWTIMESTAMP="newtimestamp";
    private static final String PREFERENCES_OLDTIMESTAMP="oldtimestamp";
    private static final String PREFERENCES_FIRSTLOGIN="firstlogin";
    private static final String PREFERENCES_ISWEBLOGIN="isweblogin";
    private static final String PREFERENCES_ISOFFLINELOGIN="isofflinelogin";
    //标示用户是否登录
    private static final String PREFERENCES_ISLOGIN="islogin";
    /**
     * A separate flag from PREFERENCES_ISLOGIN; getUserIslogin and getIsLogin read different keys,
     * so setting one leaves the other unchanged.
     */
    private static final String USER_ISLOGIN = "user_login";
    private static final String PREFERENCES_USECACHE="usecache";
    private static final String PREFERENCES_ISENCRYPT="isencrypt";
    private static final String PREFERENCES_RIGHT="right";
    private static final String PREFERENCES_ENDTIME="endtime";
    private static final String PREFERENCES_PHOTOWIDTH="photowidth";
    private static final String PREFERENCES_PHOTOHEIGHT="photoheight";
    // 存储当天已拍摄图片数量  
    private static final String PREFERENCES_TODAYTAKEPHOTONUM="todaytakephotonum";
    // 存储当天已派送未被接收的图片数量
    private static final String PREFERENCES_TODAYSENDSHOPNUM="todaysendshopnum";
    private static final String PREFERENCES_VEHCNAME="vehname";
    /**
     * Its stored string selects between the two username and password key pairs; only the exact
     * value "1" picks PREFERENCES_USERNAME and PREFERENCES_PASSWORD.
     */
    private static final String PREFERENCES_USER="user";
    //标识渠道用户保存的名字
    private static final String PREFERENCES_PERSON_NAME="personname";
    //判断是否已经报名了
    private static final String BAOMINGOK="baomingok";
    //判断是否已经改过新密码优惠券可用
    private static final String CHANGEPHONEFIRST="changePhoneFirst";
    //判断是否第一次换手机登录
    private static final String ISCHANGEUID="isChangeUid";
    //判断是不是从外面登录直接进来的
    private static final String PREFERENCES_ISJUMUFROMOTHER="isjumpfromother";
    //判断apk是否已下载完成
    private static final String PREFERENCES_ISFINISHDOWNAPK="isfinishdownapk";
    //判断是否是优秀
    private static final String SUBTYPE="subType";
    //判断用户是优秀还是备胎
    private static final String PREFERENCES_USERTYPE="usertype";
    //定位时间间隔
    private static final String STARTTIME="starttime";
    //定位时间间隔
    private static final String GETDATE="getdate";
    //渠道用户存储服务器返回的登录名
    private static final  String PREFERENCES_LOGINNAME="newLoginName";
    //定位开关
    private static final String ISUPLOADPOSITION = "isUploadPosition";
    //版本号
    private static final String PREFERENCES_VER = "version";
    //系统返回的信息
    private static final String RET="ret";
    private static final String YOULOGIN="youLogin";
    private static final String PREFERENCES_IS_REMEMBER="is_remember";//是否记住密码
    private static final String PREFERENCES_BASEINFOPARSER = "baseinfoparser";
    //搜索范围
    private static final String PREFERENCES_SERVICE_RANGE="service_range";

    private static final String PREFERENCES_CITYNAME="cityname";

    private static final String PREFERENCES_HISTORY_VINS="historyvins";

    private static final String PREFERENCES_NEWNAME="newName";

    //渠道用户登陆的名字 考勤使用
    private static final String DENGLUNAME="dengluname";

    private static final String PREFERENCES_EREANAME="ereaname";
    private static final String PREFERENCES_IDENTIFIYNUM="identifynum";
    /**
     * 初始化配置文件
     *
     * @param context
     * @param prefersname
     */
    public static void init(Context context, String prefersname) {
        // MODE_PRIVATE keeps the file to this app; calling init again with another name moves all
        // later reads and writes to that file, since both fields are replaced.
        mPrefsSys = context.getSharedPreferences(prefersname, Context.MODE_PRIVATE);
        // The editor is taken from the same instance so that puts land in the file the getters
        // read.
        mEditorSys = mPrefsSys.edit();
    }

    /**
     * Removes every key in the file; afterwards getters fall back to their defaults, e.g.
     * getPhotoWidth returns 240 and getUseCache returns 1. The null check turns this into a no-op
     * before init.
     */
    public static void clearPrefsSysData() {
        if (mEditorSys != null) {
            mEditorSys.clear().commit();
        }
    }

    /**
     * The argument is never read; the overloads only let each setter pass its own value type.
     * commit blocks until the write finishes and reports success as a boolean, and setters get no
     * return value from it.
     */
    private static void editCommit(String prefsName) {
        if (!mEditorSys.commit()) {
        }
    }

    /**
     * This and the long and boolean overloads below behave like the String one; overload
     * resolution picks them for int, long and boolean setters, and a byte argument widens to the
     * int overload.
     */
    private static void editCommit(int prefsName) {
        if (!mEditorSys.commit()) {
        }
    }

    private static void editCommit(long prefsName) {
        if (!mEditorSys.commit()) {
        }
    }

    private static void editCommit(boolean prefsName) {
        if (!mEditorSys.commit()) {
        }
    }

//======================================以下方法实现系统和偏好设置注册再读取间的联系=============================================//

    public static String getVersion() {
        // Empty string when no version was stored or after clearPrefsSysData.
        return mPrefsSys.getString(PREFERENCES_VER, "");
    }

    public static void setVersion(String ver) {
        mEditorSys.putString(PREFERENCES_VER, ver);
        editCommit(ver);
    }

    public static String getWhereToLogin() {
        return mPrefsSys.getString(WHERETOLOGIN,"");
    }

    public static void setWhereToLogin(String values) {
        mEditorSys.putString(WHERETOLOGIN,values);
        editCommit(values);
    }
    public static String getDate()
    {
        // Reads GETDATE, a separate key from STARTTIME; empty when unset.
        return mPrefsSys.getString(GETDATE,"");
    }

    //定位的时间间隔
    public static void setDate(String  values) {
        mEditorSys.putString(GETDATE,values);
        editCommit(values);
    }

    //定位的时间间隔
    public static  String getStartTime() {
        // Returns a fixed timestamp string when nothing is stored, so callers get a non-empty
        // value even on first run.
        return mPrefsSys.getString(STARTTIME,"2017-11-25 00:00:00");
    }

    public static void setStartTime(String values) {
        mEditorSys.putString(STARTTIME,values);
        editCommit(values);
    }

    // 定位开关
    public static byte getIsUploadPosition() {
        // The byte is stored as an int and narrowed on read; values written by setIsUploadPosition
        // are already in byte range and round-trip unchanged, e.g. (byte)1 reads back as 1, and 0
        // is returned when unset.
        return (byte) mPrefsSys.getInt(ISUPLOADPOSITION, 0);
    }

    public static void setIsUploadPosition(byte values) {
        // putInt widens the byte and keeps its sign, e.g. (byte)-1 is stored as -1.
        mEditorSys.putInt(ISUPLOADPOSITION, values);
        editCommit(values);
    }
    /**
     * 保存车辆名字
     *
     * @param name
     */
    public static void setUserName(String name) {
        // getUser defaults to "", so before setUser runs the name goes to PREFERENCES_VEHCNAME.
        // The check happens at save time, so a name saved under one user value is not found after
        // setUser changes it.
        if(getUser().equals("1")){
            mEditorSys.putString(PREFERENCES_USERNAME, name);
        } else {
            mEditorSys.putString(PREFERENCES_VEHCNAME, name);
        }
        editCommit(name);
    }
    /**
     * 获取车辆名字
     */
    public static String getUserName() {
        String name;
        // Branches the same way as setUserName; e.g. after setUser("1") and setUserName("a") this
        // returns "a", but after setUser("2") it reads PREFERENCES_VEHCNAME and returns "" if
        // nothing was saved there.
        if(getUser().equals("1")){
            name = mPrefsSys.getString(PREFERENCES_USERNAME, "");
        } else {
            name = mPrefsSys.getString(PREFERENCES_VEHCNAME, "");
        }
        return name;
    }
    /**
     * 标识渠道用户的名字
     */
    public static void setPersonName(String name){
        mEditorSys.putString(PREFERENCES_PERSON_NAME, name);
        editCommit(name);
    }
    public static String getPersonName(){
        return mPrefsSys.getString(PREFERENCES_PERSON_NAME, "");
    }
    /**
     * 保存车辆密码
     *
     * @param pwd
     */
    public static void setPassword(String pwd) {
        // An empty password is stored as-is without masking, and getPassword also skips the mask
        // for "", so empty stays empty both ways. A null pwd throws here.
        if(!pwd.equals("")) {
            // getBytes uses the platform default charset; the masked string, not the given text,
            // is what gets stored.
            String m = GpsUtils.handleDataMask(pwd.getBytes());
            pwd=m;
        }
        // Same user-value branch as setUserName, so getPassword must run under the same getUser
        // value to read this key.
        if(getUser().equals("1")){
            mEditorSys.putString(PREFERENCES_PASSWORD, pwd);
        } else {
            mEditorSys.putString(PREFERENCES_PWD, pwd);
        }

        editCommit(pwd);
    }

    /**
     * 获取车辆密码
     *
     * @return
     */
    public static String getPassword() {
        String pwd;
        if(getUser().equals("1")){
            pwd = mPrefsSys.getString(PREFERENCES_PASSWORD, "");
        } else {
            pwd = mPrefsSys.getString(PREFERENCES_PWD, "");
        }
        // The stored string goes through handleDataMask again before returning; for getPassword to
        // return the text given to setPassword, applying that call twice must give the input back.
        if(!pwd.equals("")) {
            String m = GpsUtils.handleDataMask(pwd.getBytes());
            pwd=m;
        }

        return pwd;
    }

    private static final String PREFERENCES_IP = "ip";
    public static void setIP(String ip) {
        mEditorSys.putString(PREFERENCES_IP, ip);
        editCommit(ip);
    }
    public static String getIP() {
        // Every call writes the stored value to the log at error level before returning it.
        String ip = mPrefsSys.getString(PREFERENCES_IP, "");
        Log.e("ip",""+ip);
        return ip;
    }

    /**
     * The parameter is stored as the user value that the name and password methods branch on;
     * changing it switches which keys those methods read and write.
     */
    public static void setUser(String ip) {
        mEditorSys.putString(PREFERENCES_USER, ip);
        editCommit(ip);
    }
    public static String getUser() {
        String ip = mPrefsSys.getString(PREFERENCES_USER, "");
        return ip;
    }
    // 保存纬度
    public static void setLocationLat(String Lat) {
        // Stored as text with no range or format check; getLocationLat returns "" when unset.
        mEditorSys.putString(LOCATION_LAT, Lat);
        editCommit(Lat);
    }
    // 获取纬度
    public static String getLocationLat() {
        String Lat = mPrefsSys.getString(LOCATION_LAT, "");
        return Lat;
    }

    // 保存经度
    public static void setLocationLon(String Lon) {
        mEditorSys.putString(LOCATION_LON, Lon);
        editCommit(Lon);
    }
    // 获取经度
    public static String getLocationLon() {
        // Reads LOCATION_LON, whatever the local variable is called.
        String Lat = mPrefsSys.getString(LOCATION_LON, "");
        return Lat;
    }
    // 保存地址
    public static void setLocationAddress(String address) {
        mEditorSys.putString(LOCATION_ADDRESS, address);
        editCommit(address);
    }
    // 获取地址
    public static String getLocationAddress() {
        String address = mPrefsSys.getString(LOCATION_ADDRESS, "");
        return address;
    }
    /**
     * 保存登录的orgid
     *
     * @param oid
     */
    public static void setLoginOid(long oid) {
        // Uses the long overload of editCommit; getLoginOid returns 0 when unset, which callers
        // cannot tell apart from a stored 0.
        mEditorSys.putLong(PREFERENCES_ORGID, oid);
        editCommit(oid);
    }
    public static long getLoginOid() {
        long oid = mPrefsSys.getLong(PREFERENCES_ORGID, 0);
        return oid;
    }
    /**
     * Default false, so a fresh install or a cleared file reads as not logged in.
     */
    public static boolean getIsLogin() {
        return mPrefsSys.getBoolean(PREFERENCES_ISLOGIN, false);
    }
    public static void setIsLogin(boolean islogin) {
        mEditorSys.putBoolean(PREFERENCES_ISLOGIN, islogin);
        editCommit(islogin);
    }
    //保存是否已经报名了
    public static boolean getIsBaoming() {
        return mPrefsSys.getBoolean(BAOMINGOK, false);
    }
    public static void setIsBaoming(boolean islogin) {
        mEditorSys.putBoolean(BAOMINGOK, islogin);
        editCommit(islogin);
    }
    //保存判断是否已经改过新密码优惠券可用
    public static boolean getIsChangePhoneFirst() {
        return mPrefsSys.getBoolean(CHANGEPHONEFIRST, false);
    }
    public static void setIsChangePhoneFirst(boolean islogin) {
        mEditorSys.putBoolean(CHANGEPHONEFIRST, islogin);
        editCommit(islogin);
    }

    //保存判断是否第一次换手机登录
    public static boolean getIsChangeUid() {
        return mPrefsSys.getBoolean(ISCHANGEUID, false);
    }
    public static void setIsChangeUid(boolean islogin) {
        mEditorSys.putBoolean(ISCHANGEUID, islogin);
        editCommit(islogin);
    }
    //保存用判断是不是从外面登录直接进来的
    public static boolean getIsJumpFromOther() {
        return mPrefsSys.getBoolean(PREFERENCES_ISJUMUFROMOTHER, false);
    }
    public static void setIsJumpFromOther(boolean value) {
        mEditorSys.putBoolean(PREFERENCES_ISJUMUFROMOTHER, value);
        editCommit(value);
    }
    //判断apk是否已下载完成
    public static boolean getIsFinishDownApk() {
        return mPrefsSys.getBoolean(PREFERENCES_ISFINISHDOWNAPK, false);
    }
    public static void setIsFinishDownApk(boolean islogin) {
        mEditorSys.putBoolean(PREFERENCES_ISFINISHDOWNAPK, islogin);
        editCommit(islogin);
    }


    //从外部登录过来
    public static boolean getYouLogin() {
        // Reads a flag separate from PREFERENCES_ISJUMUFROMOTHER; the two are set independently.
        return mPrefsSys.getBoolean(YOULOGIN, false);
    }
    public static void setYouLogin(boolean islogin) {
        mEditorSys.putBoolean(YOULOGIN, islogin);
        editCommit(islogin);
    }
    /**
     * 渠道用户判断是否登录
     * @return
     */
    public static boolean getUserIslogin() {
        return mPrefsSys.getBoolean(USER_ISLOGIN, false);
    }
    public static void setUserIslogin(boolean islogin) {
        mEditorSys.putBoolean(USER_ISLOGIN, islogin);
        editCommit(islogin);
    }
    /**
     * 是否在线登录
     */
    public static boolean getIsWebLogin() {
        return mPrefsSys.getBoolean(PREFERENCES_ISWEBLOGIN, false);
    }
    public static void setIsWebLogin(boolean islogin) {
        mEditorSys.putBoolean(PREFERENCES_ISWEBLOGIN, islogin);
        editCommit(islogin);
    }
    /**
     * 是否离线登录
     */
    public static boolean getIsOfflineLogin() {
        return mPrefsSys.getBoolean(PREFERENCES_ISOFFLINELOGIN, false);
    }
    public static void setIsOfflineLogin(boolean islogin) {
        mEditorSys.putBoolean(PREFERENCES_ISOFFLINELOGIN, islogin);
        editCommit(islogin);
    }
    /**
     * 图片质量
     */	//宽度
    public static int getPhotoWidth() {
        // Defaults to 240 while getPhotoHeight defaults to 320, so an unset pair gives 240 by 320;
        // each side is saved on its own, so setting only one keeps the other at its default or
        // last value.
        return mPrefsSys.getInt(PREFERENCES_PHOTOWIDTH, 240);
    }
    public static void setPhotoWidth(int photowidth) {
        mEditorSys.putInt(PREFERENCES_PHOTOWIDTH, photowidth);
        editCommit(photowidth);
    }

    //高度
    public static int getPhotoHeight() {
        return mPrefsSys.getInt(PREFERENCES_PHOTOHEIGHT, 320);
    }
    public static void setPhotoHeight(int photoheight) {
        mEditorSys.putInt(PREFERENCES_PHOTOHEIGHT, photoheight);
        editCommit(photoheight);
    }

    //图片的经度
    public static void setLon(int lon) {
        // Stored as an int, unlike the string LOCATION_LON; no conversion or range check happens
        // here.
        mEditorSys.putInt(PERFERENCES_LON, lon);
        editCommit(lon);
    }
    public static int getLon() {
        return mPrefsSys.getInt(PERFERENCES_LON, 0);
    }

    //图片的纬度
    public static void setLat(int lat) {
        mEditorSys.putInt(PERFERENCES_LAT, lat);
        editCommit(lat);
    }
    public static int getLat() {
        return mPrefsSys.getInt(PERFERENCES_LAT, 0);
    }

    //定位的时间
    public static void setGpstime(String time) {
        mEditorSys.putString(PERFERENCES_GPSTIME, time);
        editCommit(time);
    }

    public static String getGpstime() {
        // Falls back to a fixed timestamp when never set, not to an empty string.
        return mPrefsSys.getString(PERFERENCES_GPSTIME, "2000-01-01 00:00:00");
    }
    //系统时间
    public static void setSystemDate(String time) {
        mEditorSys.putString(PREFERENCES_SYSTEMDATE, time);
        editCommit(time);
    }
    public static String getSystemDate() {
        // A date-only fallback, unlike the date-and-time fallback of getGpstime.
        return mPrefsSys.getString(PREFERENCES_SYSTEMDATE, "2000-01-01");
    }
    //用户id
    public static void setUserId(String userid) {
        mEditorSys.putString(PREFERENCES_USERID, userid);
        editCommit(userid);
    }
    public static String getUserId() {
        // Both a missing key and a stored empty string give "0": setUserId("") followed by
        // getUserId returns "0", while setUserId("12") returns "12".
        String id = mPrefsSys.getString(PREFERENCES_USERID, "0");
        if(id.length() == 0){
            id = "0";
        }
        return id;
    }
    //组队id
    public static void setFormTeam(String id) {
        mEditorSys.putString(PREFERENCES_FORMTEAM, id);
        editCommit(id);
    }
    public static String getFormTeam() {
        return mPrefsSys.getString(PREFERENCES_FORMTEAM, "");
    }

    public static void setTid(String tid) {
        mEditorSys.putString(PREFERENCES_TID, tid);
        editCommit(tid);
    }
    public static String getTid() {
        return mPrefsSys.getString(PREFERENCES_TID, "");
    }
    /**
     * 保存用户类型 1为车主 2为渠道用户
     */
    public static void setUserType(byte value) {
        // Widened to int for storage and narrowed back by getUserType, which returns 0 when unset.
        mEditorSys.putInt(PREFERENCES_USERTYPE, value);
        editCommit(value);
    }

    /**
     * 获取用户类型
     */
    public static byte getUserType() {
        return (byte) mPrefsSys.getInt(PREFERENCES_USERTYPE, 0);
    }

    public static void setSubType(byte value) {
        mEditorSys.putInt(SUBTYPE, value);
        editCommit(value);
    }

    /**
     * 获取是否优秀
     * @return
     */
    public static byte getSubType() {
        return (byte) mPrefsSys.getInt(SUBTYPE, 0);
    }

    //是否开启CCLIB 1：服务器优先，无法连接服务器可以采用第一次CCLIB数据：圈子
    public static void setUseCache(int value) {
        mEditorSys.putInt(PREFERENCES_USECACHE, value);
        editCommit(value);
    }
    public static int getUseCache() {
        // Defaults to 1 rather than 0 when unset or after clearPrefsSysData.
        return mPrefsSys.getInt(PREFERENCES_USECACHE, 1);
    }

    //图片是否加密
    public static void setIsEncrypt(int value) {
        mEditorSys.putInt(PREFERENCES_ISENCRYPT, value);
        editCommit(value);
    }
    public static int getIsEncrypt() {
        // Also defaults to 1 when unset.
        return mPrefsSys.getInt(PREFERENCES_ISENCRYPT, 1);
    }

    public static void setNewTimeStamp(String value)
    {
        mEditorSys.putString(PREFERENCES_NEWTIMESTAMP,value);
        editCommit(value);

    }
    public static String getNewTimeStamp()
    {
        // The new and old timestamp keys share the same fixed fallback, so before either is
        // written the two compare equal.
        return mPrefsSys.getString(PREFERENCES_NEWTIMESTAMP, "2000-01-01 00:00:00");
    }
    public static void setFirstLogin(String value)
    {
        mEditorSys.putString(PREFERENCES_FIRSTLOGIN,value);
        editCommit(value);
    }
    public static String getFirstLogin()
    {
        return mPrefsSys.getString(PREFERENCES_FIRSTLOGIN, "");
    }

    public static void setOldTimeStamp(String value)
    {
        mEditorSys.putString(PREFERENCES_OLDTIMESTAMP, value);
        editCommit(value);
    }
    public static String getOldTimeStamp()
    {
        return mPrefsSys.getString(PREFERENCES_OLDTIMESTAMP, "2000-01-01 00:00:00");
    }
    public static void setRight(String value)
    {
        mEditorSys.putString(PREFERENCES_RIGHT, value);
        editCommit(value);
    }
    public static String getRight()
    {
        return mPrefsSys.getString(PREFERENCES_RIGHT, "");
    }
    public static void setEndTime(String value)
    {
        mEditorSys.putString(PREFERENCES_ENDTIME, value);
        editCommit(value);
    }
    public static String getEndTime()
    {
        // A time-of-day fallback with no date part.
        return mPrefsSys.getString(PREFERENCES_ENDTIME, "23:59:59");
    }
    public static void setTodayTakePhotoNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_TODAYTAKEPHOTONUM, value);
        editCommit(value);
    }
    public static int getTodayTakePhotoNum()
    {
        return mPrefsSys.getInt(PREFERENCES_TODAYTAKEPHOTONUM, 0);
    }
    public static String getRet() {
        return mPrefsSys.getString(RET,"");
    }

    public static void setRet(String values) {
        mEditorSys.putString(RET,values);
        editCommit(values);
    }
    public static void setTodaySendShopNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_TODAYSENDSHOPNUM, value);
        editCommit(value);
    }

    public static int getTodaySendShopNum()
    {
        return mPrefsSys.getInt(PREFERENCES_TODAYSENDSHOPNUM, 0);
    }

    /**
     * Adds to the current count, which is 0 if unset, and saves the sum in one commit, e.g. a
     * count of 3 with addNum 2 becomes 5; a negative addNum lowers it, and int overflow wraps.
     */
    public static void storePhotoNum(int addNum){
            int todayTakePhotoNum = getTodayTakePhotoNum();
            setTodayTakePhotoNum(todayTakePhotoNum + addNum);
    }

    /**
     * 初始化存储会话ID
     */
    public static String getSessionId() {
        // Empty string when no session has been saved, e.g. before login or after
        // clearPrefsSysData.
        return mPrefsSys.getString(PREFERENCES_SESSIONID, "");
    }

    public static void setSessionId(String sessionId) {
        mEditorSys.putString(PREFERENCES_SESSIONID, sessionId);
        editCommit(sessionId);
    }
    /**
     * 初始化基础数据
     */
    public static void setIsBaseInfoParserFinish(boolean isFinish) {
        // Default false, so callers see base data as not finished until this is set to true.
        mEditorSys.putBoolean(PREFERENCES_BASEINFOPARSER, isFinish);
        editCommit(isFinish);
    }
    public static boolean getIsBaseInfoParserFinish() {
        return mPrefsSys.getBoolean(PREFERENCES_BASEINFOPARSER, false);
    }

    /**
     * 设置是否是记住密码
     */
    public static void setIsRemember(boolean isRemember) {
        mEditorSys.putBoolean(PREFERENCES_IS_REMEMBER, isRemember);
        editCommit(isRemember);
    }

    public static boolean getIsRemember() {
        return mPrefsSys.getBoolean(PREFERENCES_IS_REMEMBER, false);
    }
    /**
     * 设置搜索范围
     */
    public static void setServiceRange(int serviceRangeThread) {
        mEditorSys.putInt(PREFERENCES_SERVICE_RANGE, serviceRangeThread);
        editCommit(serviceRangeThread);
    }

    public static int getServiceRange() {

        // Returns 50 when no range has been stored.
        return mPrefsSys.getInt(PREFERENCES_SERVICE_RANGE, 50);
    }

    /**
     * 保存城市
     */
    public static String getCityName() {
        return mPrefsSys.getString(PREFERENCES_CITYNAME,"");

    }
    public static void setCityName(String sessionId) {
        // The parameter holds the city name; an empty string is the unset value.
        mEditorSys.putString(PREFERENCES_CITYNAME, sessionId);
        editCommit(sessionId);
    }
    //保存渠道登录后返回给服务器的登录名
    /**
     * 获取登录用户名
     * @return
     */
    public static String getLoginName(){
        return mPrefsSys.getString(PREFERENCES_LOGINNAME,"");
    }

    /**
     * 设置登录用户名
     * @param sessionId
     */
    public static void setLoginName(String sessionId) {
        // The parameter holds the login name, not a session ID.
        mEditorSys.putString(PREFERENCES_LOGINNAME, sessionId);
        editCommit(sessionId);
    }

    //渠道用户登录的名字 考勤使用
    /**
     * 获取登陆名
     */
    public static String getDengluname(){
        return mPrefsSys.getString(DENGLUNAME,"");
    }
    /**
     * 设置登陆名
     */
    public static void setDengluname(String sessionId) {
        mEditorSys.putString(DENGLUNAME, sessionId);
        editCommit(sessionId);
    }

    public static String getNewName(){
        return mPrefsSys.getString(PREFERENCES_NEWNAME,"");
    }

    /**
     * 设置登陆名
     */
    public static void setNewName(String sessionId) {
        mEditorSys.putString(PREFERENCES_NEWNAME, sessionId);
        editCommit(sessionId);
    }

    /**
     * 保存历史大厅输入过的Vin码
     */
    public static String getHisoryVins() {
        return mPrefsSys.getString(PREFERENCES_HISTORY_VINS,"");
    }
    public static void setHisoryVins(String sessionId) {
        // The VIN history is kept as one string, and any splitting into entries is left to
        // callers.
        mEditorSys.putString(PREFERENCES_HISTORY_VINS, sessionId);
        editCommit(sessionId);
    }
    /**
     * 保存我的服务大厅的地区
     */
    public static String getEreaName() {
        return mPrefsSys.getString(PREFERENCES_EREANAME,"");
    }

    public static void setEreaName(String name) {
        mEditorSys.putString(PREFERENCES_EREANAME, name);
        editCommit(name);
    }

    /**
     * Empty string when unset, like the other text keys here.
     */
    public static String getIdentifyNum() {
        return mPrefsSys.getString(PREFERENCES_IDENTIFIYNUM,"");
    }

    public static void setIdentifyNum(String num) {
        mEditorSys.putString(PREFERENCES_IDENTIFIYNUM, num);
        editCommit(num);
    }

}
