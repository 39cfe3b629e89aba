/*
 * Response model for the service count report, filled reflectively through private fields that
 * have no setters. The top level holds the overall totals and agencyList, with one AgencyListBean
 * per agency. Each agency holds its own totals plus seven per-station lists, and each station
 * holds its orders. Callers walk the tree top-down through the getters. Mapping is by field name,
 * so every field name, including the underscored station_ lists and spellings such as unReapir,
 * must stay exactly equal to its JSON key, or that field silently keeps its default.
 */
package com.raltaro.jcenterprise.shangdai.reportmodel;

import com.raltaro.framework.common.AppType;

import java.util.List;

/**
 * getServiceCount.do 的应答：服务统计的各项未完成数，以及每个代理商下按服务站分列的明细。
 * 由 Gson 按字段名填充。
 */
public class GetServiceCount2 implements AppType {

    /**
     * Primitive int fields read as 0 when the key is missing, so a missing count cannot be told
     * apart from a real zero.
     */
    private int rc;
    private String errMsg;
    private int unComplaint;
    private int unRescue;
    private int unUrgentOrder;
    private int unReservation;
    private int unAppraisal;
    private int unBigTotal;
    private int unReapir;
    private int registerNum;
    private int onlineNum;
    private String csi;
    /**
     * This is null when the response omits it, so callers must check before iterating.
     */
    private List<AgencyListBean> agencyList;

    public int getRc() {
        return rc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getUnComplaint() {
        return unComplaint;
    }

    public int getUnRescue() {
        return unRescue;
    }

    public int getUnUrgentOrder() {
        return unUrgentOrder;
    }

    public int getUnReservation() {
        return unReservation;
    }

    public int getUnAppraisal() {
        return unAppraisal;
    }

    public int getUnBigTotal() {
        return unBigTotal;
    }

    public int getUnReapir() {
        return unReapir;
    }

    public int getRegisterNum() {
        return registerNum;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public String getCsi() {
        return csi;
    }

    public List<AgencyListBean> getAgencyList() {
        return agencyList;
    }

    /**
     * 一个代理商：各项未完成数，和每项对应的服务站明细（station_ 开头的列表）。
     */
    public static class AgencyListBean {

        private String agencyName;
        private int unComplaint;
        private int unRescue;
        private int unUrgentOrder;
        private int unReservation;
        private int unAppraisal;
        private int unBigTotal;
        private int unReapir;
        /**
         * The agency-level completion rate is kept as a String, whereas OrdersBean holds its rate
         * as a float, so the two need different handling when compared or formatted.
         */
        private String reapirCompletionRate;
        /**
         * All seven lists share StationUnReservationBean, and the suffix after station_ names the
         * agency count each one breaks down, so station_unRescue lists the per-station figures
         * behind unRescue. Any of the lists may be null when its key is absent.
         */
        private List<StationUnReservationBean> station_unComplaint;
        private List<StationUnReservationBean> station_unRescue;
        private List<StationUnReservationBean> station_unUrgentOrder;
        private List<StationUnReservationBean> station_unReservation;
        private List<StationUnReservationBean> station_unAppraisal;
        private List<StationUnReservationBean> station_unBigTotal;
        private List<StationUnReservationBean> station_unReapir;

        public String getAgencyName() {
            return agencyName;
        }

        public int getUnComplaint() {
            return unComplaint;
        }

        public int getUnRescue() {
            return unRescue;
        }

        public int getUnUrgentOrder() {
            return unUrgentOrder;
        }

        public int getUnReservation() {
            return unReservation;
        }

        public int getUnAppraisal() {
            return unAppraisal;
        }

        public int getUnBigTotal() {
            return unBigTotal;
        }

        public int getUnReapir() {
            return unReapir;
        }

        public String getReapirCompletionRate() {
            return reapirCompletionRate;
        }

        public List<StationUnReservationBean> getStation_unComplaint() {
            return station_unComplaint;
        }

        public List<StationUnReservationBean> getStation_unRescue() {
            return station_unRescue;
        }

        public List<StationUnReservationBean> getStation_unUrgentOrder() {
            return station_unUrgentOrder;
        }

        public List<StationUnReservationBean> getStation_unReservation() {
            return station_unReservation;
        }

        public List<StationUnReservationBean> getStation_unAppraisal() {
            return station_unAppraisal;
        }

        public List<StationUnReservationBean> getStation_unBigTotal() {
            return station_unBigTotal;
        }

        public List<StationUnReservationBean> getStation_unReapir() {
            return station_unReapir;
        }

        /**
         * 一个服务站在某项上的未完成数 num 和对应的单据；返修项还带返修子单数 reapirSonNum。
         */
        public static class StationUnReservationBean {

            private String stationName;
            private int num;
            /**
             * One class serves all seven lists, so reapirSonNum reads 0 wherever the key is
             * absent.
             */
            private int reapirSonNum;
            /**
             * This is null when the key is absent.
             */
            private List<OrdersBean> orders;

            public String getStationName() {
                return stationName;
            }

            public int getNum() {
                return num;
            }

            public int getReapirSonNum() {
                return reapirSonNum;
            }

            public List<OrdersBean> getOrders() {
                return orders;
            }

            /**
             * 一张单据：单号、状态、时长（小时）、底盘号；返修单为返修通知单号、未完成数和完成率（百分数）。
             */
            public static class OrdersBean {

                private String sno;
                private String status;
                /**
                 * The duration arrives as a String, so any arithmetic on it needs parsing first,
                 * and a non-numeric value would fail there.
                 */
                private String duration;
                private String vin;
                /**
                 * The repair fields reapirSno, unReapir and reapirCompletionRate sit on the same
                 * class as ordinary orders, so they stay null or 0 whenever their keys are absent.
                 */
                private String reapirSno;
                private int unReapir;
                private float reapirCompletionRate;

                public String getSno() {
                    return sno;
                }

                public String getStatus() {
                    return status;
                }

                public String getDuration() {
                    return duration;
                }

                public String getVin() {
                    return vin;
                }

                public String getReapirSno() {
                    return reapirSno;
                }

                public int getUnReapir() {
                    return unReapir;
                }

                public float getReapirCompletionRate() {
                    return reapirCompletionRate;
                }
            }
        }
    }
}
