/*
 * Builds a ranking screen from extras on the hosting activity's intent: an auto-advancing picture
 * banner, a page indicator, a top-ten ranking list and three buttons. initView reads the intent,
 * wires the views and starts the banner. The *_add methods then turn each Ranklist entry into
 * display strings, one list per column. PaiHangAdapter reads those lists by the same index,
 * because all of them are filled in rankList order. The page listener and the repeating
 * auto-scroll runnable share the mdraging flag, so the timer does not advance the banner while the
 * user drags it.
 */
package com.raltaro.jcenterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chen_indicator.PagerIndicator;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.newmodel.getactivities.Picture;
import com.raltaro.framework.newmodel.getactivities.Ranklist;
import com.raltaro.framework.newmodel.getactivities.Winners_;

import java.util.ArrayList;

public class PaiHangBangFragment extends Fragment implements View.OnClickListener {

	private PaiHangBangActivity activity;
	private ViewPager pager;
	private FragmentManager fm;
	private FragmentPagerAdapter pagerAdapter;
	private int index;
	private PagerIndicator pagerIndicator1;
	private boolean mdraging;
	/**
	 * Number of real banner pages, taken from the pictures extra; used as the modulo for the
	 * indicator position and as the indicator's dot count.
	 */
	private int yemian=1;

	/**
	 * Virtual page count that makes the banner look endless: the adapter reports this many pages
	 * and maps each one back onto the real images with a modulo.
	 */
	protected int PAGER_COUNT = 100000;
	private ArrayList<String> ImageList = new ArrayList<String>();
	private ArrayList<String> paimingList = new ArrayList<String>();
	private ArrayList<String> chepaiList = new ArrayList<String>();
	private ArrayList<String> phoneList = new ArrayList<String>();
	private ArrayList<String> chechengList = new ArrayList<String>();
	private TextView tv_paihang_time;
	private TextView my_paiming;
	private Button btn_join_back;
	private ListView lv_paihang;
	private PaiHangAdapter adapter;
	private TextView tv_allpeople;

	private int rank;

	private ArrayList<Ranklist> rankList;
	private ArrayList<Picture> pictures;
	private Intent intent;
	private Winners_ winners;
	private String regnumNEW;
	private ArrayList<Ranklist> AllRankList = new ArrayList<Ranklist>();
	private ArrayList<Picture> AllPictureList = new ArrayList<Picture>();
	private Button btn_weixin;
	private Button btn_getPrize_person;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_pai_hang_bang, container,
				false);
		// initView must run first, because the list builders below read rankList, regnumNEW and
		// rank and write into the text views that initView looks up.
		initView(view,inflater);
		ImageList_add();
		paimingList_add();
		chepaiList_add();
		phoneList_add();
		chechengList_add();
		return view;
	}
	private void initView(View view,LayoutInflater inflater) {
		activity=(PaiHangBangActivity) getActivity();
		intent = activity.getIntent();
		// Falls back to 0 when the intent has no "Score" extra, so "我的排名:0" is shown.
		rank = intent.getIntExtra("Score", 0);
		rankList = (ArrayList<Ranklist>) intent.getSerializableExtra("ranklist");
		pictures = (ArrayList<Picture>) intent.getSerializableExtra("pictures");
		regnumNEW = intent.getStringExtra("regnum");
		winners = (Winners_) intent.getSerializableExtra("winners");
		// The "ranklist" and "pictures" extras must be present: size() is called on rankList here
		// and addAll(pictures) runs below, so a missing extra throws.
		Log.e("rankList.size", ""+rankList.size());
		Log.e("rankList.tostring", ""+rankList.toString());
		
		AllPictureList.addAll(pictures);
		yemian=pictures.size();
		AllRankList.addAll(rankList);
		
		pagerIndicator1 = (PagerIndicator) view.findViewById(R.id.pagerIndicator1);
		pager = (ViewPager) view.findViewById(R.id.pager);
		
		btn_weixin = (Button) view.findViewById(R.id.btn_weixin);
		btn_getPrize_person=(Button) view.findViewById(R.id.getPrize_person);
		btn_weixin.setOnClickListener(this);
		btn_getPrize_person.setOnClickListener(this);

		fm = getChildFragmentManager();
		// 自动轮播
		AutoScrollow();
		// Starts at page 50000, so the user can swipe about 50000 pages in either direction before
		// reaching an end.
		pager.setCurrentItem(PAGER_COUNT / 2);
		pagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager_setonpagechanglistener();
		// One dot per real picture, matching the modulo used in onPageScrolled.
		pagerIndicator1.setCount(yemian);
		
		tv_paihang_time=(TextView) view.findViewById(R.id.tv_paihang_time);
		tv_allpeople = (TextView) view.findViewById(R.id.baoming_all);
		tv_allpeople.setText("报名总人数 :"+regnumNEW);
		my_paiming = (TextView) view.findViewById(R.id.my_paiming);
		lv_paihang=(ListView) view.findViewById(R.id.lv_paihang);
		adapter = new PaiHangAdapter();
		lv_paihang.setAdapter(adapter);
		btn_join_back = (Button) view.findViewById(R.id.btn_join_back);
		btn_join_back.setOnClickListener(this);

	}
	private void chechengList_add() {
		// Besides filling the column, each pass rewrites the header texts, always from the first
		// entry's stat day; with an empty rankList none of them is set here.
		for (int i = 0; i < rankList.size(); i++) {
			chechengList.add(rankList.get(i).getRunMile()+"");
			Log.e("rankList.get(0).getStatDay().toString()", rankList.get(0).getStatDay().toString());
			tv_paihang_time.setText(rankList.get(0).getStatDay().toString());
			Log.e("regnumNEW报名总人数", regnumNEW+"");
			tv_allpeople.setText("报名总人数 :"+regnumNEW);
			my_paiming.setText("我的排名:"+rank);
		}

	}
	private void phoneList_add() {
		for (int i = 0; i < rankList.size(); i++) {
			String sim = rankList.get(i).getSim();
			// Only 11-character values are masked: characters 3 to 6 become "****", so
			// "abcdefghijk" is shown as "abc****hijk". Any other length is shown unchanged.
			if (sim.length()==11) {
				String maskNumber = sim.substring(0, 3) + "****"
						+ sim.substring(7, sim.length());
				phoneList.add(maskNumber);
			}else {
				phoneList.add(sim);
			}
		}
	}
	private void chepaiList_add() {
		for (int i = 0; i < rankList.size(); i++) {
			chepaiList.add(rankList.get(i).getLpn());
		}
	}

	private void paimingList_add() {
		for (int i = 0; i < rankList.size(); i++) {
			 paimingList.add(rankList.get(i).getRank().toString());
		}

	}
	// ImageList集合的各种图片路径
	private void ImageList_add() {
		for (int i = 0; i < AllPictureList.size(); i++) {
			ImageList.add(AllPictureList.get(i).getPicAddr());
		}
	}
	// 对pager的滑动监听
	private void pager_setonpagechanglistener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				int now;

				// Maps the virtual page onto a real one; a zero page count is guarded so the
				// modulo cannot divide by zero. With 3 pictures, page 50001 gives 50001 % 3 = 0.
				if (yemian != 0) {
					now = position % (yemian);
				} else {
					now = 0;
				}
				// Forward offsets are skipped on the last real page and backward ones on the
				// first, so the indicator does not slide past either end.
				if (positionOffset >= 0 && now != (yemian - 1)) {
					pagerIndicator1.move(now, positionOffset);
				}
				if (positionOffset <= 0 && now != 0) {
					pagerIndicator1.move(now, positionOffset);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Settling counts as dragging too, so the auto-scroll timer waits until the pager
				// is fully idle.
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
				}
			}
		});

	}

	// 定时轮播图
	private void AutoScrollow() {
		pager.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Every 3000 ms the pager moves to the next virtual page unless it is being
				// dragged. The runnable re-posts itself on every run, so it keeps firing even when
				// it skips a move.
				int item = pager.getCurrentItem();
				if (!mdraging) {
					pager.setCurrentItem(item + 1);
				}
				pager.postDelayed(this, 3000);
			}
		}, 3000);
	}

	// 轮播图的适配器
	private void pagerAdapter() {

		pagerAdapter = new FragmentPagerAdapter(fm) {

			@Override
			public int getCount() {
				return PAGER_COUNT;
			}

			@Override
			public Fragment getItem(int position) {
				// With 3 images, page 50000 maps to 50000 % 3 = 2. With no images, index keeps its
				// previous value, which starts at 0.
				if (ImageList.size() != 0) {
					index = position % ImageList.size();
				}

				return new PaiHangBannerFragment(index, ImageList);
			}

		};

	}

	class PaiHangAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Shows at most ten rows; with 4 entries the count is 4.
			return AllRankList.size() >= 10 ? 10 : AllRankList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View inflate = activity.getLayoutInflater().inflate(
					R.layout.listitem_paihang, null);
			TextView tv_paiming = (TextView) inflate
					.findViewById(R.id.tv_paiming);
			TextView tv_chepaihao = (TextView) inflate
					.findViewById(R.id.tv_chepaihao);
			TextView tv_phone = (TextView) inflate.findViewById(R.id.tv_phone);
			TextView tv_checheng = (TextView) inflate
					.findViewById(R.id.tv_checheng);
			Log.e("paimingList.size", ""+paimingList.size());
			// Each column list was built from the same rankList, so the same position refers to
			// the same ranking entry; an empty column leaves its text view as inflated.
			if (paimingList.size() != 0)
			{
				tv_paiming.setText(paimingList.get(position));
			}
			if (chepaiList.size() != 0) {
				tv_chepaihao.setText(chepaiList.get(position));
			}
			if (phoneList.size() != 0) {
				tv_phone.setText(phoneList.get(position));
			}
			if (chechengList.size() != 0) {
				tv_checheng.setText(chechengList.get(position));
			}
			return inflate;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_weixin:
			startActivity(new Intent(activity, WeixinActivity.class));
			break;
		case R.id.btn_join_back:
			activity.finish();
			break;
		case R.id.getPrize_person:
			Intent intent = new Intent();
			// The picture list is passed on so the next screen can show the same banner images.
			intent.putExtra("pictures", pictures);
			intent.setClass(activity, PrizePaimingActivity.class);
			startActivity(intent);
			break;
		}
	}
}
