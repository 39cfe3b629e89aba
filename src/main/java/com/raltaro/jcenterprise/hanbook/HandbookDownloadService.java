/*
 * Runs the handbook download queue kept in HandbookDB, one file at a time. A start request reloads
 * the queue. If a download is already running, the request only notifies the handler registered
 * through addHandler. Otherwise it calls startSend when there is a network connection and at least
 * one queued row. Each onSend reloads the queue, calls stopSend if the queue is empty, or else
 * starts a HandbookDownloadAsync for the head row's url and gives it mHandler. Any message on
 * mHandler schedules the next onSend one second later, so the queue drains until it is empty.
 */
package com.raltaro.jcenterprise.hanbook;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.raltaro.framework.network.NetWork;
import com.raltaro.jcenterprise.UploadService;
import com.raltaro.litepal.FormHandbook;

import java.util.List;
import java.util.concurrent.Executors;

//下载服务
public class HandbookDownloadService extends UploadService {

    /**
     * The value is 60 * 60 = 3600 and is handed to initTimer in onCreate.
     */
    private static final int SEND_PERIOD = 60 * 60;//定时器默认下载时间
    private HandbookDownloadAsync mAsyncTask;//下载线程
    private List<FormHandbook> currentDownload;//下载数据
    /**
     * Static, so one registered handler is shared by every instance of the service; it receives
     * what = 2 when a start request arrives during a running download.
     */
    public static Handler handler2;
    /**
     * HandbookDownloadAsync gets this handler. Each message schedules onSend one second later,
     * without blocking the main thread; onSend takes the next head of the queue.
     */
    private Handler mHandler = new Handler() {//收到消息后延时继续下载
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSend();
                }
            }, 1000);
        }

    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initTimer(SEND_PERIOD);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent; the queue is then neither
        // reloaded nor started.
        if (intent == null) {
            return START_STICKY;
        }
        currentDownload = HandbookDB.getInstance().getCurrentDownload();
        // No second download is started here; if no handler has been registered, the request is
        // silently dropped.
        if (isRunFlag()) {//下载已开始
            Message message=new Message();
            message.what=2;
            if (handler2!=null){
                handler2.sendMessage(message);
            }
        } else {
            if (NetWork.isNetWorkConnected(this)) {
                // Without a connection or with an empty queue nothing starts, and the request is
                // lost until the next start command.
                if (currentDownload.size() > 0) {
                    startSend();
                }
            }
        }
        return START_STICKY;
    }

    @Override
    protected void className() {

    }

    @Override
    protected void onSend() {//定时器定时下载，通过handler回调
        // Reloading each round picks up rows the adapter queued since the last round; only index 0
        // is downloaded per round.
        currentDownload = HandbookDB.getInstance().getCurrentDownload();
        if (currentDownload.size() == 0) {
            stopSend();
        } else {
            mAsyncTask = new HandbookDownloadAsync(getApplicationContext(), mHandler, currentDownload.get(0).getUrl());
            mAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }
    public static void addHandler(Handler handler){
        handler2=handler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSend();
        // Removes any pending delayed onSend, so no new task starts after the service is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        try {
            // Null when onSend never started a task, for example because the queue was empty.
            if (mAsyncTask != null) {
                mAsyncTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
