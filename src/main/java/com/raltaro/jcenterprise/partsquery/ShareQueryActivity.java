/*
 * Screen for searching parts stock. Two pickers set a filter code, a text box with a clear button
 * takes the query, and a list shows rows that each carry a dial button. The list is driven by
 * mData, which starts with ten placeholder entries and grows by ten each time LoadMoreListView
 * asks for more, after a two-second wait on a background thread. MyAdapter labels each row by its
 * index and points the activity's tv_tel and iv_tel fields at the views of the row it built last,
 * and onClick reads tv_tel when dialing.
 */
package com.raltaro.jcenterprise.partsquery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.views.CommonTitleView;

import java.util.ArrayList;

public class ShareQueryActivity extends Activity implements View.OnClickListener{
	private CommonTitleView mTitle;
	private LoadMoreListView mListView;
	private Button iv_close;
	private ImageView iv_down1;
	private ImageView iv_down2;
	private TextView tv_business;
	private TextView tv_matter_type;
	private EditText et_query;
	private Button btn_query;
	private TextView tv_tel;
	private ImageView iv_tel;
	private PickDialog pickDialog;
	/**
	 * Picker entries. onListItemClick compares the chosen text against these same literals to pick
	 * a code, so changing an entry here means changing the matching branch too.
	 */
	String[] businessInfo = {"全部","云南商务代表处","北京商务代表处","湖北商务代表处"};
	String[] typeInfo = {"不限","网络开票库存","服务站自有库存","总部前置库存","供应商寄售库存"};
	
	/**
	 * Filter code written by both pickers, so it holds the code from whichever picker was used
	 * last. It stays empty until one is used.
	 */
	private String serveType = "";
	private MyAdapter myAdapter;
	
	/**
	 * Row data for MyAdapter. Only its size is used, since rows are labelled by position.
	 */
	private ArrayList mData = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_query);
		// Ten entries are added before initView attaches the adapter, so the first layout shows
		// ten rows.
		for(int i = 0; i < 10; i++) {
			mData.add(i);
		}
		
		initView();
	}

	private void initView() {
		initActionBar();
		mListView = (LoadMoreListView) findViewById(R.id.lv_matter);
		iv_close = (Button) findViewById(R.id.iv_close);
		iv_down1 = (ImageView) findViewById(R.id.iv_down1);
		iv_down2 = (ImageView) findViewById(R.id.iv_down2);
		tv_business = (TextView) findViewById(R.id.tv_business);
		tv_matter_type = (TextView) findViewById(R.id.tv_matter_type);
		et_query = (EditText) findViewById(R.id.et_query);
		btn_query = (Button) findViewById(R.id.btn_query);
		
		tv_business.setOnClickListener(this);
		tv_matter_type.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		btn_query.setOnClickListener(this);
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		
		et_query.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text hides the clear button. Any other text shows it and calls
				// showListView on every change.
				if (s.length() == 0) {
					iv_close.setVisibility(View.GONE);
				} else {
					iv_close.setVisibility(View.VISIBLE);
					showListView();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Each call appends ten more entries, so 10 rows become 20. onLoadMoreComplete then lets the
	 * list request more again.
	 */
	private void loadMore(){
        // The wait runs off the UI thread. The appending, the notify and onLoadMoreComplete are
        // posted back through runOnUiThread because the adapter's list and the views must be
        // touched on the UI thread.
        new Thread() {
			public void run() {
				super.run();
				try {
					// An interrupted sleep is only printed; the append below still runs.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ShareQueryActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						for(int i = 0; i < 10; i++) {
							mData.add(i);
						}
						myAdapter.notifyDataSetChanged();
						// 加载完毕
						mListView.onLoadMoreComplete();
					}
				});
			}
		}.start();
    }
	
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(ShareQueryActivity.this.getResources().getString(R.string.share_query));
		mTitle.setLeftButton(ShareQueryActivity.this.getResources().getString(R.string.back), ShareQueryActivity.this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_btn_left:
			finish();
			break;
		// Clearing the text fires onTextChanged with empty text, which hides this button again.
		case R.id.iv_close:
			et_query.setText(null);
			et_query.setHint(null);
			break;
		case R.id.tv_business:
			pickDialog = new PickDialog(this, "请选择商代处", new PickDialogListener() {
				
				@Override
				public void onRightBtnClick() {
					
				}
				
				@Override
				public void onLeftBtnClick() {
					
				}
				
				@Override
				public void onListItemLongClick(int position, String string) {
					
				}
				
				@Override
				public void onListItemClick(int position, String string) {
					// Maps the chosen label to a code: 全部 gives 0, and the three offices give 1 to
					// 3 in list order.
					if (string.equals("全部")) {
						serveType = "0";
					} else if (string.equals("云南商务代表处")) {
						serveType = "1";
					} else if (string.equals("北京商务代表处")) {
						serveType = "2";
					} else if (string.equals("湖北商务代表处")) {
						serveType = "3";
					}
					
					tv_business.setText(string);
					
				}
				
				@Override
				public void onCancel() {
					
				}
			});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(businessInfo));
			break;
		case R.id.tv_matter_type:
			pickDialog = new PickDialog(this, "请选择类型", new PickDialogListener() {
				
				@Override
				public void onRightBtnClick() {
					
				}
				
				@Override
				public void onLeftBtnClick() {
					
				}
				
				@Override
				public void onListItemLongClick(int position, String string) {
					
				}
				
				@Override
				public void onListItemClick(int position, String string) {
					// 不限 gives 0 and the four stock types give 1 to 4. The code goes into the same
					// serveType field the office picker writes.
					if (string.equals("不限")) {
						serveType = "0";
					} else if (string.equals("网络开票库存")) {
						serveType = "1";
					} else if (string.equals("服务站自有库存")) {
						serveType = "2";
					} else if (string.equals("总部前置库存")) {
						serveType = "3";
					} else if (string.equals("供应商寄售库存")) {
						serveType = "4";
					}
					
					tv_matter_type.setText(string);
					
				}
				
				@Override
				public void onCancel() {
					
				}
			});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(typeInfo));
			break;
		case R.id.iv_tel:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			// The number comes from tv_tel, which getView reassigns each time it builds a row.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + tv_tel.getText().toString()));
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	private void showListView() {
	}
	
	/**
	 * Builds rows for as many entries as mData holds, labelling each by its position.
	 */
	class MyAdapter extends BaseAdapter {
		private final ShareQueryActivity context;
		private TextView tv_matter;
		
		public MyAdapter(ShareQueryActivity shareQueryActivity) {
			this.context = shareQueryActivity;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(R.layout.sc_matter_item, parent, false);
			tv_matter = (TextView) view.findViewById(R.id.tv_matter);
			// These assign the activity's fields, so after each call tv_tel and iv_tel refer to
			// this row's views.
			tv_tel = (TextView) view.findViewById(R.id.tv_tel);
			iv_tel = (ImageView) view.findViewById(R.id.iv_tel);
			iv_tel.setOnClickListener(context);
			// Rows are numbered from 1, so position 0 shows 货料名称1.
			tv_matter.setText("货料名称" + (position + 1));
			return view;  
		}
	}
	

}
