/*
 * Keeps feedback replies in the local formuserfeedbackreply table through two routes. DBUtils
 * operates on the raw table by column name to clear it, mark rows read and delete by reply time.
 * The LitePal model FormUserFeedBackReply with DataSupport saves rows, updates state and lists
 * them. CREATE_TABLE_USERFEEDBACK_REPLY builds the schema from the AckUserFeedBackReplyColumns
 * names, giving yx_id as an integer primary key and every other column as TEXT. The class is a
 * lazily created singleton. LoginInformer walks replyIds with index and sends one read-reply
 * request per id, only after the previous one succeeded.
 */
package com.raltaro.userfeedbackreply;

import android.content.ContentValues;
import android.util.Log;

import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;
import com.raltaro.litepal.FormUserFeedBackReply;
import com.raltaro.readfeedbackreply.ReadFeedBackReply;
import com.raltaro.readfeedbackreply.ReadFeedBackReplyProtocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UserFeedBackReplyDB extends DBTableManager {
    private static UserFeedBackReplyDB mInstance = null;
    /**
     * The reply ids that LoginInformer sends one at a time; index is the position of the id sent
     * last.
     */
    private ArrayList<Integer> replyIds;
    private int index;
    /**
     * User FeedBacks columns interface.
     */
    public interface AckUserFeedBackReplyColumns extends Database.BaseIdColumns {
        String TABLE_FEEDBACK_ID = "feedbackid";
        String TABLE_FEEDBACK_CONTENT = "feedbackcontent";
        String TABLE_ISOWNER = "isowner";
        String TABLE_REPLYID = "replyid";
        String TABLE_REPLYCONTENT = "replycontent";
        String TABLE_MSG_TYPE = "msgtype";
        String TABLE_ADD_STATE = "state";
        String TABLE_READ = "read";
        
        String TABLE_LPN = "lpn";
        String TABLE_NAME= "name";
        String TABLE_SIM = "sim";
        String TABLE_REASON= "reason";
        String TABLE_UID= "uid";
        
        String TABLE_FEEDBACKTIME= "feedbacktime";
        String TABLE_REPLYTIME= "replytime";
    }

    /**
     * User FeedBack Reply DB table
     */
    public static final String TABLE_USERFEEDBACK_REPLY = "formuserfeedbackreply";
    /**
     * The column names must match the fields LitePal maps from FormUserFeedBackReply, because both
     * access routes work on this same table. With TEXT affinity, numbers such as read and state
     * are stored as text.
     */
    public static final String CREATE_TABLE_USERFEEDBACK_REPLY = "CREATE TABLE  IF NOT EXISTS " + TABLE_USERFEEDBACK_REPLY + " ("
            + "yx_id" 		+ " INTEGER PRIMARY KEY," 
            + AckUserFeedBackReplyColumns.TABLE_FEEDBACKTIME 	+ " TEXT," 
            + AckUserFeedBackReplyColumns.TABLE_REPLYTIME 	+ " TEXT," 
            + AckUserFeedBackReplyColumns.TABLE_READ 	+ " TEXT," 
            
            + AckUserFeedBackReplyColumns.TABLE_FEEDBACK_ID 	+ " TEXT," 
            + AckUserFeedBackReplyColumns.TABLE_FEEDBACK_CONTENT 	+ " TEXT," 
            + AckUserFeedBackReplyColumns.TABLE_REPLYID 		+ " TEXT,"
            + AckUserFeedBackReplyColumns.TABLE_MSG_TYPE			+ " TEXT," 
            + AckUserFeedBackReplyColumns.TABLE_ADD_STATE 		+ " TEXT," 
            + AckUserFeedBackReplyColumns.TABLE_LPN 		+ " TEXT," 
            + AckUserFeedBackReplyColumns.TABLE_SIM			+ " TEXT," 
            + AckUserFeedBackReplyColumns.TABLE_NAME			+ " TEXT,"
            + AckUserFeedBackReplyColumns.TABLE_REASON 		+ " TEXT," 
            
            + AckUserFeedBackReplyColumns.TABLE_UID         + " TEXT," 
            + AckUserFeedBackReplyColumns.TABLE_ISOWNER 		+ " TEXT,"
            
            + AckUserFeedBackReplyColumns.TABLE_REPLYCONTENT 		+ " TEXT" 
            +")";

    private UserFeedBackReplyDB(){};

    public static UserFeedBackReplyDB getInstance() {
        if (mInstance == null) {
            mInstance = new UserFeedBackReplyDB();
        }
        return mInstance;
    }

    /**
     * Only the static reference is dropped; the table contents stay, and the next getInstance
     * builds a new object.
     */
    public void clearInstance(){
        if (mInstance != null) {
            mInstance = null;
        }
    }

    public void saveData(String vehicleId, String vid, int flag) {

    }

    /**
     * 清空表中的数据
     */
    public void cleanData() {
        DBUtils.getInstance().clearTable(TABLE_USERFEEDBACK_REPLY);
    }
    

    /**
     * 设置本地反馈已读
     * @param read
     */
    public void updateData(int read) {
        ContentValues cv = new ContentValues();
        cv.put(AckUserFeedBackReplyColumns.TABLE_READ, read);
        // The read column and 0 are passed to updateTable as the row filter, so updateData(1)
        // targets rows whose read is still 0.
        DBUtils.getInstance().updateTable(TABLE_USERFEEDBACK_REPLY, cv, AckUserFeedBackReplyColumns.TABLE_READ,0);
    }

    /**
     * 刷新数据
     * @param state
     * @param replyTime
     */
    public void updateDataState(int state,String replyTime) {

        // Only state is set on this model, so updateAll changes that single column on every row
        // whose replyTime equals the argument. For example, state 2 writes "2" to all rows with
        // that reply time.
        FormUserFeedBackReply formUserFeedBackReply = new FormUserFeedBackReply();
        formUserFeedBackReply.setState(state+"");
        formUserFeedBackReply.updateAll("replyTime=?",replyTime);
    }

    public boolean saveUserFeedBackReply(FormUserFeedBackReply userFeedBackReply) throws UnsupportedEncodingException{
        // Every listed field is copied into a new model and that copy is saved, so each call
        // inserts another row. A second call with the same reply adds a duplicate. The method
        // always returns true.
        FormUserFeedBackReply formUserFeedBackReply =  new FormUserFeedBackReply();
        formUserFeedBackReply.setFeedbackId(userFeedBackReply.getFeedbackId());
        formUserFeedBackReply.setFeedbackContent(userFeedBackReply.getFeedbackContent());
        formUserFeedBackReply.setReplyId(userFeedBackReply.getReplyId());
        formUserFeedBackReply.setReplyContent(userFeedBackReply.getReplyContent());
        formUserFeedBackReply.setRead(userFeedBackReply.getRead());
        formUserFeedBackReply.setFeedbackTime(userFeedBackReply.getFeedbackTime());
        formUserFeedBackReply.setReplyTime(userFeedBackReply.getReplyTime());
        formUserFeedBackReply.setTag(userFeedBackReply.getTag());
        formUserFeedBackReply.setMsgType(userFeedBackReply.getMsgType());
        formUserFeedBackReply.setState(userFeedBackReply.getState());
        formUserFeedBackReply.setLpn(userFeedBackReply.getLpn());
        formUserFeedBackReply.setName(userFeedBackReply.getName());
        formUserFeedBackReply.setSim(userFeedBackReply.getSim());
        formUserFeedBackReply.setReason(userFeedBackReply.getReason());
        formUserFeedBackReply.setUid(userFeedBackReply.getUid());
        formUserFeedBackReply.setIsOwner(userFeedBackReply.getIsOwner());
        formUserFeedBackReply.save();
        return true;
    }
    /**
     * 根据回复时间删除用户互动一条信息
     */
    public void deleteUserFeedBackMenu(String menu) {
        // The argument is a reply time, matched against the replytime column; every row with that
        // time is removed.
        DBUtils.getInstance().DeleteDataByStr(TABLE_USERFEEDBACK_REPLY,AckUserFeedBackReplyColumns.TABLE_REPLYTIME,menu);
    }
    /**
     * 按回复时间倒序查询所有用户互动回复信息
     */
    public List<FormUserFeedBackReply> getUserFeedBackReplyList() {
        // The column is TEXT, so "desc" orders by string comparison of the reply times.
        return DataSupport.order("replyTime desc").find(FormUserFeedBackReply.class);
    }


    /**
     * Callback for ReadFeedBackReplyProtocol that chains the requests for replyIds one after
     * another.
     */
    private class LoginInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            if(result == 0){
                ReadFeedBackReply loginResult = (ReadFeedBackReply) obj;
                if(null != loginResult && 0 == loginResult.getRc()){
                    // Each success with rc 0 moves to the next id and sends it with a new
                    // informer. For ids [5, 8, 9], after 5 index becomes 1 and 8 is sent; after 9
                    // index reaches 3, equal to the size, so the chain stops. Any other rc, or a
                    // null result, also ends the chain.
                    index++;
                    if (index < replyIds.size()) {
                        ReadFeedBackReplyProtocol.getInstance().startReadFeedBackReply(replyIds.get(index), new LoginInformer());
                    }
                }else if(null != loginResult && 1 == loginResult.getRc()){
                }
            }else{
                // A non-zero result ends the chain after logging the code.
                Log.i("userfeedback","result"+result);
            }
        }
    }

}
