/*
 * Plain response bean that the other responses extend; its fields are filled through setters and
 * default to 0 and null.
 */
package com.raltaro.framework.common;

/**
 * 协议应答基类：rc 为返回码（0 成功），errMsg 为错误信息
 */
public class DnAck implements AppType {

    private int rc;
    private String errMsg;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
