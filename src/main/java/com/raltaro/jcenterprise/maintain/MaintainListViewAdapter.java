/*
 * Shows appraisal records as swipeable rows, each with its creation time, VIN, number and upload
 * state, and lets the user delete a row after confirming in a dialog. fillValues binds a row and
 * wires the click that leads to slideDelete. An unsubmitted record is cleared from local photo and
 * form storage at once. A submitted one is deleted locally only after the server's reply reaches
 * DeleteBaoxiuOneInformer. Both paths end in removeFromListview, which shrinks the shared list and
 * installs a fresh adapter built over that same list.
 */
package com.raltaro.jcenterprise.maintain;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.file.YXFile;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.MD5Utils;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.dfcamera.OfflinePhotoDB;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.rescue.servicer.photo.Appraisal;
import com.raltaro.jcenterprise.rescue.servicer.photo.PhotoUploadDB;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormBaoxiu;
import com.zaldetro.BaseSwipeAdapter;
import com.zaldetro.DragEdge;
import com.zaldetro.ShowMode;
import com.zaldetro.SimpleSwipeListener;
import com.zaldetro.ZSwipeItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MaintainListViewAdapter extends BaseSwipeAdapter {
    
    private Activity context;
    /**
     * Row count returned by getCount. It is passed in separately from the list, and
     * removeFromListview passes the list's current size so the two match.
     */
    private int position;
    private List<Appraisal> userFeedBackReplyList;
    /**
     * True when the list holds saved but unsubmitted records. It picks both the state label shown
     * in fillValues and the delete path taken in slideDelete.
     */
    private boolean isSave;
    private ListView listView;
    /**
     * Holds the replacement adapter created by removeFromListview; it is assigned there and not
     * read elsewhere in this class.
     */
    private MaintainListViewAdapter ada;
    
    public MaintainListViewAdapter(Activity context, int position,
            List<Appraisal> userFeedBackReplyList, boolean isSave, ListView listView) {
        
        this.context = context;
        this.position = position;
        this.userFeedBackReplyList = userFeedBackReplyList;
        this.isSave = isSave;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // Returns the count given to the constructor, not userFeedBackReplyList.size(), so a
        // change to the list shows up only once a new adapter is built with the new size.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // The item is its own index; the record itself is read from userFeedBackReplyList by that
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The id of the swipe container inside item_listview_baoxiu, the same view fillValues
        // looks up to set the drag edge and listener.
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = context.getLayoutInflater().inflate(R.layout.item_listview_baoxiu,
                parent, false);
        return v; 
    }

    /**
     * Binds the record at this position into the row. Time, VIN and number come straight from the
     * Appraisal, while the state label depends on isSave and the stored upload flag.
     */
    @Override
    public void fillValues(final int position, View convertView) {
        ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tv_car_vin = (TextView) convertView.findViewById(R.id.tv_car_vin);
        TextView tv_jiandingdan_num = (TextView) convertView.findViewById(R.id.tv_jiandingdan_num);
        TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        
        tv_time.setText(userFeedBackReplyList.get(position).getCt());
        tv_car_vin.setText(userFeedBackReplyList.get(position).getVin());
        tv_jiandingdan_num.setText(userFeedBackReplyList.get(position).getSno());
        
        // The upload flag is looked up under the key JDD_<vin>_<sno>, the same key slideDelete and
        // the informer build. For saved records no lookup is done and the label is fixed to 待提交.
        // Flag 0 gives 待上传 and 1 gives 已上传.
        int isUpload = 0;
        if (!isSave) {
            isUpload = PhotoUploadDB.getInstance().getIsUpload("JDD" + "_" 
                    + userFeedBackReplyList.get(position).getVin() + "_" + userFeedBackReplyList.get(position).getSno());
        }
        if (isSave) {
            tv_state.setText("待提交");
        } else if (isUpload == 0) {
            tv_state.setText("待上传");
        } else if (isUpload == 1) {
            tv_state.setText("已上传");
        }
        
        // Drag from right
        swipeItem.setShowMode(ShowMode.LayDown);
        swipeItem.setDragEdge(DragEdge.Right);

        // Handling different events when swiping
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
            public void onHandRelease(ZSwipeItem layout, float xvel,
                    float yvel) {
            }

            @Override
            public void onClose(ZSwipeItem layout) {
            }

            @Override
            public void onUpdate(ZSwipeItem layout, int leftOffset,
                    int topOffset) {
            }
        });
        
        // Tapping the row body asks for confirmation first. Only the dialog's confirm callback
        // calls slideDelete, with the position captured when the row was bound.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogView(context, new DialogView.ConfirmListener() {
                    @Override
                    public void onClick() {
                        slideDelete(position);
                    }
                }, "是否要删除该鉴定单").show();
            }
        });
    }
    
    /**
     * 删除该条目：待提交的直接清空本地数据，已提交的先请求服务器删除
     */
    private void slideDelete(int position) {
        // Unsubmitted record: photos, their selection marks and the FormBaoxiu rows are all local,
        // so they are removed immediately and the row disappears without any network call.
        if (isSave) {
            YXFile.writeLog("清空待提交数据casename = " + userFeedBackReplyList.get(position).getCasename());
            List<String> baoxiuList = PhotoUploadDB.getInstance().getPhotonameByCasename(userFeedBackReplyList.get(position).getCasename());
            for (int i = 0; i < baoxiuList.size(); i++) {
                // The offline photo store is keyed by file MD5, so each photo's hash is computed
                // from FILE_IMAGE_DIR/<name>.jpg before deletePhoto runs a few lines below;
                // deleting first would leave no file to hash.
                String strMd5 = MD5Utils.getFileMD5String(new File(Constant.FILE_IMAGE_DIR + baoxiuList.get(i) + ".jpg"));
                OfflinePhotoDB.getInstance().setPhotoUnselect(strMd5);
                setComposeSmallPictureUnselect(baoxiuList.get(i));
                PhotoUtil.getInstance().deletePhoto(baoxiuList.get(i));
            }
            // Form rows are matched by creation time plus the current user id, so forms with the
            // same time belonging to another user stay.
            DataSupport.deleteAll(FormBaoxiu.class, "ct = ? and uid = ?", userFeedBackReplyList.get(position).getCt(), PrefsSys.getUserId());
            PhotoUploadDB.getInstance().deletePhotoBycasenameNoSubmit(userFeedBackReplyList.get(position).getCasename());
            removeFromListview(userFeedBackReplyList, position);
        } else {
            // Submitted record: the server is asked to delete it by id, with the user id converted
            // to a long. Local cleanup and row removal wait for the reply handled in
            // DeleteBaoxiuOneInformer.
            String casename = "JDD" + "_" 
                    + userFeedBackReplyList.get(position).getVin() + "_" + userFeedBackReplyList.get(position).getSno();
            YXFile.writeLog("开始清空已提交数据casename = " + casename);
            DeleteBaoxiuProtocol.getInstance().sendQuery(userFeedBackReplyList.get(position).getId(), GpsUtils.strToLong(PrefsSys.getUserId()), (byte) 0, new DeleteBaoxiuOneInformer(casename, userFeedBackReplyList, position));
        }
    }
    
    /**
     * Handles the server's answer to a delete request for one submitted record. On success it
     * removes the record's local upload entry, its photos and its row.
     */
    private class DeleteBaoxiuOneInformer implements Informer {
        
        private String casename;
        private List<Appraisal> appraisalList;
        private int position;
        private Appraisal appraisal;
        
        private DeleteBaoxiuOneInformer(String casename, List<Appraisal> appraisalList, int position) {
            this.casename = casename;
            this.appraisalList =  appraisalList;
            this.position = position;
            // The record object itself is kept because the shared list can change before the reply
            // arrives. The handler finds the row again with indexOf instead of trusting the stored
            // position.
            this.appraisal = appraisalList.get(position);
        }
        
        @Override
        public void informer(int result, AppType obj) throws IOException {
            // A 400 result with no payload is reported through WarningView with its code.
            if (obj == null && result == 400) {
                new WarningView().toast(context, result, null);
            }
            if (result == 0) {
                DnAck loginResult = (DnAck) obj;
                // Only a non-null ack with rc 0 counts as success. A non-null ack with another rc
                // shows its error message, and a null ack with result 0 shows nothing.
                if (loginResult != null && loginResult.getRc() == 0) {
                    PhotoUploadDB.getInstance().deleteUserFeedBackMenu("JDD" + "_" + appraisal.getVin() + "_" + appraisal.getSno());
                    PhotoUtil.getInstance().deletePhotoByCasename(casename);
                    int index = appraisalList.indexOf(appraisal);
                    // indexOf returns -1 when the record is no longer in the list, and then
                    // nothing is removed.
                    if (index >= 0) {
                        removeFromListview(appraisalList, index);
                    }
                    YXFile.writeLog("清空已提交数据casename = " + casename);
                } else if (loginResult != null) {
                    new WarningView().toast(context, loginResult.getErrMsg());
                }
            } else {
                new WarningView().toast(context, result, null);
            }
        }
    }
    
    /**
     * 将删除的条目从列表中移除，并重新设置adapter
     */
    private void removeFromListview(List<Appraisal> userFeedBackReplyList, int position) {
        // Every adapter built here shares this same list object, so removing by index also changes
        // the list a pending informer searches later. The new adapter gets the reduced size as its
        // count, so 5 records minus one gives a count of 4. Setting it on the ListView redraws
        // every row.
        userFeedBackReplyList.remove(position);
        ada = new MaintainListViewAdapter(context, userFeedBackReplyList.size(), userFeedBackReplyList, isSave, listView);
        listView.setAdapter(ada);
        ada.notifyDataSetChanged();
    }
    
    /**
     * 将拼图的小图片取消选中
     */
    private void setComposeSmallPictureUnselect(String photoname) {
        // Composed pictures are stored as <name>_1 to <name>_6. Each index whose size is nonzero
        // is hashed from the compose directory and unmarked in the offline store, and indexes with
        // size 0 are skipped.
        for (int k = 1; k <= 6; k++) {
            if (PhotoUtil.getInstance().getPhotoSizeCompose(photoname + "_" + k) != 0) {
                String strMd5 = MD5Utils.getFileMD5String(new File(Constant.FILE_IMAGE_DIR_COMPOSE + photoname + "_" + k + ".jpg"));
                OfflinePhotoDB.getInstance().setPhotoUnselect(strMd5);
            }
        }
    }
}
