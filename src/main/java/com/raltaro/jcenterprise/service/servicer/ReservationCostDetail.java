/*
 * Holds a reservation's cost details as a DnAck reply carrying a list of order headers, each with
 * only a totleAmt string.
 */
package com.raltaro.jcenterprise.service.servicer;

import com.raltaro.framework.common.DnAck;

import java.util.List;

/**
 * 预约单费用明细
 */

public class ReservationCostDetail extends DnAck {

    /**
     * Null until set; GetServiceMoneyProtocol always sets a list, which is empty when the reply
     * had none.
     */
    private List<SmOrderHeaderListBean> smOrderHeaderList;

    public List<SmOrderHeaderListBean> getSmOrderHeaderList() {
        return smOrderHeaderList;
    }

    public void setSmOrderHeaderList(List<SmOrderHeaderListBean> smOrderHeaderList) {
        this.smOrderHeaderList = smOrderHeaderList;
    }

    public static class SmOrderHeaderListBean {
        private String totleAmt;

        public String getTotleAmt() {
            return totleAmt;
        }

        public void setTotleAmt(String totleAmt) {
            this.totleAmt = totleAmt;
        }
    }
}
