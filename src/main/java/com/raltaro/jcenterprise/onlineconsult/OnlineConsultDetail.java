package com.raltaro.jcenterprise.onlineconsult;

import com.raltaro.framework.common.AppType;

import java.io.Serializable;
import java.util.List;

/**
 * getOnlineConsulting.do 的应答：我的在线咨询列表。由 Gson 按字段名填充。
 */
public class OnlineConsultDetail implements AppType {

    private int rc;
    private String errMsg;
    private List<OnlineConsultingListBean> onlineConsultingList;

    public int getRc() {
        return rc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<OnlineConsultingListBean> getOnlineConsultingList() {
        return onlineConsultingList;
    }

    /**
     * 一条在线咨询。type 为咨询类别（1 购车 2 修车 3 买配件 4 投诉 5 其它），head/msg/replyTime 为客服的回复。
     */
    public static class OnlineConsultingListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private int type;
        private int subType;
        private String ct;
        private String contacts;
        private String contactNumber;
        private String prov;
        private String city;
        private String vin;
        private String mobilePoi;
        private int vehicleModel;
        private String use;
        private int workingCondition;
        private int intentionPrice;
        private String extMsg;
        private int isReply;
        private int isEvaluate;
        private String head;
        private String msg;
        private String replyTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public String getCt() {
            return ct;
        }

        public void setCt(String ct) {
            this.ct = ct;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
        }

        public String getProv() {
            return prov;
        }

        public void setProv(String prov) {
            this.prov = prov;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getMobilePoi() {
            return mobilePoi;
        }

        public void setMobilePoi(String mobilePoi) {
            this.mobilePoi = mobilePoi;
        }

        public int getVehicleModel() {
            return vehicleModel;
        }

        public void setVehicleModel(int vehicleModel) {
            this.vehicleModel = vehicleModel;
        }

        public String getUse() {
            return use;
        }

        public void setUse(String use) {
            this.use = use;
        }

        public int getWorkingCondition() {
            return workingCondition;
        }

        public void setWorkingCondition(int workingCondition) {
            this.workingCondition = workingCondition;
        }

        public int getIntentionPrice() {
            return intentionPrice;
        }

        public void setIntentionPrice(int intentionPrice) {
            this.intentionPrice = intentionPrice;
        }

        public String getExtMsg() {
            return extMsg;
        }

        public void setExtMsg(String extMsg) {
            this.extMsg = extMsg;
        }

        public int getIsReply() {
            return isReply;
        }

        public int getIsEvaluate() {
            return isEvaluate;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }
    }
}
