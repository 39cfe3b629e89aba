/*
 * Shows a prize ranking screen with two parts: a banner ViewPager that loops through pictures
 * passed in the host activity's intent, and an expandable list of winners parsed from the JSON
 * string returned by PrefsSys.getRet(). onCreateView reads the selected record index and the
 * number of current activities from the "sp" preferences. initView then builds the banner, calls
 * initData to fill the parallel parent, keyList and map collections, and attaches MyAdapter, which
 * reads those collections by group position. A posted Runnable advances the banner every three
 * seconds unless the page change listener has flagged a drag or settle. Two buttons either open
 * WeixinActivity or finish the host activity.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.content.Context;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.chen_indicator.PagerIndicator;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.newmodel.getactivities.Picture;
import com.raltaro.framework.newmodel.getactivities.Winners_;
import com.raltaro.framework.preferences.PrefsSys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizePaimingFragment extends Fragment implements
		View.OnClickListener {
	private PrizePaimingActivity activity;
	private ExpandableListView mainlistview = null;
	private MyAdapter myAdapter;
	private SharedPreferences sp;
	private String ret;
	private Intent intent;
	private Winners_ winers;
	private ViewPager pager;
	private FragmentManager fm;
	private FragmentPagerAdapter pagerAdapter;
	private Button btn_weixin, btn_join_back;
	private PagerIndicator pagerIndicator1;
	/**
	 * Image index last computed by the pager adapter's getItem; it keeps its previous value when
	 * ImageList is empty.
	 */
	private int index;
	/**
	 * Read from the "ppo" preference; it indexes the current activities followed by the overdue
	 * ones, as one combined list.
	 */
	private int position;// 选中的记录
	/**
	 * activityList is the boundary between the two lists: indices below it select from "activity",
	 * the rest from "activitiesOverdue".
	 */
	private int activityList,activitiesOverdueList;
	/**
	 * Number of banner pictures; it starts at 1 and is replaced by the picture count in initView.
	 */
	private int yemian = 1;
	private ArrayList<Picture> pictures2;
	private boolean mdraging;// 当前viewpager是否在拖动
	private ArrayList<String> ImageList = new ArrayList<String>();// 图片集合
	private int childCount;
	/**
	 * parent, keyList and map are filled together in initData, so group i's header is parent[i]
	 * and its rows are map.get(keyList[i]).
	 */
	ArrayList<GetPrizeTime> parent = new ArrayList<GetPrizeTime>();
	ArrayList<String> keyList = new ArrayList<String>();
	Map<String, List<PrizeCarMessage>> map = new HashMap<String, List<PrizeCarMessage>>();
	/**
	 * The large virtual page count lets the banner appear to loop; the real image is the page
	 * position modulo the image count.
	 */
	protected int PAGER_COUNT = 100000; // 图片轮播的数量
	private ArrayList<Picture> AllPictureList = new ArrayList<Picture>();;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_prize_paiming, container,
				false);
		// The cast ties this fragment to PrizePaimingActivity; any other host fails here with a
		// ClassCastException.
		activity = (PrizePaimingActivity) getActivity();
		sp = activity.getSharedPreferences("sp", Activity.MODE_PRIVATE);
		ret = PrefsSys.getRet();
		position =sp.getInt("ppo", 0);
		activityList=sp.getInt("activityList", 0);
		activitiesOverdueList =sp.getInt("activitiesOverdueList", 0);
		initView(view);
		return view;
	}

	private void initView(View view) {
		intent = activity.getIntent();
		// Both extras come from the host activity's intent; pictures2 supplies the banner URLs,
		// and its size sets the indicator count.
		winers = (Winners_) intent.getSerializableExtra("wins");
		pictures2 = (ArrayList<Picture>) intent.getSerializableExtra("pictures");
		AllPictureList.addAll(pictures2);
		ImageList_add();

		pagerIndicator1 = (PagerIndicator) view.findViewById(R.id.pagerIndicator1);
		yemian = pictures2.size();
		pager = (ViewPager) view.findViewById(R.id.pager);
		btn_weixin = (Button) view.findViewById(R.id.btn_weixin);
		btn_weixin.setOnClickListener(this);
		
		fm = getChildFragmentManager();
		
		// 自动滑动
		AutoScrollow();
		// 初始化的时候设置为一个很大的长度，中间点设置为初始图片值
		pager.setCurrentItem(PAGER_COUNT / 2);
		pagerAdapter();
		pager.setAdapter(pagerAdapter);
		
		pager_setonpagechanglistener();
		pagerIndicator1.setCount(yemian);

		mainlistview = (ExpandableListView) view
				.findViewById(R.id.main_expandablelistview);
		myAdapter= new MyAdapter();
		// initData runs before setAdapter, so the groups are already filled when the adapter is
		// attached; the loop below then expands every group so all winners show at once.
		initData();

		mainlistview.setAdapter(myAdapter);
		

		for (int i = 0; i < myAdapter.getGroupCount(); i++) {
			mainlistview.expandGroup(i);
		}

		btn_join_back = (Button) view.findViewById(R.id.btn_join_back);
		btn_join_back.setOnClickListener(this);
	}
	
	public void initData(){
		// Example: with activityList 3, position 1 reads activity[1], while position 4 reads
		// activitiesOverdue[4 - 3], which is activitiesOverdue[1].
		if (position<activityList) {
			try {
				JSONObject result = new JSONObject(ret);
				JSONArray jsonArray=result.getJSONArray("activity");
				
				// Only the element at index position is used; the loop just walks to it.
				for(int i=0;i<jsonArray.length();i++){
					if (i==position) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						JSONObject jsonObject2=jsonobject.getJSONObject("winners");
						
						// Each key under "winners" becomes one group, and groups appear in the key
						// iteration order of JSONObject.
						Iterator<String> iterator=jsonObject2.keys();
						while(iterator.hasNext()){
							String key=iterator.next();
							List<PrizeCarMessage> list=new ArrayList<PrizeCarMessage>();
							// Every child list starts with this header row, so child 0 of each
							// group holds the column titles and a group with n winners has n + 1
							// children.
							list.add(new PrizeCarMessage("排名", "车牌号", "电话", "有效里程"));
							JSONArray jsonArray2=jsonObject2.getJSONArray(key);
							for(int j=0;j<jsonArray2.length();j++){
								JSONObject jsonObject3=jsonArray2.getJSONObject(j);

								int rank=jsonObject3.getInt("rank");
								String sim=jsonObject3.getString("sim");
								// This masks the middle four digits, e.g. "13812345678" becomes
								// "138****5678". A sim shorter than 7 characters is shown as it is.
								String tel=sim.length()>=7 ? sim.substring(0, 3)+"****"+sim.substring(7,sim.length()) : sim;

								String lpn=jsonObject3.getString("lpn");
								double runMile=jsonObject3.getDouble("runMile");
								
								String statDay=jsonObject3.getString("statDay");
								// The group is created from the first winner's statDay. A key with
								// an empty array still gets a map entry, but it gets no group and
								// no keyList entry, so it is never shown.
								if(j==0){
									parent.add(new GetPrizeTime(key, statDay));
									keyList.add(key);
								}
								
								Log.e("rank1", rank+"");
								Log.e("sim",sim+"");
								Log.e("lpn", lpn+"");
								Log.e("runMile", runMile+"");
								Log.e("statDay03-31", statDay+"");
								list.add(new PrizeCarMessage(rank+"", lpn, tel, runMile+""));
							}
							
							map.put(key, list);
						}
						
						myAdapter.notifyDataSetChanged();
						
					}
				}
				
			} catch (JSONException e) {
				// A missing or mistyped field stops parsing here; groups added before the failure
				// stay in parent, keyList and map.
				e.printStackTrace();
			}
		} else if (position >= activityList) {
			try {
				JSONObject result = new JSONObject(ret);
				JSONArray jsonArray = result.getJSONArray("activitiesOverdue");
				for (int i = 0; i < jsonArray.length(); i++) {
					if (i==position-activityList) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						JSONObject jsonObject2=jsonobject.getJSONObject("winners");
						
						Iterator<String> iterator=jsonObject2.keys();
						while(iterator.hasNext()){
							String key=iterator.next();
							List<PrizeCarMessage> list=new ArrayList<PrizeCarMessage>();
							list.add(new PrizeCarMessage("排名", "车牌号", "电话", "有效里程"));
							JSONArray jsonArray2=jsonObject2.getJSONArray(key);
							for(int j=0;j<jsonArray2.length();j++){
								JSONObject jsonObject3=jsonArray2.getJSONObject(j);

								int rank=jsonObject3.getInt("rank");
								String sim=jsonObject3.getString("sim");
								String lpn=jsonObject3.getString("lpn");
								double runMile=jsonObject3.getDouble("runMile");
								
								String statDay=jsonObject3.getString("statDay");
								if(j==0){
									parent.add(new GetPrizeTime(key, statDay));
									keyList.add(key);
								}
								
								
								Log.e("rank", rank+"");
								Log.e("sim",sim+"");
								Log.e("lpn", lpn+"");
								Log.e("runMile", runMile+"");
								
								// 11位手机号码中间四位用****显示，其他号码原样显示
								if (sim.length() == 11) {
									String tel = sim.substring(0, 3) + "****"
											+ sim.substring(7, sim.length());
									list.add(new PrizeCarMessage(rank + "", lpn,
											tel, runMile + ""));
								} else {
									list.add(new PrizeCarMessage(rank + "", lpn,
											sim, runMile + ""));
								}

							}
							
							map.put(key, list);
							Log.e("map", ""+map.toString());
						}
						
						
						myAdapter.notifyDataSetChanged();

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 

		
		
	}

	private void AutoScrollow() {

		// The task reschedules itself on every run, even during a drag, so a drag only skips the
		// page change, not the timer.
		pager.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The current item only grows, so the banner moves one virtual page forward each
				// time; the modulo in getItem maps it back onto the real images.
				int item = pager.getCurrentItem();
				if (!mdraging) { // 用户未拖动时才自动翻页
					pager.setCurrentItem(item + 1);
					
				}

				// 3秒后再次执行，形成循环
				pager.postDelayed(this, 3000l);
			}
		}, 3000l);
	}

	private void pagerAdapter() {
		pagerAdapter = new FragmentPagerAdapter(fm) {
			@Override
			public int getCount() {
				return PAGER_COUNT;
			}

			@Override
			public Fragment getItem(int position) {

				// Example: with 3 images, virtual position 50000 maps to 50000 % 3 = 2. With no
				// images, index keeps its earlier value, which starts at 0.
				if (ImageList.size() != 0) {
					index = (position % ImageList.size());
				}

				return new PrizePaihangBannerFragment(index, ImageList);
			}
		};
	}

	private void pager_setonpagechanglistener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				// Both dragging and settling pause auto-advance; only the idle state clears the
				// flag.
				case ViewPager.SCROLL_STATE_DRAGGING:
					mdraging = true;

					break;
				case ViewPager.SCROLL_STATE_IDLE:
					mdraging = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					mdraging = true;

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				int n = 0;
				// n is the real image index of the page on the left side of the scroll; the check
				// avoids a division by zero when there are no pictures.
				if (yemian != 0) {
					n = arg0 % yemian;
				}
				
				// Forward motion is drawn except from the last image, and backward motion except
				// from the first, so the indicator never wraps. At offset 0 on a middle page, both
				// checks pass and move is called twice with the same values.
				if (arg1 >= 0 && n != (yemian - 1)) {
					
					pagerIndicator1.move(n, arg1);
				}
				if (arg1 <= 0 && n != 0) {
					pagerIndicator1.move(n, arg1);
				}

			}

			@Override
			public void onPageSelected(int arg0) {

			}

		});


	}
	private void ImageList_add() {

		for (int i = 0; i < pictures2.size(); i++) {
			
			ImageList.add(pictures2.get(i).getPicAddr());
		}

	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_weixin:
			Intent intent=new Intent(activity,WeixinActivity.class);
			startActivity(intent);
			break;
		// Back closes the whole host activity, not just this fragment.
		case R.id.btn_join_back:
			activity.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the parallel collections filled by initData: group positions index parent and keyList,
	 * and child positions index the list stored in map under that group's key.
	 */
	class MyAdapter extends BaseExpandableListAdapter{
		/**
		 * Kept across calls, so a date that fails to parse shows the month of the group drawn
		 * before it, or 0 before any parse has succeeded.
		 */
		private int month;
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			GetPrizeTime key=parent.get(groupPosition);
			return map.get(keyList.get(groupPosition)).get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			GetPrizeTime key=PrizePaimingFragment.this.parent.get(groupPosition);
			PrizeCarMessage prizeCarMessage=map.get(keyList.get(groupPosition)).get(childPosition);
			// A recycled convertView is reused and only a fresh one is inflated; all four fields
			// are set on every call, so reused rows show no old values.
			if (convertView == null) {
				 
				LayoutInflater inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_children, null);
			}
			Button paiming=(Button) convertView.findViewById(R.id.button2);
			Button chepaihao=(Button) convertView.findViewById(R.id.button3);
			Button dianhua=(Button) convertView.findViewById(R.id.button4);
			TextView licheng=(TextView) convertView.findViewById(R.id.second_textview);
			paiming.setText(prizeCarMessage.getPaiming());
			chepaihao.setText(prizeCarMessage.getChepaiNum());
			dianhua.setText(prizeCarMessage.getTel());
			licheng.setText(prizeCarMessage.getLicheng());
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			GetPrizeTime key=parent.get(groupPosition);
			Log.e("childCount", ""+childCount);
			// The count includes the header row at index 0.
			return map.get(keyList.get(groupPosition)).size();
			
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parent.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return parent.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				 
				LayoutInflater inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_parent, null);
			}
			TextView tv=(TextView) convertView.findViewById(R.id.parent_textview);
			TextView tv2=(TextView) convertView.findViewById(R.id.parent_textview2);
			// getYueFen must be in yyyy-MM-dd form. Calendar months count from 0, hence the +1, so
			// a value whose month part is 03 shows 3.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			
			try {
				 Date date=sdf.parse(PrizePaimingFragment.this.parent.get(groupPosition).getYueFen());
				 Calendar calendar=Calendar.getInstance();
				 
				calendar.setTime(date);
				month=(calendar.get(Calendar.MONTH)+1);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			tv.setText(month+"月份获奖名单");
			tv2.setText(PrizePaimingFragment.this.parent.get(groupPosition).getJutiTime());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	

}
