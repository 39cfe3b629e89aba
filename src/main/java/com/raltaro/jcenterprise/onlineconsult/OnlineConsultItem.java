package com.raltaro.jcenterprise.onlineconsult;

/**
 * 咨询列表中的一项，即一条在线咨询（与 OnlineConsultDetail.OnlineConsultingListBean 相同）。
 */
public class OnlineConsultItem extends OnlineConsultDetail.OnlineConsultingListBean {
}
