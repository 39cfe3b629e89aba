/*
 * Lets the user keep exactly four quick menus chosen from the quick_menus string array. Each
 * toggle writes straight to UserPermissionDB, either saving or deleting the name, and then reloads
 * mMenuSet from the database, so the checkboxes always mirror the stored rows. mCount tracks how
 * many are chosen. Leaving through the back key or the title bar's back button is refused with a
 * toast until mCount reaches four.
 */
package com.raltaro.jcenterprise;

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

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

/**
 * 员工通本地快捷菜单的设置界面
 */
public class QuickMenuSettings extends Activity  implements AdapterView.OnItemClickListener{
	private CommonTitleView mTitleBar;
    private ListView mQuickMenuList;
    private QuickMenuAdapter mAdapter;
    /**
     * Set in onCreate from the number of menus saved in the database.
     * Selection cannot go above 4, and leaving needs at least 4.
     */
    private int mCount = 0;
    /**
     * Holds the menu names currently stored. getView checks each row's text against it to decide
     * whether that box is ticked.
     */
    private Set<String> mMenuSet = new HashSet<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_settings_activity);
		mTitleBar = (CommonTitleView) findViewById(R.id.personal_settings_titlebar);
        mTitleBar.setTitle(getResources().getString(R.string.quick_menu_setting_title));
        mTitleBar.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            public void onClick(View v) {
            	saveUserChoose();
            }
        });
        mTitleBar.setRightButtonGone();
        
        // If the database returns null, the set stays empty and mCount starts at 0.
        if (mMenuSet != null) {
            mMenuSet.clear();
        }
        if (getSelectedMenus() != null) {
            mMenuSet = changeArray2Set(getSelectedMenus());
        }
        
        // With four menus stored, mCount starts at 4, so any further tick is refused until one is
        // unticked.
        mCount = mMenuSet.size();
        mQuickMenuList = (ListView)findViewById(R.id.permission_list);
        String[] menuArray = getResources().getStringArray(R.array.quick_menus);
        mAdapter = new QuickMenuAdapter(menuArray); 
        mQuickMenuList.setAdapter(mAdapter);
        mQuickMenuList.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    // A row click does not toggle the box by itself, so the opposite of its current state is
	    // passed as the requested new state.
	    CheckBox checkbox = (CheckBox) view.findViewById(R.id.show_permission_cb);
		checkQuickSetting(checkbox, !checkbox.isChecked());
		// Redraws every row from the refreshed mMenuSet.
		mAdapter.notifyDataSetChanged();
	}
	
	protected static String[] getSelectedMenus() {
        UserPermissionDB db = UserPermissionDB.getInstance();
        String[] quickMenus = db.getQuickMenuSet(null, null);
        return quickMenus;
    }
	
	protected static void saveQuickMenu(String menu) {
        try {
            UserPermissionDB.getInstance().saveQuickMenu(menu); 
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
	
	
	
	/**
     * 快捷菜单选取ViewAdapter
     * 实现自定义设置快捷菜单功能
     */
	private class QuickMenuAdapter extends BaseAdapter {
        private String[] mMenuArray;
        
        public QuickMenuAdapter(String[] permissionArray) {
            this.mMenuArray = permissionArray;
        }

        @Override
        public int getCount() {
            return this.mMenuArray.length;
        }

        @Override
        public Object getItem(int position) {
            return this.mMenuArray[position];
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
            
            // 注意事项，使用 convertView 要谨慎，因为下面的数据都是跟 position 相关的
            // 不检查 convertView 内部各个控件改变的状态和内容的话，就可能出现重用然后改变状态错乱

            final int pos = position;
            final CheckBox checkBox = holder.quickMenuCb;
            holder.quickMenuCb.setText(mMenuArray[pos]);
            if (mMenuSet.contains(mMenuArray[pos])) {
                holder.quickMenuCb.setChecked(true);
            } else {
                holder.quickMenuCb.setChecked(false);
            }
            
            // The box's own click has already toggled it, so isChecked is the requested new state
            // here, unlike in the row-click path. The listener is replaced on each bind so it
            // always targets this row's box.
            holder.quickMenuCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
	 * isChecked is the requested state. The menu is identified by the checkbox text, so the
	 * displayed string is what gets stored or deleted. With mCount at 4, a tick raises it to 5,
	 * which is over the limit, so it drops back to 4, the box is unticked and nothing is saved.
	 * Unticking lowers the count and deletes that name.
	 */
	private void checkQuickSetting(CheckBox cb, boolean isChecked) {
		String quickMenu = cb.getText().toString();
		if (isChecked) {
			mCount += 1;
			if (mCount > 4) {
				new WarningView().toast(QuickMenuSettings.this, "必须且仅能选择4个");
				mCount -= 1;
				cb.setChecked(false);
			} else {
				cb.setChecked(true);
				saveQuickMenu(quickMenu);
			}
		} else {
			mCount -= 1;
			cb.setChecked(false);
			UserPermissionDB dbHelper = UserPermissionDB.getInstance();
            dbHelper.deleteQuickMenu(quickMenu);
		}
		// Reloading after each change keeps mMenuSet in step with the database rows that getView
		// reads.
		if (mMenuSet != null) {
            mMenuSet.clear();
        }
        if (getSelectedMenus() != null) {
            mMenuSet = changeArray2Set(getSelectedMenus());
        }
	}
	
	private void saveUserChoose(){
        // With mCount at 3, the toast is shown and the screen stays open.
        if (mCount < 4) {
            new WarningView().toast(QuickMenuSettings.this, "请选择4个快捷菜单！");
        } else {
            if (mMenuSet != null) {
                mMenuSet.clear();
            }
            if (getSelectedMenus() != null) {
                mMenuSet = changeArray2Set(getSelectedMenus());
            }
            finish();
        }
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, so the screen only closes through
        // saveUserChoose once four menus are chosen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveUserChoose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
    /**
     * 把从数据库里面拿到的数据转换成 Set 集合
     *
     * @param functionArray 权限数据数组
     */
    public static Set<String> changeArray2Set(String[] functionArray) {
        // Duplicate names collapse into one entry. Callers here pass only the non-null results of
        // getSelectedMenus.
        Set<String> functionSet = new HashSet<String>();
        for (int i = 0; i < functionArray.length; i++) {
            functionSet.add(functionArray[i]);
        }
        return functionSet;
    }
}
