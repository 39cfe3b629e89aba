/*
 * Shows the signed-in user's system messages from a local LitePal store, after first asking the
 * server for messages sent since the user's last visit and saving any new ones. onCreate moves the
 * user's UserMessageTime row from the previous visit time to now and calls checkMessage. The
 * checkMessage callback stores each notice as a FormUserFeedBackReply, skips rows already saved
 * with the same uid, reply time and type, and rebuilds the list from the database. Every adapter
 * is built on the activity's own userFeedBackReplyList object, so a delete through a row's swipe
 * button keeps click positions in line with the data. Tapping a row routes by message type, and
 * for some types by PrefsSys user type, to a detail screen; this often happens only after a server
 * protocol fetches the full record and its callback starts the screen.
 */
package com.raltaro.userfeedbackreply;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.addvehicle.AddVehicleActivity;
import com.raltaro.jcenterprise.bigcustomer.DnRepairListProtocol;
import com.raltaro.jcenterprise.bigcustomer.GetRepairListProtocol;
import com.raltaro.jcenterprise.bigcustomer.Repair;
import com.raltaro.jcenterprise.bigcustomer.RepairDetailActivity;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultDetail;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultDetailActivity;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultListProtocol;
import com.raltaro.jcenterprise.rescue.DnGetResuceAck;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.rescue.GetRescueProtocol;
import com.raltaro.jcenterprise.rescue.RescueDetailActivity;
import com.raltaro.jcenterprise.rescue.servicer.AssignRescueCarActivity;
import com.raltaro.jcenterprise.rescue.servicer.RescueApprovalDetailActivity;
import com.raltaro.jcenterprise.rescue.servicer.RescueStateDetailActivity;
import com.raltaro.jcenterprise.service.DnGetReservationProtocol;
import com.raltaro.jcenterprise.service.GetReservationProtocol;
import com.raltaro.jcenterprise.service.Reservation;
import com.raltaro.jcenterprise.service.SubmitAppointmentActivity;
import com.raltaro.jcenterprise.service.servicer.ServiceDetailActivity;
import com.raltaro.jcenterprise.service.servicer.ServiceListActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormUserFeedBackReply;
import com.raltaro.litepal.UserMessageTime;
import com.zaldetro.BaseSwipeAdapter;
import com.zaldetro.DragEdge;
import com.zaldetro.ShowMode;
import com.zaldetro.SimpleSwipeListener;
import com.zaldetro.XListView;
import com.zaldetro.ZSwipeItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class UserFeedBackReplyActivity  extends Activity {

    /**
     * Time of this visit from GpsUtils.getDateTime(). It ends the fetch window in checkMessage and
     * becomes the user's stored timestamp.
     */
    private String currentTime;
    /**
     * Start of the fetch window. It holds the user's stored timestamp from the last visit, or
     * PrefsSys.getStartTime() when the user has no UserMessageTime row yet.
     */
    private String startTime;
    /**
     * Rows currently listed, read from UserFeedBackReplyDB. This same list object goes to each
     * adapter, and item clicks index into it at click time, so the field must stay in step with
     * whatever adapter is set.
     */
    private List<FormUserFeedBackReply> userFeedBackReplyList = new ArrayList<FormUserFeedBackReply>();
    /**
     * Empty-state image, visible only when the stored message list is empty.
     */
    private ImageView iv;
    private CommonTitleView ctv = null;
    private XListView mListView;
    /**
     * Replaced rather than updated whenever the row count changes, because its getCount returns
     * the count fixed at construction.
     */
    private SystemMessageListViewAdapter ada;
    private Handler handler = new Handler();
    /**
     * Cancelled, when non-null, at the start of the reservation and repair callbacks.
     */
    private Dialog mGetReservationDialog;
    /**
     * Progress dialog shown while checkMessage's request runs. Cancelling it stops the request,
     * and the response callback dismisses it.
     */
    private Dialog mLoginProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userfeedbackreplyactivity);
        initTitleBar();
        iv = (ImageView) findViewById(R.id.kk2);
        mListView = (XListView) findViewById(R.id.list_userfeedbackreply);
        mListView.setPullRefreshEnable(false);

        currentTime = GpsUtils.getDateTime();
        startTime = PrefsSys.getStartTime();
        // The block guarded by this flag runs only when the loop below finds no row for the
        // current user, because a match returns from onCreate.
        boolean isNewUser = true;
        // Each UserMessageTime row pairs a user id with the time that user last opened this
        // screen.
        List<UserMessageTime> userTimeList = DataSupport.findAll(UserMessageTime.class);
        for (int i = 0; i < userTimeList.size(); i++) {
            String uid = userTimeList.get(i).getUid();
            if (uid.equals(PrefsSys.getUserId())) {
                // Returning user: the fetch window starts at the time saved on the previous visit.
                startTime = userTimeList.get(i).getTimestamp();
                UserMessageTime time = new UserMessageTime();
                time.setUid(PrefsSys.getUserId());
                time.setTimestamp(currentTime);
                // Moves the stored row from the old time to currentTime before the request is
                // sent. If the request fails, checkMessage's callback moves it back by matching
                // the same uid and currentTime, so no messages in the window are lost.
                time.updateAll("uid=? and timestamp=?", uid, startTime);
                // For a returning user, the adapter and click routing are set only in
                // checkMessage's callback, because the return below skips the rest of onCreate,
                // including the load-more listener.
                checkMessage();
                return;
            }
        }
        if (isNewUser) {
            // First visit for this user: the window starts at the app-wide start time, and a new
            // row is saved with currentTime.
            startTime = PrefsSys.getStartTime();
            UserMessageTime time = new UserMessageTime();
            time.setUid(PrefsSys.getUserId());
            time.setTimestamp(currentTime);
            time.save();
            // The lines below then show whatever is already stored, and checkMessage's callback
            // rebuilds the list from the database again once it runs.
            checkMessage();
        }
        // Reads every stored message through the UserFeedBackReplyDB singleton. An empty result
        // shows the empty-state image in place of rows.
        userFeedBackReplyList = com.raltaro.userfeedbackreply.UserFeedBackReplyDB.getInstance().getUserFeedBackReplyList();
        if (userFeedBackReplyList.size() == 0) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
        //下拉只结束刷新，上拉加载时重新读取数据库并重建适配器
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Only stops the refresh indicator after 1000 ms. No data is reloaded on
                // pull-down.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userFeedBackReplyList = com.raltaro.userfeedbackreply.UserFeedBackReplyDB.getInstance().getUserFeedBackReplyList();
                        // A null or empty result keeps the existing adapter and rows as they are.
                        if (null != userFeedBackReplyList && userFeedBackReplyList.size() > 0) {
                            // The rebuilt adapter gets the reread list and its size, and the field
                            // keeps pointing at the same list so clicks index it.
                            ada = new
                                    SystemMessageListViewAdapter(UserFeedBackReplyActivity.this, userFeedBackReplyList.size(), userFeedBackReplyList);
                            mListView.setAdapter(ada);
                            ada.notifyDataSetChanged();
                        }
                    }
                }, 1000); // 1 seconds
            }
        });
        mListView.setPullLoadEnable(true);
        // Installs the row click routing. The listener reads userFeedBackReplyList when a tap
        // happens, so later reassignments of the field are seen.
        listviewOnclick();
        // The adapter gets the same list reference, with its size as the fixed row count.
        ada = new
                SystemMessageListViewAdapter(UserFeedBackReplyActivity.this, userFeedBackReplyList.size(), userFeedBackReplyList);
        mListView.setAdapter(ada);
        ada.notifyDataSetChanged();

    }

    /**
     * Adapter for the swipeable rows. generateView inflates item_listview, and fillValues fills
     * one row's time, title and content and wires that row's delete button.
     */
    class SystemMessageListViewAdapter extends BaseSwipeAdapter {
        private Activity context;
        /**
         * Holds the row count given at construction, not a row index. getCount returns it
         * unchanged, so the adapter never notices list size changes by itself.
         */
        private int position;
        /**
         * Same object as the list the activity passed in, so removals made here also change what
         * the activity's item clicks index.
         */
        private List<FormUserFeedBackReply> userFeedBackReplyList;

        public SystemMessageListViewAdapter(Activity context, int position, List<FormUserFeedBackReply> userFeedBackReplyList) {
            this.context = context;
            this.position = position;
            this.userFeedBackReplyList = userFeedBackReplyList;
        }

        @Override
        public int getCount() {
            // Logs the fixed count at error level on every call.
            Log.e("position", position + "");
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a message. Callers read
            // userFeedBackReplyList directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Every row uses the swipe_item view as its swipe layout.
            return R.id.swipe_item;
        }

        @Override
        public View generateView(int i, ViewGroup viewGroup) {

            // Inflated with attachToRoot false, as rows handed to an AdapterView must be.
            return context.getLayoutInflater().inflate(R.layout.item_listview, viewGroup, false);
        }

        @Override
        public void fillValues(final int position, View convertView) {
            //滑动控件
            final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
            //删除按钮
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
            TextView textView2 = (TextView) convertView.findViewById(R.id.message_time);
            TextView textView3 = (TextView) convertView.findViewById(R.id.message_title);
            TextView textView4 = (TextView) convertView.findViewById(R.id.message_content);
            // The reply time is also the key the delete handler below passes to the database.
            textView2.setText(userFeedBackReplyList.get(position).getReplyTime());
            // msgType picks the title. Types 1 to 5, 7, 8, 9, 12 and 13 get fixed text, and type 6
            // also depends on state. Types 10, 11, 14, 15 and 16 take the title from the JSON in
            // reason, and any other type sets no title.
            String type = userFeedBackReplyList.get(position).getMsgType();
            if ("1".equals(type)) {
                textView3.setText("群发消息");
            } else if ("2".equals(type)) {
                textView3.setText("意见反馈回复通知");
            } else if ("3".equals(type)) {
                textView3.setText("车辆保险到期提醒");
            } else if ("4".equals(type)) {
                textView3.setText("车辆保养到期提醒");
            } else if ("5".equals(type)) {
                textView3.setText("车贷还款到期提醒");
            } else if ("6".equals(type)) {
                // State "0" shows the untreated title and "1" the accepted one. Any other state,
                // including null, shows the refused title.
                if ("0".equals(userFeedBackReplyList.get(position).getState())) {
                    textView3.setText("添加车辆请求(未处理)");
                } else if ("1".equals(userFeedBackReplyList.get(position).getState())) {
                    textView3.setText("添加车辆请求(已同意)");
                } else {
                    textView3.setText("添加车辆请求(已拒绝)");
                }

            } else if ("7".equals(type)) {
                textView3.setText("同意添加车辆请求");
            } else if ("8".equals(type)) {
                textView3.setText("拒绝添加车辆请求");
            } else if ("12".equals(type)) {
                textView3.setText("收到一条服务推广消息");
            } else if ("10".equals(type)) {
                String reason = userFeedBackReplyList.get(position).getReason();
                try {
                    // reason holds an org.json object whose "msg" value is read as a string and
                    // parsed again with fastjson. For example,
                    // {"type":"10","msg":"{\"title\":\"T\"}"} sets the title to T. A parse failure
                    // is logged and leaves the title unset.
                    JSONObject json1 = new JSONObject(reason);
                    com.alibaba.fastjson.JSONObject jsonalarm1 = com.alibaba.fastjson.JSON
                            .parseObject(json1.getString("msg"));
                    String title = jsonalarm1.getString("title");
                    textView3.setText(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("11".equals(type)) {
                String reason = userFeedBackReplyList.get(position).getReason();
                // A null reason skips parsing and leaves the title unset.
                if (reason != null) {
                    try {
                        JSONObject json1 = new JSONObject(reason);
                        com.alibaba.fastjson.JSONObject jsonalarm1 = com.alibaba.fastjson.JSON
                                .parseObject(json1.getString("msg"));
                        String title = jsonalarm1.getString("title");
                        textView3.setText(title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("9".equals(type)) {
                textView3.setText("活动签到提醒");
            } else if ("13".equals(type)) {
                textView3.setText("预约单未受理提醒");
            } else if ("14".equals(type)) {
                // Types 14, 15 and 16 read the title from reason exactly as type 10 does.
                String reason = userFeedBackReplyList.get(position).getReason();
                try {
                    JSONObject json1 = new JSONObject(reason);
                    com.alibaba.fastjson.JSONObject jsonalarm1 = com.alibaba.fastjson.JSON
                            .parseObject(json1.getString("msg"));
                    String title = jsonalarm1.getString("title");
                    textView3.setText(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("15".equals(type)) {
                String reason = userFeedBackReplyList.get(position).getReason();
                try {
                    JSONObject json1 = new JSONObject(reason);
                    com.alibaba.fastjson.JSONObject jsonalarm1 = com.alibaba.fastjson.JSON
                            .parseObject(json1.getString("msg"));
                    String title = jsonalarm1.getString("title");
                    textView3.setText(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("16".equals(type)) {
                String reason = userFeedBackReplyList.get(position).getReason();
                try {
                    JSONObject json1 = new JSONObject(reason);
                    com.alibaba.fastjson.JSONObject jsonalarm1 = com.alibaba.fastjson.JSON
                            .parseObject(json1.getString("msg"));
                    String title = jsonalarm1.getString("title");
                    textView3.setText(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Content is set for every type, whatever the title branch did.
            textView4.setText(userFeedBackReplyList.get(position).getReplyContent());

            // The swipe opens from the right edge and uncovers the ll delete button beneath the
            // row.
            swipeItem.setShowMode(ShowMode.LayDown);
            swipeItem.setDragEdge(DragEdge.Right);
            // Every callback of this listener is empty, so it adds no behaviour beyond the
            // library's own swiping.
            swipeItem.addSwipeListener(new SimpleSwipeListener() {

                @Override
                public void onOpen(ZSwipeItem layout) {
                }

                @Override
                public void onStartOpen(ZSwipeItem layout) {
                }

                @Override
                public void onStartClose(ZSwipeItem layout) {
                }

                @Override
                public void onClose(ZSwipeItem layout) {
                    //when the SurfaceView totally cover the BottomView.
                }

                @Override
                public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
                    //you are swiping.
                }

                @Override
                public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
                    //当操作点放开后
                }
            });


            // Asks for confirmation through DialogView, and only the confirm callback deletes.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogView dialog = new DialogView(UserFeedBackReplyActivity.this, new DialogView.ConfirmListener() {
                        @Override
                        public void onClick() {

                            // Deletes the stored row by its reply time, then removes the same
                            // index from the shared list, so the screen matches without rereading
                            // the database.
                            UserFeedBackReplyDB.getInstance().deleteUserFeedBackMenu(userFeedBackReplyList.get(position).getReplyTime());
                            userFeedBackReplyList.remove(position);


                            // A new adapter is needed because getCount returns the count given at
                            // construction. For example, with 5 rows, deleting one sets an adapter
                            // that reports 4.
                            ada = new
                                    SystemMessageListViewAdapter(UserFeedBackReplyActivity.this, userFeedBackReplyList.size(), userFeedBackReplyList);
                            mListView.setAdapter(ada);
                            ada.notifyDataSetChanged();
                        }
                    }, getResources().getString(R.string.tools_toolsactivity_delete_message));
                    dialog.show();
                }
            });
        }
    }

    /**
     * Routes a row tap by msgType. Types with no branch below, for example 1 to 5, 7, 8 and 9, do
     * nothing. Calling this again replaces the listener, because an AdapterView keeps a single
     * item click listener.
     */
    private void listviewOnclick() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The code treats tapped positions as one ahead of list indices: position p reads
                // entry p - 1, so position 1 reads index 0.
                String type = userFeedBackReplyList.get(position - 1).getMsgType();

                if ("6".equals(type)) {
                    // Type 6 opens AddVehicleActivity with the request's stored fields. isOwner is
                    // narrowed to a byte for the bundle.
                    Intent intent = new Intent(UserFeedBackReplyActivity.this, AddVehicleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("anything", "anything");
                    bundle.putString("lpn", userFeedBackReplyList.get(position - 1).getLpn());
                    bundle.putString("sim", userFeedBackReplyList.get(position - 1).getSim());
                    bundle.putString("name", userFeedBackReplyList.get(position - 1).getName());
                    bundle.putString("reason", userFeedBackReplyList.get(position - 1).getReason());
                    bundle.putLong("uid", userFeedBackReplyList.get(position - 1).getUid());
                    bundle.putByte("isOwner", (byte) userFeedBackReplyList.get(position - 1).getIsOwner());
                    bundle.putString("time", userFeedBackReplyList.get(position - 1).getReplyTime());
                    bundle.putString("state", userFeedBackReplyList.get(position - 1).getState());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("12".equals(type)) {
                    // Type 12 passes a fixed title and the stored content to
                    // ServicePushDetailActivity.
                    Intent intent = new Intent(UserFeedBackReplyActivity.this, ServicePushDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Title", "收到一条服务推广消息");
                    bundle.putString("Content", userFeedBackReplyList.get(position - 1).getReplyContent());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("10".equals(type)) {
                    // User type 0 opens the appointment form and user type 2 the service detail,
                    // each after fetching the reservation by the message's uid. Any other user
                    // type does nothing.
                    byte m = PrefsSys.getUserType();
                    if (m == 0) {
                        long uid = userFeedBackReplyList.get(position - 1).getUid();
                        FormUserFeedBackReply userFeedBackReply = userFeedBackReplyList.get(position - 1);
                        GetReservationProtocol.getInstance().getReservation_one(uid, new GetReservationInformer(userFeedBackReply));
                    } else if (m == 2) {
                        final FormUserFeedBackReply userFeedBackReply = userFeedBackReplyList.get(position - 1);
                        long uid = userFeedBackReplyList.get(position - 1).getUid();
                        GetReservationProtocol.getInstance().getReservation_one(uid, new GetReservationInformer2(userFeedBackReply));
                    }
                } else if ("13".equals(type)) {
                    // Type 13 fetches like type 10 for user type 0, but user type 2 goes straight
                    // to ServiceListActivity with no fetch.
                    byte m = PrefsSys.getUserType();
                    if (m == 0) {
                        long uid = userFeedBackReplyList.get(position - 1).getUid();
                        FormUserFeedBackReply userFeedBackReply = userFeedBackReplyList.get(position - 1);
                        GetReservationProtocol.getInstance().getReservation_one(uid, new GetReservationInformer(userFeedBackReply));
                    } else if (m == 2) {
                        startActivity(new Intent(UserFeedBackReplyActivity.this, ServiceListActivity.class));
                    }
                }  else if ("11".equals(type)) {
                    //判断用户类型
                    byte s = PrefsSys.getUserType();
                    String userName = userFeedBackReplyList.get(position - 1).getName();
                    String reason = userFeedBackReplyList.get(position - 1).getReason();
                    // Stays 0 if reason cannot be parsed. 0 passes the check below, the second
                    // parse then fails into its catch, and nothing opens.
                    int strstatus=0;
                    try {
                        JSONObject json = new JSONObject(reason);
                        com.alibaba.fastjson.JSONObject jsonalarm = com.alibaba.fastjson.JSON
                                .parseObject(json.getString("msg"));
                        strstatus =GpsUtils.strToInt(jsonalarm.getString("status"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Only statuses -2 to 8 lead anywhere. For example, a status of 9 makes the
                    // tap do nothing.
                    if (strstatus == 0|| strstatus == 1||strstatus == 2||strstatus == 3||
                            strstatus == 4||strstatus == 5||strstatus == 6||
                            strstatus == 7||strstatus == 8||strstatus == -1||
                            strstatus == -2) {
                        try {
                            JSONObject json1 = new JSONObject(reason);
                            com.alibaba.fastjson.JSONObject jsonalarm1 = com.alibaba.fastjson.JSON
                                    .parseObject(json1.getString("msg"));
                            long id = jsonalarm1.getLongValue("id");
                            // The outer "type" inside reason must itself be "11", a second check
                            // beside the row's msgType.
                            String type1 = json1.getString("type");
                        if (type1.equals("11")) {
                            FormUserFeedBackReply userFeedBackReply = userFeedBackReplyList.get(position - 1);
                            // 判断用户类型
                            if (PrefsSys.getUserType() == 0) {
                                // User type 0 goes to NormalUser, 2 to ServiceUser and 1 to
                                // ShangdaiUser. Any other user type does nothing.
                                NormalUser(UserFeedBackReplyActivity.this, id, userFeedBackReply);
                            } else if (PrefsSys.getUserType() == 2) {
                                ServiceUser(UserFeedBackReplyActivity.this, id, userFeedBackReply);

                            } else if (PrefsSys.getUserType() == 1) {
                                ShangdaiUser(UserFeedBackReplyActivity.this, id, userFeedBackReply);
                            }
                        }
                         } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else if ("14".equals(type)) {
                    String reason = userFeedBackReplyList.get(position - 1).getReason();
                    try {
                        JSONObject json = new JSONObject(reason);
                        com.alibaba.fastjson.JSONObject jsonalarm = com.alibaba.fastjson.JSON
                                .parseObject(json.getString("msg"));
                        long id = jsonalarm.getLongValue("id");
                        FormUserFeedBackReply userFeedBackReply = userFeedBackReplyList.get(position - 1);
                        // Type 14 always takes the ServiceUser path, whatever the user type.
                        ServiceUser(UserFeedBackReplyActivity.this, id, userFeedBackReply);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else if ("15".equals(type)) {
                    String reason = userFeedBackReplyList.get(position - 1).getReason();
                    try {
                        JSONObject json = new JSONObject(reason);
                        com.alibaba.fastjson.JSONObject jsonalarm = com.alibaba.fastjson.JSON
                                .parseObject(json.getString("msg"));
                        long consultId = jsonalarm.getLongValue("id");
                        // Fetches the consult by its id and the numeric user id. The callback
                        // opens the first consult returned.
                        OnlineConsultListProtocol.getInstance().queyrOne(consultId, GpsUtils.strToInt(PrefsSys.getUserId()),
                                new Informer() {
                                    @Override
                                    public void informer(int result, AppType object) throws IOException {
                                        // A 400 with no object, or any result other than 0, shows
                                        // a WarningView toast. A 0 result with rc 0 opens the
                                        // detail, and a 0 result with another rc toasts the
                                        // server's message.
                                        if (object == null && 400 == result) {
                                            WarningView warningView = new WarningView();
                                            warningView.toast(UserFeedBackReplyActivity.this, result, null);
                                        } else if (0 == result) {
                                            OnlineConsultDetail loginResult = (OnlineConsultDetail) object;
                                            if (loginResult != null && loginResult.getRc() == 0) {
                                                if (loginResult != null) {
                                                    OnlineConsultDetail.OnlineConsultingListBean onlineConsultingListBean = loginResult.getOnlineConsultingList().get(0);
                                                    Intent intent = new Intent();
                                                    // Consult types 1 to 5 each get a label. Any other
                                                    // type sends no "type" extra.
                                                    if (onlineConsultingListBean.getType() == 1) {
                                                        intent.putExtra("type", "我要购车");
                                                    } else if (onlineConsultingListBean.getType() == 2) {
                                                        intent.putExtra("type", "我要修车");
                                                    } else if (onlineConsultingListBean.getType() == 3) {
                                                        intent.putExtra("type", "我要买配件");
                                                    } else if (onlineConsultingListBean.getType() == 4) {
                                                        intent.putExtra("type", "我要投诉");
                                                    } else if (onlineConsultingListBean.getType() == 5) {
                                                        intent.putExtra("type", "其它咨询");
                                                    }
                                                    intent.putExtra("isMessage", true);
                                                    intent.putExtra("bean", onlineConsultingListBean);
                                                    // NEW_TASK lets the start work from a non-activity
                                                    // context, and CLEAR_TOP removes any activities
                                                    // above an existing instance of the target in the
                                                    // task.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.setClass(UserFeedBackReplyActivity.this, OnlineConsultDetailActivity.class);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                WarningView warningView = new WarningView();
                                                warningView.toast(UserFeedBackReplyActivity.this, loginResult.getErrMsg() + "");
                                            }
                                        } else {
                                            WarningView warningView = new WarningView();
                                            warningView.toast(UserFeedBackReplyActivity.this, result, null);
                                        }
                                    }
                                }
                        );
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else if ("16".equals(type)) {
                    String reason = userFeedBackReplyList.get(position - 1).getReason();
                    try {
                        JSONObject json = new JSONObject(reason);
                        com.alibaba.fastjson.JSONObject jsonalarm = com.alibaba.fastjson.JSON
                                .parseObject(json.getString("msg"));
                        long repairId = jsonalarm.getLongValue("id");   //报修id
                        String timestamp = jsonalarm.getString("timestamp");
                        // The message's status, not the fetched repair's, is passed to the detail
                        // as a long extra.
                        long statusValue = jsonalarm.getLongValue("status");    //报修单状态
                        // Fetches the repair by id and the message's timestamp. The callback opens
                        // RepairDetailActivity for the first repair returned.
                        GetRepairListProtocol.getInstance().getBaoxiuOne(repairId, timestamp, new Informer() {
                            @Override
                            public void informer(int result, AppType oj) throws IOException {
                                if (mGetReservationDialog != null) {
                                    mGetReservationDialog.cancel();
                                }
                                if (oj == null && result == 400) {
                                    WarningView warningView = new WarningView();
                                    warningView.toast(UserFeedBackReplyActivity.this, result, null);
                                }
                                if (result == 0) {
                                    DnRepairListProtocol loginResult = (DnRepairListProtocol) oj;
                                    // A 0 result with a non-zero rc toasts the server's message. A
                                    // 0 result with no object shows nothing.
                                    if (loginResult != null && loginResult.getRc() == 0) {
                                        Repair repair = loginResult.getReservations().get(0);
                                        Intent intent = new Intent();
                                        intent.putExtra("repairMessage", repair);
                                        intent.putExtra("status", statusValue);
                                        intent.putExtra("isFromMessage", true);
                                        intent.setClass(UserFeedBackReplyActivity.this, RepairDetailActivity.class);
                                        startActivity(intent);
                                    } else if (loginResult != null) {
                                        WarningView warningView = new WarningView();
                                        warningView.toast(UserFeedBackReplyActivity.this, loginResult.getErrMsg());
                                    }
                                } else {
                                    WarningView warningView = new WarningView();
                                    warningView.toast(UserFeedBackReplyActivity.this, result, null);
                                }

                            }
                        });
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Sets the title text and wires the two title bar buttons.
     */
    private void initTitleBar() {
        ctv = (CommonTitleView) (findViewById(R.id.userfeedbackreply_commontitle));
        ctv.setTitle("系统消息");
        ctv.setRightButton("清空", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing removes every stored message and closes the screen rather than
                // refreshing the list.
                UserFeedBackReplyDB.getInstance().cleanData();
                Toast.makeText(UserFeedBackReplyActivity.this, "清空系统消息成功", Toast.LENGTH_SHORT).show();
                UserFeedBackReplyActivity.this.finish();
            }
        });
        ctv.setLeftButton("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFeedBackReplyActivity.this.finish();
            }
        });
    }


    /**
     * Requests notices for the user between startTime and currentTime, stores those not already
     * saved, and rebuilds the list and click routing from the database.
     */
    private void checkMessage() {
        //请求数据
        mLoginProgressDialog = ProgressDialog.show(UserFeedBackReplyActivity.this, getResources().getString(R.string.please_wait), "正在请求数据...");
        // Cancelling the dialog calls stopLogin on the protocol singleton.
        mLoginProgressDialog.setCancelable(true);
        mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                GetMessageProtocol.getInstance().stopLogin();
            }
        });
        // The user id string from PrefsSys is converted with GpsUtils.strToInt before it is sent.
        GetMessageProtocol.getInstance().getRescue(GpsUtils.strToInt(PrefsSys.getUserId())
                , startTime, currentTime, new Informer() {
                    @Override
                    public void informer(int result, AppType obj) throws IOException {
                        if (obj == null && 400 == result) {
                            WarningView warningView = new WarningView();
                            warningView.toast(UserFeedBackReplyActivity.this, result, null);
                        } else if (0== result) {
                            // On a 0 result the object is cast to Message, and its notices are
                            // walked in order.
                            Message loginResult = (Message) obj;

                            List<Notice> notices = loginResult.getNotices();
                            for (int i = 0; i < notices.size(); i++) {
                                Notice notice = notices.get(i);
                                // Each notice's extra has the same shape as a stored reason: an
                                // outer "type", and a "msg" holding id, status, timestamp, title
                                // and msg.
                                String extra = notice.getExtra();
                                try {
                                    JSONObject newJson = new JSONObject(extra);
                                    com.alibaba.fastjson.JSONObject newJsonalarm = com.alibaba.fastjson.JSON
                                            .parseObject(newJson.getString("msg"));
                                    String type = newJson.getString("type");
                                    String status = newJsonalarm.getString("status");
                                    String timestamp = newJsonalarm.getString("timestamp");
                                    String id = newJsonalarm.getString("id");
                                    String extra_title = newJsonalarm.getString("title");
                                    String extra_msg = newJsonalarm.getString("msg");
                                    // Field mapping: the whole extra becomes reason, id becomes
                                    // uid, timestamp the reply time, type the msgType, status
                                    // isOwner, title the name, and msg the shown content.
                                    FormUserFeedBackReply userFeedBackReply = new FormUserFeedBackReply();
                                    userFeedBackReply.setReason(extra);
                                    userFeedBackReply.setUid(GpsUtils.strToInt(id));
                                    userFeedBackReply.setReplyTime(timestamp);
                                    userFeedBackReply.setMsgType(type);
                                    // The byte cast keeps only the low 8 bits of the parsed
                                    // status. Small codes such as -2 or 7 are kept as they are.
                                    userFeedBackReply.setIsOwner((byte) GpsUtils.strToInt(status));
                                    userFeedBackReply.setName(extra_title);
                                    userFeedBackReply.setReplyContent(extra_msg);
                                    //判断数据库里面是否存在同样的一条数据，如果存在就不保存
                                    if (!DBUtils.getInstance().isExistbyIdAnd2Str("formuserfeedbackreply", "uid", GpsUtils.strToInt(id), "replytime", timestamp, "msgtype", type)) {
                                        UserFeedBackReplyDB.getInstance().saveUserFeedBackReply(userFeedBackReply);
                                    }
                                } catch (JSONException e) {
                                    // A notice that fails to parse is skipped, and later notices
                                    // are still stored.
                                    e.printStackTrace();
                                }

                            }
                        }
                        if (0 != result) {
                            // onCreate already moved this user's row to currentTime. A failed
                            // fetch moves it back, so the next visit asks for these messages
                            // again.
                            UserMessageTime time = new UserMessageTime();
                            time.setTimestamp(startTime);
                            time.updateAll("uid=? and timestamp=?", PrefsSys.getUserId(), currentTime);
                        }
                        // The progress dialog is dismissed and the stored messages are listed
                        // whatever the result.
                        mLoginProgressDialog.dismiss();

                        // This rebuild is what fills the list for a returning user, whose onCreate
                        // returned before any adapter was set.
                        userFeedBackReplyList = com.raltaro.userfeedbackreply.UserFeedBackReplyDB.getInstance().getUserFeedBackReplyList();
                        if (userFeedBackReplyList.size() == 0) {
                            iv.setVisibility(View.VISIBLE);
                        } else {
                            iv.setVisibility(View.GONE);

                        }

                        // The new adapter's fixed count is the size just read, so it must be
                        // rebuilt here rather than notified.
                        ada = new
                                SystemMessageListViewAdapter(UserFeedBackReplyActivity.this, userFeedBackReplyList.size(), userFeedBackReplyList);
                        mListView.setAdapter(ada);
                        ada.notifyDataSetChanged();
                        // Re-installs the click routing. For a returning user, this is the only
                        // place it is set.
                        listviewOnclick();

                    }

                });

    }




    @Override
    protected void onResume() {
        // Adds nothing to the base behaviour, so the list is not reloaded when the screen returns
        // to the foreground.
        super.onResume();
    }

    /**
     * 商代用户
     */
    private void ShangdaiUser(final Context context, long activityId, final FormUserFeedBackReply userfeedback) {
        // Fetches the rescue with this activity id for the current user type,
        // PrefsSys.getLoginOid() and the user id, then opens RescueApprovalDetailActivity for the
        // first rescue returned.
        GetRescueProtocol.getInstance().getRescue(activityId, PrefsSys.getUserType(),
                PrefsSys.getLoginOid(), Integer.parseInt(PrefsSys.getUserId()), "", "", "", new Informer() {
                    @Override
                    public void informer(int result, AppType obj) throws IOException {
                        if (obj == null && 400 == result) {
                            WarningView warningView = new WarningView();
                            warningView.toast(context, result, null);
                        } else if (0 == result) {
                            DnGetResuceAck loginResult = (DnGetResuceAck) obj;
                            if (loginResult != null && loginResult.getRc() == 0) {
                                List<FormRescueInfo> list = loginResult.getRescues();
                                FormRescueInfo formRescueInfo = list.get(0);
                                Intent intent = new Intent();
                                // The fetched status is read before setStatus overwrites it. The
                                // object sent carries the message's isOwner as its status, and the
                                // fetched status goes in the "status" extra as a byte.
                                int isOwner = userfeedback.getIsOwner();
                                int intentStatus = formRescueInfo.getStatus();
                                formRescueInfo.setStatus(isOwner);
                                intent.putExtra("RescueInfo", formRescueInfo);
                                intent.putExtra("status", (byte) intentStatus);
                                intent.setClass(context, RescueApprovalDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                WarningView warningView = new WarningView();
                                warningView.toast(context, loginResult.getRc(), loginResult.getErrMsg());
                            }
                        }
                    }
                });

    }

    /**
     * 服务站用户
     */
    private void ServiceUser(final Context context, long activityId, final FormUserFeedBackReply userFeedback) {
        // Same fetch as ShangdaiUser. The screen opened depends on the message's status after the
        // swap below.
        GetRescueProtocol.getInstance().getRescue(activityId, PrefsSys.getUserType(),
                PrefsSys.getLoginOid(), Integer.parseInt(PrefsSys.getUserId()), "", "", "", new Informer() {
                    @Override
                    public void informer(int result, AppType obj) throws IOException {
                        if (obj == null && 400 == result) {
                            WarningView warningView = new WarningView();
                            warningView.toast(context, result, null);
                        } else if (0 == result) {
                            DnGetResuceAck loginResult = (DnGetResuceAck) obj;
                            if (loginResult != null && loginResult.getRc() == 0) {
                                List<FormRescueInfo> list = loginResult.getRescues();
                                FormRescueInfo formRescueInfo = list.get(0);
                                Intent intent = new Intent();
                                int intentStatus = formRescueInfo.getStatus();
                                int isOwner = userFeedback.getIsOwner();
                                formRescueInfo.setStatus(isOwner);
                                intent.putExtra("RescueInfo", formRescueInfo);
                                intent.putExtra("status", (byte) intentStatus);
                                int status = formRescueInfo.getStatus();
                                // For example, a message status of 3 opens
                                // RescueStateDetailActivity, 7 opens AssignRescueCarActivity and
                                // -1 opens RescueDetailActivity. 6, or any value not listed, opens
                                // nothing.
                                if (status == 1 || status == 2 || status == 3 || status == 4 || status == 5) {
                                    intent.setClass(context, RescueStateDetailActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                } else if (status == 0 || status == 7 || status == 8) {
                                    intent.setClass(context, AssignRescueCarActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                } else if (status == -1 || status == -2) {
                                    intent.setClass(context, RescueDetailActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                }
                            } else {
                                WarningView warningView = new WarningView();
                                warningView.toast(context, loginResult.getRc(), loginResult.getErrMsg());
                            }
                        }
                    }
                });

    }

    /**
     * 普通用户
     */
    private void NormalUser(final Context context, long activityId, final FormUserFeedBackReply userFeedback) {
        // Same fetch as the other two methods, but this one always opens RescueDetailActivity.
        GetRescueProtocol.getInstance().getRescue(activityId, PrefsSys.getUserType(),
                PrefsSys.getLoginOid(), Integer.parseInt(PrefsSys.getUserId()), "", "", "", new Informer() {
                    @Override
                    public void informer(int result, AppType obj) throws IOException {
                        if (obj == null && 400 == result) {
                            WarningView warningView = new WarningView();
                            warningView.toast(context, result, null);
                        } else if (0 == result) {
                            DnGetResuceAck loginResult = (DnGetResuceAck) obj;
                            if (loginResult != null && loginResult.getRc() == 0) {
                                List<FormRescueInfo> list = loginResult.getRescues();
                                FormRescueInfo formRescueInfo = list.get(0);
                                Intent intent = new Intent();
                                // The fetched status is written to the extra before the swap. The
                                // values match the other two methods, only the order of steps
                                // differs.
                                intent.putExtra("status", (byte) formRescueInfo.getStatus());
                                int isOwner = userFeedback.getIsOwner();
                                formRescueInfo.setStatus(isOwner);
                                intent.putExtra("RescueInfo", formRescueInfo);
                                intent.setClass(context, RescueDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);

                            } else {
                                WarningView warningView = new WarningView();
                                warningView.toast(context, loginResult.getRc(), loginResult.getErrMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Callback for the reservation fetch made for user type 0. It opens SubmitAppointmentActivity
     * for the first reservation returned, and the chosen message is held so its isOwner can be
     * applied.
     */
    private class GetReservationInformer implements Informer {
        public FormUserFeedBackReply userFeedBackReply;

        public GetReservationInformer(FormUserFeedBackReply userfeedbackreply) {
            this.userFeedBackReply = userfeedbackreply;
        }

        @Override
        public void informer(int result, AppType oj) throws IOException {
            // Cancelled first, so any dialog set for this fetch closes whatever the result.
            if (mGetReservationDialog != null) {
                mGetReservationDialog.cancel();
            }
            if (oj == null && result == 400) {
                WarningView warningView = new WarningView();
                warningView.toast(UserFeedBackReplyActivity.this, result, null);
            }
            if (result == 0) {
                DnGetReservationProtocol loginResult = (DnGetReservationProtocol) oj;
                if (loginResult != null && loginResult.getRc() == 0) {
                    new ArrayList<Reservation>();
                    Reservation reservation = loginResult.getReservations().get(0);
                    // Same swap as the rescue paths: the reservation carries the message's isOwner
                    // as its status, and the fetched status goes in an int "status" extra.
                    int isOwner = userFeedBackReply.getIsOwner();
                    Intent intent = new Intent();
                    int status = reservation.getStatus();
                    reservation.setStatus(isOwner);
                    intent.putExtra("Reservation", reservation);
                    intent.putExtra("status", status);
                    intent.setClass(UserFeedBackReplyActivity.this, SubmitAppointmentActivity.class);
                    startActivity(intent);

                } else if (loginResult != null) {
                    WarningView warningView = new WarningView();
                    warningView.toast(UserFeedBackReplyActivity.this, loginResult.getErrMsg());
                }
            } else {
                WarningView warningView = new WarningView();
                warningView.toast(UserFeedBackReplyActivity.this, result, null);
            }
        }
    }

    /**
     * Same handling as GetReservationInformer, used for user type 2, but it opens
     * ServiceDetailActivity.
     */
    private class GetReservationInformer2 implements Informer {
        public FormUserFeedBackReply userFeedBackReply;

        public GetReservationInformer2(FormUserFeedBackReply userfeedbackreply) {
            this.userFeedBackReply = userfeedbackreply;
        }

        @Override
        public void informer(int result, AppType oj) throws IOException {

            if (mGetReservationDialog != null) {
                mGetReservationDialog.cancel();
            }
            if (oj == null && result == 400) {
                WarningView warningView = new WarningView();
                warningView.toast(UserFeedBackReplyActivity.this, result, null);
            }
            if (result == 0) {
                DnGetReservationProtocol loginResult = (DnGetReservationProtocol) oj;
                if (loginResult != null && loginResult.getRc() == 0) {
                    Reservation reservation = loginResult.getReservations().get(0);
                    int isOwner = userFeedBackReply.getIsOwner();
                    Intent intent = new Intent();
                    // The fetched status is read before setStatus replaces it with the message's
                    // isOwner, then sent as the int "status" extra.
                    int status = reservation.getStatus();
                    reservation.setStatus(isOwner);
                    intent.putExtra("Reservation", reservation);
                    intent.putExtra("status", status);
                    intent.setClass(UserFeedBackReplyActivity.this, ServiceDetailActivity.class);
                    startActivity(intent);

                } else if (loginResult != null) {
                    WarningView warningView = new WarningView();
                    warningView.toast(UserFeedBackReplyActivity.this, loginResult.getErrMsg());
                }
            } else {
                WarningView warningView = new WarningView();
                warningView.toast(UserFeedBackReplyActivity.this, result, null);
            }
        }
    }
}
