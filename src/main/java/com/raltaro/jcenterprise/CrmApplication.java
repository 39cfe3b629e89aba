/*
 * Application object that prepares the app when the process starts. It initializes the
 * ActiveAndroid, image loader, Bmob, JPush and Pgyer crash SDKs and publishes itself and the
 * application context through static getters. It then prepares stored settings and working
 * folders, starts UploadPhotoService and begins continuous AMap location updates, whose listener
 * writes each fix into PrefsSys. exitApp stops the service and location and brings StartActivity
 * back to the front. A separate thread, started by crmStatusThread, checks the foreground state
 * every two seconds and shows or cancels an ongoing notification on each change.
 */
package com.raltaro.jcenterprise;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bmob.BmobConfiguration;
import com.bmob.BmobPro;
import com.chen.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pgyersdk.crash.PgyCrashManager;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.file.FileManager;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.rescue.servicer.photo.UploadPhotoService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.LitePalApplication;

public class CrmApplication extends LitePalApplication {
  private static final String TAG = CrmApplication.class.getSimpleName();

  /**
   * Set in onCreate before initApp runs; getApp and getAppContext return null if read before that
   * point.
   */
  private static CrmApplication mApp;
  private static Context mAppContext;
  private ActivityManager mActivityManager = null;
  /**
   * Loop condition of the watcher thread; the thread keeps polling while this is false.
   */
  private boolean mIsCrmStop = false;
  /**
   * Last foreground state seen by the watcher thread; starting at true means the first poll that
   * finds the app in the background posts the notification.
   */
  private boolean mIsForeGround = true;

  private AMapLocationClient locationClient=null;
  /**
   * Option object that the listener applies once a city is known; resetOption changes it in place
   * and destroyLocation sets it to null.
   */
  private AMapLocationClientOption locationOption=new AMapLocationClientOption();


  @Override
  public void onCreate() {
    super.onCreate();
    ActiveAndroid.initialize(this);
      //universalimageloader
      initImageLoader(getApplicationContext());
      /*BmobChat 一些初始化及全局变量*/
      initConfig(getApplicationContext());

      JPushInterface.setDebugMode(true);
      JPushInterface.init(this);

    // Assigned after the SDK setup above but before initApp and initSetting, which read
    // mAppContext; moving these lines below initApp would pass a null context to PrefsSys.init.
    mApp = this;
    mAppContext = getApplicationContext();

    initApp();
    initSetting();

    YLog.i(TAG, "CrmApplication Start");

    PgyCrashManager.register(this);

      // initLocation must come first, since startLocation calls straight into locationClient.
      initLocation();
      startLocation();
  }
  public static void initConfig(Context context){
      // Bmob keeps its external cache in a folder named Smile.
      BmobConfiguration config = new BmobConfiguration.Builder(context).customExternalCacheDir("Smile").build();
      BmobPro.getInstance(context).initConfig(config);
  }
  /**
   * 初始化ImageLoader
   * @param context
   */
  public static void initImageLoader(Context context) {
      // Loads run at two below normal thread priority, newest request first (LIFO), with a 50 MB
      // disk cache (50 * 1024 * 1024 = 52,428,800 bytes) using MD5 file names, and only one size
      // of each image is kept in memory.
      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
              .threadPriority(Thread.NORM_PRIORITY - 2)
              .denyCacheImageMultipleSizesInMemory()
              .diskCacheFileNameGenerator(new Md5FileNameGenerator())
              .diskCacheSize(50 * 1024 * 1024)
              .tasksProcessingOrder(QueueProcessingType.LIFO)
              .build();
      //Initialize ImageLoader with configuration.
      ImageLoader.getInstance().init(config);
  }
  
  /**
   * Stops the upload service, sets the jump-from-other flag and starts StartActivity with
   * CLEAR_TOP and SINGLE_TOP, so an existing instance is reused and activities above it are
   * closed. NEW_TASK is needed because the start comes from the Application context, not from an
   * activity. Location is torn down last.
   */
  public void exitApp() {  	  
	  stopAllService(mAppContext);
	  PrefsSys.setIsJumpFromOther(true);  	
  	Intent intent = new Intent(mAppContext,StartActivity.class);
  	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
  	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	startActivity(intent);
      destroyLocation();
  }  
  
  public static CrmApplication getApp() {
  	
    return mApp;
  }

  public static Context getAppContext() {
    return mAppContext;
  }
  
  @Override
  public void onLowMemory() {
    super.onLowMemory();
    YLog.i(TAG, "onLowMemory");
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    YLog.i(TAG, "onTerminate");
  }
  
  private void initSetting() {
    HardWare.initScreen(this);
  }

  private void initApp() {
    PrefsSys.init(mAppContext, "PrefsSys");
    // the other version's copy reads the same file
    com.raltaro.jcenterprise.common.PrefsSys.init(mAppContext, "PrefsSys");

    // Runs once for each new stored version string. When the stored value differs, the new string
    // is saved first, then each file in the databases folder whose name contains DFCGJ is deleted
    // and the user permission table is cleared.
    if (!PrefsSys.getVersion().equals("DFCGJ_ANDROID23_V3.2.2")) {
      PrefsSys.setVersion("DFCGJ_ANDROID23_V3.2.2");
      YLog.i(TAG, "new version init");
      File fileDir = new File(Constant.SYS_DIR + "/databases");
      if (fileDir.exists()) {
        File[] list = fileDir.listFiles();
        for (int i = 0; i < list.length; i++) {
          File file = list[i];

          if (file.getName().contains("DFCGJ")) {
            file.delete();
          }
        }
      }
      UserPermissionDB.getInstance().cleanTable();
    }
    
    // Daily reset: when GpsUtils.getDate differs from the stored date, the stored date is updated
    // and today's shop and photo counters go back to 0, so they count only the current day.
    if (!GpsUtils.getDate().equals(PrefsSys.getSystemDate())) {
    	PrefsSys.setSystemDate(GpsUtils.getDate());
    	PrefsSys.setTodaySendShopNum(0);
    	PrefsSys.setTodayTakePhotoNum(0);
    }

    // Both the CRM folder and the image folder are created and then given mode 777.
    FileManager.createDir(Constant.CRM_DIR);
    FileManager.changeMod("777", Constant.CRM_DIR);
    FileManager.createDir(Constant.FILE_IMAGE_DIR);
    FileManager.changeMod("777", Constant.FILE_IMAGE_DIR);
    
    // Runs on every process start, after settings and folders are ready.
    startAllService(mAppContext);
  }
  
  /**
   * Starts UploadPhotoService by explicit class; stopAllService stops it with an intent that names
   * the same class.
   */
  public void startAllService(Context ctx) {
	  Intent servicePhoto = new Intent();
	  servicePhoto.setClass(ctx, UploadPhotoService.class);
	  startService(servicePhoto);
  }
  
  public void stopAllService(Context ctx) {
	  Intent servicePhoto = new Intent();
	  servicePhoto.setClass(ctx, UploadPhotoService.class);
	  stopService(servicePhoto);
  }

  /**
   * The null check on mActivityManager means the watcher thread starts at most once. This call
   * also sets up the manager that isOnForeGround reads.
   */
  private void crmStatusThread() {
    if (mActivityManager == null) {
      mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

      (new Thread() {
        @Override
        public void run() {
          try {
            while (!mIsCrmStop) {
              // Polls every 2000 ms; an interruption or any other exception is caught outside the
              // loop and ends the thread.
              sleep(2000);

              // Only state changes act: moving to the foreground cancels the notification, moving
              // to the background posts it, and repeated polls with the same state do nothing.
              if (isOnForeGround()) {
                if (!mIsForeGround) {
                  mIsForeGround = true;
                  cancelNotification();
                }
              } else {
                if (mIsForeGround) {
                  mIsForeGround = false;
                  showNotification();
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }).start();
    }
  }
  
  /**
   * Returns true only if a running process named after this package has IMPORTANCE_FOREGROUND; a
   * null process list gives false. It reads mActivityManager, which only crmStatusThread assigns,
   * so that call must come first.
   */
  public boolean isOnForeGround() {
    boolean ret = false;

    List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
    if (appProcesses != null) {
      for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
        if (appProcess.processName.equals(getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
          ret = true;
          break;
        }
      }
    }

    return ret;
  }
  
  public boolean isCrmStop() {
    return mIsCrmStop;
  }

  /**
   * Looks at up to 20 tasks and returns the first top activity whose class name contains
   * "com.raltaro.". Returns null if none match.
   */
  private String getTopActivity() {
    ActivityManager mAm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(20);
    if (taskList != null) {
      for (int i = 0; i < taskList.size(); i++) {
        String activity = taskList.get(i).topActivity.getClassName();

        if (activity.contains("com.raltaro.")) {
          return activity;
        }
      }
    }

    return null;
  }
  
  /**
   * Posts the notification only when getTopActivity finds an app activity; tapping it reopens that
   * activity with CLEAR_TOP and SINGLE_TOP.
   */
  private void showNotification() {
    String TopActivity = getTopActivity();

    if (TopActivity != null) {
      NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      String appName = getResources().getString(R.string.app_name);
      Notification notification = new Notification(com.raltaro.dongfengnandou.R.drawable.icon, appName, System.currentTimeMillis());

      // Ongoing keeps it from being swiped away, insistent repeats its sound, and auto-cancel
      // removes it when tapped.
      notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
      try {
        Intent notificationIntent = new Intent(this, Class.forName(TopActivity));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentText = mAppContext.getResources().getString(com.raltaro.dongfengnandou.R.string.tools_vermsgactivity_ssi);

        notification.setLatestEventInfo(this, appName, contentText, contentIntent);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }

      // The icon's resource id also serves as the notification id; cancelNotification must use the
      // same id to remove it.
      nm.notify(com.raltaro.dongfengnandou.R.drawable.icon, notification);
    }
  }
  
  private void cancelNotification() {
    NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    mNotificationManager.cancel(com.raltaro.dongfengnandou.R.drawable.icon);
  }
  /**
   * Builds the client with the default options and the listener; startLocation must follow this,
   * and destroyLocation releases the client.
   */
  private void initLocation(){
      //初始化client
      locationClient = new AMapLocationClient(this.getApplicationContext());
      //设置定位参数
      locationClient.setLocationOption(getDefaultOption());
      // 设置定位监听
      locationClient.setLocationListener(locationListener);
  }

  /**
   * 默认的定位参数
   */
  private AMapLocationClientOption getDefaultOption(){
      // These options stay in force until the first fix that carries a city, when the listener
      // replaces them with locationOption.
      AMapLocationClientOption mOption = new AMapLocationClientOption();
      mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
      mOption.setGpsFirst(true);//可选，设置是否gps优先，只在高精度模式下有效
      mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
      mOption.setInterval(1000);//可选，设置定位间隔
      mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
      mOption.setOnceLocation(false);//可选，设置是否单次定位
      mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
      return mOption;
  }

  /**
   * Lighter options applied once a city is known: address lookup and GPS-first are turned off and
   * cached fixes are allowed, while the 1000 ms interval and 30000 ms timeout stay the same.
   */
  private void resetOption(){
      locationOption.setNeedAddress(false);//可选，设置是否返回逆地理地址信息
      locationOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效
      locationOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
      locationOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
      locationOption.setInterval(Long.valueOf(1000));//可选，设置定位间隔
      locationOption.setHttpTimeOut(Long.valueOf(30000));//可选，设置网络请求超时时间
  }
  AMapLocationListener locationListener = new AMapLocationListener() {
      @Override
      public void onLocationChanged(AMapLocation loc) {
          if(null != loc){
              //解析定位结果
              int locationType = loc.getLocationType();
              // A location type of 0 stores 0 for both integer coordinates and skips the rest of
              // the update.
              if (locationType == 0){
                  PrefsSys.setLat(0);
                  PrefsSys.setLon(0);
              }else {
                  Utils2.getLocationStr(loc);
                  double latitude = loc.getLatitude();
                  double longitude = loc.getLongitude();
                  String address = loc.getAddress();
                  if (latitude!=0){
                      // Coordinates are stored as int micro-degrees: 31.234567 times 1,000,000
                      // gives 31234567, and the cast drops any further decimals; plus or minus 180
                      // degrees still fits in an int. A zero value leaves the stored value
                      // unchanged.
                      PrefsSys.setLat((int) (latitude * 1000000));
                  }
                  if (longitude!=0){
                      PrefsSys.setLon((int) (longitude * 1000000));
                  }
                  if (!(""+latitude).equals(0.0)){
                      PrefsSys.setLocationLat(""+latitude);
                  }
                  if (!(""+longitude).equals(longitude)){
                      PrefsSys.setLocationLon(""+longitude);
                  }
                  if (!address.equals("")){
                      PrefsSys.setLocationAddress(address);
                  }
                  String date = "";
                  // The fix time, in milliseconds, is saved as text in the pattern yyyy-MM-dd
                  // HH:mm:ss in the device's time zone.
                  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  date = sdf.format(new Date(loc.getTime()));
                  PrefsSys.setGpstime(date);
                  // A non-empty city is saved and switches the client to the options from
                  // resetOption; this happens on every such fix, not just the first.
                  if (loc.getCity().length()>0){
                      PrefsSys.setCityName(loc.getCity());
                      resetOption();
                      locationClient.setLocationOption(locationOption);
                  }
              }
          }
      }
  };
  private void startLocation(){
      locationClient.startLocation();
  }

  /**
   * The null check makes a second call do nothing, because the first call sets locationClient to
   * null.
   */
  private void destroyLocation(){
      if (null != locationClient) {
          locationClient.stopLocation();
          locationClient.onDestroy();
          locationClient = null;
          locationOption = null;
      }
  }
}
