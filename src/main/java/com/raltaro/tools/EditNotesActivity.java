/*
 * Screen for adding a new ledger entry or editing one passed in as the serialized "note" extra.
 * onCreate opens two local SQLite databases: the jizhangben ledger table, and the lpn table of
 * plates used before, which it loads into lpnList. It then reads login flags, and initViews and
 * initDatas wire up the form, the fee-type spinner and the title buttons. Saving runs through
 * saveNote: checkNoteInfo validates the fields, then the row is inserted (add) or deleted and
 * reinserted (edit). When the PrefsSys login flag is set, the change is also sent through
 * NoteProtocol and EditNoteInformer closes the screen on success; otherwise the screen closes at
 * once. Every exit sets result code 6.
 */
package com.raltaro.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltaro.anew.JizhangBenSql;
import com.raltaro.anew.LpnSql;
import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.VehiclesListFragment;
import com.raltaro.jcenterprise.basicinfo.DnVehicle2Protocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.YXDateView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账本编辑或者添加页面
 */
public class EditNotesActivity extends Activity implements VehiclesListFragment.VehicleListFragmentCallBack {

    //操作类型
    private final int OP_TYPE_ADD = 0;
    /**
     * Cast to byte and passed to saveNote, which picks the SQL path, and then on to
     * NoteProtocol.editNotes; add is 0 and modify is 2.
     */
    private final int OP_TYPE_MOD = 2;

    /**
     * Ledger database from JizhangBenSql; saveNote writes jizhangben rows here.
     */
    private SQLiteDatabase mDB;
    /**
     * Plate-history database from LpnSql; its lpn table fills lpnList, and saveNote adds unseen
     * plates to it in add mode.
     */
    private SQLiteDatabase mDB_lpn;

    //标题栏
    private com.raltaro.jcenterprise.views.CommonTitleView mTitle;
    //时间选择布局
    private RelativeLayout mTimeLayout;
    //时间布局
    private TextView mTimeTxt;
    //车牌号
    private EditText mTimeLpn;
    //类型布局
    private TextView mTypeTxt;
    //类型选择
    private Spinner mTypeSpinner;
    //类型选择数组
    private String[] mTypeArray;
    //金额布局
    private EditText mMoneyEdit;
    //备注布局
    private EditText mRemarkEdit;
    //进度框
    private ProgressDialog mProgressDialog;
    /**
     * Set to true in both branches of initViews; it gates the date picker and the warning in
     * EditOnClickListener.
     */
    private boolean mIsEdit = false;
    //传递过来的消费条目
    private Note mNote;

    /**
     * Filled from a DnVehicle2Protocol reply by the vehicle informers, and cleared at the start of
     * each reply.
     */
    private ArrayList<Vehicle2> mVehicleList;

    /**
     * Fee-type code, 1-based: spinner position 0 gives 1, so the default of 1 matches the first
     * spinner entry. It is written to the type column and sent to the server.
     */
    private byte mType = 1;

    /**
     * Read from the "islogin" key in the "sp" preferences; when true, uid is parsed from the
     * PrefsSys user id.
     */
    private boolean islogin;
    private int uid;
    private long mVid;
    /**
     * Plate of the incoming note; OnItemSelectedListenerImpl2 writes it back on its first
     * callback.
     */
    private String Lpn;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Collects plates from successful vehicle replies; lpnLists is its array copy, rebuilt after
     * each reply.
     */
    private ArrayList<String> mvehicle = new ArrayList<String>();
    private String[] lpnLists;
    private ArrayAdapter<CharSequence> adapterLpn = null;
    private Button iv_lpn_select;
    /**
     * Plate history loaded once in onCreate. A position clicked in the pick dialog indexes
     * straight into this list, so the dialog must show it in the same order.
     */
    private ArrayList<String> lpnList = new ArrayList<String>();

    private PickDialog pickDialog;

    /**
     * Unlike islogin, this flag comes from PrefsSys and decides whether saveNote syncs with the
     * server, sending uid2 as the user id.
     */
    private boolean youlogin;
    private int uid2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_note_activity);

        // Opens the plate database, passing 4 as the LpnSql version argument.
        LpnSql sql_lpn = new LpnSql(this, 4);
        mDB_lpn = sql_lpn.getWritableDatabase();

        lpnList.clear();
        String query = "SELECT * FROM lpn";
        // Reads the chepaihao column of every row. On an empty table moveToFirst leaves the cursor
        // after the last row, so the loop body is skipped and the list stays empty; the select
        // button then shows its toast.
        Cursor cursor = mDB_lpn.rawQuery(query, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            int id = cursor.getColumnIndex("id");
            String lpns = cursor.getString(cursor.getColumnIndex("chepaihao"));
            lpnList.add(lpns);
        }

        // A null note means add mode. vid defaults to 0 when the extra is absent.
        mNote = (Note) getIntent().getSerializableExtra("note");
        mVid = getIntent().getLongExtra("vid", 0);
        if (mNote != null) {
            Lpn = mNote.getLpn();
        }

        JizhangBenSql sql = new JizhangBenSql(this, 4);
        mDB = sql.getWritableDatabase();

        // Mode 0 is Context.MODE_PRIVATE; the same editor and prefs are reused later.
        sp = getSharedPreferences("sp", 0);
        edit = sp.edit();
        islogin = sp.getBoolean("islogin", false);
        if (islogin) {
            String userid = PrefsSys.getUserId();
            // The stored user id must be a decimal integer string, or parseInt throws
            // NumberFormatException here.
            uid = Integer.parseInt(userid);
        }
        youlogin = PrefsSys.getYouLogin();
        if (youlogin) {
            String userid2 = PrefsSys.getUserId();
            uid2 = Integer.parseInt(userid2);
        }
        // initViews must run first: it looks up mTypeSpinner, which initDatas then gives a
        // listener. In edit mode the lines below turn touch focus back off for the plate field,
        // overriding initViews, so the plate is then set from the history picker rather than
        // typed.
        initViews();
        initDatas();
        if (mNote != null) {
            mTimeLpn.setText(mNote.getLpn());
            mTimeLpn.setFocusableInTouchMode(false);
        }
    }

    /**
     * Creates the dialog on the first call and reuses it afterwards; dismissDialog sets the field
     * to null, so the next call builds a new one. Cancelling stops the GetVehicleProtocol login
     * and shows a toast.
     */
    private void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), msg);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    GetVehicleProtocol.getInstance().stopLogin();
                    new WarningView().toast(EditNotesActivity.this, "已取消!");
                }
            });
        } else {
            mProgressDialog.show();
        }
    }

    /**
     * Lets OnItemSelectedListenerImpl2 treat its first callback, the one a Spinner fires when its
     * adapter is first laid out, differently from user picks.
     */
    private boolean isfirst;

    private class OnItemSelectedListenerImpl2 implements AdapterView.OnItemSelectedListener {
        private String lpn;
        /**
         * <p>Callback method to be invoked when an item in this view has been
         * selected. This callback is invoked only when the newly selected
         * position is different from the previously selected position or if
         * there was no selected item.</p>
         * <p/>
         * Implementers can call getItemAtPosition(position) if they need to access
         * the data associated with the selected item.
         *
         * @param parent   The AdapterView where the selection happened
         * @param view     The view within the AdapterView that was clicked
         * @param position The position of the view in the adapter
         * @param id       The row id of the item that is selected
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first callback restores the note's plate instead of the item at position; each
            // later one copies the selected item's text into the plate field.
            if (!isfirst) {
                mTimeLpn.setText(Lpn);
                isfirst = true;
            } else {
                lpn = parent.getItemAtPosition(position).toString();
                mTimeLpn.setText(lpn);
            }
        }

        /**
         * Callback method to be invoked when the selection disappears from this
         * view. The selection can disappear for instance when touch is activated
         * or when the adapter becomes empty.
         *
         * @param parent The AdapterView that now contains no selected item.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class OnItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener {
        private String lpn;
        /**
         * <p>Callback method to be invoked when an item in this view has been
         * selected. This callback is invoked only when the newly selected
         * position is different from the previously selected position or if
         * there was no selected item.</p>
         * <p/>
         * Implementers can call getItemAtPosition(position) if they need to access
         * the data associated with the selected item.
         *
         * @param parent   The AdapterView where the selection happened
         * @param view     The view within the AdapterView that was clicked
         * @param position The position of the view in the adapter
         * @param id       The row id of the item that is selected
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Copies the selected item's text into the plate field and logs it.
            lpn = parent.getItemAtPosition(position).toString();
            Log.e("lpn", lpn);

            mTimeLpn.setText(lpn);
        }

        /**
         * Callback method to be invoked when the selection disappears from this
         * view. The selection can disappear for instance when touch is activated
         * or when the adapter becomes empty.
         *
         * @param parent The AdapterView that now contains no selected item.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private void initViews() {
        mTitle = (com.raltaro.jcenterprise.views.CommonTitleView) findViewById(R.id.addnoteactivity_titlebar);
        mTimeLayout = (RelativeLayout) findViewById(R.id.relativelayout_addnoteactivity_time);
        mTimeTxt = (TextView) findViewById(R.id.txt_addnoteactivity_time);
        mTimeLpn = (EditText) findViewById(R.id.txt_addnoteactivity_lpn);
        mTypeTxt = (TextView) findViewById(R.id.txt_addnoteactivity_type);
        mTypeSpinner = (Spinner) findViewById(R.id.spinner_addnoteactivity_type);

        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        // Parallel arrays indexed by the same i over mTypeArray.length, so fee_type_value needs at
        // least as many entries as fee_type. Spinner position i stands for type code i + 1.
        int[] imgArray = getResources().getIntArray(R.array.fee_type_value);
        mTypeArray = getResources().getStringArray(R.array.fee_type);
        for (int i = 0; i < mTypeArray.length; i++) {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("typeLogo", imgArray[i]);
            map.put("typeName", mTypeArray[i]);
            dataList.add(map);
        }

        // SimpleAdapter binds typeLogo to common_simple_iv and typeName to common_simple_tv; an
        // Integer bound to an ImageView is applied as an image resource id.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this,
                dataList, R.layout.common_listview_item_simple,
                new String[] { "typeLogo", "typeName" }, new int[] {R.id.common_simple_iv, R.id.common_simple_tv });
        // 创建一个下拉列表项的布局
        simpleAdapter.setDropDownViewResource(R.layout.common_listview_item_simple);
        mTypeSpinner.setAdapter(simpleAdapter);

        mMoneyEdit = (EditText) findViewById(R.id.edit_addnoteactivity_money);
        mRemarkEdit = (EditText) findViewById(R.id.edit_addnoteactivity_remark);

        iv_lpn_select = (Button) findViewById(R.id.iv_lpn_select);
        iv_lpn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no plate history a toast replaces the dialog, so PickDialog is only built
                // with a non-empty list.
                if (lpnList.size() == 0) {
                    new WarningView().toast(EditNotesActivity.this, "当前没有历史车辆！");
                } else {
                    pickDialog = new PickDialog(EditNotesActivity.this, getString(R.string.virtualcarteamactivity_choose_vehicle), new PickDialogListener() {
                        @Override
                        public void onRightBtnClick() {

                        }

                        @Override
                        public void onListItemLongClick(int position, String string) {

                        }

                        @Override
                        public void onListItemClick(int position, String string) {
                            // The dialog position maps directly onto lpnList, which
                            // initListViewData received below.
                            mTimeLpn.setText(lpnList.get(position));
                        }

                        @Override
                        public void onLeftBtnClick() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // The list data is set after show.
                    pickDialog.show();
                    pickDialog.initListViewData(lpnList);
                }
            }
        });

        mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Returns result code 6 with an empty intent, the same code every other exit
                    // path of this screen uses.
                    Intent intent = new Intent();
                    setResult(6,intent);
                    finish();
            }
        });

        mTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIsEdit is true in both branches below, so this guard only matters if that
                // assignment changes.
                if (!mIsEdit) {
                    showWarningToast(R.string.addnoteactivity_editable_warning);
                    return;
                }

                int year = 0;
                int month = 0;
                int day = 0;

                if (mNote != null) {
                    // The note time must start with a space-separated token of year-month-day;
                    // with a month token of 03 this gives month 3, which is 1-based, as in the
                    // else branch.
                    String date = mNote.getTime().split(" ")[0];
                    String[] date_splits = date.split("-");
                    year = Integer.parseInt(date_splits[0]);
                    month = Integer.parseInt(date_splits[1]);
                    day = Integer.parseInt(date_splits[2]);

                } else {
                    Calendar calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is 0-based, so 1 is added to match the parsed branch; the
                    // picker is then given month - 1.
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DATE);
                }

                new com.raltaro.jcenterprise.views.YXDateView(EditNotesActivity.this, new com.raltaro.jcenterprise.views.YXDateView.DateListener() {
                    @Override
                    public void onDateChange(int year, int month, int day) {
                        // Builds year-MM-dd with zero padding, so month 3 and day 7 become 03 and
                        // 07, which keeps the text in the form parsed above.
                        DecimalFormat decFormat = new DecimalFormat("00");
                        StringBuffer sb = new StringBuffer();
                        sb.append(year);
                        sb.append("-");
                        sb.append(decFormat.format(month));
                        sb.append("-");
                        sb.append(decFormat.format(day));
                        mTimeTxt.setText(sb.toString());
                    }
                }, year, month - 1, day);
            }
        });

        // Add mode: saving uses OP_TYPE_ADD with aid 0.
        if (mNote == null) {
            mIsEdit = true;
            mTitle.setTitle(getResources().getString(R.string.addnoteactivity_add_new));
            mTitle.setRightButton(getResources().getString(R.string.addnoteactivity_save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveNote((byte) OP_TYPE_ADD, 0);
                        }
                    });
        } else {
            mTitle.setTitle(getResources().getString(R.string.addnoteactivity_edit));
            mIsEdit = true;
            mTitle.setRightButtonName(getResources().getString(R.string.addnoteactivity_save));
            mTypeSpinner.setVisibility(View.VISIBLE);

            // Type codes are 1-based, so code 1 selects position 0. The spinner listener is not
            // yet attached here; initDatas sets mType from the note directly.
            mTypeSpinner.setSelection(mNote.getType()-1,true);
            mTimeLpn.setFocusableInTouchMode(true);
            mTimeLpn.setText(mNote.getLpn());

            mTypeTxt.setVisibility(View.GONE);
            mMoneyEdit.setFocusable(true);
            mMoneyEdit.setFocusableInTouchMode(true);
            mMoneyEdit.requestFocus();
            mRemarkEdit.setFocusable(true);
            mRemarkEdit.setFocusableInTouchMode(true);
            mRemarkEdit.requestFocus();

            mTitle.setRightButton(getResources().getString(R.string.addnoteactivity_save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Modify mode sends the note's aid so the server can find the entry.
                            saveNote((byte) OP_TYPE_MOD, mNote.getAid());
                        }
                    });

            // Only the date part of the stored time is shown, so a saved edit stores just that
            // date as the new time.
            mTimeTxt.setText(mNote.getTime().split(" ")[0]);
            Log.e("mTypeArray[mNote.getType() - 1]", mTypeArray[mNote.getType() - 1]);
            // The same code-minus-one mapping selects the type name; code 2 shows the second entry
            // of fee_type.
            mTypeTxt.setText(mTypeArray[mNote.getType() - 1]);
            if (mIsEdit) {
                mTypeSpinner.setVisibility(View.VISIBLE);
                mTypeTxt.setVisibility(View.GONE);
            } else {
                mTypeSpinner.setVisibility(View.GONE);
                mTypeTxt.setVisibility(View.VISIBLE);
            }
            mMoneyEdit.setText("" + mNote.getFee());
            // A remark stored as the literal text "null" is shown as an empty field.
            mRemarkEdit.setText("null".equals(mNote.getRemark()) ? "" : mNote.getRemark());
            if (!mIsEdit) {
                mMoneyEdit.setFocusable(false);
                mMoneyEdit.setFocusableInTouchMode(false);
                mRemarkEdit.setFocusable(false);
                mRemarkEdit.setFocusableInTouchMode(false);
            }else {
                mMoneyEdit.setFocusable(true);
                mMoneyEdit.setFocusableInTouchMode(true);
                mMoneyEdit.requestFocus();
                mRemarkEdit.setFocusable(true);
                mRemarkEdit.setFocusableInTouchMode(true);
                mRemarkEdit.requestFocus();
            }
            // These listeners show a warning only while mIsEdit is false.
            mMoneyEdit.setOnClickListener(new EditOnClickListener());
            mRemarkEdit.setOnClickListener(new EditOnClickListener());
        }
    }

    /**
     * Only delegates to the superclass; all setup happens in the single-argument onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    private void initDatas() {
        if (mNote != null) {
            // Starts from the note's type so that saving without touching the spinner keeps it.
            mType = mNote.getType();
        }

        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("position07-21", position + "");
                // Position 0 gives type 1, matching the mapping used when the spinner was filled.
                mType = (byte) (position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Required by VehicleListFragment.VehicleListFragmentCallBack; this screen takes no action on
     * selection or on dialog dismissal.
     */
    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void onDialogDismiss() {

    }

    private void showWarningToast(int resId) {
        new WarningView().toast(this, resId);
    }

    private void saveNote(byte op, int aid) {
        String time = mTimeTxt.getText().toString();
        String mLpn = mTimeLpn.getText().toString();
        String money = mMoneyEdit.getText().toString();
        String remark = mRemarkEdit.getText().toString();
        // Only emptiness is checked, so the money text must also be a whole number, or parseInt
        // throws: "12.5" fails while "12" gives fee 12. The raw text goes to the database and the
        // parsed int goes to the server.
        if (checkNoteInfo(time, money, mLpn)) {
            int fee = Integer.parseInt(money);

            if (op == OP_TYPE_ADD) {
                String add = "INSERT INTO jizhangben (chepaihao,time,type,money,beizhu,aid) VALUES (?,?,?,?,?,?)";
                // Local additions are stored with aid 0.
                mDB.execSQL(add,new String[]{mLpn,time, mType+"", money,remark,"0"});
                ArrayList<String> lpnLists = new ArrayList<String>();
                String query = "SELECT * FROM lpn";
                // Reloads the plate history so that a plate is added to the lpn table only the
                // first time it is saved.
                Cursor cursor = mDB_lpn.rawQuery(query, null);
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    int id = cursor.getColumnIndex("id");
                    String lpns = cursor.getString(cursor.getColumnIndex("chepaihao"));
                    lpnLists.add(lpns);
                }
                // 新车牌号记入历史车辆
                if (!lpnLists.contains(mLpn)) {
                    String addlpn = "INSERT INTO lpn (chepaihao) VALUES (?)";
                    mDB_lpn.execSQL(addlpn,new String[]{mLpn});
                }
                new WarningView().toast(this, "保存成功");
            } else if (op == OP_TYPE_MOD) {
                int fees2 = mNote.getFee();
                String mlpn2 = mNote.getLpn();
                String remark2 = mNote.getRemark();
                String time2 = mNote.getTime();
                byte type2 = mNote.getType();
                String type_add = type2+"";
                String fee_add = fees2+"";
                int Aid = mNote.getAid();
                String Aid_add = Aid+"";
                // 修改即删除旧记录后插入新记录
                String del = "DELETE FROM jizhangben WHERE chepaihao=? and time=? and type=? and money=? and beizhu=? and aid=?";
                mDB.execSQL(del, new String[]{mlpn2,time2,type_add,fee_add,remark2,Aid_add});

                String add = "INSERT INTO jizhangben (chepaihao,time,type,money,beizhu,aid) VALUES (?,?,?,?,?,?)";
                // The new row keeps the old aid, so later edits and server sync still refer to the
                // same entry.
                mDB.execSQL(add,new String[]{mLpn,time, mType+"", money,remark,Aid+""});
                new WarningView().toast(this, "修改成功");
            }
            // With server sync the screen stays open until EditNoteInformer sees success; without
            // it, the screen closes right after the local write.
            if (youlogin) {
                NoteProtocol.getInstance().editNotes(op, uid2,aid,mLpn,0,0,mType,fee,remark,time,new EditNoteInformer());
            } else {
                Intent intent = new Intent();
                setResult(6,intent);
                finish();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets result 6 and finishes, then still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent();
                setResult(6,intent);
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks time, then fee, then plate, and warns only about the first empty one. With time and
     * fee both empty, only the time warning appears, and false is returned.
     */
    private boolean checkNoteInfo(String time, String fee, String lpn) {
        boolean isDone = false;

        if (time != null && !"".equals(time)) {
            if (fee != null && !"".equals(fee)) {
                if (lpn == null || "".equals(lpn)) {
                    showWarningToast(R.string.addnoteactivity_null_lpn_msg);
                } else {
                    isDone = true;
                }
            } else {
                showWarningToast(R.string.addnoteactivity_null_fee_msg);
            }
        } else {
            showWarningToast(R.string.addnoteactivity_null_time_msg);
        }

        return isDone;
    }

    private void dismissDialog() {
        // Resets the field so that showProgressDialog builds a fresh dialog next time.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private class EditOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!mIsEdit) {
                showWarningToast(R.string.addnoteactivity_editable_warning);
            }
        }
    }

    private class EditNoteInformer implements Informer {

        @Override
        public void informer(int ack, AppType obj) throws IOException {
            // Three outcomes: ack 400 with no object shows an error by code; ack 0 with rc 0 logs
            // the result and closes with result 6; any other reply shows the rc and error message,
            // or the ack code.
            if (obj == null && 400 == ack) {
                new WarningView().toast(EditNotesActivity.this, ack, null);
            } else if (ack == 0) {
                DnNoteProtocol dnNoteProtocol = (DnNoteProtocol) obj;
                if (dnNoteProtocol != null && dnNoteProtocol.getRc() == 0) {
                    Log.e("dnNoteProtocol.getRc()", dnNoteProtocol.getRc() + "");
                    Log.e("dnNoteProtocol.getRc()", dnNoteProtocol.getNotes().size() + "");
                    String id = sp.getString("Activity", "");
                    Intent intent = new Intent();
                    setResult(6,intent);
                    finish();
                } else {
                    new WarningView().toast(EditNotesActivity.this, dnNoteProtocol.getRc(), dnNoteProtocol.getErrMsg());
                }
            } else {
                new WarningView().toast(EditNotesActivity.this, ack, null);
            }
        }

    }

    /**
     * 多车辆列表信息
     */
    private class GetVehiclesInformer implements Informer {

        /**
         * Closes the progress dialog first and empties the old vehicle list. On success, mvehicle
         * is appended to rather than cleared, so each successful reply adds its plates after those
         * from earlier replies before lpnLists is rebuilt.
         */
        @Override
        public void informer(int ack, AppType obj) throws IOException {
            dismissDialog();
            if (mVehicleList != null) {
                mVehicleList.clear();
            }
            if (obj == null && 400 == ack) {
                new WarningView().toast(EditNotesActivity.this, ack, null);
            }
            if (ack == 0) {
                DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol) obj;
                if (dnVehicle2Protocol != null && dnVehicle2Protocol.getRc() == 0) {
                    mVehicleList = dnVehicle2Protocol.getVehicles();
                    for (int i = 0; i < mVehicleList.size(); i++) {
                        mvehicle.add(mVehicleList.get(i).getLpn());
                    }
                    lpnLists = mvehicle.toArray(new String[mvehicle.size()]);
                } else {
                    new WarningView().toast(EditNotesActivity.this, dnVehicle2Protocol.getRc(), dnVehicle2Protocol.getErrMsg());
                }
            } else {
                new WarningView().toast(EditNotesActivity.this, ack, null);
            }
        }
    }

    /**
     * 多车辆列表信息
     */
    private class GetVehiclesInformer2 implements Informer {

        /**
         * Does the same as GetVehiclesInformer, but first shows the enter-edit-mode toast whatever
         * the reply.
         */
        @Override
        public void informer(int ack, AppType obj) throws IOException {
            dismissDialog();
            new WarningView().toast(EditNotesActivity.this, R.string.addnoteactivity_enter_edit_mode);
            if (mVehicleList != null) {
                mVehicleList.clear();
            }
            if (obj == null && 400 == ack) {
                new WarningView().toast(EditNotesActivity.this, ack, null);
            }
            if (ack == 0) {
                DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol) obj;
                if (dnVehicle2Protocol != null && dnVehicle2Protocol.getRc() == 0) {
                    mVehicleList = dnVehicle2Protocol.getVehicles();
                    for (int i = 0; i < mVehicleList.size(); i++) {
                        mvehicle.add(mVehicleList.get(i).getLpn());
                    }
                    lpnLists = mvehicle.toArray(new String[mvehicle.size()]);
                } else {
                    new WarningView().toast(EditNotesActivity.this, dnVehicle2Protocol.getRc(), dnVehicle2Protocol.getErrMsg());
                }
            } else {
                new WarningView().toast(EditNotesActivity.this, ack, null);
            }
        }
    }
}
