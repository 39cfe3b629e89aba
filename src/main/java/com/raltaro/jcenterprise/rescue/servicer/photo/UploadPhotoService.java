/*
 * Uploads queued photos to the server one at a time in the background. onCreate and each non-null
 * onStartCommand fill mUploadLists from PhotoUploadDB. onStartCommand calls startSend only when
 * sending is not already running, the network is connected and the queue is not empty. onSend
 * takes the head of the queue, startTask posts it through an HttpImageTask, and ImageUrlHandler
 * reads the returned DnAck. A success removes the head and calls onSend again at once, so uploads
 * run back to back; a failure calls stopSend and moves the head to the tail.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.UploadService;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.litepal.FormPhotoUpload;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class UploadPhotoService extends UploadService {
    private static final String TAG = UploadPhotoService.class.getSimpleName();
    private String mUploadPhotoName;
    private static final int SEND_PERIOD = 300;
    private ImageUrlHandler mHandler;
    /**
     * Photo names without the ".jpg" extension; the head is the photo being uploaded, and
     * mUploadPhotoName holds it while the task runs.
     */
    private LinkedList<String> mUploadLists = null;// 待上传照片队列
    private HttpImageTask asyncTask;

    public UploadPhotoService() {
    }

    private class ImageUrlHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A null msg.obj means the task got no usable reply, and it is handled like a failed
            // upload.
            DnAck dnResult = (DnAck) msg.obj;
            if (dnResult == null) {
                YLog.e("service", mUploadPhotoName + "dnResult = null");
                stopSend();
                // Moves the failed head to the tail so the next run starts with another photo,
                // e.g. [a, b, c] with a failing becomes [b, c, a]; with a single entry the
                // rotation would change nothing.
                if (mUploadLists.size() != 1) {
                    mUploadLists.add(mUploadPhotoName);
                    mUploadLists.removeFirst();
                }
            } else {
                int ack = dnResult.getRc();
                if (ack == 0) {
                    // Names containing "JDD" keep their row and file and are only flagged with
                    // isupload = 1; every other photo is deleted from PhotoUploadDB and from
                    // storage.
                    if (!mUploadPhotoName.contains("JDD")) {
                        PhotoUploadDB.getInstance().delePhoto(mUploadPhotoName);
                        PhotoUtil.getInstance().deletePhoto(mUploadPhotoName);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("isupload", 1);
                        DataSupport.updateAll(FormPhotoUpload.class, values,
                                "photoname = ?", mUploadPhotoName);
                    }
                    // 队首照片已上传，移除
                    	if(mUploadLists.size()>0){
	                		mUploadLists.removeFirst();
    					}
                    
                    YLog.e("service", mUploadPhotoName + "上传完毕");
                    // Starts the next photo at once instead of waiting for the timer.
                    onSend();
                } else {
                    YLog.e("service", mUploadPhotoName
                            + "ack != 0");
                    stopSend();

                    // list中只有一张图片时不做移除操作
                    if (mUploadLists.size() != 1) {
                        mUploadLists.add(mUploadPhotoName);
                        mUploadLists.removeFirst();
                    }
                }
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        initTimer(SEND_PERIOD);
        mUploadLists = new LinkedList<String>();
        // The queue starts with the photos the database still lists as not uploaded.
        PhotoUploadDB.getInstance().getUnuploadPhoto(mUploadLists);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        // After a sticky restart the system passes a null intent, which skips both the reload and
        // the start here.
        if (intent != null) {

            PhotoUploadDB.getInstance().getUnuploadPhoto(mUploadLists);
            Log.e("list0927", mUploadLists.size() + "");
            if (!isRunFlag() && NetWork.isNetWorkConnected(this)) {

                if (mUploadLists.size() > 0) {
                    startSend();
                }

            }
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    @Override
    protected void onSend() {
        // An empty queue ends the sending run.
        if (mUploadLists.size() == 0) {
            stopSend();
        } else {
            getUploadItem();
        }
    }

    private void getUploadItem() {

        /**
         * 上传前，先检查图片是否存在，大小为0的图片从队列中移除
         */
        ArrayList<String> delArray = new ArrayList<String>();
        // Drops entries whose photo size is 0 before one is chosen, so they are never sent;
        // removeAll removes every copy of such a name.
        for (int i = 0; i < mUploadLists.size(); i++) {

            long size = PhotoUtil.getInstance().getPhotoSize(
                    mUploadLists.get(i));
            if (size == 0) {
                delArray.add(mUploadLists.get(i));
            }
        }

        mUploadLists.removeAll(delArray);

        // The loop breaks after its first pass, so only index 0 is uploaded; if filtering emptied
        // the queue, no task starts.
        for (int i = 0; i < mUploadLists.size(); i++) {
            mUploadPhotoName = mUploadLists.get(i);
            YLog.i(TAG, "load is " + mUploadPhotoName);
            startTask();
            break;
        }
    }

    /**
     * Posts the file FILE_IMAGE_DIR + name + ".jpg" under the key name + ".jpg" to the
     * DFUploadFileServlet path of the configured server, with no other parameters. A new handler
     * and task are made for each upload, and the reply arrives in ImageUrlHandler.handleMessage.
     */
    private void startTask() {
        String url = PrefsSys.getIP() + "DFUploadFileServlet";
        Map<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<String, File>();
        File headFile2 = new File(Constant.FILE_IMAGE_DIR + mUploadPhotoName
                + ".jpg");
        files.put(mUploadPhotoName + ".jpg", headFile2);
        mHandler = new ImageUrlHandler();
        asyncTask = new HttpImageTask(mHandler);

        asyncTask.execute(url, params, files);
    }

    @Override
    public void onDestroy() {
        stopSend();
        super.onDestroy();
    }

    @Override
    protected void className() {
        YLog.v("service", "uploadphotoservice");
    }
}
