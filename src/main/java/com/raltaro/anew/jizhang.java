/*
 * Only reorders the constructor arguments into Data_jizhang's order of type, time, fee, remark and
 * aid.
 */
package com.raltaro.anew;

import com.raltaro.jcenterprise.Data_jizhang;

/**
 * 记账本中按车牌分组后的一条记录(Data_jizhang)，参数按 aid、金额、类型、备注、时间的顺序给出。
 */
public class jizhang extends Data_jizhang {

    public jizhang(int aid, int fee, byte type, String remark, String time) {
        super(type, time, fee, remark, aid);
    }
}
