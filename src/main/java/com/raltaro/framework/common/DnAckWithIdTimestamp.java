/*
 * Extends DnAck directly, not DnAckWithId, so it carries no id field.
 */
package com.raltaro.framework.common;

/**
 * 带服务器时间戳的应答
 */
public class DnAckWithIdTimestamp extends DnAck {

    private String timestamp;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
