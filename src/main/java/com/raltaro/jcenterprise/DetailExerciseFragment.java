/*
 * Shows the detail screen of one activity, whose `AllActivity` comes from the host activity's
 * intent. The screen has an auto-scrolling, wrap-around banner pager with a page indicator, and a
 * join button whose look and click action follow the user's status. The status is fetched in
 * `initView` and held in the `status` field. `onClick` reads that field to choose between
 * re-registering, showing the rules before registration, or signing in, and it also opens the
 * grade, ranking, prize-address and WeChat screens. An `isagree` flag in the `sp` preferences
 * links the rules checkbox, the join button and the next button. `onCreateView` must run
 * `initView` first, because the banner list, the adapter and the indicator all depend on the
 * pictures it loads.
 */
package com.raltaro.jcenterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chen_indicator.PagerIndicator;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.newmodel.getactivities.AllActivity;
import com.raltaro.framework.newmodel.getactivities.Picture;
import com.raltaro.framework.newmodel.getactivities.Ranklist;
import com.raltaro.framework.newmodel.getactivities.Winners_;
import com.raltaro.framework.newmodel.getuserInfoInActivity.GetUserInfoInActivity;
import com.raltaro.framework.newmodel.getuserInfoInActivity.Score;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.activity.GetDetailExerciseProtocol;
import com.raltaro.jcenterprise.activity.GetUserInfoProtocol;
import com.raltaro.jcenterprise.activity.SignActivityProtocol;
import com.raltaro.jcenterprise.rescue.AddRescueRemarkProtocol;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One `onClick` serves every button registered in `UI`, dispatching on the view id.
 */
public class DetailExerciseFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout rl_getprize2;
	private TextView qiandao_youqutixing;
	private Intent intent;
	private FragmentManager fm;
	private ViewPager pager;
	// 当前页面的索引
	private int index;
	private DetailExerciseActivity activity;
	/**
	 * The huge page count makes the pager behave as an endless strip; positions are mapped back to
	 * banners with modulo, and starting in the middle lets the user swipe both ways.
	 */
	protected int PAGER_COUNT = 100000;
	private PagerIndicator pagerIndicator1;
	private ArrayList<String> bannerList = new ArrayList<String>();
	private String startTime, endTime;
	private ImageView btn_backRule;
	private RelativeLayout rl_getPrize;
	private Button btn_getPrize_next, btn_getPrize_write;
	private LinearLayout rule_activity;
	private Button btn_join_back2, btn_paihangbang, btn_next, btn_ok,
			btn_activity_rule, btn_baoming, btn_weixin;
	private TextView tv_time, tv_title, tv_rule,activity_time;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private Button btn_checkMygrade;// 查看我的成绩
	private RelativeLayout rl_mygrade;
	private AllActivity allactivity;
	private List<Picture> pictures;
	private Winners_ winners;
	private List<Ranklist> ranklist;
	private String Uid;
	/**
	 * Boxed values from the activity and the status response; `status` stays null until the first
	 * status response arrives, and the join-button click is ignored until then.
	 */
	private Integer aid;
	private Integer regNum;
	private Integer roundId;
	private Score score;
	private Integer status;
	/**
	 * Number of banner pages, used for the indicator count and for the modulo in `onPageScrolled`;
	 * it starts at 1 and `initView` replaces it with `pictures.size()`.
	 */
	private int yemian = 1;
	/**
	 * ArrayList copies so the lists can be put into the ranking screen's intent as serializable
	 * extras.
	 */
	private ArrayList<Ranklist> rankListAll = new ArrayList<Ranklist>();
	private ArrayList<Picture> pictureListAll = new ArrayList<Picture>();
	private ProgressDialog mProgressDialog;
	/**
	 * True while the user drags or the pager settles, so the auto-scroll runnable skips its
	 * advance instead of fighting the gesture.
	 */
	private boolean mdraging;
	private JSONObject obj=new JSONObject(),obj2=new JSONObject(),obj3=new JSONObject();
	private ArrayList<String> qiandaoList=new ArrayList<String>();
	private String ruleReally;
	private long uuid;
	private CheckBox ck_isagree_rule;

	private FragmentPagerAdapter pagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_detail_exercise,
				container, false);
		// Must come before `bannerList_add`, which reads `pictures`, a field only this call
		// assigns.
		initView(view);
		bannerList_add();// 图片集地址集合添加
		qiandaoList_add();//签到集合添加
		// The child fragment manager is used because the banner fragments live inside this
		// fragment.
		fm = this.getChildFragmentManager();
		pagerAdapter();//适配器
		AutoScrollow();// 自动滚动
		pager.setAdapter(pagerAdapter);
		// With the default count this is position 50000; with 3 banners, 50000 % 3 = 2, so the
		// first banner shown is the third picture.
		pager.setCurrentItem(PAGER_COUNT / 2);
		pager_setonpagechanglistener();
		pagerIndicator1.setCount(yemian);

		return view;

	}
/**
 * Twelve sign-in phrases; one is shown at random after a successful sign-in.
 */
private void qiandaoList_add() {
		qiandaoList.add("阳光的脚步又移了一寸，我们离获奖又近了一步！");
		qiandaoList.add("轻轻的我来签到了，想带走一堆奖品！");
		qiandaoList.add("比赛尚未结束，我们还须签到！");
		qiandaoList.add("签签更健康！");
		qiandaoList.add("美好的一天从签到开始");
		qiandaoList.add("说签咱就签，你签我签大家签啊！");
		qiandaoList.add("元方，你又签到了！");
		qiandaoList.add("众里寻我千百度，本人却在签到处！");
		qiandaoList.add("哥签的不是到，是寂寞！");
		qiandaoList.add("头可断，血可流，签到精神不能丢！");
		qiandaoList.add("世人都晓神仙好，惟有签到忘不了！");
		qiandaoList.add("签到是成功之母！");
	}

	private void initView(View view) {

		activity = (DetailExerciseActivity) getActivity();
		intent = activity.getIntent();
		// Both flags are reset to false each time the view is built, so an agreement ticked on an
		// earlier visit does not carry over.
		sp = activity.getSharedPreferences("sp", Context.MODE_PRIVATE);
		edit = sp.edit();
		edit.putBoolean("isagree", false);
		edit.putBoolean("isWrite", false);
		edit.commit();
		UI(view);

		// The host must pass the activity as a serializable extra named "activity"; without it,
		// `getPictures` below fails on null.
		allactivity = (AllActivity) intent.getSerializableExtra("activity");
		ruleReally=intent.getStringExtra("rule");
		pictures = allactivity.getPictures();
		winners = allactivity.getWinners_();
		ranklist = allactivity.getRanklist();
		regNum = allactivity.getRegNum();
		Log.e("regNum03-30", ""+regNum);
		rankListAll.addAll(ranklist);
		pictureListAll.addAll(pictures);
		String title = allactivity.getTitle();
		startTime = allactivity.getStartTime();
		endTime = allactivity.getEndTime();
		Uid = PrefsSys.getUserId();
		// `Long.parseLong` throws `NumberFormatException` if the stored user id is not numeric.
		uuid=Long.parseLong(Uid);
		aid = allactivity.getAid();
		roundId = allactivity.getRoundId();
		String anum = allactivity.getAnum();
		// Stores the ids as strings for other screens; a null value becomes the text "null"
		// through string concatenation.
		edit.putString("aidNew", aid + "");
		edit.putString("roundIdNew", roundId + "");
		edit.putString("anumNew", anum+"");
		edit.commit();
		// Zero pictures gives zero pages; `onPageScrolled` checks for zero before its modulo.
		yemian = pictures.size();
		pagerIndicator1.setCount(yemian);
		
		tv_rule.setText(ruleReally);
		tv_title.setText(title);
		tv_time.setText(startTime+"--"+endTime);
		// The progress dialog stays up until the response callback below dismisses it.
		showDialog("请稍候...");
		// Fetches the user's state in this activity and round; the callback sets `status` and
		// `score` and restyles the join button to match.
		GetDetailExerciseProtocol.getInstance().AddReservationRemark(uuid,
				aid,roundId, new Informer() {
					@Override
					public void informer(int result, AppType obj)
							throws IOException {
						dismissDialog();
						// A 400 result with no body gets a toast built from the code alone.
						if (obj == null && 400 == result) {
							new WarningView().toast(getActivity(), result, null);

						} else {
							if (0 == result) {
								GetUserInfoInActivity userInfo = (GetUserInfoInActivity) obj;
								if (userInfo != null) {
									if (userInfo.getRc() == 0) {
										Integer rc = userInfo.getRc();
										String errMsg = userInfo.getErrMsg();
										status = userInfo.getStatus();
										score = userInfo.getScore();
										if(rc==0){
											
											//status状态：
											if(status==-1){//-1未通过审核
												btn_baoming.setBackgroundResource(R.drawable.shape_oval_gray);
												btn_baoming.setText("审核未通过");
												activity_time.setVisibility(View.VISIBLE);
												tv_time.setVisibility(View.VISIBLE);
												tv_time.setText(startTime+"--"+endTime);
												btn_checkMygrade.setVisibility(View.GONE);
												rl_getPrize.setVisibility(View.GONE);
												btn_baoming.setClickable(true);
											}else if(status==0){//0-未报名
												btn_baoming.setBackgroundResource(R.drawable.shape_oval);
												activity_time.setVisibility(View.GONE);
												tv_time.setVisibility(View.GONE);
												rl_getPrize.setVisibility(View.GONE);
												btn_baoming.setText("我要报名");
												btn_baoming.setClickable(true);
											}else if(status==1){//1-报名待审核
												btn_baoming.setBackgroundResource(R.drawable.shape_oval_bule);
												btn_baoming.setText("审核中");
												activity_time.setVisibility(View.GONE);
												rl_getPrize.setVisibility(View.GONE);
												tv_time.setVisibility(View.VISIBLE);
												tv_time.setText("我们会尽快审核您输入的资料，请耐心等待");
												btn_baoming.setClickable(false);
											}else if(status==2){//2-报名通过审核，未开始
												btn_baoming.setBackgroundResource(R.drawable.shape_oval_gray);
												btn_baoming.setText("未开始");
												activity_time.setVisibility(View.VISIBLE);
												rl_getPrize.setVisibility(View.GONE);
												tv_time.setVisibility(View.VISIBLE);
												tv_time.setText(startTime+"--"+endTime);
												btn_baoming.setClickable(false);
											}else if(status==3){//3-开始：可签到/中签
												btn_baoming.setBackgroundResource(R.drawable.shape_oval_green);
												activity_time.setVisibility(View.GONE);
												tv_time.setVisibility(View.GONE);	
												btn_baoming.setText("签到");
												rl_getPrize.setVisibility(View.GONE);
												btn_checkMygrade.setVisibility(View.VISIBLE);
												btn_baoming.setClickable(true);
											}else if(status==4){//4-已签到
												btn_baoming.setBackgroundResource(R.drawable.shape_oval_huang);
												btn_baoming.setText("已签到");
												rl_getPrize.setVisibility(View.GONE);
												activity_time.setVisibility(View.GONE);
												tv_time.setVisibility(View.GONE);	
												btn_checkMygrade.setVisibility(View.VISIBLE);
												btn_baoming.setClickable(false);
												
											}else if(status==5){//5-报名后中奖，可以领取
												activity_time.setVisibility(View.GONE);
												tv_time.setVisibility(View.GONE);	
												btn_checkMygrade.setVisibility(View.VISIBLE);
												btn_baoming.setClickable(false);
												btn_baoming.setBackgroundResource(R.drawable.shape_oval_huang);
												btn_baoming.setText("已签到");
											}else if(status==6){//6-活动结束（分领奖和未领奖）
												// Statuses 6 and 9 hide the join button altogether
												// and show the second prize panel in its place.
												btn_baoming.setBackgroundResource(R.drawable.shape_oval_gray);
												btn_baoming.setText("活动结束");
												btn_checkMygrade.setVisibility(View.GONE);
												tv_time.setVisibility(View.VISIBLE);
												tv_time.setText(startTime+"--"+endTime);
												btn_baoming.setClickable(false);
												
												btn_baoming.setVisibility(View.GONE);
												rl_getPrize.setVisibility(View.GONE);
												rl_getprize2.setVisibility(View.VISIBLE);
												activity_time.setVisibility(View.GONE);
												activity_time.setText("活动已结束");
				
											}else if(status==7){//7-已签到
												btn_baoming.setBackgroundResource(R.drawable.shape_oval_huang);
												btn_baoming.setText("已签到");
												activity_time.setVisibility(View.GONE);
												rl_getPrize.setVisibility(View.GONE);
												tv_time.setVisibility(View.GONE);	
												btn_checkMygrade.setVisibility(View.VISIBLE);
												btn_baoming.setClickable(false);
											}else if(status==8){//8--未报名时
												btn_baoming.setBackgroundResource(R.drawable.shape_oval_gray);
												btn_baoming.setText("活动结束");
												btn_checkMygrade.setVisibility(View.GONE);
												tv_time.setVisibility(View.GONE);
												activity_time.setVisibility(View.GONE);
												btn_baoming.setClickable(false);
												rl_getPrize.setVisibility(View.GONE);
												activity_time.setVisibility(View.VISIBLE);
												activity_time.setText("活动已结束");
												tv_time.setVisibility(View.VISIBLE);
												tv_time.setText(startTime+"--"+endTime);
												
											}
											else if(status==9){//9-活动结束，未报名
												btn_baoming.setBackgroundResource(R.drawable.shape_oval_gray);
												btn_baoming.setText("活动结束");
												btn_checkMygrade.setVisibility(View.GONE);
												tv_time.setVisibility(View.GONE);
												activity_time.setVisibility(View.GONE);
												btn_baoming.setClickable(false);
												
												btn_baoming.setVisibility(View.GONE);
												rl_getPrize.setVisibility(View.GONE);
												rl_getprize2.setVisibility(View.VISIBLE);
												activity_time.setVisibility(View.GONE);
												activity_time.setText("活动已结束");
												tv_time.setVisibility(View.GONE);
												
											}
										}
											
										else{
											btn_baoming.setBackgroundResource(R.drawable.shape_oval_gray);
											activity_time.setVisibility(View.GONE);
											tv_time.setVisibility(View.GONE);
											rl_getPrize.setVisibility(View.GONE);
											btn_baoming.setText("错误");
											btn_baoming.setClickable(false);
											showMyDialog(""+errMsg);
										}
									} else {
										// A nonzero `rc` shows the server's error message as a
										// toast instead of changing the button.
										new WarningView().toast(getActivity(),
												userInfo.getRc(),
												userInfo.getErrMsg());
									}
								}
							} else {
								new WarningView().toast(getActivity(), result, null);
							}
						}

					}

				});

	}

	/**
	 * Binds every view and registers this fragment as their click listener; the checkbox listener
	 * ties the next button's state to the `isagree` preference.
	 */
	private void UI(View view) {
		qiandao_youqutixing=(TextView) view.findViewById(R.id.activity_time7);
		rl_getprize2=(RelativeLayout) view.findViewById(R.id.rl_getprize222);
		btn_next = (Button) view.findViewById(R.id.next);
		btn_next.setOnClickListener(this);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_rule = (TextView) view.findViewById(R.id.tv_rule);
		activity_time = (TextView) view.findViewById(R.id.activity_time);
		btn_checkMygrade = (Button) view.findViewById(R.id.btn_checkMygrade);
		pager = (ViewPager) view.findViewById(R.id.pager);
		pagerIndicator1 = (PagerIndicator) view
				.findViewById(R.id.pagerIndicator1);
		rule_activity = (LinearLayout) view.findViewById(R.id.rule_activity);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		rl_mygrade = (RelativeLayout) view.findViewById(R.id.rl_mygrade);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_activity_rule = (Button) view.findViewById(R.id.btn_activity_rule);
		btn_paihangbang = (Button) view.findViewById(R.id.btn_paihangbang);
		btn_backRule = (ImageView) view.findViewById(R.id.back_rule);
		rl_getPrize = (RelativeLayout) view.findViewById(R.id.rl_getPrize);
		btn_getPrize_next = (Button) view.findViewById(R.id.btn_getPrize_next);
		btn_getPrize_write = (Button) view
				.findViewById(R.id.btn_getPrize_write);
		btn_join_back2 = (Button) view.findViewById(R.id.btn_join_back2);
		btn_baoming = (Button) view.findViewById(R.id.btn_baoming);
		btn_weixin = (Button) view.findViewById(R.id.btn_weixin);
		ck_isagree_rule=(CheckBox) view.findViewById(R.id.ck_isagress_rule);
		ck_isagree_rule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking enables the next button and stores `isagree` true, which the join-button
				// and next-button handlers read later; unticking reverses both.
				if (isChecked) {
					btn_next.setClickable(true);
					btn_next.setBackgroundResource(R.drawable.rule_bg);
					// 将这条本地数据传给下一个页面报名
					edit.putBoolean("isagree", true);
					edit.commit();
				} else {
					btn_next.setClickable(false);
					btn_next.setBackgroundResource(R.drawable.rule_bg29);
					edit.putBoolean("isagree", false);
					edit.commit();
				
				}
			
				
			}
		});
		
		btn_weixin.setOnClickListener(this);
		btn_baoming.setOnClickListener(this);
		btn_checkMygrade.setOnClickListener(this);
		btn_getPrize_write.setOnClickListener(this);
		btn_join_back2.setOnClickListener(this);
		btn_getPrize_next.setOnClickListener(this);
		btn_getPrize_next.setOnClickListener(this);
		btn_backRule.setOnClickListener(this);
		btn_paihangbang.setOnClickListener(this);
		btn_activity_rule.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}
	// banner图片集合
	private void bannerList_add() {
		// Collects one image address per picture, in picture order; `bannerList` keeps insertion
		// order, so banner order follows picture order.
		for (int i = 0; i < pictures.size(); i++) {
			bannerList.add(pictures.get(i).getPicAddr());
		}
	}

	// 适配器
	private void pagerAdapter() {
		// A `FragmentPagerAdapter` keeps the fragments it creates, so `getItem` runs only for
		// positions not built yet.
		pagerAdapter = new FragmentPagerAdapter(fm) {

			@Override
			public int getCount() {
				return PAGER_COUNT;
			}

			@Override
			public Fragment getItem(int position) {

				// The size check avoids a modulo by zero; with no banners, `index` keeps its
				// previous value. Example: position 50001 with 3 banners gives index 0.
				if (bannerList.size() != 0) {
					index = position % bannerList.size();
					Log.e("bannerList.size()", "" + bannerList.size());
				}
				return new BannerItemFragment(index, bannerList);
			}
		};
	}

	private void pager_setonpagechanglistener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// `now` is the banner shown under the current position; the first test skips the
				// last banner and the second skips the first, so the indicator is not moved past
				// either end.
				int now = 0;
				if (yemian != 0) {
					now = position % yemian;
				}
				if (arg1 >= 0 && now != yemian - 1) {
					pagerIndicator1.move(now, arg1);// 手指右滑 index+1的指针左移
				}
				if (arg1 <= 0 && now !=0) {
					pagerIndicator1.move(now, arg1);// 手指左滑 index+1的指针右移
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Idle clears the flag; both dragging and settling set it, pausing auto-scroll
				// until the pager comes to rest.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					mdraging = false;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					mdraging = true;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					mdraging = true;
					break;
				default:
					break;

				}
			}
		});

	}

	// ViewPager自动滚动
	private void AutoScrollow() {
		// Every 5000 ms, the runnable advances one page unless the pager is being dragged, then
		// posts itself again, so scrolling continues on its own.
		pager.postDelayed(new Runnable() {

			@Override
			public void run() {
				int item = pager.getCurrentItem();
				if (!mdraging) {
					pager.setCurrentItem(item + 1);
				}
				pager.postDelayed(this, 5000);
			}
		}, 5000);

	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join_back2:
			activity.finish();
			break;
		case R.id.btn_weixin:
			startActivity(new Intent(activity, WeixinActivity.class));
			activity.finish();
			break;
		case R.id.btn_ok:
			/**
				 * 点击按钮刷新信息 status为5，显示领奖
			 */
				rl_mygrade.setVisibility(View.GONE);
				showDialog("请稍候...");
				GetUserInfoProtocol.getInstance().AddReservationRemark(uuid,aid,roundId, new Informer() {
							@Override
							public void informer(int result, AppType obj)
									throws IOException {
								dismissDialog();
								if (obj == null && 400 == result) {
									new WarningView().toast(getActivity(),result, null);
								} else {
									if (0 == result) {
										GetUserInfoInActivity updateResult = (GetUserInfoInActivity) obj;
										// `status` is overwritten before `rc` is checked, so a
										// response with a nonzero `rc` still changes the value the
										// join button acts on.
										status=updateResult.getStatus();
										
										if (updateResult.getRc() == 0) {
											if(status==5){
												rl_getPrize.setVisibility(View.VISIBLE);
											}
										} else {
											new WarningView()
													.toast(getActivity(),
															result,
															updateResult
																	.getErrMsg());
										}

									} else {
										new WarningView().toast(getActivity(),
												result, null);
									}
								}

							}

						});
					// This check runs as soon as the request is sent and uses the status held at
					// that moment; the callback checks again with the fresh value.
					if (status==5) {
						rl_getPrize.setVisibility(View.VISIBLE);
					}

			break;
		case R.id.btn_baoming:
				// No status response has arrived yet, so the click does nothing.
				if(status==null){
					break;
				}
				// A rejected registration asks for confirmation; confirming opens
				// `BaomingActivity` with the uid and aid and closes the host activity.
				if(status==-1){

					//点击弹出confirm框，是否要重新报名
					btn_baoming.setClickable(true);
					String warningMsg = getResources().getString(R.string.chongxinbaoming);
					final DialogView dv  = new DialogView(activity, new com.raltaro.jcenterprise.views.DialogView.ConfirmListener() {
						
						@Override
						public void onClick() {
							//点击重新报名，跳转到报名页面
							Intent intent = new Intent();
							intent.setClass(activity, BaomingActivity.class);
							intent.putExtra("uid", Uid);
							// 将此活动的id传给报名
							intent.putExtra("aid", aid);
							startActivity(intent);
							activity.finish();
						}
					},warningMsg);
					dv.show();
					dv.setConfirmBtnText(R.string.confirm);
					
				}else if(status==0){//0-未报名
					btn_baoming.setClickable(true);
					boolean isagree = sp.getBoolean("isagree", false);
					// If `isagree` is already true, the rules panel opens without the checkbox;
					// otherwise the checkbox is shown unticked and the next button gets the "下一步"
					// label, which the next-button handler treats as the registration step.
					if (isagree == true) {
						// 显示活动规则
						rule_activity.setVisibility(View.VISIBLE);
						ck_isagree_rule.setVisibility(View.GONE);
					} else {
						// 显示活动规则
						rule_activity.setVisibility(View.VISIBLE);
						btn_next.setVisibility(View.VISIBLE);
						ck_isagree_rule.setChecked(false);
						if(isagree==true){
							ck_isagree_rule.setVisibility(View.GONE);
							btn_next.setText("确定");
						}else{
							ck_isagree_rule.setVisibility(View.VISIBLE);
							btn_next.setText("下一步");
						}
					}
				}else if(status==3){//3--开始：可签到/中奖
					/**
					 * 签到逻辑
					 */
					showDialog("请稍候...");
					// Sends the sign-in; on `rc` 0 it shows the grade panel and a phrase, then
					// switches the join button to the signed-in, non-clickable look.
					SignActivityProtocol.getInstance().AddReservationRemark(uuid,aid, roundId,
							new Informer() {
								@Override
								public void informer(int result, AppType obj)
										throws IOException {
									dismissDialog();
									if (obj == null && 400 == result) {
										new WarningView().toast(getActivity(),
												result, null);
									} else {
										if (0 == result) {
											DnAck updateResult = (DnAck) obj;
											if (updateResult.getRc() == 0) {
												// 签到成功 显示签到成绩
												rl_mygrade.setVisibility(View.VISIBLE);
												for (int i = 0; i <qiandaoList.size(); i++) {
													// `Math.random()` lies in [0,1), so n ranges from 1
													// to 10 inclusive.
													int n=(int) (Math.random()*10)+1;
														qiandao_youqutixing.setText(qiandaoList.get(n));	
													// 按钮变化
													btn_baoming
															.setBackgroundResource(R.drawable.shape_oval_huang);
													btn_baoming.setText("已签到");
													rl_getPrize
															.setVisibility(View.GONE);
													activity_time
															.setVisibility(View.GONE);
													tv_time.setVisibility(View.GONE);
													btn_checkMygrade
															.setVisibility(View.VISIBLE);
													btn_baoming
															.setClickable(false);

												}
											} else {
												new WarningView().toast(getActivity(),
														result,
														updateResult
																.getErrMsg());
											}

										} else {
											new WarningView().toast(getActivity(), result, null);
										}
									}

								}

							});
				}
			break;
		case R.id.btn_getPrize_next:
			rl_getPrize.setVisibility(View.GONE);
			break;
		case R.id.btn_getPrize_write:
			rl_getPrize.setVisibility(View.GONE);
			startActivity(new Intent(activity, AddressGetPrizeActivity.class));
			break;
		// Passes the score taken from the status response, which is still null if that response
		// never arrived.
		case R.id.btn_checkMygrade:
				Intent intent2 = new Intent();
				intent2.setClass(activity,QianDaoBiaoActivity.class);
				intent2.putExtra("score", score);
				startActivity(intent2);
			break;
		// Opens the rules for reading only: the checkbox is hidden and the "确定" label makes the
		// next button simply close the panel.
		case R.id.btn_activity_rule:
			rule_activity.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			ck_isagree_rule.setVisibility(View.GONE);
			btn_next.setText("确定");
			break;
		// The ranking screen gets the user's rank, or 0 without a score, the registration count as
		// a string, and the copied lists and winners.
		case R.id.btn_paihangbang:
			Intent intent = new Intent();
			intent.setClass(activity,PaiHangBangActivity.class);
			if (score!=null) {
				intent.putExtra("Score", score.getRank());	
			}else{
				intent.putExtra("Score", 0);	
			}
			intent.putExtra("regnum", ""+regNum);
			Log.e("555regnum", ""+regNum);
			intent.putExtra("ranklist", rankListAll);
			intent.putExtra("pictures", pictureListAll);
			intent.putExtra("winners", winners);
			startActivity(intent);
			break;
		case R.id.back_rule:
			rule_activity.setVisibility(View.GONE);
			break;

		case R.id.next:
			// The button's current label picks the action, so the labels set by the join button
			// and the rules button also act as a mode switch.
			String string = btn_next.getText().toString();
			if(string.equals("下一步")){
				boolean isagree = sp.getBoolean("isagree", false);
				// Registration goes ahead only after the checkbox has stored `isagree` true;
				// otherwise the click does nothing.
				if (isagree == true) {
					rule_activity.setVisibility(View.GONE);
					Intent inten = new Intent();
					inten.setClass(activity, BaomingActivity.class);
					inten.putExtra("uid", Uid);
					// 将此活动的id传给报名
					inten.putExtra("aid", aid);
					startActivity(inten);
					activity.finish();
				}
			}else if(string.equals("确定")){
				rule_activity.setVisibility(View.GONE);
			}
			
			break;

		default:
			break;
		}
		
	}
	

	/**
	 * Shows the message in an `ErrorDialog` on the host's fragment manager, with an empty login
	 * callback.
	 */
	public void showMyDialog(String str) {
		FragmentManager manager = activity.getSupportFragmentManager();

		ErrorDialog logiDialog = new ErrorDialog(new ErrorDialog.onLoginListener() {

			@Override
			public void login(String uid, String pwd) {
			}
		}, str);
		logiDialog.show(manager, "MyDialog");
	}

	/**
	 * A single `ProgressDialog` is reused, and `msg` is applied only when it is first created.
	 * Cancelling it with back calls `stopLogin` on `AddRescueRemarkProtocol`.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(getActivity(), getResources()
					.getString(R.string.please_wait), msg);

			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);

			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					AddRescueRemarkProtocol.getInstance().stopLogin();
				}
			});
		} else {
			mProgressDialog.show();
		}
	}

	/**
	 * The dialog is dismissed only when it is showing, so a response that arrives after the user
	 * cancelled leaves it alone.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
