/*
 * Runs one asynchronous JSON POST at a time and reports its outcome through an Informer.
 * doBaseRequest encodes the parameters as UTF-8, hands them to an HttpTaskByString together with a
 * Handler, and arms a Timer. Whichever comes first, the handler receiving the task's message or
 * the timer expiring, calls stopRequest and then passes an ack code and the parsed result to the
 * informer. mRunFlag is the state both paths share: it blocks a second request while one is
 * running and makes stopRequest act only once. Ack code 1 marks a parse failure and 3 a timeout;
 * other codes come from the task's message.
 */
package com.raltaro.framework.http;

import android.os.Handler;
import android.os.Message;

import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.Parser;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.jcenterprise.common.Config;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http协议
 */
public class HttpProtocol {

    private static final String TAG = HttpProtocol.class.getSimpleName();

    /**
     * Result code of the last request: msg.what from the task, changed to 1 on a parse error or to
     * 3 on timeout.
     */
    private int mAckType;
    private ProtocolStringHandler mStringHandler = null;
    private Parser<? extends AppType> mParser = null;
    private HttpTaskByString mHttpStringTask = null;
    private Timer mMonitorTmr = null;
    private TimerListener mMonitorListener = null;
    private Informer mInformer = null;
    /**
     * Timeout in seconds. A value of 0 is replaced by the default 30 when the timer starts.
     */
    private int mOverTime = 30;
    private boolean mRunFlag = false;

    /**
     * HttpProtocol构造函数
     */
    public HttpProtocol() {
    }

    /**
     * 启动超时监控，超时后通知超时并停止请求
     */
    private void startMonitorTimer() {
        // The timer and listener are built lazily. stopRequest nulls both, so every request gets
        // fresh ones.
        if (mMonitorTmr == null) {
            mMonitorTmr = new Timer();
            mMonitorListener = new TimerListener() {
                @Override
                public void onPeriod(Object appType) {
                    // A timeout is ignored once the request has stopped. It is also always ignored
                    // when Config.mIsDebug is true, so debug builds wait for the task however long
                    // it takes.
                    if (mRunFlag && !Config.mIsDebug) {
                        mAckType = 3;
                        try {
                            if (mInformer != null) {
                                mInformer.informer(mAckType, null);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        stopRequest();
                    }
                }
            };
        }

        if (mOverTime == 0) {
            mOverTime = 30;
        }

        // With the default of 30 seconds, the timer is started with 30000 ms.
        mMonitorTmr.start(mOverTime * 1000, mMonitorListener);
    }

    /**
     * 设置监控时间，默认为30
     *
     * @param second 超时时间
     */
    protected void setMonitorTime(int second) {
        mOverTime = second;
    }

    /**
     * 设置AckType
     *
     * @param ackType 事件返回码
     */
    protected void setAckType(int ackType) {
        mAckType = ackType;
    }

    /**
     * 获取AckType
     *
     * @return 事件返回码
     */
    public int getAckType() {
        return mAckType;
    }

    /**
     * Delegates straight to doBaseRequest; the mMethod argument is not passed on.
     */
    protected boolean doRequest(String url, String mMethod, org.json.JSONObject params, int mRetry, int mTimeout, Parser<? extends AppType> parser, Informer informer) throws JSONException {
        return this.doBaseRequest(url, params, mRetry, mTimeout, parser, informer);
    }

    /**
     * Returns false without doing anything when a request is already running, and true once the
     * task and timer are started. A null params throws NullPointerException.
     */
    protected boolean doBaseRequest(String url, org.json.JSONObject params, int mRetry, int mTimeout, Parser<? extends AppType> parser, Informer informer) throws JSONException {
        boolean reState = false;
        byte[] data = null;
        if (!mRunFlag) {
            try {
                // Every Java platform must support UTF-8, so this catch is not reached in practice
                // and data is set.
                data = params.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (data != null) {
                // The flag is raised before the task starts, so both the timer and the handler see
                // a running request.
                mRunFlag = true;
                mParser = parser;
                mInformer = informer;
                YLog.v(TAG, url + " : " + params.toString());

                mStringHandler = new ProtocolStringHandler();
                mHttpStringTask = new HttpTaskByString(mStringHandler);
                mHttpStringTask.execute(data, url, mRetry, mTimeout);
                // The timer starts after the task, so the timeout counts from when the task was
                // handed its data.
                startMonitorTimer();
                reState = true;
            }
        }
        return reState;
    }

    /**
     * 停止请求过程
     * @return true停止,false不需要停止
     */
    protected boolean stopRequest() {
        // Returns true only for the first call after a start. Later calls find mRunFlag false and
        // do nothing, which stops the timer path and the handler path from tearing down twice.
        boolean reFlag = false;
        if (mRunFlag) {
            mRunFlag = false;

            if (mHttpStringTask != null) {
                // Cancels the task, calls its onCancelled directly, then drops the reference.
                mHttpStringTask.cancel(true);
                mHttpStringTask.onCancelled();
                mHttpStringTask = null;
            }

            if (mMonitorTmr != null) {
                if (mMonitorTmr.isRunning()) {
                    mMonitorTmr.stop();
                }
                mMonitorTmr = null;
            }

            if (mMonitorListener != null) {
                mMonitorListener = null;
            }
            reFlag = true;
        }
        return reFlag;
    }

    /**
     * 协议返回解析Handler
     */
    private class ProtocolStringHandler extends Handler {

        /**
         * Runs on the thread whose Looper the handler was created on, which is the thread that
         * called doBaseRequest. Stopping first cancels the timer, so no timeout report follows,
         * and clears mRunFlag, so the informer may start a new request.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAckType = msg.what;

            stopRequest();

            AppType obj = null;

            switch (msg.what) {
                case 0:
                    String tmp = null;
                    try {
                        // For code 0, msg.obj must be a String; any other type raises
                        // ClassCastException, which is not caught here.
                        tmp = (String) msg.obj;
                        // A null body or a missing parser leaves obj null while the ack code stays
                        // 0.
                        if (tmp != null && mParser != null) {
                            obj = mParser.parse(tmp);
                        }
                    } catch (IOException e) {
                        // A parse failure turns the success code into 1, and the informer then
                        // gets a null object.
                        mAckType = 1;
                        e.printStackTrace();
                    } catch (JSONException e) {
                        mAckType = 1;
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }


            try {
                if (mInformer != null) {
                    // The informer is called for every code, with obj non-null only after a
                    // successful parse.
                    mInformer.informer(mAckType, obj);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
