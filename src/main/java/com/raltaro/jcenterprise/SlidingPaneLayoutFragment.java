/*
 * Drives the home screen: a looping banner pager, a grid of feature shortcuts, and a sliding left
 * pane of account actions. The grid's titles, icons and click targets all depend on
 * PrefsSys.getUserType(). onCreateView opens the local jizhangben database, fills the parallel
 * grid lists and binds the views; binding also creates the sp/edit preferences pair that initCtrl
 * then reads. It also starts a Timer that polls unfinished service and rescue counts for the grid
 * badges. Banner pictures come from GetHomePictureProtocol or, on any failure, from the LitePal
 * HomePicture cache; both paths rebuild the pager adapter and restart auto-scroll. Login state is
 * read again on each onResume, and both logout paths clear it, reset the pane and download the
 * notes into the local table again.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.chen_indicator.PagerIndicator;
import com.raltaro.anew.JizhangBenSql;
import com.raltaro.anew.NotesNoLoginActivity;
import com.raltaro.anew.ShishiLukuanActivity;
import com.raltaro.newchange.MainStartActivity;
import com.raltaro.dfndchangpassword.ChangePasswordActivity;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.activity.GetHomePictureProtocol;
import com.raltaro.jcenterprise.basicinfo.DnVehicle2Protocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.bigcustomer.BigCustomerActivity;
import com.raltaro.jcenterprise.bigcustomer.MyRepairActivity;
import com.raltaro.jcenterprise.bigcustomer.RepairCheckActivity;
import com.raltaro.jcenterprise.login.LoginActivity;
import com.raltaro.jcenterprise.login.LoginOutProtocol;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultRankActivity;
import com.raltaro.jcenterprise.rescue.RequestRescueActivity;
import com.raltaro.jcenterprise.rescue.servicer.AddRescueCarActivity;
import com.raltaro.jcenterprise.rescue.servicer.AddRescueInstrumentActivity;
import com.raltaro.jcenterprise.rescue.servicer.AddRescuePersonActivity;
import com.raltaro.jcenterprise.rescue.servicer.DnGetUnfinishedServiceCountProtocol;
import com.raltaro.jcenterprise.rescue.servicer.GetUnfinishedServiceCountProtocol;
import com.raltaro.jcenterprise.rescue.servicer.NeedTodoCaseActivity;
import com.raltaro.jcenterprise.rescue.servicer.RescueApprovalActivity;
import com.raltaro.jcenterprise.rescue.servicer.ServicerSericeReportActivity;
import com.raltaro.jcenterprise.rescue.servicer.photo.BaoXiuListActivity;
import com.raltaro.jcenterprise.rescue.servicer.photo.UnuploadPhotoListActivity;
import com.raltaro.jcenterprise.service.ServiceAppointmentActivity;
import com.raltaro.jcenterprise.service.servicer.ReportPlaceActivity;
import com.raltaro.jcenterprise.service.servicer.ServiceListActivity;
import com.raltaro.jcenterprise.shangdai.QueryServerStationInfoActivity;
import com.raltaro.jcenterprise.shangdai.ServiceWorkerInfoActivity;
import com.raltaro.jcenterprise.shangdai.ShangdaiServiceReportActivity;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.HomePicture;
import com.raltaro.newmodel.gethomepage.Homepage;
import com.raltaro.newmodel.gethomepage.Item;
import com.raltaro.remotehelp.ServiceStationRangeSetting;
import com.raltaro.tools.DnNoteProtocol;
import com.raltaro.tools.Note;
import com.raltaro.tools.NoteProtocol;
import com.raltaro.tools.NotesActivity;
import com.raltaro.userfeedbackreply.UserFeedBackReplyActivity;
import com.zbar.lib.CaptureActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Handles clicks for the pane header, the left-pane rows and the two title icons; initUI registers
 * this fragment as their listener, and onClick dispatches on the view id.
 */
public class SlidingPaneLayoutFragment extends Fragment implements View.OnClickListener {

	/**
	 * Titles for the left pane rows, filled once by leftList_add and read by SlideListAdapter by
	 * position.
	 */
	private ArrayList<String> leftListArray = new ArrayList<String>();
	/**
	 * Grid titles for the current user type. SlideGridAdapter takes its item count from this list,
	 * so a title at position i must have an icon at position i in rightImageList and a matching
	 * case in GridItemClickListemer.
	 */
	private ArrayList<String> rightListArray = new ArrayList<String>();
	/**
	 * Notes from the last successful GetNotesInformer reply; replaced by a clone of the response
	 * list each time.
	 */
	private ArrayList<Note> mNotes = new ArrayList<Note>();
	/**
	 * Grid icons in the same order as rightListArray. For user type 2 it always holds 11 icons,
	 * while the title list holds 10 unless the sub type is 1. In that case the extra icon is never
	 * read, because getCount comes from the titles.
	 */
	private ArrayList<Integer> rightImageList = new ArrayList<Integer>();
	private GridView gd_sliding_right;
	/**
	 * Left-pane rows; initUI, onResume and the logout paths switch the phone, password and quit
	 * rows between clickable and not clickable.
	 */
	private RelativeLayout rl_service_station_setting, rl_change_phone,
			rl_change_password, rl_warm_notic_setting, rl_about_us,
			rl_quit_login, rl_unuploadlist;
	private ImageView iv_change_phone, iv_change_password, iv_quit_login,
			iv_slide_left_touxiang;
	private SlideGridAdapter slideGridAdapter;
	private TextView tv_slide_left_denglu, tv_change_phone, tv_change_password,
			tv_quit_login;
	/**
	 * Login flag read from PrefsSys in initUI and again on each onResume; it only selects which
	 * styling the pane gets.
	 */
	private boolean isLogin;// 标记是否登陆
	private SlidingPaneLayoutActivity activity;
	private ImageView iv_openslide, iv_messageslide;
	private PagerEnabledSlidingPaneLayout mSlidingLayout;
	/**
	 * True while the banner is being dragged or is settling, as set by onPageScrollStateChanged;
	 * the auto-scroll tick skips its advance while it is true.
	 */
	private boolean mdraging;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * Virtual page count for the banner adapter, far above any picture count. This lets the pager
	 * start at 150000 (half) and be swiped either way; getItem folds each position back onto a
	 * picture with a modulo.
	 */
	protected int PAGER_COUNT = 300000;

	private ViewPager pager;
	private PagerIndicator pagerIndicator1;
	private String uuid;
	private int uid;
	private ProgressDialog mProgressDialog;
	/**
	 * sp and edit are created in initUI on the private preferences file named sp; edit is reused
	 * for every write, and each write is followed by commit.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private String name;
	/**
	 * Number of banner pictures, used as the modulo for the indicator in onPageScrolled. Both
	 * loaders reset it from pictureUrl.size(), so it can become 0.
	 */
	private int yemian = 1; // 当前的页面数
	private RelativeLayout rl_dengluOrzhuce;
	/**
	 * Repeating poll of GetUnfinishedServiceCountProtocol, created in onCreateView and stopped in
	 * onDestroy.
	 */
	private Timer mTimer;
	/**
	 * Banner auto-scroll timer. It stays null until the first banner load, and onResume uses that
	 * null to decide whether to restart it.
	 */
	private Timer mScrollTimer;
	/**
	 * Picture index last computed by the adapter's getItem. When pictureUrl is empty it keeps its
	 * previous value, initially 0.
	 */
	private int index;
	private FragmentManager fm;
	private JSONObject obj = new JSONObject();
	/**
	 * Banner items shown by the pager; both loaders clear and refill this list in place, and it is
	 * handed to every BannerSlideFragment.
	 */
	private ArrayList<Item> pictureUrl = new ArrayList<Item>();
	/**
	 * Pending service appointment count from queryInformer, drawn as the badge on grid position 0
	 * for user type 2.
	 */
	private int unService;
	/**
	 * Pending rescue count from queryInformer, drawn as the badge on grid position 1 for user type
	 * 2.
	 */
	private int unRescue;
	//数据库
	 private SQLiteDatabase mDB2;
	
	/**
	 * Request code for the CaptureActivity scanner, matched in onActivityResult; the login screens
	 * use request code 7 instead.
	 */
	public static final int REQUEST_SCANCODE = 500;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it to container.
		View view = inflater.inflate(R.layout.sliding_pane_layout, container,
				false);
		CrashExceptionHandler.getInstance().init(CrmApplication.getAppContext());// 初始化崩溃处理
		// The host must be a SlidingPaneLayoutActivity, or this cast throws ClassCastException;
		// the field then serves as the Context throughout.
		activity = (SlidingPaneLayoutActivity) getActivity();
		//数据库
        JizhangBenSql dbhelper1 = new JizhangBenSql(activity, 4);
        mDB2 = dbhelper1.getWritableDatabase();
		// Order matters. initData fills the grid lists before initUI attaches the adapter that
		// reads them, and initUI creates sp and edit before initCtrl reads preferences through
		// them.
		initData();
		initUI(view);
		initCtrl();
		// Queries the badge counts once up front; the timer below repeats the same query with a
		// fresh queryInformer each period.
		GetUnfinishedServiceCountProtocol.getInstance().sendQuery(PrefsSys.getLoginOid(), new queryInformer());
		mTimer = new Timer(new TimerListener() {
			
			@Override
			public void onPeriod(Object obj) {
				GetUnfinishedServiceCountProtocol.getInstance().sendQuery(PrefsSys.getLoginOid(), new queryInformer());
			}
		});
		// The period argument is 30*1000*2, that is 60000.
		mTimer.start(30*1000*2);
		return view;
	}


	/**
	 * 设置极光标签
	 */
	private void setJPushtag() {
		// Push may have been stopped by setExitJPushtag at logout, so it is resumed before tags
		// are set. This method runs only from onResume, and only for a logged-in user.
		if (JPushInterface.isPushStopped(activity.getApplicationContext())) {
			JPushInterface.resumePush(activity.getApplicationContext());
		}
		// Tags the device with a single tag built from the user id, e.g. user id 42 gives the tag
		// app_user42; the result callbacks ignore the outcome.
		Set<String> tag = new HashSet<String>();
		tag.add("app_user" + PrefsSys.getUserId());
		JPushInterface.setTags(activity.getApplicationContext(), tag,
				new TagAliasCallback() {

					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {

					}
				});
		// User type 0 gets the shared alias commonuser, and every other type gets the empty alias.
		if (PrefsSys.getUserType() == 0) {
			JPushInterface.setAlias(activity.getApplicationContext(),
					"commonuser", new TagAliasCallback() {

						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {

						}
					});
		} else {
			JPushInterface.setAlias(activity.getApplicationContext(), "",
					new TagAliasCallback() {

						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {

						}
					});
		}
		// Keeps at most the five most recent notifications. It also registers a builder under id 1
		// that auto-cancels on tap and uses the default sound, vibration and lights.
		JPushInterface.setLatestNotificationNumber(
				activity.getApplicationContext(), 5);
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				activity);
		builder.statusBarDrawable = R.drawable.icon_loading_selected;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder.notificationDefaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		JPushInterface.setPushNotificationBuilder(1, builder);
		// This local copy shadows the isLogin field.
		boolean isLogin = PrefsSys.getUserIslogin();
		// The key named hour holds the day of the month (Calendar.DATE, 1 to 31) of the last
		// notices request. Example: stored 14 and today is the 15th, so GetInfoProtocol is called
		// and 15 is saved. A second resume on the 15th finds equal values and skips the request.
		// Only the day number is compared, so the same day number in a later month counts as
		// already done.
		int hour = sp.getInt("hour", 0);
		Calendar c = Calendar.getInstance();
		int i = c.get(Calendar.DATE);
		if (isLogin) {
			if (hour != i) {
				GetInfoProtocol.getInstance().startGetInfo(
						PrefsSys.getUserId(),
						new SlidingPaneLayoutFragment.GetNoticesInformer());
				// The day is committed right after the request is sent, so the request is not
				// repeated until the day number changes, whatever the reply.
				edit.putInt("hour", i);
				edit.commit();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mTimer is always created in onCreateView, so it is stopped without a null check;
		// mScrollTimer exists only after a banner load.
		mTimer.stop();
		if (mScrollTimer != null) {
			mScrollTimer.stop();
		}
	}

	private void initCtrl() {
		// A missing or false isFirstToWarm marks the first run. The flag is committed first, then
		// all ten alarm-reminder switches are set to true and committed together, so this block
		// runs only while the flag is unset.
		boolean isFirstToWarm = sp.getBoolean("isFirstToWarm", false);
		if (!isFirstToWarm) {
			edit.putBoolean("isFirstToWarm", true);
			edit.commit();
			edit.putBoolean("ck_warm_all", true);
			edit.putBoolean("ck_warm_jinji", true);
			edit.putBoolean("ck_warm_speed", true);
			edit.putBoolean("ck_warm_pilao", true);
			edit.putBoolean("ck_warm_jinchu_quyu", true);
			edit.putBoolean("ck_warm_jinchu_luxian", true);
			edit.putBoolean("ck_warm_feifa_dianhuo", true);
			edit.putBoolean("ck_warm_feifa_weiyi", true);
			edit.putBoolean("ck_warm_pengzhuang", true);
			edit.putBoolean("ck_warm_cefan", true);
			edit.commit();
		}
		// 获取首页滚动图片，存储到本地
		GetHomePictureProtocol.getInstance().AddReservationRemark(
				new GetHomePictureInformer());
		

        	// The banner request above runs for every user. The vehicle list is requested only for
        	// a logged-in user, with the user id converted by GpsUtils.strToInt and the arguments
        	// 0 and 20; GetVehiclesInformer only reports errors.
        	boolean islogin = PrefsSys.getUserIslogin();
        	if (islogin) {		
        		GetVehicleProtocol.getInstance().getAppUserVehicles(GpsUtils.strToInt(PrefsSys.getUserId()), 0, 20,
                        new GetVehiclesInformer());
	    	}	
	   
	}

	/**
	 * Handles the home picture response. A 400 with no payload, any other non-zero ack, or a
	 * payload whose rc is not 0 all fall back to askForNoPicture plus a warning toast. Only ack 0
	 * with rc 0 refreshes the cache and the banner.
	 */
	private class GetHomePictureInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (obj == null && 400 == ack) {
				askForNoPicture();
				new WarningView().toast(activity, ack, null);
			} else if (ack == 0) {
				Homepage parseJSON = (Homepage) obj;
				List<Item> items = parseJSON.getItems();
				if (parseJSON == null || parseJSON.getRc() != 0) {
					askForNoPicture();
					new WarningView().toast(activity, parseJSON.getRc(),
							parseJSON.getErrMsg());
				} else {
					// Replaces the whole LitePal cache with this response, so askForNoPicture
					// later shows the latest successful set. Each saved row carries only file key,
					// title, url and FSS url.
					DataSupport.deleteAll(HomePicture.class);
					for (int i = 0; i < items.size(); i++) {
						String fileKey = items.get(i).getFileKey();
						String title = items.get(i).getTitle();
						String url = items.get(i).getUrl();
						String fssUrl = items.get(i).getFssUrl();
						HomePicture homePicture = new HomePicture();
						homePicture.setFileKey(fileKey);
						homePicture.setFssUrl(fssUrl);
						homePicture.setUrl(url);
						homePicture.setTitle(title);
						homePicture.save();
					}
					// pictureUrl is the list every banner page reads, so it is rebuilt from the
					// same items that were just cached.
					pictureUrl.clear();
					for (int i = 0; i < items.size(); i++) {
						pictureUrl.add(items.get(i));
					}
					// yemian follows the picture count, so the indicator's modulo matches the
					// adapter's.
					yemian = pictureUrl.size();
					// With no pictures the dark title icons are used; over a banner the white
					// variants are used.
					if (yemian == 0) {
						iv_openslide.setBackgroundResource(R.drawable.iv_open_slide);
						iv_messageslide.setBackgroundResource(R.drawable.iv_message_slide);
					} else {
						iv_openslide.setBackgroundResource(R.drawable.iv_open_slide_white);
						iv_messageslide.setBackgroundResource(R.drawable.iv_message_slide_white);
					}
					// From here the steps match askForNoPicture: size the indicator, build a fresh
					// adapter, restart auto-scroll, and start from page 150000 (PAGER_COUNT / 2)
					// so both directions have room.
					pagerIndicator1.setCount(yemian);
					pagerAdapter();
					AutoScrollow();
					pager.setCurrentItem(PAGER_COUNT / 2);
					pager.setAdapter(pagerAdapter);
					pager_setonpagechanglistener();
				}
			} else {
				askForNoPicture();
				new WarningView().toast(activity, ack, null);
			}
		}
	}
	/**
	 * Rebuilds the banner from the HomePicture rows saved by the last successful load, then
	 * repeats the same pager setup. With no cached rows, yemian becomes 0, the dark icons are
	 * shown and the indicator count is 0.
	 */
	private void askForNoPicture() {
		
		pictureUrl.clear();
		List<HomePicture> homePictureList = DataSupport.findAll(HomePicture.class);
		for (HomePicture homePicture : homePictureList) {
			String fileKey = homePicture.getFileKey();
			String title = homePicture.getTitle();
			String url = homePicture.getUrl();
			String fssUrl = homePicture.getFssUrl();
			// Cover-page flag and rank are read from the cached row, but the successful load does
			// not set them when it saves.
			int isCoverPage = homePicture.getIsCoverPage();
			int rank = homePicture.getRank();
			pictureUrl.add(new Item(fileKey, isCoverPage, rank, title, url, fssUrl));
		}
		yemian = pictureUrl.size();
		if (yemian == 0) {
			iv_openslide.setBackgroundResource(R.drawable.iv_open_slide);
			iv_messageslide.setBackgroundResource(R.drawable.iv_message_slide);
		} else {
			iv_openslide.setBackgroundResource(R.drawable.iv_open_slide_white);
			iv_messageslide.setBackgroundResource(R.drawable.iv_message_slide_white);
		}
		pagerIndicator1.setCount(yemian);
		pagerAdapter();
		AutoScrollow();
		pager.setCurrentItem(PAGER_COUNT / 2);
		pager.setAdapter(pagerAdapter);
		pager_setonpagechanglistener();
	}

	/**
	 * Fills the left titles and the grid titles and icons for the current user type; this runs
	 * before initUI so the grid adapter has data.
	 */
	private void initData() {
		leftList_add();
		rightList_add();
		rightGridImageView_add();
	}

	/**
	 * Icons per user type. Each branch must list its icons in the same order as the matching
	 * branch of rightList_add. Types 1 and -1 share one set, and any other type leaves the list
	 * empty.
	 */
	private void rightGridImageView_add() {
		if (PrefsSys.getUserType() == 0) {
			rightImageList.add(R.drawable.iv_slide_right_call);
			rightImageList.add(R.drawable.iv_service_appoint);
			rightImageList.add(R.drawable.iv_slide_right_service_jiuyuan);	
			rightImageList.add(R.drawable.iv_slide_right_service);
			rightImageList.add(R.drawable.iv_online_consult);
			rightImageList.add(R.drawable.iv_fixing_test);
			rightImageList.add(R.drawable.iv_slide_right_time_traffic);
			rightImageList.add(R.drawable.iv_slide_right_illegal_query);
			rightImageList.add(R.drawable.iv_slide_right_company_new);
			rightImageList.add(R.drawable.iv_slide_right_car_room);
			rightImageList.add(R.drawable.iv_slide_right_activity);
			rightImageList.add(R.drawable.iv_slide_right_cashbook);
			rightImageList.add(R.drawable.iv_slide_right_mycar);

		} else if (PrefsSys.getUserType() == 1
				|| PrefsSys.getUserType() == -1) {
			rightImageList.add(R.drawable.iv_ask_rescue);
			rightImageList.add(R.drawable.iv_fixing_test);
			rightImageList.add(R.drawable.iv_slide_right_service);
			rightImageList.add(R.drawable.iv_carfriend_pressed2);
			rightImageList.add(R.drawable.iv_slide_right_cashbook);
			
			rightImageList.add(R.drawable.iv_slide_right_time_traffic);
			rightImageList.add(R.drawable.iv_slide_right_company_new);
			
			rightImageList.add(R.drawable.iv_slide_right_illegal_query);
			rightImageList.add(R.drawable.iv_service_appoint);
		} else if (PrefsSys.getUserType() == 2) {
			rightImageList.add(R.drawable.iv_service_appoint);
			rightImageList.add(R.drawable.iv_slide_right_service_jiuyuan);
			rightImageList.add(R.drawable.iv_baoxiu_jiandingdan);
			rightImageList.add(R.drawable.iv_add_instrument);
			rightImageList.add(R.drawable.iv_add_rescue_car);
			rightImageList.add(R.drawable.iv_add_rescue_person);
			rightImageList.add(R.drawable.iv_big_car_team);
			rightImageList.add(R.drawable.iv_slide_right_company_new);
			rightImageList.add(R.drawable.iv_fixing_test);
			rightImageList.add(R.drawable.iv_slide_right_time_traffic);
			rightImageList.add(R.drawable.iv_report_place);
		} else if (PrefsSys.getUserType() == 3) {
			rightImageList.add(R.drawable.iv_ask_rescue);
			rightImageList.add(R.drawable.iv_big_car_team);
			rightImageList.add(R.drawable.iv_slide_right_service);		
			rightImageList.add(R.drawable.iv_slide_right_call);
			
			rightImageList.add(R.drawable.iv_fixing_test);
			rightImageList.add(R.drawable.iv_online_consult);
			rightImageList.add(R.drawable.iv_slide_right_company_new);
			  
		} else if (PrefsSys.getUserType() == 4) {
			rightImageList.add(R.drawable.iv_slide_right_call);
			rightImageList.add(R.drawable.iv_big_car_team);
			rightImageList.add(R.drawable.iv_ask_rescue);
			rightImageList.add(R.drawable.iv_slide_right_service);
			rightImageList.add(R.drawable.iv_fixing_test);
			
			
			rightImageList.add(R.drawable.iv_slide_right_time_traffic);
			rightImageList.add(R.drawable.iv_slide_right_illegal_query);
			rightImageList.add(R.drawable.iv_slide_right_company_new);
			rightImageList.add(R.drawable.iv_online_consult);

		}
	}

	/**
	 * Grid titles per user type; a title's position in this list is the case number that
	 * GridItemClickListemer handles. For type 2 the eleventh title is added only when
	 * PrefsSys.getSubType() is 1, so case 10 there can be reached only then. Any type outside -1
	 * to 4 gives an empty grid.
	 */
	private void rightList_add() {
		if (PrefsSys.getUserType() == 0) {
			rightListArray.add("24小时热线");
			rightListArray.add("服务预约");
			rightListArray.add("请求救援");
			rightListArray.add("服务站");
			rightListArray.add("在线咨询");
			rightListArray.add("配件验证");
			rightListArray.add("实时路况");
			rightListArray.add("违章查询");
			rightListArray.add("企业动态");
			rightListArray.add("卡车展厅");
			rightListArray.add("参加活动");
			rightListArray.add("记帐本");
			rightListArray.add("我的车");
		} else if (PrefsSys.getUserType() == 1
				|| PrefsSys.getUserType() == -1) {
			rightListArray.add("救援审批");
			rightListArray.add("配件验证");
			rightListArray.add("服务站");
			rightListArray.add("通讯录");
			rightListArray.add("服务统计");
			rightListArray.add("实时路况");
			rightListArray.add("企业动态");
			rightListArray.add("违章查询");
			rightListArray.add("开票信息");
		} else if (PrefsSys.getUserType() == 2) {
			rightListArray.add("服务预约");
			rightListArray.add("救援服务");
			rightListArray.add("保修鉴定单");
			rightListArray.add("添加设备");
			rightListArray.add("添加救援车辆");
			rightListArray.add("添加救援人员");
			rightListArray.add("送修单");
			rightListArray.add("企业动态");
			rightListArray.add("配件验证");
			rightListArray.add("实时路况");
			if (PrefsSys.getSubType() == 1) {
				rightListArray.add("位置上报");
			}
		} else if (PrefsSys.getUserType() == 3) {
			rightListArray.add("送修审批");
			rightListArray.add("送修单");
			rightListArray.add("服务站");
			rightListArray.add("24小时热线");
			rightListArray.add("配件验证");
			rightListArray.add("在线咨询");
			rightListArray.add("企业动态");
		} else if (PrefsSys.getUserType() == 4) {
			rightListArray.add("24小时热线");
			rightListArray.add("送修单");
			rightListArray.add("请求救援");
			rightListArray.add("服务站");
			rightListArray.add("配件验证");
			rightListArray.add("实时路况");
			rightListArray.add("违章查询");
			rightListArray.add("企业动态");
			rightListArray.add("在线咨询");
		}
	}

	/**
	 * Keeps the dot indicator in step with the virtual pager position.
	 */
	private void pager_setonpagechanglistener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			 
				 
				// Folds the virtual position onto a picture index, with 0 when there are no
				// pictures so nothing is divided by zero. Example: 3 pictures and position 150001
				// give 150001 % 3 = 1.
				int now = yemian != 0 ? arg0 % yemian : 0;// 当前页数
				// ViewPager passes the offset in [0, 1), so the first test is the one that moves
				// the indicator mid-swipe, except on the last picture, where sliding on would
				// wrap. The second test fires only at offset exactly 0 for pages other than the
				// first. With 3 pictures, now = 2 with offset 0.4 moves nothing, while now = 1
				// with offset 0.4 moves the indicator.
				if (arg1 >= 0 && now != yemian - 1) {
					pagerIndicator1.move(now, arg1);
				}
				if (arg1 <= 0 && now != 0) {
					pagerIndicator1.move(now, arg1);
				}

			}

			// States 0, 1 and 2 are ViewPager's idle, dragging and settling; only idle lets the
			// auto-scroll advance again.
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				case 0:
					mdraging = false;
					break;
				case 1:
					mdraging = true;
					break;
				case 2:
					mdraging = true;
					break;

				}

			}

		});
	}

 
	/**
	 * Advances the banner one page on each tick unless the user is dragging or the pager is still
	 * settling. The new Timer is stored in mScrollTimer, and the previous one is stopped first, so
	 * the count timer made in onCreateView stays in mTimer.
	 */
	private void AutoScrollow() {
		if (mScrollTimer != null) {
			mScrollTimer.stop();
		}
		mScrollTimer = new Timer(new TimerListener() {

			@Override
			public void onPeriod(Object obj) {
				// Steps to the next virtual page with a plain +1. Starting at 150000, it takes
				// 150000 ticks to reach the end of PAGER_COUNT.
				int item = pager.getCurrentItem();
				if (!mdraging) {
					pager.setCurrentItem(item + 1);
				}
			}
		});
		mScrollTimer.start(5000);
	}

	/**
	 * Fixed titles for the left pane, in display order.
	 */
	private void leftList_add() {
		leftListArray.add("服务站范围设置");
		leftListArray.add("更换手机");
		leftListArray.add("修改密码");
		leftListArray.add("报警提醒设置");
		leftListArray.add("待上传队列");
		leftListArray.add("关于我们");
		leftListArray.add("退出登陆");

	}

	/**
	 * Binds all views, registers this fragment as the click listener, attaches the grid adapter
	 * and styles the pane for the current login state. It also creates the sp preferences file and
	 * its editor, which initCtrl, setJPushtag and the logout paths reuse, so it must run before
	 * them.
	 */
	private void initUI(View view) {
		sp = activity.getSharedPreferences("sp", activity.MODE_PRIVATE);
		edit = sp.edit();
		name = PrefsSys.getUserName();
		// An empty user name falls back to the login name. For user types 3 and 4 the area name is
		// appended after a line break, so the pane header shows two lines.
		if (name.equals("")) {
			name = PrefsSys.getLoginName();
		}
		if (PrefsSys.getUserType() == 3 || PrefsSys.getUserType() == 4) {
			name = name + "\n" + PrefsSys.getEreaName();
		}
		isLogin = PrefsSys.getUserIslogin();
		// Uses the child fragment manager because the banner pages are fragments nested inside
		// this one.
		fm = getChildFragmentManager();
		rl_dengluOrzhuce = (RelativeLayout) view
				.findViewById(R.id.rl_dengluOrzhuce);
		pager = (ViewPager) view.findViewById(R.id.pager);
		pagerIndicator1 = (PagerIndicator) view
				.findViewById(R.id.pagerIndicator1);
		// The left pane opens from iv_openslide and from the home menu item, and closes in onStop
		// and logoutApp.
		mSlidingLayout = (PagerEnabledSlidingPaneLayout) view
				.findViewById(R.id.sliding_pane_layout);

		iv_slide_left_touxiang = (ImageView) view
				.findViewById(R.id.slide_left_touxiang);
		tv_slide_left_denglu = (TextView) view
				.findViewById(R.id.slide_left_denglu);

		iv_openslide = (ImageView) view.findViewById(R.id.iv_openslide);
		iv_openslide.setOnClickListener(this);
		iv_messageslide = (ImageView) view.findViewById(R.id.iv_messageslide);
		iv_messageslide.setOnClickListener(this);
		iv_slide_left_touxiang.setOnClickListener(this);
		tv_slide_left_denglu.setOnClickListener(this);
		rl_service_station_setting = (RelativeLayout) view
				.findViewById(R.id.rl_service_station_setting);
		rl_service_station_setting.setOnClickListener(this);
		rl_change_phone = (RelativeLayout) view
				.findViewById(R.id.rl_change_phone);
		rl_change_phone.setOnClickListener(this);
		rl_change_password = (RelativeLayout) view
				.findViewById(R.id.rl_change_password);
		rl_change_password.setOnClickListener(this);
		rl_warm_notic_setting = (RelativeLayout) view
				.findViewById(R.id.rl_warm_notic_setting);
		rl_warm_notic_setting.setOnClickListener(this);
		rl_unuploadlist = (RelativeLayout) view
				.findViewById(R.id.rl_upuploadphoto);
		rl_unuploadlist.setOnClickListener(this);
		rl_about_us = (RelativeLayout) view.findViewById(R.id.rl_about_us);
		rl_about_us.setOnClickListener(this);
		rl_quit_login = (RelativeLayout) view.findViewById(R.id.rl_quit_login);
		rl_quit_login.setOnClickListener(this);

		iv_change_phone = (ImageView) view.findViewById(R.id.iv_change_phone);
		iv_change_password = (ImageView) view
				.findViewById(R.id.iv_change_password);
		iv_quit_login = (ImageView) view.findViewById(R.id.iv_quit_login);
		tv_change_phone = (TextView) view.findViewById(R.id.tv_change_phone);
		tv_change_password = (TextView) view
				.findViewById(R.id.tv_change_password);
		tv_quit_login = (TextView) view.findViewById(R.id.tv_quit_login);

		mSlidingLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new FirstLayoutListener());
		 
		gd_sliding_right = (GridView) view.findViewById(R.id.gd_sliding_right);
		slideGridAdapter = new SlideGridAdapter();
		gd_sliding_right.setAdapter(slideGridAdapter);
		 
		gd_sliding_right.setOnItemClickListener(new GridItemClickListemer());

		// 设置GRIDVIEW的点击效果没背景色
		gd_sliding_right.setSelector(new ColorDrawable(0));

		// Logged in: the header shows the name on the normal background, and the three account
		// rows are white and clickable. Logged out: the header shows the login prompt in red, and
		// those rows are greyed and not clickable. onResume and the logout paths repeat this
		// styling.
		if (isLogin) {
			tv_slide_left_denglu.setText(name);
			rl_dengluOrzhuce
					.setBackgroundColor(getResources().getColor(
							R.color.background_slide_left_normal));
			tv_slide_left_denglu.setTextColor(getResources().getColor(
					R.color.white));
			tv_slide_left_denglu.setVisibility(View.VISIBLE);
			iv_change_phone.setBackgroundResource(R.drawable.iv_change_phone);
			iv_change_password
					.setBackgroundResource(R.drawable.iv_xiugai_mima);
			iv_quit_login.setBackgroundResource(R.drawable.iv_quit_login);
			tv_change_phone.setTextColor(getResources().getColor(R.color.white));
			tv_change_password.setTextColor(getResources().getColor(
					R.color.white));
			tv_quit_login.setTextColor(getResources().getColor(R.color.white));
			rl_change_password.setClickable(true);
			rl_change_phone.setClickable(true);
			rl_quit_login.setClickable(true);
		} else {
			tv_slide_left_denglu.setText(R.string.sliding_pane_layout_login);
			rl_dengluOrzhuce
					.setBackgroundResource(R.drawable.background_slide_login);
			tv_slide_left_denglu
					.setTextColor(getResources().getColor(R.color.red));
			iv_change_phone
					.setBackgroundResource(R.drawable.iv_change_phone_no);
			iv_change_password
					.setBackgroundResource(R.drawable.iv_change_password_no);
			iv_quit_login.setBackgroundResource(R.drawable.iv_quit_login_no);
			tv_change_phone.setTextColor(getResources().getColor(
					R.color.slide_tv_no_select));
			tv_change_password.setTextColor(getResources().getColor(
					R.color.slide_tv_no_select));
			tv_quit_login.setTextColor(getResources().getColor(
					R.color.slide_tv_no_select));
			rl_change_password.setClickable(false);
			rl_change_phone.setClickable(false);
			rl_quit_login.setClickable(false);
		}

	}

	/**
	 * Builds a new adapter over the child fragment manager each time banner data changes; it
	 * always reports PAGER_COUNT pages, however many pictures exist.
	 */
	private void pagerAdapter() {
		if (pagerAdapter != null) {
			pagerAdapter = null;
		}
		pagerAdapter = new FragmentPagerAdapter(fm) {

			@Override
			public int getCount() {
				return PAGER_COUNT;
			}

			@Override
			public Fragment getItem(int position) {
				// Maps a virtual position to a picture. Example: 3 pictures and position 150004
				// give 150004 % 3 = 1. An empty list leaves index unchanged, so the page gets the
				// previous index along with the empty list.
				if(pictureUrl.size() != 0){
					index = position % pictureUrl.size();
				}
				return new BannerSlideFragment(index,pictureUrl);
			}

		};
	}

	/**
	 * Restarts auto-scroll only when a banner load has already created mScrollTimer, then
	 * refreshes the badge counts. It also reads the login state and name again, since screens
	 * started from here, such as LoginActivity, can change them. setJPushtag runs only for a
	 * logged-in user.
	 */
	@Override
	public void onResume() {
		if (mScrollTimer != null) {
			AutoScrollow();
		}
		GetUnfinishedServiceCountProtocol.getInstance().sendQuery(PrefsSys.getLoginOid(), new queryInformer());
		isLogin = PrefsSys.getUserIslogin();
		name = PrefsSys.getUserName();
		if (name.equals("")) { 
			name = PrefsSys.getLoginName();
		}
		if (PrefsSys.getUserType() == 3 || PrefsSys.getUserType() == 4) {
			name = name + "\n" + PrefsSys.getEreaName();
		}
		// Applies the same styling rules as initUI to the refreshed state.
		if (isLogin) {
			setJPushtag();
			tv_slide_left_denglu.setText(name);
			rl_dengluOrzhuce
					.setBackgroundColor(getResources().getColor(
							R.color.background_slide_left_normal));
			tv_slide_left_denglu.setTextColor(getResources().getColor(
					R.color.white));
			tv_slide_left_denglu.setVisibility(View.VISIBLE);
			iv_change_phone.setBackgroundResource(R.drawable.iv_change_phone);
			iv_change_password
					.setBackgroundResource(R.drawable.iv_xiugai_mima);
			iv_quit_login.setBackgroundResource(R.drawable.iv_quit_login);
			tv_change_phone.setTextColor(getResources().getColor(R.color.white));
			tv_change_password.setTextColor(getResources().getColor(
					R.color.white));
			tv_quit_login.setTextColor(getResources().getColor(R.color.white));
			rl_change_password.setClickable(true);
			rl_change_phone.setClickable(true);
			rl_quit_login.setClickable(true);
		} else {
			tv_slide_left_denglu.setText(R.string.sliding_pane_layout_login);
			rl_dengluOrzhuce
					.setBackgroundResource(R.drawable.background_slide_login);
			tv_slide_left_denglu
					.setTextColor(getResources().getColor(R.color.red));
			iv_change_phone
					.setBackgroundResource(R.drawable.iv_change_phone_no);
			iv_change_password
					.setBackgroundResource(R.drawable.iv_change_password_no);
			iv_quit_login.setBackgroundResource(R.drawable.iv_quit_login_no);
			tv_change_phone.setTextColor(getResources().getColor(
					R.color.slide_tv_no_select));
			tv_change_password.setTextColor(getResources().getColor(
					R.color.slide_tv_no_select));
			tv_quit_login.setTextColor(getResources().getColor(
					R.color.slide_tv_no_select));
			rl_change_password.setClickable(false);
			rl_change_phone.setClickable(false);
			rl_quit_login.setClickable(false);
		}
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		// The home button opens the pane when it is closed; otherwise the default handling decides
		// the result.
		if (item.getItemId() == android.R.id.home && !mSlidingLayout.isOpen()) {
			mSlidingLayout.smoothSlideOpen();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void showDialog(String msg) {
		// Creates the shared mProgressDialog on first use with msg. Later calls only show the
		// existing dialog, so msg takes effect only on the call that creates it. Back cancels it,
		// but a touch outside does not.
		if (mProgressDialog == null) {

			mProgressDialog = ProgressDialog.show(getActivity(),
					getResources().getString(R.string.please_wait), msg);

			// ProgressDialog 是否可以被用户取消
			mProgressDialog.setCancelable(true);
			// 点击 ProgressDialog之外使其无法消失
			mProgressDialog.setCanceledOnTouchOutside(false);
			// ProgressDialog 取消或者消失时进行操作
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {

				}
			});
		} else {
			mProgressDialog.show();
		}
	}

	/**
	 * Asks before logging out. The confirm button runs the full exit: loginOut, then stop push.
	 * The middle button stops push and runs loginOut2, which keeps the app open and only resets
	 * this screen.
	 */
	private void openQueryQuit() {
		String warningMsg = getResources().getString(
				R.string.mainactivity_query_quit);
		DialogView dv = new DialogView(activity,
				new DialogView.ConfirmListener() {

					@Override
					public void onClick() {

						loginOut();
						setExitJPushtag();
					}

				}, new DialogView.MiddleListener() {

					@Override
					public void onClick() {
						setExitJPushtag();
						loginOut2();
					}
				}, warningMsg);
		dv.show();
		dv.setConfirmBtnText(R.string.exit);
	}

	/**
	 * Sends the logout request behind a progress dialog. Every branch of the reply ends in
	 * exitApp, so the local exit happens whether or not the server call succeeded.
	 */
	private void loginOut() {
		showDialog("正在退出登录");
		LoginOutProtocol.getInstance().LoginOut(new Informer() {

			@Override
			public void informer(int result, AppType obj) throws IOException {
				dismissDialog();
				if (obj == null && 400 == result) {
					exitApp();
				} else {
					if (result == 0) {
						DnAck updateResult = (DnAck) obj;
						if (updateResult.getRc() == 0) {
						}
					}
					exitApp();
				}
			}
		});
	}
	/**
	 * Same request as loginOut, but every reply leads to logoutApp instead.
	 */
	private void loginOut2() {
		showDialog("正在退出登录");
		LoginOutProtocol.getInstance().LoginOut(new Informer() {

			@Override
			public void informer(int result, AppType obj) throws IOException {
				dismissDialog();
				if (obj == null && 400 == result) {
					 logoutApp();
				} else {
					if (result == 0) {
						DnAck updateResult = (DnAck) obj;
						if (updateResult.getRc() == 0) {
						}
					}
					logoutApp();
				}
			}
		});
	}

	private void showProgressDialog(String msg) {
		// Shares mProgressDialog with showDialog, so whichever runs first sets the message; it
		// sets no cancel rules of its own.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog
					.show(activity, getResources().getString(
							R.string.please_wait), msg);
		} else {
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		// Does nothing if no dialog exists yet or the dialog is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	/**
	 * Clears the login flag, sets isloginfirst to true and resets the pane to its logged-out look.
	 * It then finishes the host activity and asks NoteProtocol for the user's notes through
	 * GetNotesInformer, which rewrites the local jizhangben table. Finally it exits the
	 * application.
	 */
	private void exitApp() {

		PrefsSys.setUserIslogin(false);
		edit.putBoolean("isloginfirst", true);
		edit.commit();
		// The user id is still read from PrefsSys after the login flag is cleared;
		// GpsUtils.strToInt turns it into the numeric uid that the notes request takes.
		uuid = PrefsSys.getUserId();
		uid = GpsUtils.strToInt(uuid);

		tv_slide_left_denglu.setVisibility(View.VISIBLE);
		tv_slide_left_denglu.setText(R.string.sliding_pane_layout_login);
		rl_dengluOrzhuce
				.setBackgroundResource(R.drawable.background_slide_login);
		iv_change_phone.setBackgroundResource(R.drawable.iv_change_phone_no);
		iv_change_password
				.setBackgroundResource(R.drawable.iv_change_password_no);
		iv_quit_login.setBackgroundResource(R.drawable.iv_quit_login_no);
		tv_change_phone.setTextColor(getResources().getColor(
				R.color.slide_tv_no_select));
		tv_change_password.setTextColor(getResources().getColor(
				R.color.slide_tv_no_select));
		tv_quit_login.setTextColor(getResources().getColor(
				R.color.slide_tv_no_select));
		rl_change_password.setClickable(false);
		rl_change_phone.setClickable(false);
		rl_quit_login.setClickable(false);
		tv_slide_left_denglu
				.setTextColor(getResources().getColor(R.color.red));

		// The host activity is finished before the notes request is sent and before
		// CrmApplication.getApp().exitApp() runs.
		activity.finish();

		NoteProtocol.getInstance().editNotes((byte) 3, uid, 0, null, 0, 0,
				(byte) 0, 0, null, null,
				new SlidingPaneLayoutFragment.GetNotesInformer());

		CrmApplication.getApp().exitApp();
	}
	private void setExitJPushtag() {
		// Stops push delivery; setJPushtag resumes it on the next onResume with a logged-in user.
		JPushInterface.stopPush(activity.getApplicationContext());
	}
	/**
	 * Logs out without leaving the app: clears the login flag, shows a progress dialog, requests
	 * the notes through GetNotesInformer, then resets and closes the pane. The final dismissDialog
	 * runs right after the request is sent, not when the reply arrives; GetNotesInformer dismisses
	 * again if it writes notes.
	 */
	private void logoutApp() {

		PrefsSys.setUserIslogin(false);
		edit.putBoolean("isloginfirst", true);
		edit.commit();
		showProgressDialog("正在注销，请稍候");
		uuid = PrefsSys.getUserId();
		uid = GpsUtils.strToInt(uuid);

		NoteProtocol.getInstance().editNotes((byte) 3, uid, 0, null, 0, 0,
				(byte) 0, 0, null, null,
				new SlidingPaneLayoutFragment.GetNotesInformer());
		tv_slide_left_denglu.setVisibility(View.VISIBLE);
		tv_slide_left_denglu.setText(R.string.sliding_pane_layout_login);
		rl_dengluOrzhuce
				.setBackgroundResource(R.drawable.background_slide_login);
		iv_change_phone.setBackgroundResource(R.drawable.iv_change_phone_no);
		iv_change_password
				.setBackgroundResource(R.drawable.iv_change_password_no);
		iv_quit_login.setBackgroundResource(R.drawable.iv_quit_login_no);
		tv_change_phone.setTextColor(getResources().getColor(
				R.color.slide_tv_no_select));
		tv_change_password.setTextColor(getResources().getColor(
				R.color.slide_tv_no_select));
		tv_quit_login.setTextColor(getResources().getColor(
				R.color.slide_tv_no_select));
		rl_change_password.setClickable(false);
		rl_change_phone.setClickable(false);
		rl_quit_login.setClickable(false);
		tv_slide_left_denglu
				.setTextColor(getResources().getColor(R.color.red));
		mSlidingLayout.smoothSlideClosed();
		dismissDialog();
	}

	@Override
	public void onStop() {
		// Closes the pane so the screen comes back with it shut.
		mSlidingLayout.smoothSlideClosed();
		// Stops only the banner timer; onResume starts it again.
		if (mScrollTimer != null) {
			mScrollTimer.stop();
		}
		super.onStop();
	}

	@SuppressWarnings("static-access")
	public void onClick(View v) {
		// Dispatches on the view id. The header text opens LoginActivity only when logged out,
		// recording shouye as the login origin and using request code 7, which onActivityResult
		// pairs with result 8 to rebuild the grid. Quit opens the confirmation only when logged
		// in.
		switch (v.getId()) {
		case R.id.slide_left_denglu:
			boolean islogin = PrefsSys.getUserIslogin();
			if (!islogin) {
				PrefsSys.setWhereToLogin("shouye");
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				startActivityForResult(intent, 7);

			}
			break;
		case R.id.rl_service_station_setting:
			startActivity(new Intent(activity, ServiceStationRangeSetting.class));
			break;
		case R.id.rl_change_phone:
			startActivity(new Intent(activity, ChangeTelTwoActivity.class));
			break;
		case R.id.rl_change_password:
			startActivity(new Intent(activity, ChangePasswordActivity.class));
			break;
		case R.id.rl_warm_notic_setting:
			startActivity(new Intent(activity, WarmNoticeSettingActivity.class));
			break;
		case R.id.rl_upuploadphoto:
			startActivity(new Intent(activity, UnuploadPhotoListActivity.class));
			break;
		case R.id.rl_about_us:
			startActivity(new Intent(activity, AboutUsActivity.class));
			break;
		case R.id.rl_quit_login:
			boolean islogin1 = PrefsSys.getUserIslogin();
			if (islogin1) {
				openQueryQuit();
			}
			break;
		case R.id.iv_openslide:
			mSlidingLayout.smoothSlideOpen();
			break;
		case R.id.iv_messageslide:
		    // Logged in: clears all push notifications from the tray and opens the feedback
		    // replies. Logged out: opens NoMessageActivity.
		    boolean islogin2 = PrefsSys.getUserIslogin();	    
		    if (islogin2) {
		    	JPushInterface.clearAllNotifications(activity);
		        Intent intent = new Intent();
		        intent.setClass(activity, UserFeedBackReplyActivity.class);
		        startActivity(intent);
		    }else {
		        startActivity(new Intent(activity, NoMessageActivity.class));
		    }
		        
		    break;
		default:
			break;
		}
	}

	/**
	 * Left-pane list adapter: the count comes from leftListArray, every row uses the same settings
	 * icon, and a new row is inflated on each call.
	 */
	class SlideListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return leftListArray.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({"ViewHolder", "InflateParams"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = activity.getLayoutInflater().inflate(
					R.layout.item_slidelist, null);
			ImageView item_slidelist_iv = (ImageView) view
					.findViewById(R.id.item_slidelist_iv);
			TextView item_slidelist_tv = (TextView) view
					.findViewById(R.id.item_slidelist_tv);
			item_slidelist_iv.setImageResource(R.drawable.slideitem_iv_setting);
			item_slidelist_tv.setText(leftListArray.get(position));
			return view;
		}

	}
	/**
	 * Grid adapter over the parallel title and icon lists. Each call inflates a fresh cell, so a
	 * badge shown at one position is never carried into another.
	 */
	class SlideGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rightListArray.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({"InflateParams", "ViewHolder"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = activity.getLayoutInflater().inflate(
					R.layout.item_slidegrid, null);
			RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.rl);
			ImageView item_slidegrid_iv = (ImageView) view
					.findViewById(R.id.item_slidegrid_iv);
			TextView item_slidegrid_tv = (TextView) view
					.findViewById(R.id.item_slidegrid_tv);
			// Icon and title come from the same position in the two parallel lists.
			item_slidegrid_iv.setImageResource(rightImageList.get(position));
			item_slidegrid_tv.setText(rightListArray.get(position));
			
			TextView tv_message_num = (TextView) view
					.findViewById(R.id.iv_message_num);
			
			Log.e("type",""+PrefsSys.getUserType());
			Log.e("unService",""+unService);
			// Badges exist only for user type 2. Position 0 shows unService and position 1 shows
			// unRescue, each only when non-zero; otherwise the badge keeps the visibility set in
			// the layout. Other types hide the badge explicitly.
			if (PrefsSys.getUserType() == 2) {
				if (position == 0) {
					if (unService != 0) {
						tv_message_num.setVisibility(View.VISIBLE);
						tv_message_num.setText(""+unService);
					}
				}else if (position == 1) {
					if (unRescue != 0 ) {
						tv_message_num.setVisibility(View.VISIBLE);
						tv_message_num.setText(""+unRescue);
					}
				}
			} else {
				tv_message_num.setVisibility(View.GONE);
				tv_message_num.setText("");
			}
			return view;
		}
	}

	private class FirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
		}

	}

	/**
	 * 点击gridView
	 */
	private class GridItemClickListemer implements AdapterView.OnItemClickListener {
		/**
		 * Shared by all cases to hold the login flag read at click time.
		 */
		private boolean islogin;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Branches first on user type, then on position; each switch must follow the title
			// order of the same type in rightList_add. Gated entries record a where-to-login tag
			// and open LoginActivity with request code 7, while ungated entries start directly.
			if (PrefsSys.getUserType() == 0) {
				switch (position) {
				case 0:
					// ACTION_DIAL only fills the number into the dialer; the user still places the
					// call.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:4000000000");
					intent.setData(data);
					startActivity(intent);
					break;
				case 1:
					islogin = PrefsSys.getUserIslogin();
					if (islogin) {
						startActivity(new Intent(activity,
								ServiceAppointmentActivity.class));
					} else {
						PrefsSys.setWhereToLogin("serviceAppoint");
						Intent intent2 = new Intent();
						intent2.setClass(activity, LoginActivity.class);
						startActivityForResult(intent2, 7);
					}
					break;
				case 2:
					islogin = PrefsSys.getUserIslogin();
					if (islogin) {
						startActivity(new Intent(activity,
								RequestRescueActivity.class));
					} else {
						PrefsSys.setWhereToLogin("requestRescue");
						Intent intent2 = new Intent();
						intent2.setClass(activity, LoginActivity.class);
						startActivityForResult(intent2, 7);
					}
					break;
				case 3:
					startActivity(new Intent(activity,
							QueryServerStationInfoActivity.class));
					break;
				case 4:
					islogin = PrefsSys.getUserIslogin();
					if (islogin) {
						startActivity(new Intent(activity,
								OnlineConsultRankActivity.class));
					} else {
						PrefsSys.setWhereToLogin("serviceAppoint");
						Intent intent2 = new Intent();
						intent2.setClass(activity, LoginActivity.class);
						startActivityForResult(intent2, 7);
					}
					break;
				case 5:
					// Opens the scanner for part verification; its result comes back to
					// onActivityResult under REQUEST_SCANCODE.
					Intent intent4 = new Intent(activity, CaptureActivity.class);
					intent4.putExtra("Title", true);
					startActivityForResult(intent4, REQUEST_SCANCODE);
					break;
				case 6:
					startActivity(new Intent(activity, ShishiLukuanActivity.class));
					break;
				case 7:
					// Web pages open in WebBrowser with url, title and a type key as extras.
					Intent intent5 = new Intent();
					intent5.setClass(getActivity(), WebBrowser.class);
					intent5.putExtra("url",
							"http://203.0.113.44/trafficViolation/trafficViolation.html");
					intent5.putExtra("title", "违章查询");
					intent5.putExtra("type", "weizhang");
					startActivity(intent5);
					break;
				case 8:
					Intent intent3 = new Intent();
					intent3.setClass(getActivity(), WebBrowser.class);
					intent3.putExtra("url",
							"http://203.0.113.44/UploadFile/nd_news/nd_news.html");
					intent3.putExtra("title", "企业动态");
					intent3.putExtra("type", "qiyedongtai");
					startActivity(intent3);
					break;
				case 9:
					Intent intent6 = new Intent();
					intent6.setClass(getActivity(), WebBrowser.class);
					intent6.putExtra("url",
							"http://203.0.113.44/UploadFile/nd_truck/nd_truck.html");
					intent6.putExtra("title", "卡车展厅");
					intent6.putExtra("type", "kachezhangting");
					startActivity(intent6);

					break;
				case 10:
					islogin = PrefsSys.getUserIslogin();
					if (islogin) {
						startActivity(new Intent(activity,
								JoinActivity.class));
					} else {
						PrefsSys.setWhereToLogin("activity");
						Intent intent2 = new Intent();
						intent2.setClass(activity, LoginActivity.class);
						startActivityForResult(intent2, 7);
					}
					break;
				case 11:
					islogin = PrefsSys.getUserIslogin();
					// Notes have a logged-out variant, so this entry never sends the user to
					// login.
					if (islogin) {
						startActivity(new Intent(activity,
								NotesActivity.class));
					} else {						
						startActivity(new Intent(activity,
								NotesNoLoginActivity.class));
					}
					break;
				case 12:
					islogin = PrefsSys.getUserIslogin();
					if (islogin) {
						startActivity(new Intent(activity,
								MainStartActivity.class));
					} else {
						PrefsSys.setWhereToLogin("mycar");
						Intent intent2 = new Intent();
						intent2.setClass(activity, LoginActivity.class);
						startActivityForResult(intent2, 7);
					}
					
					break;
					
				default:
					break;
				}
			} else {

				// Type 2: every position except 7, 8 and 9 needs a login, and position 10 exists
				// only when the sub type is 1.
				if (PrefsSys.getUserType() == 2) {
					switch (position) {
					case 0:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									ServiceListActivity.class));

						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 1:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									NeedTodoCaseActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;

					case 2:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									BaoXiuListActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
						
					case 3:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									AddRescueInstrumentActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 4:

						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									AddRescueCarActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 5:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									AddRescuePersonActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 6:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									MyRepairActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 7:
						Intent _intent3 = new Intent();
						_intent3.setClass(getActivity(), WebBrowser.class);
						_intent3.putExtra("url",
								"http://203.0.113.44/UploadFile/nd_news/nd_news.html");
						_intent3.putExtra("title", "企业动态");
						_intent3.putExtra("type", "qiyedongtai");
						startActivity(_intent3);
						break;
					case 8:
						Intent intent4 = new Intent(activity,
								CaptureActivity.class);
						intent4.putExtra("Title", true);
						startActivityForResult(intent4, REQUEST_SCANCODE);
						break;
					case 9:
						startActivity(new Intent(activity,
								ShishiLukuanActivity.class));
						break;
					case 10:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									ReportPlaceActivity.class));

						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					default:
						break;
					}
				} else if (PrefsSys.getUserType() == 1
						|| PrefsSys.getUserType() == -1) {
					// Types 1 and -1 share one layout; position 4 opens a different report screen
					// for each of the two types.
					switch (position) {
					case 0:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									RescueApprovalActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 1:
						Intent intent3 = new Intent();
						Intent intent4 = new Intent(activity,
								CaptureActivity.class);
						intent4.putExtra("Title", true);
						startActivityForResult(intent4, REQUEST_SCANCODE);
						break;
					case 2:
						startActivity(new Intent(activity,
								QueryServerStationInfoActivity.class));
						break;
					case 3:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									ServiceWorkerInfoActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 4:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							if (PrefsSys.getUserType() == 1) {
								startActivity(new Intent(activity,
										ShangdaiServiceReportActivity.class));
							} else if (PrefsSys.getUserType() == -1) {
								startActivity(new Intent(activity,
										ServicerSericeReportActivity.class));
							}

						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 5:
						startActivity(new Intent(activity,
								ShishiLukuanActivity.class));
						break;
					case 6:
						Intent _intent5 = new Intent();
						_intent5.setClass(getActivity(), WebBrowser.class);
						_intent5.putExtra("url",
								"http://203.0.113.44/UploadFile/nd_news/nd_news.html");
						_intent5.putExtra("title", "企业动态");
						_intent5.putExtra("type", "qiyedongtai");
						startActivity(_intent5);
						break;
					case 7:
						Intent intent6 = new Intent();
						intent6.setClass(getActivity(), WebBrowser.class);
						intent6.putExtra("url",
								"http://203.0.113.44/trafficViolation/trafficViolation.html");
						intent6.putExtra("title", "违章查询");
						intent6.putExtra("type", "weizhang");
						startActivity(intent6);
						break;
					case 8:
						startActivity(new Intent(getActivity(),
								BillingInformationActivity.class));
						break;
					default:
						break;
					}
				} else if (PrefsSys.getUserType() == 3) {
					switch (position) {
					case 0:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									RepairCheckActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 1:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									BigCustomerActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 2:
						startActivity(new Intent(activity,
								QueryServerStationInfoActivity.class));
						break;
					case 3:
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri date = Uri.parse("tel:4000000000");
						intent.setData(date);
						startActivity(intent);
						break;
					case 4:
						Intent intent7 = new Intent();
						Intent intent4 = new Intent(activity,
								CaptureActivity.class);
						intent4.putExtra("Title", true);
						startActivityForResult(intent4, REQUEST_SCANCODE);
						break;
					case 5:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									OnlineConsultRankActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 6:
						Intent _intent4 = new Intent();
						_intent4.setClass(getActivity(), WebBrowser.class);
						_intent4.putExtra("url",
								"http://203.0.113.44/UploadFile/nd_news/nd_news.html");
						_intent4.putExtra("title", "企业动态");
						_intent4.putExtra("type", "qiyedongtai");
						startActivity(_intent4);
						break;
					default:
						break;
					}
				} else if (PrefsSys.getUserType() == 4) {
					switch (position) {
					case 0:
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri date = Uri.parse("tel:4000000000");
						intent.setData(date);
						startActivity(intent);
						break;

					case 1:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									BigCustomerActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 2:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									RequestRescueActivity.class));
						} else {
							PrefsSys.setWhereToLogin("requestRescue");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					case 3:
						startActivity(new Intent(activity,
								QueryServerStationInfoActivity.class));
						break;
					case 4:
						Intent intent7 = new Intent();
						Intent intent4 = new Intent(activity,
								CaptureActivity.class);
						intent4.putExtra("Title", true);
						startActivityForResult(intent4, REQUEST_SCANCODE);
						break;
					case 5:
						startActivity(new Intent(activity,
								ShishiLukuanActivity.class));
						break;
					case 6:
						Intent intent6 = new Intent();
						intent6.setClass(getActivity(), WebBrowser.class);
						intent6.putExtra("url",
								"http://203.0.113.44/trafficViolation/trafficViolation.html");
						intent6.putExtra("title", "违章查询");
						intent6.putExtra("type", "weizhang");
						startActivity(intent6);
						break;
					case 7:
						Intent _intent3 = new Intent();
						_intent3.setClass(getActivity(), WebBrowser.class);
						_intent3.putExtra("url",
								"http://203.0.113.44/UploadFile/nd_news/nd_news.html");
						_intent3.putExtra("title", "企业动态");
						_intent3.putExtra("type", "qiyedongtai");
						startActivity(_intent3);
						break;
					case 8:
						islogin = PrefsSys.getUserIslogin();
						if (islogin) {
							startActivity(new Intent(activity,
									OnlineConsultRankActivity.class));
						} else {
							PrefsSys.setWhereToLogin("serviceAppoint");
							Intent intent2 = new Intent();
							intent2.setClass(activity, LoginActivity.class);
							startActivityForResult(intent2, 7);
						}
						break;
					default:
						break;
					}
				}

			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles two request codes. For the scanner, missing data returns quietly, an empty or
		// absent scancode shows scan_fail, and a code containing http anywhere opens in
		// WebBrowser. Any other non-empty code is only logged. A login returning result 8 rebuilds
		// the grid, since the user type read by rightList_add may have changed.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_SCANCODE) {
			if (data == null) {
				return;
			}
			String mScanBarCode = data.getStringExtra("scancode");
			if (mScanBarCode != null && mScanBarCode.length() > 0) {
				Log.v("scancode", mScanBarCode);
				if (mScanBarCode.contains("http")) {
					Intent intent4 = new Intent();
					intent4.setClass(getActivity(), WebBrowser.class);
					intent4.putExtra("url", mScanBarCode);
					intent4.putExtra("title", "扫描结果");
					startActivity(intent4);
				}
			} else {
				new WarningView().toast(activity, R.string.scan_fail);
			}
		}
		if (requestCode == 7 && resultCode == 8) {
			 
			// Both lists are cleared before refilling so titles and icons stay paired;
			// notifyDataSetChanged then redraws the grid with the new count.
			rightListArray.clear();
			rightImageList.clear();
			rightList_add();
			rightGridImageView_add();
			slideGridAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Writes the notes returned after logout into jizhangben. A 400 with no payload toasts an exit
	 * error; ack 0 with rc 0 empties the table and inserts one row per note.
	 */
	private class GetNotesInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (obj == null && 400 == ack) {
				 new WarningView().toast(activity, "退出异常！");
			}
			if (ack == 0) {
				if(mNotes != null){
 					mNotes.clear();
				}
				DnNoteProtocol dnNoteProtocol = (DnNoteProtocol) obj;
				if (dnNoteProtocol != null && dnNoteProtocol.getRc() == 0) {
					// The clone gives mNotes its own list object. The loop reads plate numbers
					// from the response list and the other fields from mNotes at the same index.
					mNotes = (ArrayList<Note>) dnNoteProtocol.getNotes().clone();
					 // The table is emptied before the size check, so an empty note list leaves it
					 // empty.
					 mDB2.execSQL("delete from jizhangben");
					if (mNotes != null && mNotes.size() > 0) {
						String lpn = null;//车牌号
						byte type = 0;//类型
						String time = null;//时间
						int fee = 0;//金额
						String aid = null;//唯一id
						String remark = null;//备注
						String mType = "";
						String fe = "";
						for (int i = 0; i < mNotes.size(); i++) {

							lpn = dnNoteProtocol.getNotes().get(i).getLpn();
							type = mNotes.get(i).getType();
							// Keeps only the first 10 characters of the time, e.g. a 19-character
							// value keeps characters 0 to 9; shorter strings are stored whole.
							if (mNotes.get(i).getTime().length() >= 10) {
								time = mNotes.get(i).getTime().substring(0, 10);
							}else {
								time = mNotes.get(i).getTime();
							}
							fee = mNotes.get(i).getFee();
							aid = mNotes.get(i).getAid() + "";
							remark = mNotes.get(i).getRemark();
							mType = type + "";
							fe = fee + "";
							//保存到jizhangben表中
							String SQL1 = "INSERT INTO jizhangben (chepaihao,time,type,money,beizhu,aid) VALUES (?,?,?,?,?,?)";
							// Values are bound as string parameters in the column order chepaihao,
							// time, type, money, beizhu, aid; type, fee and aid are turned into
							// strings first.
							mDB2.execSQL(SQL1, new String[]{lpn,time,mType,fe,remark,aid});
						}
						// Dismisses the progress dialog only when at least one note was written.
						dismissDialog();
					}
				}
			}

		}
	}

	/**
	 * Reply to the daily GetInfoProtocol request from setJPushtag; it only raises warning toasts
	 * and keeps no data.
	 */
	private class GetNoticesInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (obj == null && 400 == ack) {

				new WarningView().toast(activity, ack, null);
			}
			if (ack == 0) {
				GetInfo getInfo = (GetInfo) obj;
				if (getInfo == null || getInfo.getRc() != 0) {
					new WarningView().toast(activity, getInfo.getRc(),
							getInfo.getErrMsg());
				}
			} else {

				new WarningView().toast(activity, ack, null);
			}
		}
	}

	

	/**
	 * Reply to the vehicle request in initCtrl; it only raises warning toasts and keeps no data.
	 */
	private class GetVehiclesInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (obj == null && 400 == ack) {
				new WarningView().toast(activity, ack, null);
			}
			if (ack == 0) {

				DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol) obj;
				if (dnVehicle2Protocol == null
						|| dnVehicle2Protocol.getRc() != 0) {
						
					new WarningView().toast(activity,
							dnVehicle2Protocol.getRc(),
							dnVehicle2Protocol.getErrMsg());
				}
			} else {

				new WarningView().toast(activity, ack, null);
			}
		}
	}
	/**
	 * Reply to each badge-count poll. On ack 0 with rc 0 it stores both counts and redraws the
	 * grid so SlideGridAdapter picks them up. A 400 with no payload toasts, and other failures are
	 * silent.
	 */
	private class queryInformer implements Informer{
		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (obj == null && result == 400) {
				new WarningView().toast(activity, result, null);
			}else if (result == 0) {
				DnGetUnfinishedServiceCountProtocol loginResult = (DnGetUnfinishedServiceCountProtocol)obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					unRescue = loginResult.getUnRescue();
					unService = loginResult.getUnReservation();
					slideGridAdapter.notifyDataSetChanged();
				}
			}
			
		}
		
	}
}
