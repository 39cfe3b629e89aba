package com.raltaro.jcenterprise.onlineconsult;

import com.raltaro.framework.common.DnAck;

/**
 * addOnlineConsulting.do 等在线咨询请求的应答。
 */
public class DnOnlineConsultProtocol extends DnAck {

    private String msg;
    private String head;
    private String replyTime;
    private long id;
    private String ct;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }
}
