/*
 * Adds lpn to the record fields Data_jizhang keeps; lpn is set only in the constructor and has no
 * setter.
 */
package com.raltaro.anew;

import com.raltaro.jcenterprise.Data_jizhang;

/**
 * 本地记账本表 jizhangben 的一行：一条记录(Data_jizhang)加上车牌。
 */
public class jizhangben extends Data_jizhang {
    private String lpn;

    public jizhangben(byte type, String time, int fee, String remark, String lpn, int aid) {
        super(type, time, fee, remark, aid);
        this.lpn = lpn;
    }

    public String getLpn() {
        return lpn;
    }
}
