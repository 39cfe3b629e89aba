/*
 * Shows the signed-in user's consultations in a list and opens a detail screen for a tapped row.
 * Each onResume asks OnlineConsultListProtocol for every consultation of the user id stored in
 * PrefsSys, and a progress dialog stays up until the callback arrives. A successful reply replaces
 * onlineConsultingList. The inner adapter reads that field directly for its count and rows, so
 * notifyDataSetChanged redraws the list. Tapping a row sends that row's bean and a type label to
 * OnlineConsultDetailActivity.
 */
package com.raltaro.jcenterprise.onlineconsult;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.rescue.AddRescueRemarkProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OnlineConsultListActivity extends FragmentActivity {

    private CommonTitleView mTitle;
    private ArrayList<OnlineConsultItem> itemList = new ArrayList<OnlineConsultItem>();
    private ListView listView;
    private ListAdapter adapter;
    /**
     * Holds the last reply whose rc was 0; after a load, onlineConsultingList points to its
     * consulting list.
     */
    private OnlineConsultDetail serviceCount;
    private ProgressDialog mProgressDialog;
    /**
     * Backing data for both the adapter and the click handler. It starts empty, so getCount is 0
     * before the first reply. Each successful load replaces it rather than appending to it.
     */
    private List<OnlineConsultDetail.OnlineConsultingListBean> onlineConsultingList = new ArrayList<OnlineConsultDetail.OnlineConsultingListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set; the CommonTitleView provides the title bar instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_online_consult_list);
        initActionBar();

        listView = (ListView) findViewById(R.id.listview);


        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(OnlineConsultListActivity.this, OnlineConsultDetailActivity.class);
                // Position i indexes onlineConsultingList directly, which lines up because the
                // adapter's count is that list's size. Type codes 1 to 5 each map to a label
                // extra; any other code adds no "type" extra.
                if (onlineConsultingList.get(i).getType() == 1) {
                    intent.putExtra("type","我要购车");
                } else if (onlineConsultingList.get(i).getType() == 2) {
                    intent.putExtra("type","我要修车");
                } else if (onlineConsultingList.get(i).getType() == 3) {
                    intent.putExtra("type","我要买配件");
                } else if (onlineConsultingList.get(i).getType() == 4) {
                    intent.putExtra("type","我要投诉");
                } else if (onlineConsultingList.get(i).getType() == 5) {
                    intent.putExtra("type","其它咨询");
                }
                // The cast requires the bean to implement Serializable, otherwise a
                // ClassCastException is thrown here before the detail screen starts.
                intent.putExtra("bean", (Serializable) onlineConsultingList.get(i));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list every time the screen returns to
        // the foreground, such as after coming back from the detail screen.
        getData();
    }

    private void getData() {
        showDialog("正在查询数据");
        // The stored user id string is converted to int and widened to the long uid; the reply
        // arrives later through the Informer callback below.
        OnlineConsultListProtocol.getInstance().queryAll(GpsUtils.strToInt(PrefsSys.getUserId()), new Informer() {
            @Override
            public void informer(int result, AppType obj) throws IOException {
                // Dismissing first means the dialog goes away on every outcome, success or error.
                dismissDialog();
                // Result 400 with no payload, and any other non-zero result, both toast the
                // numeric code; result 0 means a reply object was produced.
                if (obj == null && 400 == result) {
                    new WarningView().toast(OnlineConsultListActivity.this, result, null);
                } else if (result == 0) { //成功返回
                    OnlineConsultDetail loginResult = (OnlineConsultDetail) obj;
                    // A parsed reply can still report failure through a non-zero rc, in which case
                    // the server's errMsg is shown and the list is left unchanged.
                    if (null != loginResult && loginResult.getRc() == 0) {
                        if (null != loginResult) {
                            serviceCount = loginResult;
                            onlineConsultingList = serviceCount.getOnlineConsultingList();
                            // Swapping the list reference is enough because getCount and getView
                            // read the field on every call.
                            adapter.notifyDataSetChanged();


                        }
                    } else {
                        new WarningView().toast(OnlineConsultListActivity.this, "" + loginResult.getErrMsg());
                    }
                } else {
                    new WarningView().toast(OnlineConsultListActivity.this, result, null);
                }
            }
        });
    }

    private void showDialog(String msg) {
        // Creates the dialog once and reuses it; later calls only show it again and keep the first
        // message text.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(OnlineConsultListActivity.this,
                    getResources().getString(R.string.please_wait), msg);
            mProgressDialog.setCancelable(true);
            // The back key can cancel the dialog, but touching outside it cannot.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    AddRescueRemarkProtocol.getInstance().stopLogin();
                }
            });
        } else {
            mProgressDialog.show();
        }

    }

    private void dismissDialog() {

        // Does nothing when no dialog has been created yet or it is already hidden.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    private void initActionBar() {
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle("我的咨询");
        // The back button only finishes this activity; the right button is hidden.
        mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineConsultListActivity.this.finish();
            }
        });
        mTitle.setRightButtonGone();
    }

    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return onlineConsultingList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view argument is ignored, so
            // any text not set below keeps the layout's default.
            View v = getLayoutInflater().inflate(R.layout.listitem_online_consult, null);
            TextView tv_type = (TextView) v.findViewById(R.id.tv_type);
            TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
            TextView tv_state = (TextView) v.findViewById(R.id.tv_state);
            // Type codes 1 to 5 get a category label; other codes leave tv_type as inflated.
            if (onlineConsultingList.get(i).getType() == 1) {
                tv_type.setText("购车咨询");
            } else if (onlineConsultingList.get(i).getType() == 2) {
                tv_type.setText("修车咨询");
            } else if (onlineConsultingList.get(i).getType() == 3) {
                tv_type.setText("购买配件咨询");
            } else if (onlineConsultingList.get(i).getType() == 4) {
                tv_type.setText("投诉");
            } else if (onlineConsultingList.get(i).getType() == 5) {
                tv_type.setText("其它咨询");
            }
            tv_time.setText(onlineConsultingList.get(i).getCt());
            // isReply 0 and 1 select the unanswered and answered labels; other values leave the
            // state text as inflated.
            if (onlineConsultingList.get(i).getIsReply() == 0) {
                tv_state.setText("未回复");
            }else if(onlineConsultingList.get(i).getIsReply() == 1){
                tv_state.setText("已回复");
            }
            return v;

        }
    }
}
