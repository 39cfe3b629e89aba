/*
 * Shows a screen of ten checkboxes for alarm notices, one master and nine children, and keeps
 * their checked states in a private SharedPreferences file named "sp" under one boolean key each.
 * On start the nine child listeners are registered first, then the stored values are read back
 * into the boxes; any child restored as checked fires onCheckedChanged, which writes the same
 * values again. Clicking the master reads its stored value and sets every child to the opposite,
 * and each child change flows through onCheckedChanged. There the master follows the children: it
 * turns on when any child turns on, and off only when the last checked child is cleared.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;

/**
 * Registered as the checked-change listener of the nine child boxes only; the master box gets a
 * click listener in initCtrl instead.
 */
public class WarmNoticeSettingActivity extends Activity implements OnCheckedChangeListener {

	/**
	 * ck_warm_all is the master box; the other nine are the children it sets all at once.
	 */
	private CheckBox ck_warm_all,ck_warm_jinji,ck_warm_speed,ck_warm_pilao,ck_warm_jinchu_quyu,ck_warm_jinchu_luxian,ck_warm_feifa_dianhuo,ck_warm_feifa_weiyi,ck_warm_pengzhuang,ck_warm_cefan;
	private CommonTitleView mTitle;
	/**
	 * Shared editor for every write; it is null until initCtrl assigns it, so no child listener
	 * may fire before that point.
	 */
	private Editor edit;
	private SharedPreferences sp;
	/**
	 * Scratch slots holding the other eight children's states during one onCheckedChanged call;
	 * each case overwrites all eight, so nothing carries over between calls.
	 */
	private boolean checked2,checked3,checked4,checked5,checked6,checked7,checked8,checked9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warm_notice_setting);
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.warm_notice_setting));
		// The left title button just closes the screen; the right one is hidden.
		mTitle.setLeftButton(getResources().getString(R.string.back), new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButtonGone();

		// initUI must run first so the boxes exist, and its listeners are in place when initCtrl
		// restores stored states.
		initUI();
		initCtrl();

	}

	/**
	 * Binds the ten boxes from the layout; the view ids of the last four differ in spelling from
	 * their field names and from their preference keys.
	 */
	private void initUI() {
		ck_warm_all=(CheckBox) findViewById(R.id.ck_warm_all);
		ck_warm_jinji = (CheckBox) findViewById(R.id.ck_warm_jinji);
		ck_warm_speed = (CheckBox) findViewById(R.id.ck_warm_speed);
		ck_warm_pilao = (CheckBox) findViewById(R.id.ck_warm_pilao);
		ck_warm_jinchu_quyu = (CheckBox) findViewById(R.id.ck_warm_jinchu_quyu);
		ck_warm_jinchu_luxian = (CheckBox) findViewById(R.id.ck_warm_jinchu_luxian);
		ck_warm_feifa_dianhuo = (CheckBox) findViewById(R.id.ck_feifan_dianhuo);
		ck_warm_feifa_weiyi = (CheckBox) findViewById(R.id.ck_feifan_weiyi);
		ck_warm_pengzhuang = (CheckBox) findViewById(R.id.ck_pengzhuang_yujin);
		ck_warm_cefan = (CheckBox) findViewById(R.id.ck_cefan_yujin);
		
		// Listeners go on before the restore in initCtrl, so restoring a child as checked runs
		// onCheckedChanged and rewrites its key and the master key.
		ck_warm_jinji.setOnCheckedChangeListener(this);
		ck_warm_speed.setOnCheckedChangeListener(this);
		ck_warm_pilao.setOnCheckedChangeListener(this);
		ck_warm_jinchu_quyu.setOnCheckedChangeListener(this);
		ck_warm_jinchu_luxian.setOnCheckedChangeListener(this);
		ck_warm_feifa_dianhuo.setOnCheckedChangeListener(this);
		ck_warm_feifa_weiyi.setOnCheckedChangeListener(this);
		ck_warm_pengzhuang.setOnCheckedChangeListener(this);
		ck_warm_cefan.setOnCheckedChangeListener(this);
	}

	/**
	 * Sets up the master click handler, opens the preferences, then loads each stored state into
	 * its box; a key that was never written reads as false.
	 */
	private void initCtrl() {

		ck_warm_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Decides from the stored value, not from isChecked, because the box has already
				// toggled itself by the time onClick runs.
				boolean is_warm_all = sp.getBoolean("ck_warm_all", false);
				if (is_warm_all) {
					// Turning all off: the master is cleared first, then each child in turn; the
					// child listeners save each key as false, and when the last child, cefan, is
					// cleared all others are already off, so the master key is written false once
					// more.
					edit.putBoolean("ck_warm_all", false);
					edit.commit();
					ck_warm_all.setChecked(false);
					ck_warm_jinji.setChecked(false);
					ck_warm_speed.setChecked(false);
					ck_warm_pilao.setChecked(false);
					ck_warm_jinchu_quyu.setChecked(false);
					ck_warm_jinchu_luxian.setChecked(false);
					ck_warm_feifa_dianhuo.setChecked(false);
					ck_warm_feifa_weiyi.setChecked(false);
					ck_warm_pengzhuang.setChecked(false);
					ck_warm_cefan.setChecked(false);
					// The drawable swap marks the master state by background, alongside the
					// checked flag.
					ck_warm_all.setBackgroundResource(R.drawable.checkbox_normal);
				} else {
					// Turning all on: each child that was unchecked fires its listener, which
					// saves its own key and the master key as true; a child already checked does
					// not fire.
					edit.putBoolean("ck_warm_all", true);
					edit.commit();
					ck_warm_all.setChecked(true);
					ck_warm_jinji.setChecked(true);
					ck_warm_speed.setChecked(true);
					ck_warm_pilao.setChecked(true);
					ck_warm_jinchu_quyu.setChecked(true);
					ck_warm_jinchu_luxian.setChecked(true);
					ck_warm_feifa_dianhuo.setChecked(true);
					ck_warm_feifa_weiyi.setChecked(true);
					ck_warm_pengzhuang.setChecked(true);
					ck_warm_cefan.setChecked(true);
					ck_warm_all.setBackgroundResource(R.drawable.checkbox_pressed);
				}
			}
		});
		// sp and edit are assigned here, after the click listener but before any setChecked below,
		// since those calls can reach onCheckedChanged, which uses edit.
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		edit = sp.edit();
		// Only sets the master box; its own change does not reach onCheckedChanged, because no
		// checked-change listener is set on it.
		boolean is_warm_all = sp.getBoolean("ck_warm_all", false);
		if (is_warm_all) {
			ck_warm_all.setChecked(true);
		} else {
			ck_warm_all.setChecked(false);
		}
		
		// Restoring a child as true fires its listener, which also checks the master; restoring
		// false on a box that is already unchecked fires nothing.
		boolean is_warm_jinji = sp.getBoolean("ck_warm_jinji", false);
		if (is_warm_jinji) {
			ck_warm_jinji.setChecked(true);
		} else {
			ck_warm_jinji.setChecked(false);
		}
		boolean is_warm_speed = sp.getBoolean("ck_warm_speed", false);
		if (is_warm_speed) {
			ck_warm_speed.setChecked(true);
		} else {
			ck_warm_speed.setChecked(false);
		}
		boolean is_warm_pilao = sp.getBoolean("ck_warm_pilao", false);
		if (is_warm_pilao) {
			ck_warm_pilao.setChecked(true);
		} else {
			ck_warm_pilao.setChecked(false);
		}
		boolean is_warm_jinchu_quyu = sp.getBoolean("ck_warm_jinchu_quyu", false);
		if (is_warm_jinchu_quyu) {
			ck_warm_jinchu_quyu.setChecked(true);
		} else {
			ck_warm_jinchu_quyu.setChecked(false);
		}
		boolean is_warm_jinchu_luxian = sp.getBoolean("ck_warm_jinchu_luxian", false);
		if (is_warm_jinchu_luxian) {
			ck_warm_jinchu_luxian.setChecked(true);
		} else {
			ck_warm_jinchu_luxian.setChecked(false);
		}
		boolean is_warm_feifa_dianhuo = sp.getBoolean("ck_warm_feifa_dianhuo", false);
		if (is_warm_feifa_dianhuo) {
			ck_warm_feifa_dianhuo.setChecked(true);
		} else {
			ck_warm_feifa_dianhuo.setChecked(false);
		}
		boolean is_warm_feifa_weiyi = sp.getBoolean("ck_warm_feifa_weiyi", false);
		if (is_warm_feifa_weiyi) {
			ck_warm_feifa_weiyi.setChecked(true);
		} else {
			ck_warm_feifa_weiyi.setChecked(false);
		}
		boolean is_warm_pengzhuang = sp.getBoolean("ck_warm_pengzhuang", false);
		if (is_warm_pengzhuang) {
			ck_warm_pengzhuang.setChecked(true);
		} else {
			ck_warm_pengzhuang.setChecked(false);
		}
		boolean is_warm_cefan = sp.getBoolean("ck_warm_cefan", false);
		if (is_warm_cefan) {
			ck_warm_cefan.setChecked(true);
		} else {
			ck_warm_cefan.setChecked(false);
		}
	}

	/**
	 * Dispatches by view id; each child case captures the other eight states, saves its own key,
	 * and updates the master box and its key.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ck_warm_all:
			if (isChecked) {
				edit.putBoolean("ck_warm_all", true);
				edit.commit();
				ck_warm_jinji.setChecked(true);
				ck_warm_speed.setChecked(true);
				ck_warm_pilao.setChecked(true);
				ck_warm_jinchu_quyu.setChecked(true);
				ck_warm_jinchu_luxian.setChecked(true);
				ck_warm_feifa_dianhuo.setChecked(true);
				ck_warm_feifa_weiyi.setChecked(true);
				ck_warm_pengzhuang.setChecked(true);
				ck_warm_cefan.setChecked(true);
			}
			break;
		case R.id.ck_warm_jinji:
			// Snapshot of the eight other children, taken before any writes, to decide whether
			// this was the last checked one.
			checked2 = ck_warm_speed.isChecked();
			checked3 = ck_warm_pilao.isChecked();
			checked4 = ck_warm_jinchu_quyu.isChecked();
			checked5 = ck_warm_jinchu_luxian.isChecked();
			checked6 = ck_warm_feifa_dianhuo.isChecked();
			checked7 = ck_warm_feifa_weiyi.isChecked();
			checked8 = ck_warm_pengzhuang.isChecked();
			checked9 = ck_warm_cefan.isChecked();
			// Any child turning on forces the master on and saves both keys; each commit writes to
			// storage synchronously.
			if (isChecked) {
				ck_warm_all.setChecked(true);
				edit.putBoolean("ck_warm_all", true);
				edit.commit();
				edit.putBoolean("ck_warm_jinji", true);
				edit.commit();
			} else {
				// Master goes off only if all eight others are off; for example, with only speed
				// and jinji checked, clearing jinji keeps the master on, and then clearing speed
				// finds all eight others false and clears it.
				if (!checked2 && !checked3 && !checked4 && !checked5 && !checked6 && !checked7 && !checked8 && !checked9) {
					ck_warm_all.setChecked(false);
					edit.putBoolean("ck_warm_all", false);
					edit.commit();
				}
				// The child's own key is saved as false whether or not the master changed.
				edit.putBoolean("ck_warm_jinji", false);
				edit.commit();
			}
			break;
		case R.id.ck_warm_speed:
			checked2 = ck_warm_jinji.isChecked();
			checked3 = ck_warm_pilao.isChecked();
			checked4 = ck_warm_jinchu_quyu.isChecked();
			checked5 = ck_warm_jinchu_luxian.isChecked();
			checked6 = ck_warm_feifa_dianhuo.isChecked();
			checked7 = ck_warm_feifa_weiyi.isChecked();
			checked8 = ck_warm_pengzhuang.isChecked();
			checked9 = ck_warm_cefan.isChecked();
			if (isChecked) {
				ck_warm_all.setChecked(true);
				edit.putBoolean("ck_warm_all", true);
				edit.commit();
				edit.putBoolean("ck_warm_speed", true);
				edit.commit();
			} else {
				if (!checked2 && !checked3 && !checked4 && !checked5 && !checked6 && !checked7 && !checked8 && !checked9) {
					ck_warm_all.setChecked(false);
					edit.putBoolean("ck_warm_all", false);
					edit.commit();
				}
				edit.putBoolean("ck_warm_speed", false);
				edit.commit();
			}
			break;
		case R.id.ck_warm_pilao:
			checked2 = ck_warm_jinji.isChecked();
			checked3 = ck_warm_speed.isChecked();
			checked4 = ck_warm_jinchu_quyu.isChecked();
			checked5 = ck_warm_jinchu_luxian.isChecked();
			checked6 = ck_warm_feifa_dianhuo.isChecked();
			checked7 = ck_warm_feifa_weiyi.isChecked();
			checked8 = ck_warm_pengzhuang.isChecked();
			checked9 = ck_warm_cefan.isChecked();
			if (isChecked) {
				ck_warm_all.setChecked(true);
				edit.putBoolean("ck_warm_all", true);
				edit.commit();
				edit.putBoolean("ck_warm_pilao", true);
				edit.commit();
			} else {
				if (!checked2 && !checked3 && !checked4 && !checked5 && !checked6 && !checked7 && !checked8 && !checked9) {
					ck_warm_all.setChecked(false);
					edit.putBoolean("ck_warm_all", false);
					edit.commit();
				}
				edit.putBoolean("ck_warm_pilao", false);
				edit.commit();
			}
			break;
		case R.id.ck_warm_jinchu_quyu:
			checked2 = ck_warm_jinji.isChecked();
			checked3 = ck_warm_speed.isChecked();
			checked4 = ck_warm_pilao.isChecked();
			checked5 = ck_warm_jinchu_luxian.isChecked();
			checked6 = ck_warm_feifa_dianhuo.isChecked();
			checked7 = ck_warm_feifa_weiyi.isChecked();
			checked8 = ck_warm_pengzhuang.isChecked();
			checked9 = ck_warm_cefan.isChecked();
			if (isChecked) {
				ck_warm_all.setChecked(true);
				edit.putBoolean("ck_warm_all", true);
				edit.commit();
				edit.putBoolean("ck_warm_jinchu_quyu", true);
				edit.commit();
			} else {
				if (!checked2 && !checked3 && !checked4 && !checked5 && !checked6 && !checked7 && !checked8 && !checked9) {
					ck_warm_all.setChecked(false);
					edit.putBoolean("ck_warm_all", false);
					edit.commit();
				}
				edit.putBoolean("ck_warm_jinchu_quyu", false);
				edit.commit();
			}
			break;
		case R.id.ck_warm_jinchu_luxian:
			checked2 = ck_warm_jinji.isChecked();
			checked3 = ck_warm_speed.isChecked();
			checked4 = ck_warm_pilao.isChecked();
			checked5 = ck_warm_jinchu_quyu.isChecked();
			checked6 = ck_warm_feifa_dianhuo.isChecked();
			checked7 = ck_warm_feifa_weiyi.isChecked();
			checked8 = ck_warm_pengzhuang.isChecked();
			checked9 = ck_warm_cefan.isChecked();
			if (isChecked) {
				ck_warm_all.setChecked(true);
				edit.putBoolean("ck_warm_all", true);
				edit.commit();
				edit.putBoolean("ck_warm_jinchu_luxian", true);
				edit.commit();
			} else {
				if (!checked2 && !checked3 && !checked4 && !checked5 && !checked6 && !checked7 && !checked8 && !checked9) {
					ck_warm_all.setChecked(false);
					edit.putBoolean("ck_warm_all", false);
					edit.commit();
				}
				edit.putBoolean("ck_warm_jinchu_luxian", false);
				edit.commit();
			}
			break;
		// The case uses the view id ck_feifan_dianhuo while the stored key is
		// ck_warm_feifa_dianhuo; the keys must stay the same for saved values to load.
		case R.id.ck_feifan_dianhuo:
			checked2 = ck_warm_jinji.isChecked();
			checked3 = ck_warm_speed.isChecked();
			checked4 = ck_warm_pilao.isChecked();
			checked5 = ck_warm_jinchu_quyu.isChecked();
			checked6 = ck_warm_jinchu_luxian.isChecked();
			checked7 = ck_warm_feifa_weiyi.isChecked();
			checked8 = ck_warm_pengzhuang.isChecked();
			checked9 = ck_warm_cefan.isChecked();
			if (isChecked) {
				ck_warm_all.setChecked(true);
				edit.putBoolean("ck_warm_all", true);
				edit.commit();
				edit.putBoolean("ck_warm_feifa_dianhuo", true);
				edit.commit();
			} else {
				if (!checked2 && !checked3 && !checked4 && !checked5 && !checked6 && !checked7 && !checked8 && !checked9) {
					ck_warm_all.setChecked(false);
					edit.putBoolean("ck_warm_all", false);
					edit.commit();
				}
				edit.putBoolean("ck_warm_feifa_dianhuo", false);
				edit.commit();
			}
			break;
		// Same pattern with the view id ck_feifan_weiyi and the key ck_warm_feifa_weiyi.
		case R.id.ck_feifan_weiyi:
			checked2 = ck_warm_jinji.isChecked();
			checked3 = ck_warm_speed.isChecked();
			checked4 = ck_warm_pilao.isChecked();
			checked5 = ck_warm_jinchu_quyu.isChecked();
			checked6 = ck_warm_jinchu_luxian.isChecked();
			checked7 = ck_warm_feifa_dianhuo.isChecked();
			checked8 = ck_warm_pengzhuang.isChecked();
			checked9 = ck_warm_cefan.isChecked();
			if (isChecked) {
				ck_warm_all.setChecked(true);
				edit.putBoolean("ck_warm_all", true);
				edit.commit();
				edit.putBoolean("ck_warm_feifa_weiyi", true);
				edit.commit();
			} else {
				if (!checked2 && !checked3 && !checked4 && !checked5 && !checked6 && !checked7 && !checked8 && !checked9) {
					ck_warm_all.setChecked(false);
					edit.putBoolean("ck_warm_all", false);
					edit.commit();
				}
				edit.putBoolean("ck_warm_feifa_weiyi", false);
				edit.commit();
			}
			break;
		// The view id is ck_pengzhuang_yujin while the key is ck_warm_pengzhuang.
		case R.id.ck_pengzhuang_yujin:
			checked2 = ck_warm_jinji.isChecked();
			checked3 = ck_warm_speed.isChecked();
			checked4 = ck_warm_pilao.isChecked();
			checked5 = ck_warm_jinchu_quyu.isChecked();
			checked6 = ck_warm_jinchu_luxian.isChecked();
			checked7 = ck_warm_feifa_dianhuo.isChecked();
			checked8 = ck_warm_feifa_weiyi.isChecked();
			checked9 = ck_warm_cefan.isChecked();
			if (isChecked) {
				ck_warm_all.setChecked(true);
				edit.putBoolean("ck_warm_all", true);
				edit.commit();
				edit.putBoolean("ck_warm_pengzhuang", true);
				edit.commit();
			} else {
				if (!checked2 && !checked3 && !checked4 && !checked5 && !checked6 && !checked7 && !checked8 && !checked9) {
					ck_warm_all.setChecked(false);
					edit.putBoolean("ck_warm_all", false);
					edit.commit();
				}
				edit.putBoolean("ck_warm_pengzhuang", false);
				edit.commit();
			}
			break;
		// The last child; here checked9 holds pengzhuang, since this case leaves out cefan itself.
		case R.id.ck_cefan_yujin:
			checked2 = ck_warm_jinji.isChecked();
			checked3 = ck_warm_speed.isChecked();
			checked4 = ck_warm_pilao.isChecked();
			checked5 = ck_warm_jinchu_quyu.isChecked();
			checked6 = ck_warm_jinchu_luxian.isChecked();
			checked7 = ck_warm_feifa_dianhuo.isChecked();
			checked8 = ck_warm_feifa_weiyi.isChecked();
			checked9 = ck_warm_pengzhuang.isChecked();
			if (isChecked) {
				ck_warm_all.setChecked(true);
				edit.putBoolean("ck_warm_all", true);
				edit.commit();
				edit.putBoolean("ck_warm_cefan", true);
				edit.commit();
			} else {
				if (!checked2 && !checked3 && !checked4 && !checked5 && !checked6 && !checked7 && !checked8 && !checked9) {
					ck_warm_all.setChecked(false);
					edit.putBoolean("ck_warm_all", false);
					edit.commit();
				}
				edit.putBoolean("ck_warm_cefan", false);
				edit.commit();
			}
			break;
		// Ids of boxes without this listener end here with no effect.
		default:
			break;
		}
	}
}
