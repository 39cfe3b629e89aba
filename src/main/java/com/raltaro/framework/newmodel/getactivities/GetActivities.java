/*
 * Gson target for the activities reply. activity holds the ongoing items and activitiesOverdue the
 * past ones. Either list stays null when its key is missing, so check it before iterating.
 */
package com.raltaro.framework.newmodel.getactivities;

import com.raltaro.framework.common.AppType;

import java.util.List;

/**
 * getActivities.do 的应答（gson按字段名解析）
 */
public class GetActivities implements AppType {

    private Integer rc;
    private String errMsg;
    private List<Activity> activity;
    private List<ActivitiesOverdue> activitiesOverdue;

    public Integer getRc() {
        return rc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<Activity> getActivity() {
        return activity;
    }

    public List<ActivitiesOverdue> getActivitiesOverdue() {
        return activitiesOverdue;
    }
}
