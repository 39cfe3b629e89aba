/*
 * Shows service organizations as an expandable list and lets the user narrow it by province, city
 * or keyword. Each group is an organization with its phone and rating, and each child is one of
 * its staff. On create it shows a progress dialog and fetches the full list. It then loads
 * provinces and, once they arrive, cities, building name-to-ID maps and a per-province list of
 * city names. The pickers store the chosen province and city IDs in fields that queryServiceStion
 * sends with the keyword; its reply refills the group list and child map that the adapter reads by
 * reference, and the adapter is then told to redraw.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.newmodel.getCity.City;
import com.raltaro.framework.newmodel.getCity.ProCityCountyList;
import com.raltaro.framework.newmodel.getProvince.Province;
import com.raltaro.jcenterprise.activity.GetCityProtocol;
import com.raltaro.jcenterprise.activity.GetProvinceProtocol;
import com.raltaro.jcenterprise.service.GetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.MyRatingBar;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceWorkerInfoActivity extends Activity {

	private ExpandableListView mListView;
	private ExpandableListAdapter4 adapter;
	private CommonTitleView mTitle;
	/**
	 * Group rows in display order. The adapter holds this same list object, so it must be cleared
	 * and refilled in place, never reassigned.
	 */
	private List<OrgInfoList> list_group = new ArrayList<OrgInfoList>();
	/**
	 * Staff lists keyed by organization name, shared with the adapter like list_group. Two
	 * organizations with the same name share one entry, and the later one in a reply overwrites
	 * the earlier.
	 */
	private Map<String, List<UserInfoList>> map = new HashMap<String, List<UserInfoList>>();
	/**
	 * Province name to server ID, filled by getProvincelist together with provinceList, which
	 * keeps the names in reply order for the picker.
	 */
	private HashMap<String, Integer> provinceMap = new HashMap<String, Integer>();
	/**
	 * City name to ID. For the four names tested in getCitylist the key is the province name
	 * followed by the city name, the same strings stored in allCityMap, so the city picker's
	 * lookup matches.
	 */
	private HashMap<String, Integer> cityMap = new HashMap<String, Integer>();
	private ArrayList<String> provinceList = new ArrayList<String>();
	private String strProvince = "";
	private ArrayList<ServerStationItem> StationItems = new ArrayList<ServerStationItem>();
	private long mChooseStationId = 0;
	/**
	 * 0 means no province chosen; queryServiceStion refuses to search when this is 0 and the
	 * keyword is empty.
	 */
	private Integer provinceId = 0;
	/**
	 * 0 means no city chosen, and is sent unchanged with the query.
	 */
	private Integer cityId = 0;

	private TextView tv_province;
	private TextView tv_city;
	private EditText et_keyword;
	private String city;
	private ProgressDialog mProgressDialog;
	private PickDialog pickDialog;
	/**
	 * Raw city reply; once it holds data, getCitylist does not fetch again.
	 */
	private List<ProCityCountyList> mAllCitylist = new ArrayList<ProCityCountyList>();
	/**
	 * Province name to the city names shown in the city picker, in reply order.
	 */
	private HashMap<String, ArrayList<String>> allCityMap = new HashMap<String, ArrayList<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_worker_info);
		// This dialog stays up until a reply callback calls dismissDialog.
		showProgressDialog("正在请求数据...");
		initActionBar();
		// initView must run before getPhoneBook, because that reply calls notifyDataSetChanged on
		// the adapter initView creates.
		initView();
		getPhoneBook();
		setListener();
		// Provinces must arrive before cities: getCitylist, called from this reply, groups cities
		// under the names already in provinceList.
		getProvincelist();
	}

	public void provinceSelect(View v){
		 spinner_province_setting();
	}

	private void spinner_province_setting() {	
		
		pickDialog = new PickDialog(this, "请选择服务站省份", new PickDialogListener() {

			@Override
			public void onRightBtnClick() {
			}

			@Override
			public void onListItemLongClick(int position, String string) {

			}

			@Override
			public void onListItemClick(int position, String string) {
				// Choosing a province clears the city text, cityId and station list, so a later
				// query never pairs the new province with the previous city's ID.
				tv_province.setText(provinceList.get(position));
				strProvince = provinceList.get(position);
				// provinceMap and provinceList are filled together, so every name the picker shows
				// has an ID here.
				provinceId = provinceMap.get(provinceList.get(position));
				tv_city.setText("");
				cityId = 0;
				StationItems.clear();
				mChooseStationId = 0;
			}

			@Override
			public void onLeftBtnClick() {
				
			}

			@Override
			public void onCancel() {
				
			}
			
		});

		pickDialog.show();
		// The list comes from provinceList; before the province reply arrives it is empty.
		pickDialog.initListViewData(provinceList);
	}
	
	public void citySelect(View v){
		spinner_city_setting();
	}
	
	private void spinner_city_setting() {
		
	
		
		pickDialog = new PickDialog(this, "请选择服务站城市", new PickDialogListener() {

			@Override
			public void onRightBtnClick() {
			}

			@Override
			public void onListItemLongClick(int position, String string) {

			}

			@Override
			public void onListItemClick(int position, String string) {
				// position indexes the unstripped list for strProvince, which has the same order
				// as the list shown, so the full entry is recovered even when the displayed label
				// was shortened.
				ArrayList<String> arrayList = allCityMap.get(strProvince);
				String provinceName = arrayList.get(position);

				// For the four listed names the label drops the first three characters; for
				// example a six-character entry shows only its last three. The full entry still
				// goes into city, which is the cityMap key.
				if (provinceName.contains("天津市") || provinceName.contains("上海市")
						|| provinceName.contains("重庆市")
						|| provinceName.contains("北京市")) {
					tv_city.setText(provinceName.substring(3,
							provinceName.length()));
				} else {

					tv_city.setText(arrayList.get(position));
				}
				city = arrayList.get(position);
				// Both IDs are looked up again from the stored names; cityMap.get yields null for
				// a name it lacks.
				provinceId = provinceMap.get(strProvince);
				cityId = cityMap.get(city);

				StationItems.clear();
				mChooseStationId = 0;
			}

			@Override
			public void onLeftBtnClick() {
				
			}

			@Override
			public void onCancel() {
				
			}
			
		});
		
		pickDialog.show();

		// With no province chosen, or no city list built for it, an empty list is shown, so
		// onListItemClick cannot fire.
		if (strProvince.length() > 0 && allCityMap.get(strProvince) != null) {

			ArrayList<String> arrayList = allCityMap.get(strProvince);
			// Entries for these four provinces were stored with the province name as a prefix in
			// getCitylist. The prefix is stripped for display, and entries of three characters or
			// fewer are shown whole.
			if (strProvince.equals("天津市") || strProvince.equals("上海市")
					|| strProvince.equals("重庆市") || strProvince.equals("北京市")) {
				ArrayList<String> cityList = new ArrayList<String>();
				for (int i = 0; i < arrayList.size(); i++) {
					String str = arrayList.get(i);
					if (str.length() > 3) {
						cityList.add(str.substring(3, str.length()));
					} else {
						cityList.add(str);
					}
				}
				pickDialog.initListViewData(cityList);
			} else {
				pickDialog.initListViewData(arrayList);
			}

		} else {
			pickDialog.initListViewData(new ArrayList<String>());
		}

	}


	private void getProvincelist() {

		// The reply arrives in the Informer callback. Result 0 with rc 0 is success; a 400 with no
		// data, or any other result, is shown as a toast with the code, and rc other than 0 shows
		// the server's message.
		GetProvinceProtocol.getInstance().AddReservationRemark(
				new Informer() {

					@Override
					public void informer(int result, AppType a_data)
							throws IOException {

						if (a_data == null && result == 400) {
							new WarningView().toast(
									ServiceWorkerInfoActivity.this,
									result, null);
						} else if (result == 0) {
							Province updateResult = (Province) a_data;
							if (updateResult.getRc() == 0) {

								List<com.raltaro.framework.newmodel.getProvince.ProCityCountyList> proCityCountyList = updateResult
										.getProCityCountyList();
								// A duplicate province name would appear twice in provinceList,
								// while provinceMap keeps the later ID.
								for (int i = 0; i < proCityCountyList.size(); i++) {
									Integer provinceID = proCityCountyList.get(
											i).getProvinceID();

									String provinceName = proCityCountyList
											.get(i).getProvinceName();

									provinceMap.put(provinceName, provinceID);
									provinceList.add(proCityCountyList.get(i)
											.getProvinceName().toString());
								}
								// Cities are requested only after a successful province load.
								getCitylist();

							} else {
								new WarningView().toast(ServiceWorkerInfoActivity.this,
										result, updateResult.getErrMsg());
							}
						} else {
							new WarningView().toast(ServiceWorkerInfoActivity.this,
									result, null);
						}

					}
				});
	}

	/**
	 * Whichever of showDialog and showProgressDialog runs first creates the single shared dialog,
	 * which is never set back to null. Later calls only re-show it, so this cancel listener is
	 * attached only when this method is the one that creates the dialog.
	 */
	private void showDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(ServiceWorkerInfoActivity.this,
					getResources().getString(R.string.please_wait), message);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					GetAppServerPointProtocol.getInstance().stopLogin();
				}
			});
		} else {
			mProgressDialog.show();
		}
	}

	private void getCitylist() {
		// Skipped entirely once mAllCitylist holds data, so after one successful reply cities are
		// never requested again.
		if (mAllCitylist.size() <= 0) {
			showDialog("正在查询城市");
			GetCityProtocol.getInstance().AddReservationRemark(
					new Informer() {

						@Override
						public void informer(int result, AppType a_data)
								throws IOException {
							dismissDialog();
							if (a_data == null	&& result == 400) {
								
								new WarningView().toast(
										ServiceWorkerInfoActivity.this,
										result, null);
								
							} else if (result == 0) {
								City updateResult = (City) a_data;

								if (updateResult.getRc() == 0) {

									updateResult.getProCityCountyList();

									if (mAllCitylist.size() == 0) {
										mAllCitylist = updateResult
												.getProCityCountyList();
									}

									// Entries before index 34 are not put in cityMap; the grouping
									// loop below starts at the same index.
									for (int i = 34; i < mAllCitylist.size(); i++) {

										String name = mAllCitylist.get(i)
												.getCityName();
										Integer cityID = mAllCitylist.get(i)
												.getCityID();
										String provinceName = mAllCitylist
												.get(i).getProvinceName();

										// For these four provinces the key is the province name
										// followed by the city name, the same string added to
										// allCityMap below.
										if (provinceName.equals("天津市")
												|| provinceName.equals("上海市")
												|| provinceName.equals("重庆市")
												|| provinceName.equals("北京市")) {
											name = provinceName + name;
											cityMap.put(name, cityID);
										} else {
											cityMap.put(name, cityID);
										}
									}

									// For each province, scans the whole city list and collects
									// its cities in reply order, so the work is the number of
									// provinces times the number of cities.
									for (int i = 0; i < provinceList.size(); i++) {

										ArrayList<String> array = new ArrayList<String>();
										// key is set only inside the inner loop, so when the list
										// has 34 entries or fewer it stays null and an empty list
										// is stored under a null key, which HashMap accepts.
										String key = null;
										for (int j = 34; j < mAllCitylist.size(); j++) {

											key = provinceList.get(i);
											if (key.equals(mAllCitylist.get(j)
													.getProvinceName())) {
												if (key.equals("天津市")
														|| key.equals("上海市")
														|| key.equals("重庆市")
														|| key.equals("北京市")) {
													array.add(mAllCitylist.get(
															j).getProvinceName()
															+ mAllCitylist.get(
																	j)
																	.getCityName());
												} else {
													array.add(mAllCitylist
															.get(j)
															.getCityName());
												}
											}
										}
										allCityMap.put(key, array);
									}
								} else {
									new WarningView()
											.toast(ServiceWorkerInfoActivity.this,
													result,
													updateResult.getErrMsg());
								}
							} else {
								new WarningView().toast(ServiceWorkerInfoActivity.this,
										result, null);
							}
						}
					});
		}
	}

	private void getPhoneBook() {
		// Loads the unfiltered list shown on open. The reply is handled as in queryServiceStion,
		// except that groups are appended rather than replacing what is there.
		GetListProtocol.getInstance().getListRemark(
				new Informer() {

					@Override
					public void informer(int ack, AppType obj)
							throws IOException {
						// Closes the dialog opened in onCreate, whatever the outcome.
						dismissDialog();
						if (obj == null && ack == 400) {
							new WarningView().toast(
									ServiceWorkerInfoActivity.this,
									"获取通讯录异常！");
							finish();
						}
						if (ack == 0) {
							DnPhoneBookAck a_data = (DnPhoneBookAck) obj;
							if (a_data != null && a_data.getRc() == 0) {

								List<OrgInfoList> orgInfoList = a_data
										.getOrgInfoList();

								// Each organization's users are copied into a new ArrayList before
								// being stored under its name.
								for (int i = 0; i < orgInfoList.size(); i++) {
									list_group.add(orgInfoList.get(i));
									List<UserInfoList> userInfoList = orgInfoList
											.get(i).getUserInfoList();
									ArrayList<UserInfoList> listSon = new ArrayList<UserInfoList>();
									for (int j = 0; j < userInfoList.size(); j++) {
										listSon.add(userInfoList.get(j));
									}
									map.put(orgInfoList.get(i).getOrgName(),
											listSon);
								}
								adapter.notifyDataSetChanged();
							} else {
								new WarningView().toast(
										ServiceWorkerInfoActivity.this,
										a_data.getErrMsg());
							}
						}
					}
				});
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * ProgressDialog.show with three arguments creates a dialog the user cannot cancel, and no
	 * cancel listener is attached here.
	 */
	private void showProgressDialog(String message) {
		if (null == mProgressDialog) {
			mProgressDialog = ProgressDialog.show(ServiceWorkerInfoActivity.this,
					getResources().getString(R.string.please_wait), message);
		} else {
			mProgressDialog.show();
		}
	}

	private void setListener() {
		// Returning false lets the list handle the click itself, so tapping a group toggles its
		// expansion.
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});
	}

	private void initView() {
		mListView = (ExpandableListView) findViewById(R.id.common_listview);
		tv_province = (TextView) findViewById(R.id.spinner_province);
		tv_city = (TextView) findViewById(R.id.spinner_city);
		et_keyword = (EditText) findViewById(R.id.et_keyword);

		adapter = new ExpandableListAdapter4(this, list_group, map);
		mListView.setAdapter(adapter);
	}

	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.service_worker_info));
		// The back button simply closes the activity.
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTitle.setRightButtonGone();
	}

	/**
	 * Searches with the chosen province and city IDs and the keyword. At least a province or a
	 * non-empty keyword is required, and cityId 0 is sent when no city is chosen.
	 */
	public void queryServiceStion(View view) {

		String keyWord = et_keyword.getText().toString();

		if (provinceId == 0 && keyWord.equals("")) {
			new WarningView().toast(ServiceWorkerInfoActivity.this,
					"请填选省市或者输入服务站名称关键字");
		} else {
			showProgressDialog("正在请求数据...");
			GetListProtocol.getInstance().getListRemark2(
					provinceId, cityId, keyWord,
					new Informer() {

						@Override
						public void informer(int ack, AppType obj)
								throws IOException {

							dismissDialog();
							if (obj == null && ack == 400) {
								new WarningView().toast(
										ServiceWorkerInfoActivity.this,
										"获取通讯录异常！");
								finish();
							}
							if (ack == 0) {
								DnPhoneBookAck a_data = (DnPhoneBookAck) obj;
								if (a_data != null && a_data.getRc() == 0) {

									// Clearing in place rather than reassigning keeps the adapter,
									// which holds these same objects, in step with the new reply.
									list_group.clear();
									map.clear();
									List<OrgInfoList> orgInfoList = a_data
											.getOrgInfoList();

									for (int i = 0; i < orgInfoList.size(); i++) {
										list_group.add(orgInfoList.get(i));
										List<UserInfoList> userInfoList = orgInfoList
												.get(i).getUserInfoList();
										ArrayList<UserInfoList> listSon = new ArrayList<UserInfoList>();
										for (int j = 0; j < userInfoList.size(); j++) {
											listSon.add(userInfoList.get(j));
										}
										map.put(orgInfoList.get(i)
												.getOrgName(), listSon);
									}
									adapter.notifyDataSetChanged();
								} else {
									new WarningView()
											.toast(ServiceWorkerInfoActivity.this,
													a_data
															.getErrMsg());
								}
							}
						}
					});
		}
	}

	/**
	 * Reads the activity's group list and child map by reference and never copies them, so any
	 * change shows after notifyDataSetChanged.
	 */
	class ExpandableListAdapter4 extends BaseExpandableListAdapter {

		private Context context;
		private List<OrgInfoList> list_group;
		private Map<String, List<UserInfoList>> list_child;

		public ExpandableListAdapter4(Context context,
				List<OrgInfoList> list_group,
				Map<String, List<UserInfoList>> map) {
			this.context = context;
			this.list_group = list_group;
			this.list_child = map;
		}

		/**
		 * Gets the number of groups.
		 * 
		 * @return the number of groups
		 */
		@Override
		public int getGroupCount() {
			return list_group.size();
		}

		/**
		 * Returns the number of children in the specified group.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// Children are found through the group's organization name; a group with no entry
			// reports 0 children instead of failing.
			return list_child.get(list_group.get(groupPosition).getOrgName()) != null ? list_child
					.get(list_group.get(groupPosition).getOrgName()).size()
					: 0;
		}

		/**
		 * Returns the item associated with the specified group position.
		 * 
		 * @param groupPosition
		 *            the position of the group for which the object should be
		 *            returned.
		 * @return the object
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return list_group.get(groupPosition);
		}

		/**
		 * Returns the children associated with the specified group.
		 * 
		 * @param groupPosition
		 *            the position of the group that the child resides in.
		 * @param childPosition
		 *            the position of the child with respect to other children
		 *            in the group.
		 * @return the list of children of the group
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list_child.get(list_group.get(groupPosition).getOrgName());
		}

		/**
		 * Gets the ID for the group at the given position. This group ID must
		 * be unique across groups. The combined ID (see
		 * {@link #getCombinedGroupId(long)}) must be unique across ALL items
		 * (groups and all children).
		 * 
		 * @param groupPosition
		 *            the position of the group for which the ID is wanted.
		 * @return the ID associated with the group.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Gets the ID for the given child within the given group. This ID must
		 * be unique across all children within the group. The combined ID (see
		 * {@link #getCombinedChildId(long, long)}) must be unique across ALL
		 * items (groups and all children).
		 * 
		 * @param groupPosition
		 *            the position of the group that the child resides in.
		 * @param childPosition
		 *            the position of the child with respect to other children
		 *            in the group.
		 * @return the ID of the child
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/*
		 * Indicates whether the child and group IDs are stable across changes to
		 * the underlying data.
		 * 
		 * @return whether or not the same ID always refers to the same object
		 * 
		 * @see Adapter#hasStableIds()
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Gets a View that displays the given group. This View is only for the
		 * group--the Views for the group's children will be fetched using
		 * {@link #getChildView(int, int, boolean, View, ViewGroup)}.
		 * 
		 * @param isExpanded
		 *            whether the group is expanded or collapsed
		 * @param groupPosition
		 *            the position of the group for which the View is returned
		 * @param convertView
		 *            the old view to reuse, if possible. You should check that
		 *            this view is non-null and of an appropriate type before
		 *            using. If it is not possible to convert this view to
		 *            display the correct data, this method can create a new
		 *            view.
		 * @param parent
		 *            the parent that this view will eventually be attached to
		 * @return the View corresponding to the group at the specified position
		 */

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// A new row is inflated on every call; convertView is not reused.
			LinearLayout view = (LinearLayout) LinearLayout.inflate(context,
					R.layout.item_group_layout3, null);
			TextView tv_company_name = (TextView) view
					.findViewById(R.id.tv_company_name);
			final TextView tv_company_phone = (TextView) view
					.findViewById(R.id.tv_company_phone);
			MyRatingBar mRatingBar = (MyRatingBar) view
					.findViewById(R.id.ratingBar);
			ImageView group_iv = (ImageView) view.findViewById(R.id.group_iv);

			// The arrow image follows the expanded state passed in by the list.
			if (isExpanded) {
				group_iv.setBackgroundResource(R.drawable.group_down);
			} else {
				group_iv.setBackgroundResource(R.drawable.group_up);
			}
			tv_company_name.setText(list_group.get(groupPosition).getOrgName());
			tv_company_phone.setText(list_group.get(groupPosition).getOrgMob());

			mRatingBar
					.setStarRating(list_group.get(groupPosition).getGrade().intValue());
			mRatingBar.setIsIndicator(true); // 设置为不可点击

			// Tapping the number opens the dialer with it prefilled through ACTION_DIAL, which
			// does not place the call itself; the number is read back from the view's text.
			tv_company_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phone = tv_company_phone.getText().toString();
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + phone);
					intent.setData(data);
					startActivity(intent);
				}
			});

			return view;
		}

		/**
		 * Gets a View that displays the data for the given child within the
		 * given group.
		 * 
		 * @param isLastChild
		 *            Whether the child is the last child within the group
		 * @param groupPosition
		 *            the position of the group that contains the child
		 * @param childPosition
		 *            the position of the child within the group for which the
		 *            View is returned
		 * @param convertView
		 *            the old view to reuse, if possible. You should check that
		 *            this view is non-null and of an appropriate type before
		 *            using. If it is not possible to convert this view to
		 *            display the correct data, this method can create a new
		 *            view.
		 * @param parent
		 *            the parent that this view will eventually be attached to
		 * @return the View corresponding to the child at the specified position
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			RelativeLayout view = (RelativeLayout) RelativeLayout.inflate(
					context, R.layout.item_child_layout3, null);

			TextView child_person = (TextView) view
					.findViewById(R.id.child_person);
			final TextView child_phone = (TextView) view
					.findViewById(R.id.child_phone);

			// When the organization name has no child entry, the row is returned with empty text
			// and no dial handler.
			if (list_child.get(list_group.get(groupPosition).getOrgName()) != null) {
				child_phone.setText(list_child
						.get(list_group.get(groupPosition).getOrgName())
						.get(childPosition).getUserMob());
				child_person.setText(list_child
						.get(list_group.get(groupPosition).getOrgName())
						.get(childPosition).getUserName());

				// Same dial behavior as the group phone, using this staff member's number.
				child_phone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String pho = child_phone.getText().toString();
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + pho);
						intent.setData(data);
						startActivity(intent);
					}
				});
			}
			return view;
		}

		/**
		 * Whether the child at the specified position is selectable.
		 * 
		 * @param groupPosition
		 *            the position of the group that contains the child
		 * @param childPosition
		 *            the position of the child within the group
		 * @return whether the child is selectable.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
}
