/*
 * Lets the user choose which permission items from LoginActivity.mMenuItemsArray are selected,
 * shown as checkboxes in a list. The stored database is first synced with that array. The set of
 * checked items is then read from the database rows flagged "true". Toggling a row writes the new
 * flag, keyed by the checkbox text, rereads the set and refreshes the list. Both the title-bar
 * back button and the hardware back key only finish the activity.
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
import android.widget.CompoundButton;
import android.widget.ListView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.login.LoginActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;

import java.io.UnsupportedEncodingException;
import java.util.Set;

/**
 * 选择权限类
 *
 */
public class PersonalSettings extends Activity implements AdapterView.OnItemClickListener {

	private ListView mPermissionList;
	private PermissionAdapter mPermissionAdapter;
	private Set<String> mPermissionSet = null;
	private CommonTitleView mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_settings_activity);
		mTitleBar = (CommonTitleView) findViewById(R.id.personal_settings_titlebar);
		mTitleBar.setTitle(getResources().getString(R.string.personal_settings));
		mTitleBar.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						saveUerChoose();
					}
				});
		mTitleBar.setRightButtonGone();
		getPermissionSetting();
		mPermissionList = (ListView) findViewById(R.id.permission_list);
		mPermissionList.setOnItemClickListener(PersonalSettings.this);
		mPermissionAdapter = new PermissionAdapter();
		mPermissionList.setAdapter(mPermissionAdapter);
	}

	private void getPermissionSetting() {
		// Syncs the database with the current menu array first, so the set read below holds no
		// entries for items that were removed.
		updatePermissionDatabase();

		// 获取已选中权限
		if (mPermissionSet != null) {
			// The old set is emptied before the field is replaced by the fresh query result.
			mPermissionSet.clear();
		}
		mPermissionSet = UserPermissionDB
				.getInstance()
				.getUserPermissionSet("permissionFlag = ?", new String[] { "true" });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		CheckBox checkbox = (CheckBox) view.findViewById(R.id.show_permission_cb);
		boolean checked = false;
		// Flips the row's current checked state. setChecked also fires the listener attached in
		// getView when the state changes, and that listener writes the same value.
		if (!checkbox.isChecked()) {
			checked = true;
		}
		checkbox.setChecked(checked);
		writePermissionSet(checkbox, checked);
		getPermissionSetting();
		mPermissionAdapter.notifyDataSetChanged();

	}

	/**
	 * 数据库权限操作
	 * 
	 * @param cb
	 * @param isChecked
	 *            是否被选中
	 */
	private void writePermissionSet(CheckBox cb, boolean isChecked) {
		// The row key passed is the checkbox's visible text, which getView sets to the item's
		// name.
		UserPermissionDB.getInstance().updateUserPermission(cb.getText().toString(),
				isChecked ? "true" : "false");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the back key is consumed and returns true; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 手机系统返回键
			saveUerChoose();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void saveUerChoose() {
		this.finish();
	}

	private class PermissionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return LoginActivity.mMenuItemsArray.length;
		}

		@Override
		public Object getItem(int which) {
			return LoginActivity.mMenuItemsArray[which];
		}

		@Override
		public long getItemId(int which) {
			return which;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.permission_list_item, null);
				holder.showPermissionCb = (CheckBox) convertView
						.findViewById(R.id.show_permission_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CheckBox showCb = holder.showPermissionCb;
			holder.showPermissionCb
					.setText(LoginActivity.mMenuItemsArray[pos].getName());
			// A row is checked when the item's code appears in the set read from rows flagged
			// "true".
			holder.showPermissionCb.setChecked(mPermissionSet.contains(LoginActivity.mMenuItemsArray[pos]
					.getCode()));
			holder.showPermissionCb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// 数据库操作
							writePermissionSet(showCb, isChecked);
							// 刷新
							getPermissionSetting();
						}
					});
			return convertView;
		}

		private class ViewHolder {
			private CheckBox showPermissionCb;

		}
	}

	/**
	 * 用户权限数据库更新
	 */
	protected static void updatePermissionDatabase() {
		// 记录所有权限的集合
		Set<String> codeSet = UserPermissionDB.getInstance().getUserPermissionSet(null, null);
		// 从集合中移除服务器端仍存在的权限
		for (int j = 0; j < LoginActivity.mMenuItemsArray.length; j++) {
			String code = LoginActivity.mMenuItemsArray[j].getCode();
			if (codeSet.contains(code)) {
				codeSet.remove(code);
			}
		}
		String[] codes = new String[codeSet.size()];
		codes = codeSet.toArray(codes);
		// 从数据库删除服务器端已删除的权限
		for (int q = 0; q < codes.length; q++) {
			UserPermissionDB.getInstance().deleteUserPermission(codes[q]);
		}
		// 将服务器端新增的权限添加到数据库
		for (int i = 0; i < LoginActivity.mMenuItemsArray.length; i++) {
			String pName = LoginActivity.mMenuItemsArray[i].getName();
			String pCode = LoginActivity.mMenuItemsArray[i].getCode();
			if (UserPermissionDB.getInstance().isExistByCode(pCode)) {
				continue;
			} else {
				try {
					UserPermissionDB.getInstance().saveUserPermission(pName, pCode);
				} catch (UnsupportedEncodingException e) {
					// A failed save is only printed, and the loop goes on with the remaining
					// items.
					e.printStackTrace();
				}
			}
		}
	}

}
