/*
 * Extends DnAck with the list that GetRescueRemarkProtocol fills from a reply's "remarks" array,
 * and setRemarks keeps the given list without copying it.
 */
package com.raltaro.jcenterprise.rescue;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * 救援评价应答信息
 */
public class DnGetRescueRemarkAck extends DnAck {
    private ArrayList<FormRemarkInfo> remarks;

    public ArrayList<FormRemarkInfo> getRemarks() {
        return remarks;
    }

    public void setRemarks(ArrayList<FormRemarkInfo> remarks) {
        this.remarks = remarks;
    }
}
