/*
 * Callback that hands a result code and a parsed object back to the caller.
 */
package com.raltaro.framework.common;

import java.io.IOException;

/**
 * 通知，消息从协议中返回，由调用者处理
 *
 *
 */
public interface Informer {

    public void informer(int what, AppType obj) throws IOException;

}
