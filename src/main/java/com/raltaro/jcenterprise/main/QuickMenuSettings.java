/*
 * Lets the user pick exactly four quick-menu entries from the quick_menus string array, and saves
 * each tick or untick at once through UserPermissionDB. mMenuSet mirrors the stored selection and
 * is reloaded from the database after every change, while mCount tracks how many entries are
 * ticked. The adapter reads mMenuSet to set each row's checkbox. Leaving by the title back button
 * or the hardware back key goes through saveUserChoose, which closes the screen only once four
 * entries are chosen.
 */
package com.raltaro.jcenterprise.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.UserPermissionDB;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

public class QuickMenuSettings extends Activity implements AdapterView.OnItemClickListener {

	private CommonTitleView mTitleBar;

	private ListView mQuickMenuList;
	
	// 记录勾选了几个，必须且仅能选四个
	private int mCount = 0;
	
	private QuickMenuAdapter mAdapter;

	private Set<String> mMenuSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_settings_activity);
		// 初始化标题栏
		mTitleBar = (CommonTitleView) findViewById(R.id.personal_settings_titlebar);
		mTitleBar.setTitle(getResources().getString(R.string.quick_menu_setting_title));
		mTitleBar.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveUserChoose();
					}
				});
		mTitleBar.setRightButtonGone();
		// Starts from the earlier saved selection, so mCount matches what is stored before any row
		// is drawn.
		if (mMenuSet != null) {
			mMenuSet.clear();
		}
		if (QuickMenuSettings.getSelectedMenus() != null) {
			mMenuSet = changeArray2Set(QuickMenuSettings.getSelectedMenus());
			mCount = mMenuSet.size();
		}
		mQuickMenuList = (ListView) findViewById(R.id.permission_list);
		String[] menuArray = getResources().getStringArray(R.array.quick_menus);
		mAdapter = new QuickMenuAdapter(menuArray);
		mQuickMenuList.setAdapter(mAdapter);
		mQuickMenuList.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.show_permission_cb);
		// A row tap does not toggle the checkbox itself, so the wanted new state is passed as the
		// inverse of the current one.
		checkQuickSetting(checkbox, !checkbox.isChecked());
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取快捷菜单的选择结果
	 */
	public static String[] getSelectedMenus() {
		String[] menus = UserPermissionDB.getInstance().getQuickMenuSet(null, null);
		return menus;
	}
	
	/**
	 * 保存用户选择的快捷菜单
	 */
	public static void saveQuickMenu(String menuName) {
		try {
			UserPermissionDB.getInstance().saveQuickMenu(menuName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as handled, so the activity stays open unless
		// saveUserChoose finishes it.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveUserChoose();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private class QuickMenuAdapter extends BaseAdapter {
		
		private String[] mMenuArray;
		
		public QuickMenuAdapter(String[] menuArray) {
			mMenuArray = menuArray;
		}
		
		@Override
		public int getCount() {
			return mMenuArray.length;
		}

		@Override
		public Object getItem(int position) {
			return mMenuArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.permission_list_item, null);
				holder.quickMenuCb = (CheckBox) convertView.findViewById(R.id.show_permission_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Kept final for the click listener below. The listener is set again on every bind, so
			// a recycled view always acts on the row it now shows.
			final CheckBox checkBox = holder.quickMenuCb;
			
			holder.quickMenuCb.setText(mMenuArray[position]);
			// Checked state comes only from mMenuSet. After notifyDataSetChanged, a rejected or
			// reverted box is redrawn to match the stored selection.
			if(mMenuSet.contains(mMenuArray[position])) {
				holder.quickMenuCb.setChecked(true);
			} else {
				holder.quickMenuCb.setChecked(false);
			}
			
			holder.quickMenuCb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A CheckBox toggles itself before its click listener runs, so isChecked()
					// here is already the new state.
					checkQuickSetting(checkBox, checkBox.isChecked());
					mAdapter.notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
		
		private class ViewHolder {
			private CheckBox quickMenuCb;
		}
	}
	
	/**
	 * Applies one tick or untick. Example: with four stored, ticking a fifth raises mCount to 5,
	 * shows the warning, puts mCount back to 4 and unticks the box without saving. Unticking any
	 * box lowers mCount and deletes that entry from the database.
	 */
	private void checkQuickSetting (CheckBox checkbox, boolean isChecked) {
		String menuName = checkbox.getText().toString();
		if (isChecked) {
			mCount ++;
			if (mCount > 4) {
				new WarningView().toast(QuickMenuSettings.this, "必须且仅能选择4个");
				mCount --;
				checkbox.setChecked(false);
			} else {
				checkbox.setChecked(true);
				saveQuickMenu(menuName);
			}
		} else {
			mCount --;
			checkbox.setChecked(false);
			UserPermissionDB.getInstance().deleteQuickMenu(menuName);
		}
		// Reloads mMenuSet from the database so the adapter shows what was actually saved.
		if(mMenuSet != null){
			mMenuSet.clear();
		}
		if(QuickMenuSettings.getSelectedMenus() != null) {
			mMenuSet = QuickMenuSettings.changeArray2Set(QuickMenuSettings.getSelectedMenus());
		}
	}
	
	private void saveUserChoose() {
		// With fewer than four chosen, the user is warned and the screen stays open.
		if (mCount < 4) {
    		new WarningView().toast(QuickMenuSettings.this, "请选择4个快捷菜单！");
    	} else {
    		if(mMenuSet != null){
    			mMenuSet.clear();
    		}
    		if(QuickMenuSettings.getSelectedMenus() != null) {
    			mMenuSet = QuickMenuSettings.changeArray2Set(QuickMenuSettings.getSelectedMenus());
    		}
    		QuickMenuSettings.this.finish();
    	}
	}

	/**
	 * Duplicates collapse into one entry. A null array throws NullPointerException, so callers
	 * check getSelectedMenus() for null first.
	 */
	public static Set<String> changeArray2Set(String [] functionArray) {
		Set<String> functionSet = new HashSet<String>();
		for (int i = 0; i < functionArray.length; i ++) {
			functionSet.add(functionArray[i]);
		}
		return functionSet;
	}
}
