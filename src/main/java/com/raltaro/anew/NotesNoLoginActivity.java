/*
 * Shows the rows of table jizhangben in an expandable list grouped by plate number, and lets the
 * user add, edit or delete them. initData reads every row into jizhanList, builds list_group of
 * distinct plates and a map from each plate to its jizhang entries, and ExpandableListAdapter2 is
 * built over those two collections. A child tap opens a dialog: edit starts EditNotesActivity with
 * a Note, and delete removes the row locally and, when logged in, also sends it through
 * NoteProtocol. After a delete, in onResume and on result code 6, the map and groups are cleared
 * and rebuilt from the database.
 */
package com.raltaro.anew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.ExpandableListAdapter2;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.tools.DnNoteProtocol;
import com.raltaro.tools.EditNotesActivity;
import com.raltaro.tools.Note;
import com.raltaro.tools.NoteProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未登录 也可以使用 的 记账本
 */
public class NotesNoLoginActivity extends Activity {

    private CommonTitleView mTitle;

    private SharedPreferences sp;
    private ExpandableListView mListView;
    /**
     * Every row of jizhangben as read by the last initData call. It is cleared at the start of
     * each call so reloads do not duplicate rows.
     */
    private ArrayList<jizhangben> jizhanList = new ArrayList<>();
    private SharedPreferences.Editor edit;
    private SQLiteDatabase mDB;

    /**
     * Group keys: one entry per distinct plate number. Each initData call replaces it with a new
     * list object.
     */
    private List<String> list_group;
    /**
     * data, lpn3 and lpn4 are scratch fields set inside initData's grouping loop; data ends as the
     * entry list of the last group handled.
     */
    private List<jizhang> data;
    private String lpn3;
    private String lpn4;
    /**
     * Maps each plate in list_group to its entries, newest row first. The adapter reads it, so it
     * must be cleared before initData refills it.
     */
    private Map<String, List<jizhang>> map = new HashMap<String, List<jizhang>>();
    private int uid2;
    private ExpandableListAdapter2 adapter;
    /**
     * Read from PrefsSys at each delete; only when true is the delete also sent through
     * NoteProtocol.
     */
    private boolean youlogin;
    private static final int EDIT_NOTE_REQUEST_CODE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_no_login);

        sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
        edit = sp.edit();
        // initData must run before the adapter is built, because list_group stays null until
        // initData creates it.
        initData();
        mListView = (ExpandableListView) findViewById(R.id.common_listview);
        // setListener uses mListView, so it must follow findViewById.
        setListener();
        adapter = new ExpandableListAdapter2(NotesNoLoginActivity.this, list_group, map);
        mListView.setAdapter(adapter);
        initView();
    }

    private void initData() {
        //打开数据库
        mDB = new JizhangBenSql(this, 4).getWritableDatabase();
        jizhanList.clear();
        String sql = "SELECT * FROM jizhangben";
        Cursor cursor = mDB.rawQuery(sql, null);
        boolean result = cursor.moveToFirst();
        while (result) {
            int id = cursor.getColumnIndex("id");
            String chepaihao = cursor.getString(cursor.getColumnIndex("chepaihao"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String money = cursor.getString(cursor.getColumnIndex("money"));
            String beizhu = cursor.getString(cursor.getColumnIndex("beizhu"));
            String aid = cursor.getString(cursor.getColumnIndex("aid"));
            // money, type and aid are stored as text and parsed here. A value that is not a
            // decimal number, or a type outside -128..127, throws NumberFormatException and ends
            // the load.
            int money2 = Integer.parseInt(money);
            byte type2 = Byte.parseByte(type);
            int aid2 = Integer.parseInt(aid);

            jizhanList.add(new jizhangben(type2, time, money2, beizhu, chepaihao, aid2));
            result = cursor.moveToNext();

        }
        Log.e("jizhanList.tostring", jizhanList.toString());

        list_group = new ArrayList<String>();
        for (int i = 0; i < jizhanList.size(); i++) {
            String lpn = jizhanList.get(i).getLpn();
            byte type = jizhanList.get(i).getType();
            String time;
            if (jizhanList.get(i).getTime().length() >= 10) {
                time = jizhanList.get(i).getTime().substring(0, 10);
            } else {
                time = jizhanList.get(i).getTime();
            }
            int fee = jizhanList.get(i).getFee();
            String remark = jizhanList.get(i).getRemark();
            // New plates are inserted at index 0, so groups appear in reverse order of first
            // appearance: rows with plates A, B, A give list_group [B, A].
            if (i == 0) {
                list_group.add(0, lpn);
            } else {
                int j = list_group.size();
                if (!list_group.contains(lpn)) {
                    list_group.add(0, lpn);
                }
            }

        }
        // For each plate, collects its entries from jizhanList, inserting each at the front so the
        // latest row comes first: rows r1 and r3 for plate A give [r3, r1].
        for (int i = 0; i < list_group.size(); i++) {
            data = new ArrayList<jizhang>();
            for (int j = 0; j < jizhanList.size(); j++) {
                lpn3 = list_group.get(i);
                lpn4 = jizhanList.get(j).getLpn();
                if (lpn3.equals(lpn4)) {

                    int fee = jizhanList.get(j).getFee();
                    String time;
                    // Only the first 10 characters of the time are kept; a shorter time is used
                    // whole.
                    if (jizhanList.get(j).getTime().length() >= 10) {
                        time = jizhanList.get(j).getTime().substring(0, 10);
                    } else {
                        time = jizhanList.get(j).getTime();
                    }
                    byte type = jizhanList.get(j).getType();
                    String remark = jizhanList.get(j).getRemark();
                    int aid = jizhanList.get(j).getAid();

                    // The database id column is not carried into jizhang, so entries are later
                    // matched by their column values.
                    data.add(0, new jizhang(aid, fee, type, remark, time));
                }
            }
            // lpn3 holds the current group key here because the inner loop sets it on every pass.
            // With an empty table this loop never runs and map stays empty.
            map.put(lpn3, data);
        }
    }

    private void initView() {
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle(getResources().getString(R.string.about_us));
        mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setTitle(getResources().getString(R.string.function_tools));
        // Add button: stores this activity's name under key Activity in the sp preferences, then
        // opens EditNotesActivity with request code 3, which onActivityResult handles.
        mTitle.setRightButton(getResources().getString(R.string.addnoteactivity_add_new), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotesNoLoginActivity.this, EditNotesActivity.class);
                edit.putString("Activity", "NotesNoLoginActivity");
                edit.commit();
                startActivityForResult(intent, 3);
            }
        });
    }


    private void setListener() {
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the default expand and collapse behaviour.
                return false;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                String warningMsg = getResources().getString(
                        R.string.isto_bianji_shangchun);
                // Dialog with a delete (confirm) button and an edit (middle) button; the entry is
                // looked up by group and child position only when a button is pressed.
                DialogView dv = new DialogView(NotesNoLoginActivity.this,
                        new DialogView.ConfirmListener() {

                            @Override
                            public void onClick() {
                                final String lpn = list_group.get(groupPosition);
                                jizhang jizhang = map.get(list_group.get(groupPosition)).get(childPosition);
                                final int fee = jizhang.getFee();
                                final String time = jizhang.getTime();
                                final byte type = jizhang.getType();
                                final String remark = jizhang.getRemark();
                                // The columns are text, so type and fee are bound as decimal
                                // strings; for example, type 2 becomes "2".
                                final String type1 = type + "";
                                final String fee1 = fee + "";
                                final int aid = jizhang.getAid();


                                DialogView dv = new DialogView(NotesNoLoginActivity.this,
                                        new DialogView.ConfirmListener() {
                                            @Override
                                            public void onClick() {
                                                String aid1 = aid+"";
                                                // Matches on every stored column instead of id, so
                                                // all rows that share these values are removed
                                                // together.
                                                String sql = "DELETE FROM jizhangben WHERE chepaihao=? and time=? and type=? and money=? and beizhu=? and aid=?";
                                                //执行sql语句
                                                mDB.execSQL(sql, new String[]{lpn, time, type1, fee1, remark,aid1});
                                                //[登录后，回调成功的方法，删除]
                                                youlogin = PrefsSys.getYouLogin();
                                                // The local row is deleted before this remote
                                                // request. The request's outcome only produces a
                                                // toast through DelNoteInformer and never restores
                                                // the row.
                                                if (youlogin) {
                                                    String uuid = PrefsSys.getUserId();
                                                    // The stored user id string is turned into an int by
                                                    // GpsUtils.strToInt for the protocol call.
                                                    uid2 = GpsUtils.strToInt(uuid);
                                                    NoteProtocol.getInstance().editNotes((byte) 1, uid2, aid,
                                                            lpn, 0,(byte) 0,
                                                            type, fee, remark, time, new DelNoteInformer());

                                                }
                                                //删除后更新界面数据
                                                map.clear();
                                                list_group.clear();
                                                initData();

                                                adapter = new ExpandableListAdapter2(NotesNoLoginActivity.this, list_group, map);
                                                mListView.setAdapter(adapter);

                                            }

                                        }, "\u662f\u5426\u786e\u5b9a\u5220\u9664\u8d26\u52a1\u8bb0\u5f55\uff1f");

                                dv.show();
                            }
                        }, new DialogView.MiddleListener() {
                    @Override
                    public void onClick() {
                        //修改
                        Intent intent = new Intent(NotesNoLoginActivity.this, EditNotesActivity.class);

                        String lpn = list_group.get(groupPosition);
                        jizhang jizhang = map.get(list_group.get(groupPosition)).get(childPosition);
                        int fee = jizhang.getFee();
                        String time = jizhang.getTime();
                        byte type = jizhang.getType();
                        String remark = jizhang.getRemark();
                        int aid = jizhang.getAid();

                        // Passes aid, type, the time already cut to 10 characters, fee, remark and
                        // plate to the editor, started with request code 4.
                        intent.putExtra("note", new Note(aid, type, time, fee, remark, lpn));
                        edit.putString("Activity", "NotesNoLoginActivity");
                        edit.commit();
                        startActivityForResult(intent, 4);
                    }
                }, warningMsg);

                dv.show();

                dv.setMiddleBtnText(R.string.bianji);
                dv.setConfirmBtnText(R.string.shangchu);
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent are handled. Request 3 (add) and every other code
        // (edit) reload the same way, and only for result code 6.
        if (data != null) {
            if (requestCode == 3) {
                if (resultCode == 6) {
                    map.clear();
                    if (list_group != null)
                        list_group.clear();
                    initData();
                    adapter.notifyDataSetChanged();
                }

            } else {
                if (resultCode == 6) {
                    map.clear();
                    if (list_group != null)
                        list_group.clear();
                    initData();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate, so the table is read twice on first start. It rebuilds
        // the groups and the adapter each time the screen returns.
        map.clear();
        list_group.clear();
        initData();
        adapter = new ExpandableListAdapter2(NotesNoLoginActivity.this, list_group, map);
        mListView.setAdapter(adapter);
        super.onResume();
    }

    /**
     * Receives the result of the remote delete and turns it into toasts.
     */
    private class DelNoteInformer implements Informer {

        @Override
        public void informer(int code, AppType obj) throws IOException {
            // A 400 code without an object shows the code as a warning before the switch runs.
            if (obj == null && 400 == code) {
                new WarningView().toast(NotesNoLoginActivity.this,
                        code, null);
            }
            switch (code) {
                case 0:
                    // Code 0 carries a DnNoteProtocol: rc 0 means success, and any other rc shows
                    // its errMsg.
                    DnNoteProtocol dnNoteProtocol = (DnNoteProtocol) obj;
                    if (dnNoteProtocol == null || dnNoteProtocol.getRc() != 0) {
                        new WarningView().toast(
                                NotesNoLoginActivity.this,
   ( dnNoteProtocol.getRc()), dnNoteProtocol.getErrMsg());
                    } else {
                        new WarningView().toast(NotesNoLoginActivity.this, "删除记录成功！");
                    }

                    break;
                // Any other code is shown as a warning for that code.
                default:
                    new WarningView().toast(NotesNoLoginActivity.this,
                            code, null);
                    break;
            }
        }

    }


}
