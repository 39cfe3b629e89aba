/*
 * Abstract callback that receives a string through onEvent and has a package-visible running flag.
 */
package com.raltaro.framework.db;

/**
 * 数据改变监听
 */
public abstract class DBDataChangedListener {

    boolean mIsRunning = false;

    public DBDataChangedListener() {

    }

    public abstract void onEvent(String infor);
}
