package com.raltaro.jcenterprise.shangdai.reportmodel;

/**
 * 服务统计中一个服务站的明细，与 GetServiceCount2.AgencyListBean.StationUnReservationBean 相同（AgencyList 中用此名）。
 */
public class StationUnReservation extends GetServiceCount2.AgencyListBean.StationUnReservationBean {
}
