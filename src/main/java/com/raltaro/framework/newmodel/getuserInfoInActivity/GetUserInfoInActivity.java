/*
 * Gson target for a user's state within one activity. score stays null when the reply has no score
 * object, so check it before reading its fields.
 */
package com.raltaro.framework.newmodel.getuserInfoInActivity;

import com.raltaro.framework.common.AppType;

/**
 * getUserInfoInActivity.do 的应答：报名状态与成绩（gson按字段名解析）
 */
public class GetUserInfoInActivity implements AppType {

    private Integer rc;
    private String errMsg;
    private Integer status;
    private Score score;

    public Integer getRc() {
        return rc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Integer getStatus() {
        return status;
    }

    public Score getScore() {
        return score;
    }
}
