/*
 * Shows the user's expense records grouped by plate in an expandable list, and lets the user add,
 * edit or delete them through a remote note protocol. On start, a preference flag is checked. If
 * it is false, every row of the local jizhangben table is sent as an ADD_NOTE request, and the
 * screen is built only after EditNoteInformer has counted every success. If it is true, the plate
 * database is opened, GET_NOTE is sent and the views are built at once. Each successful fetch
 * reply rebuilds mNotes, the plate groups in list_group, the per-plate children in map and a new
 * ExpandableListAdapter, and may rewrite the local lpn table.
 */
package com.raltaro.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltaro.anew.JizhangBenSql;
import com.raltaro.anew.LpnSql;
import com.raltaro.anew.jizhangben;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.Data_jizhang;
import com.raltaro.jcenterprise.ExpandableListAdapter;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.DialogView.ConfirmListener;
import com.raltaro.jcenterprise.views.DialogView.MiddleListener;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the item click and long-click callbacks, which act on the flat mNotes list by index;
 * the expandable list's own group and child clicks are wired in setListener.
 */
public class NotesActivity extends Activity implements OnItemClickListener,OnItemLongClickListener 
{
	private CommonTitleView mTitle;
	private TextView mEmptyTxt;
	/**
	 * Value of the launching intent's "vid" extra, 0 when absent, passed on to every
	 * EditNotesActivity launch.
	 */
	private long mVid;
	private String uuid;
	private ExpandableListView mListView;
	/**
	 * Preferences file "sp"; before each launch of EditNotesActivity the key "Activity" is set to
	 * "NotesActivity" through edit and committed.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * mDB holds the local jizhangben table read on the first-upload path; mDB_lpn holds the lpn
	 * table that fetch replies rewrite, so it must be open before any fetch reply arrives.
	 */
	private SQLiteDatabase mDB,mDB_lpn;
	/**
	 * Numeric user id sent with fetch and delete requests; the upload loop parses uuid itself
	 * instead of using this.
	 */
	private int uid;
	/**
	 * Counted up in EditNoteInformer on each successful upload and compared with mNotesNum, which
	 * onCreate sets before the first request goes out.
	 */
	private int mCurrentUpload;//已上传成功的条数
	private int mNotesNum;//本地需要上传的账务总数

	/**
	 * Operation codes passed as the first argument of editNotes; MOD_NOTE is also the request code
	 * used when an existing record is opened for editing.
	 */
	protected static final byte ADD_NOTE = 0;
	protected static final byte DEL_NOTE = 1;
	protected static final byte MOD_NOTE = 2;
	protected static final byte GET_NOTE = 3;
	
	private static final int EDIT_NOTE_REQUEST_CODE = 0;
	
	/**
	 * Flat list from the latest successful fetch; each reply points it at a new cloned list, so an
	 * adapter given the earlier reference keeps the old one.
	 */
	private ArrayList<Note> mNotes = new ArrayList<Note>();
	private NotesAdapter mNotesAdapter;
	private ProgressDialog mProgressDialog;
	/**
	 * Group g of the expandable list is the plate at index g here, and map holds that group's
	 * children under the same plate string.
	 */
	private List<String> list_group;//ExpandableListView中组节点的数据源
	private List<Data_jizhang> data;
	private ExpandableListAdapter adapter;
	/**
	 * Fetch replies overwrite entries per plate but never clear the map; only onActivityResult
	 * clears it.
	 */
	private Map<String, List<Data_jizhang>> map = new HashMap<String, List<Data_jizhang>>();//ExpandableListView中子节点的数据源
	private int small;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		
		uuid = PrefsSys.getUserId();
		
		mVid = getIntent().getLongExtra("vid", 0L);
		
		sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
		edit = sp.edit();//获取编辑器
		uid = GpsUtils.strToInt(uuid);
		// Version 4 of the local helper; mDB is read only by the first-upload branch below.
		mDB = new JizhangBenSql(NotesActivity.this, 4).getWritableDatabase();
		//首次登陆,所有本地数据上传
		boolean cunzai = PrefsSys.getYouLogin();
		if(!cunzai){//首次登陆提示正在上传数据
			new WarningView().toast(NotesActivity.this, "您首次登录，正在上传本地数据...");
			ArrayList<jizhangben> jizhanList = new ArrayList<jizhangben>();
			String query = "SELECT * FROM jizhangben";
			// Each row's money, type and aid columns are parsed as numbers, so a row with
			// non-numeric text in them throws NumberFormatException and stops onCreate.
			Cursor cursor = mDB.rawQuery(query,null);
			for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
				cursor.getColumnIndex("id");
				 String chepaihao = cursor.getString(cursor.getColumnIndex("chepaihao"));
				 String time = cursor.getString(cursor.getColumnIndex("time"));
				 String type= cursor.getString(cursor.getColumnIndex("type"));
				 String money = cursor.getString(cursor.getColumnIndex("money"));
				 String beizhu = cursor.getString(cursor.getColumnIndex("beizhu"));
				 String aid = cursor.getString(cursor.getColumnIndex("aid"));
				 int fee = Integer.parseInt(money);  
				 byte type2 = Byte.parseByte(type); 
				 int ai = Integer.parseInt(aid);
				 jizhangben jizhangben = new jizhangben(type2, time, fee, beizhu,chepaihao,ai);
				 jizhanList.add(jizhangben);
			}
			// Set before any request is sent, because EditNoteInformer compares its success count
			// with this total.
			mNotesNum = jizhanList.size();
			// With no local rows, no reply would ever complete the count, so the upload is marked
			// done here and the normal load runs directly.
			if(jizhanList.size() == 0){
				 new WarningView().toast(NotesActivity.this, "本地数据上传完毕");
				 PrefsSys.setYouLogin(true);
				 LpnSql sql_lpn = new LpnSql(NotesActivity.this, 4);
				 mDB_lpn = sql_lpn.getWritableDatabase();
	             // The fetch reply writes to mDB_lpn and the views, so the plate database is
	             // opened before the request, and initViews runs right after it.
	             showProgressDialog(getResources().getString(R.string.addnoteactivity_get_notes));
	             getNotes();
	             initViews();
	             setListener();
			}
			// Every local record is sent as its own ADD_NOTE request, each on its own protocol
			// object, as one object sends one request at a time. Replies arrive through
			// EditNoteInformer, and on this path views and listeners are set up only from there.
			for(int i =0; i<jizhanList.size(); i++){
					// uuid is parsed here with Integer.parseInt, which throws on non-numeric text,
					// rather than reusing uid.
					int ui = Integer.parseInt(uuid);
					String lpn = jizhanList.get(i).getLpn();
					int fee = jizhanList.get(i).getFee();
					String remark = jizhanList.get(i).getRemark();
					byte type = jizhanList.get(i).getType();
					String time = jizhanList.get(i).getTime();
					int aid = jizhanList.get(i).getAid();
					new NoteProtocol().editNotes(ADD_NOTE, ui, aid, lpn,0, 0, type, fee, remark, time, new EditNoteInformer());
			}
		}else{
			// Upload already done: open the plate database, show the progress dialog that
			// GetNotesInformer dismisses, and request the records.
			LpnSql sql_lpn = new LpnSql(NotesActivity.this, 4);
			mDB_lpn = sql_lpn.getWritableDatabase();
            showProgressDialog(getResources().getString(R.string.addnoteactivity_get_notes));
            getNotes();
		    initViews();
			setListener();	
		}	
	}

	/**
	 * Must run after initViews, since it dereferences mListView.
	 */
	private void setListener() {
		mListView.setOnGroupClickListener(new OnGroupClickListener() {						
			           @Override
			           public boolean onGroupClick(ExpandableListView parent, View v,
			                 int groupPosition, long id) {
			        		
			        	   // Returning false leaves the click to ExpandableListView's default
			        	   // expand and collapse handling.
			        	   return false;
			           }
				   });
		      	mListView.setOnChildClickListener(new OnChildClickListener() {
		           // Opens a dialog with two actions for the touched record: the confirm button
		           // leads to a second delete confirmation, and the middle button opens the record
		           // in EditNotesActivity.
		           public boolean onChildClick(ExpandableListView parent, View v,
		                 final int groupPosition, final int childPosition, long id) {//参数1：父视图
		                                                                       //参数2：子视图
		                                                                       //参数3：被点击的组元素的位置
		                                                                       //参数4：被点击的子元素的位置
		        	   	String warningMsg = getResources().getString(R.string.isto_bianji_shangchun);
		        	   	final DialogView dv = new DialogView(NotesActivity.this, new ConfirmListener() 
		                 {
		            	   @Override
		            	   public void onClick() 
		            	   {
		                    	// The record is looked up by group and child position when the
		                    	// button is pressed, so list_group and map must still match what
		                    	// the list shows.
		                    	final String lpn = list_group.get(groupPosition);//组元素的车牌号
		                    	final Data_jizhang data_jizhang = map.get(list_group.get(groupPosition)).get(childPosition);//用来获取子节点的数据
			           			final int fee = data_jizhang.getFee();//用来获取子节点的数据
			           			final String time = data_jizhang.getTime();//用来获取子节点的数据
			           		    final byte type = data_jizhang.getType();//用来获取子节点的数据
			           			final int aid = data_jizhang.getAid();
			           			final String remark = data_jizhang.getRemark();						
			           			DialogView dialogView = new DialogView(NotesActivity.this,new ConfirmListener() {							
									@Override
									public void onClick() {
										showProgressDialog(getResources().getString(R.string.addnoteactivity_del_note));
										// Uses the shared protocol instance; DelNoteInformer
										// reloads the list when the server answers with rc 0.
										NoteProtocol.getInstance().editNotes(DEL_NOTE, uid,aid, lpn, 0, 0, type, fee,remark, time, new DelNoteInformer());
										// The reload itself happens in DelNoteInformer; this call
										// only redraws the current adapter.
										adapter.notifyDataSetChanged();
										}
									},"是否确定删除该账务记录？");
			           			dialogView.show();
		            	   	}
		                 }, 
		                 new MiddleListener() 
		                 {							
		                 	@Override
		                 	public void onClick() {
		                 	Log.e("groupPosition", "groupPosition :"+groupPosition);
		                 	Log.e("childPosition", "childPosition :"+childPosition);
		                 	Intent intent = new Intent(NotesActivity.this, EditNotesActivity.class);		                 	
		                 	final String lpn = list_group.get(groupPosition);//组元素的车牌号
		                 	final Data_jizhang data_jizhang = map.get(list_group.get(groupPosition)).get(childPosition);//用来获取子节点的数据
		                	final int fee = data_jizhang.getFee();//用来获取子节点的数据
		                	final String time = data_jizhang.getTime();//用来获取子节点的数据
		               		final byte type = data_jizhang.getType();//用来获取子节点的数据
		               		final int aid = data_jizhang.getAid();
		               		final String remark = data_jizhang.getRemark();		
		               		// The record goes to the editor as a Note extra, built from the child
		               		// data plus its group's plate.
		               		Note note = new Note(aid, type,time, fee, remark, lpn);
		                  	intent.putExtra("note", note);
		                 	intent.putExtra("vid", mVid);
		                 	edit.putString("Activity", "NotesActivity");
		                 	edit.commit();
		                 	// MOD_NOTE is 2, so the result is handled by the else branch of
		                 	// onActivityResult.
		                 	startActivityForResult(intent, MOD_NOTE);
		                 	}
		                 },warningMsg);
		                 dv.show();
		                 // Button labels are set after show(), on the dialog already displayed.
		                 dv.setMiddleBtnText(R.string.bianji);
		                 dv.setConfirmBtnText(R.string.shangchu);
		                 // Returning true marks the child click as handled.
		                 return true;
		           }
			});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the title's add button and any other code from editing a
		// record; both branches act only on a result code of 6 and then do the same reload.
		if(requestCode == 1)
		{
			if (resultCode == 6) 
			{
				// Groups and children are cleared before the refetch, because fetch replies only
				// overwrite entries per plate and would otherwise keep entries for plates that no
				// longer have records.
				map.clear();
				if(list_group != null)
			 	{
			 		list_group.clear();
				}
				// No progress dialog is shown on this path, and GetNotesInformer2 is the handler
				// that does not dismiss one.
				getNotes2();	
				if(adapter != null)
				{
		          	adapter.notifyDataSetChanged();       	 
				}
			}
		}else
		{
			if (resultCode == 6) 
			{
				map.clear();
		 		if(list_group != null)
		 		{
		 			list_group.clear();
		 		}
		 		getNotes2();	
		 		if(adapter != null)
		 		{
		 			adapter.notifyDataSetChanged();        	 
		 		}
		 		Log.e("08---15", ""+list_group.size());
		 		Log.e("08---15", ""+map.size());
			}
		}
	}

	private void initViews() 
	{		
		mTitle = (CommonTitleView)findViewById(R.id.common_listview_title);
		mTitle.setLeftButton(getResources().getString(R.string.back), new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				NotesActivity.this.finish();
			}
		});
		mTitle.setTitle(getResources().getString(R.string.function_tools));
		// Adds a new record: opens EditNotesActivity with request code 1 and the current vid,
		// after recording this activity's name in preferences.
		mTitle.setRightButton(getResources().getString(R.string.addnoteactivity_add_new), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NotesActivity.this, EditNotesActivity.class);
				intent.putExtra("vid", mVid);
				edit.putString("Activity", "NotesActivity");
				edit.commit();
				startActivityForResult(intent, 1);		

			}
		});
		
		mEmptyTxt = (TextView)findViewById(R.id.common_empty);
		mEmptyTxt.setText(R.string.addnoteactivity_list_empty);
		
		// Each successful fetch reply shows either this list or mEmptyTxt and hides the other.
		mListView = (ExpandableListView)findViewById(R.id.common_listview);
		mEmptyTxt = (TextView)findViewById(R.id.common_empty);
	}

	/**
	 * The dialog is created once and then reused; on later calls it is shown again with the
	 * message it was created with, and msg is not applied.
	 */
	private void showProgressDialog(String msg) 
	{
		if (mProgressDialog == null) 
		{
			mProgressDialog = ProgressDialog.show(NotesActivity.this, getResources().getString(R.string.please_wait),msg);
		} 
		else 
		{
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden, so handlers may call it more
	 * than once.
	 */
	private void dismissDialog() 
	{
		if (mProgressDialog != null && mProgressDialog.isShowing()) 
		{
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Shows a hint toast pointing to the long-click delete.
		new WarningView().toast(NotesActivity.this,R.string.addnoteactivity_long_click_to_delete);
		Intent intent = new Intent(this, EditNotesActivity.class);
		intent.putExtra("vid", mVid);
	}
	
	/**
	 * Both fetches send GET_NOTE for uid with every other field zero or null, on the shared
	 * protocol instance, and differ only in the reply handler: GetNotesInformer dismisses the
	 * progress dialog and GetNotesInformer2 does not.
	 */
	private void getNotes() 
	{
		NoteProtocol.getInstance().editNotes(GET_NOTE, uid, 0, null, 0, 0, (byte) 0, 0, null, null, new GetNotesInformer());
	}
	private void getNotes2() 
	{
		NoteProtocol.getInstance().editNotes(GET_NOTE, uid, 0, null, 0, 0, (byte) 0, 0, null, null, new GetNotesInformer2());
	}

	/**
	 * index refers to the flat mNotes list, not to the groups and children of the expandable list.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index,long id) 
	{
		new DialogView(NotesActivity.this, new ConfirmListener() 
		{
			@Override
			public void onClick() 
			{
				showProgressDialog(getResources().getString(R.string.addnoteactivity_del_note));
				NoteProtocol.getInstance().editNotes(DEL_NOTE, uid,mNotes.get(index).getAid(), mNotes.get(index).getLpn(), 0, 0, 
						mNotes.get(index).getType(), mNotes.get(index).getFee(), mNotes.get(index).getRemark(), mNotes.get(index).getTime(), new DelNoteInformer());
				// The record is removed locally right after the request is sent, without waiting
				// for the reply; a successful reply refetches the whole list anyway.
				mNotes.remove(index);
			}

		},"是否确定删除该账务记录？").show();
		
		return true;
	}
	
	/**
	 * Flat-list adapter over a Note list that it keeps by reference, so it follows changes to that
	 * list object but not a reassignment of the activity's mNotes.
	 */
	private class NotesAdapter extends BaseAdapter 
	{
		private ArrayList<Note> mNotes;
		
		public NotesAdapter(ArrayList<Note> notes) 
		{
			mNotes = notes;
		}

		@Override
		public int getCount() 
		{
			return mNotes.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mNotes.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// Views are inflated once per recycled row, and their children are cached in a
			// ViewHolder tag so reuse skips findViewById.
			if (convertView == null) 
			{
				convertView = getLayoutInflater().inflate(R.layout.notes_list_item, null);
				holder = new ViewHolder();
				holder.typeImg = (ImageView)convertView.findViewById(R.id.addnoteactivity_note_type);
				holder.timeTxt = (TextView)convertView.findViewById(R.id.addnoteactivity_note_time);
				holder.moneyTxt = (TextView)convertView.findViewById(R.id.addnoteactivity_note_money);
				holder.remarkTxt = (TextView)convertView.findViewById(R.id.addnoteactivity_note_remark);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			byte type = mNotes.get(position).getType();
			
			// Type codes 1 to 4 select the fuel, maintenance, repair and highway-toll icon and
			// label; any other value, including 0, falls to the other category. The label is
			// written into the remark field.
			if (1 == type) 
			{
				holder.typeImg.setImageResource(R.drawable.selector_drawable_jiayou);
				holder.remarkTxt.setText("加油");
			} 
			else if (2 == type) 
			{
				holder.typeImg.setImageResource(R.drawable.selector_drawable_baoyang);
				holder.remarkTxt.setText("保养");
			} 
			else if (3 == type) 
			{
				holder.typeImg.setImageResource(R.drawable.selector_drawable_weixiu);
				holder.remarkTxt.setText("维修");
			} 
			else if (4 == type) 
			{
				holder.typeImg.setImageResource(R.drawable.selector_drawable_fee);
				holder.remarkTxt.setText("高速费");
			} 
			else 
			{
				holder.typeImg.setImageResource(R.drawable.selector_drawable_qita);
				holder.remarkTxt.setText("其他");
			}
			
			// Only the text before the first space of the time is shown, so a value "D T" shows
			// "D", and a time with no space is shown whole. The fee is shown as an integer
			// followed by 元.
			holder.timeTxt.setText(mNotes.get(position).getTime().split(" ")[0]);
			holder.moneyTxt.setText(mNotes.get(position).getFee() +"元");
			
			return convertView;
		}
		private class ViewHolder 
		{
			private ImageView typeImg;
			private TextView timeTxt;
			private TextView moneyTxt;
			private TextView remarkTxt;
		}
	}
	//删除操作通知
	private class DelNoteInformer implements Informer 
	{
		@Override
		public void informer(int ack, AppType obj) throws IOException 
		{
			// Closes the delete progress dialog on every reply before checking it.
			dismissDialog();
			if (null == obj && 400 == ack) 
			{
				new WarningView().toast(NotesActivity.this, ack, null);
			}
			
			// Only ack 0 is treated as a reply carrying a DnNoteProtocol, whose rc tells success
			// (0) from a server error shown with its message; any other ack is shown as a toast.
			if (ack == 0) 
			{
				DnNoteProtocol dnNoteProtocol = (DnNoteProtocol)obj;
				if (dnNoteProtocol != null && dnNoteProtocol.getRc() == 0) 
				{
					// On success the list is fetched again through GetNotesInformer, which sets a
					// new adapter when its reply comes.
					getNotes();
					adapter.notifyDataSetChanged();
					new WarningView().toast(NotesActivity.this, "删除记录成功！");
				} 
				else 
				{
					new WarningView().toast(NotesActivity.this, dnNoteProtocol.getRc(), dnNoteProtocol.getErrMsg());
				}
			} 
			else 
			{
				new WarningView().toast(NotesActivity.this, ack, null);
			}
		}
		
	}
	//获取账务记录通知
	private class GetNotesInformer2 implements Informer
	{
		private String lpn3;
		private String lpn4;

		@Override
		public void informer(int ack, AppType obj) throws IOException 
		{
			// A 400 ack with no object ends the activity after a toast.
			if (null == obj && 400 == ack) 
			{
				new WarningView().toast(NotesActivity.this, "获取账务记录异常！");
				NotesActivity.this.finish();
			}
			if (ack == 0) 
			{
				// mNotes is emptied first, so after a reply with a non-zero rc it stays empty and
				// no message is shown.
				if(mNotes != null)
				{
					mNotes.clear();
				}
				DnNoteProtocol dnNoteProtocol = (DnNoteProtocol)obj;
				if (dnNoteProtocol != null && dnNoteProtocol.getRc() == 0) 
				{
					// clone gives a shallow copy of the reply's list: a new ArrayList holding the
					// same Note objects.
					mNotes = (ArrayList<Note>) dnNoteProtocol.getNotes().clone();
					if (mNotes != null && mNotes.size() > 0) 
					{
						mEmptyTxt.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						if(list_group != null)
						{
					 		list_group.clear();
						}
						list_group = new ArrayList<String>();//存放车牌号的集合
						// Collects distinct plates, inserting each new one at the front, so groups
						// end up in reverse order of first appearance: plates A, B, A, C in the
						// reply give [C, B, A]. The i == 0 case inserts into an empty list, which
						// the contains check would also allow.
						for(int i = 0;i < mNotes.size();i++){
							String lpn = dnNoteProtocol.getNotes().get(i).getLpn();
							if(i == 0){
								list_group.add(0, lpn);
							}else if(!list_group.contains(lpn)){
									list_group.add(0, lpn);
							}
						}
						
						// When the flag reads false, the lpn table is emptied and refilled with
						// the current plates in group order, each bound as a parameter; otherwise
						// the table is left unchanged.
						boolean ischange = PrefsSys.getIsChangeUid();
						if(!ischange){
							mDB_lpn.execSQL("delete from lpn");
							for (int j = 0; j < list_group.size(); j++) {
								String add2 = "INSERT INTO lpn (chepaihao) VALUES (?)";
								mDB_lpn.execSQL(add2,new String[] {list_group.get(j)}); 
							}
						}else{
							PrefsSys.setIsChangeUid(true);
						}
						
						// For each plate, its records are collected in reverse reply order, also
						// by front insertion, and stored under the plate. Each time must have at
						// least 10 characters, because substring(0, 10) throws otherwise; only
						// those first 10 are kept.
						for (int k = 0; k < list_group.size(); k++) {
							data = new ArrayList<Data_jizhang>();
							for(int f = 0;f < mNotes.size();f++){
								lpn3 = list_group.get(k);
								lpn4 = mNotes.get(f).getLpn();
								if(lpn3.equals(lpn4)){
									int fee = mNotes.get(f).getFee();
									String time = mNotes.get(f).getTime().substring(0, 10);
									byte type = mNotes.get(f).getType();
									String remark = mNotes.get(f).getRemark();
									int aid = mNotes.get(f).getAid();
									data.add(0, new Data_jizhang(type, time, fee, remark, aid));
								}
							}
							map.put(lpn3, data);
						}
						// A new adapter is built on every successful reply instead of notifying
						// the old one.
						adapter  = new ExpandableListAdapter(NotesActivity.this, list_group, map);
						mListView.setAdapter(adapter);
					} 
					else 
					{
						mEmptyTxt.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	//获取账务记录通知
	private class GetNotesInformer implements Informer 
	{
		private String lpn3;
		private String lpn4;

		@Override
		public void informer(int ack, AppType obj) throws IOException 
		{
			// Dismisses the loading dialog shown before getNotes; the second dismiss call below
			// then does nothing unless the dialog was shown again in between.
			dismissDialog();
			if (null == obj && 400 == ack) 
			{
				new WarningView().toast(NotesActivity.this, "获取账务记录异常！");
				NotesActivity.this.finish();
			}
			
			// Same rebuild as GetNotesInformer2: distinct plates inserted at the front, an
			// optional rewrite of the lpn table, per-plate child lists and a fresh adapter.
			if (ack == 0) 
			{
				if(mNotes != null)
				{
					mNotes.clear();
				}
				DnNoteProtocol dnNoteProtocol = (DnNoteProtocol)obj;
				if (dnNoteProtocol != null && dnNoteProtocol.getRc() == 0) 
				{
					mNotes = (ArrayList<Note>) dnNoteProtocol.getNotes().clone();
					if (mNotes != null && mNotes.size() > 0) 
					{
						mEmptyTxt.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						if(list_group != null)
						{
					 		list_group.clear();
						}
						list_group = new ArrayList<String>();//存放车牌号的集合
						for(int i = 0;i < mNotes.size();i++){
							String lpn = dnNoteProtocol.getNotes().get(i).getLpn();
							if(i == 0){
								list_group.add(0, lpn);
							}else if(!list_group.contains(lpn)){
									list_group.add(0, lpn);
							}
						}
						
						boolean ischange = PrefsSys.getIsChangeUid();
						if(!ischange){
							mDB_lpn.execSQL("delete from lpn");
							for (int j = 0; j < list_group.size(); j++) {
								String add2 = "INSERT INTO lpn (chepaihao) VALUES (?)";
								mDB_lpn.execSQL(add2,new String[] {list_group.get(j)}); 
							}
						}else{
							PrefsSys.setIsChangeUid(true);
						}
						
						for (int k = 0; k < list_group.size(); k++) {
							data = new ArrayList<Data_jizhang>();
							for(int f = 0;f < mNotes.size();f++){
								lpn3 = list_group.get(k);
								lpn4 = mNotes.get(f).getLpn();
								if(lpn3.equals(lpn4)){
									int fee = mNotes.get(f).getFee();
									String time = mNotes.get(f).getTime().substring(0, 10);
									byte type = mNotes.get(f).getType();
									String remark = mNotes.get(f).getRemark();
									int aid = mNotes.get(f).getAid();
									data.add(0, new Data_jizhang(type, time, fee, remark, aid));
								}
							}
							map.put(lpn3, data);
						}
						dismissDialog();
						adapter  = new ExpandableListAdapter(NotesActivity.this, list_group, map);
						mListView.setAdapter(adapter);
						Log.e("08-15-list_group", ""+list_group.size());
						Log.e("08-15_map", ""+map.size());
					} 
					else 
					{
						mEmptyTxt.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			}
			
		}
	}
	//首次编辑账务记录通知（上传所有本地数据）
	private class EditNoteInformer implements Informer
	{
		
			@Override
			public void informer(int ack, AppType obj) throws IOException 
			{
				// Failed uploads are shown as toasts and are not counted.
				if (null == obj && 400 == ack) 
				{
					new WarningView().toast(NotesActivity.this, ack, null);
				} 
				else if (ack == 0) 
				{
					DnNoteProtocol dnNoteProtocol = (DnNoteProtocol)obj;
					if (dnNoteProtocol != null && dnNoteProtocol.getRc() == 0) 
					{
						// Each successful upload is counted. Only the reply that completes the
						// count marks the upload done, so the next start takes the plain loading
						// branch, and opens the plate database, starts the list load and builds
						// the views. After a failed upload the next start sends the records again.
						if(++mCurrentUpload == mNotesNum)//最后一条记录
						{
							PrefsSys.setYouLogin(true);
							new WarningView().toast(NotesActivity.this, "本地数据上传完毕");
							LpnSql sql_lpn = new LpnSql(NotesActivity.this, 4);
							mDB_lpn = sql_lpn.getWritableDatabase();
				            showProgressDialog(getResources().getString(R.string.addnoteactivity_get_notes));
				            getNotes();
				            initViews();
				            setListener();	
						}			
						// The result is set on every successful upload, not only the last, for
						// whichever activity started this one.
						setResult(Activity.RESULT_OK);				
					} 
					else 
					{
						new WarningView().toast(NotesActivity.this, dnNoteProtocol.getRc(), dnNoteProtocol.getErrMsg());
					}
				} 
				else 
				{
					new WarningView().toast(NotesActivity.this, ack, null);
				}
			}
	  }

}
