/*
 * Posts one Runnable to a main-looper Handler and has it repost itself, so ticks run on the main
 * thread whichever thread called start.
 */
package com.raltaro.framework.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程周期定时器：start后每隔指定毫秒回调一次onPeriod，直到stop；再次start会按新周期重新计时
 */
public class Timer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TimerListener mListener;
    private int mPeriod;
    private boolean mRunning = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Catches a tick that is already running when stop is called, because removeCallbacks
            // only clears ticks that are still queued.
            if (!mRunning) {
                return;
            }
            // 先安排下一周期，回调中调用stop或start可取消或替换它
            mHandler.postDelayed(this, mPeriod);
            if (mListener != null) {
                mListener.onPeriod(Timer.this);
            }
        }
    };

    public Timer() {
    }

    public Timer(TimerListener listener) {
        mListener = listener;
    }

    public void start(int period) {
        // Calling stop first clears any queued tick, so a restart never leaves two chains running.
        stop();
        mPeriod = period;
        mRunning = true;
        // The first tick arrives one period after start, not immediately. For example, start(1000)
        // fires at 1 s, 2 s, 3 s, and so on.
        mHandler.postDelayed(mTick, period);
    }

    public void start(int period, TimerListener listener) {
        mListener = listener;
        start(period);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public boolean isRunning() {
        return mRunning;
    }
}
