/*
 * Abstract base for background services that call onSend on a repeating timer. A subclass calls
 * initTimer(periodTime) to start the cycle. On each tick the timer re-arms for mPeriodTime
 * seconds, and if mRunFlag is false and the network is connected, it sets the flag and calls
 * onSend. stopSend clears the flag so that a later tick may send again, while startSend sends at
 * once and sets the flag.
 */
package com.raltaro.jcenterprise;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;

/**
 *
 * @ FileName: UploadService.java
 *
 * @ Description: 	此服务为上传服务，有关系上传封装了定时执行功能，只需将要定时执行的方法放到onSend()方法中即可，由服务自动执行
 *
 *
 */
public abstract class UploadService extends Service {

	private Timer mTimer = null;
	private TimerListener mTimerListener = null; // timer监听 响应函数

	private int mPeriodTime;
	private boolean mRunFlag;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private void initTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimerListener = new TimerListener() {

				@Override
				public void onPeriod(Object event) {
					// The timer re-arms at the start of each tick, so a change made with
					// setPeriodTime takes effect from the next period.
					mTimer.start(mPeriodTime * 1000, mTimerListener);
					className();
					YLog.v("service", "time is  up runflag is " + mRunFlag);
					if (!mRunFlag) {
						if (NetWork.isNetWorkConnected(UploadService.this)) {
							mRunFlag = true;
							onSend();
						}
					}
				}
			};
		}
	}
	
	protected void startSend(){
		onSend();
		mRunFlag = true;
	}

	/**
	 * Calls start twice, first with a 1000 ms delay and then with the period delay; a periodTime
	 * of 0 becomes 30 seconds, which gives a 30000 ms delay.
	 */
	protected void initTimer(int periodTime) {

		if (mTimer == null) {
			initTimer();
		}
		mTimer.start(1000, mTimerListener);
		if (periodTime == 0) {
			mPeriodTime = 30;
		} else {
			mPeriodTime = periodTime;
		}
		mTimer.start(mPeriodTime * 1000, mTimerListener);
	}
	
	protected void stopSend(){
		mRunFlag = false;
	}
	
	protected void setPeriodTime(int second){
		mPeriodTime = second;
	}
	
	/**
	 * 有关上传的具体操作
	 */
	protected abstract void onSend();

	/**
	 * 上传服务的类名
	 */
	protected abstract void className();

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is stopped before the reference is dropped, so it does not keep ticking into a
		// destroyed service.
		if (mTimer != null) {
			if (mTimer.isRunning()) {
				mTimer.stop();
			}
			mTimer = null;
		}
		if (mTimerListener != null) {
			mTimerListener = null;
		}
	}

	public boolean isRunFlag() {
		return mRunFlag;
	}

}
