package com.raltaro.framework.timer;

/**
 * 定时器到期回调
 */
public interface TimerListener {

    /**
     * 每个周期到达时在主线程调用
     *
     * @param obj 触发的定时器
     */
    public void onPeriod(Object obj);
}
