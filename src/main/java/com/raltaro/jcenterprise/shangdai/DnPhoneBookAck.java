/*
 * Response model for the phone book request. GetListProtocol fills it from JSON through
 * GsonUtils.parseJSON, on top of the fields it gets from DnAck.
 */
package com.raltaro.jcenterprise.shangdai;

import com.google.gson.annotations.Expose;
import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;
import java.util.List;

public class DnPhoneBookAck extends DnAck {
    @Expose
    private Object datas;
    @Expose
    private List<OrgInfoList> orgInfoList = new ArrayList<>();

    public Object getDatas() {
        return datas;
    }

    public void setDatas(Object datas) {
        this.datas = datas;
    }

    public List<OrgInfoList> getOrgInfoList() {
        return orgInfoList;
    }

    public void setOrgInfoList(List<OrgInfoList> orgInfoList) {
        this.orgInfoList = orgInfoList;
    }
}
