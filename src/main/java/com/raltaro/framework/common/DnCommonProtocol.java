/*
 * Response body that adds a server timestamp string to the fields inherited from DnAck.
 */
package com.raltaro.framework.common;

/**
 * 通用应答：返回码、错误信息和服务器时间戳
 */
public class DnCommonProtocol extends DnAck {

    private String timestamp;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
