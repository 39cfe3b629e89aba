/*
 * Adds a long id, 0 until set, to DnAck's rc and errMsg.
 */
package com.raltaro.framework.common;

/**
 * 带记录id的应答
 */
public class DnAckWithId extends DnAck {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
