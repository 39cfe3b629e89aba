/*
 * Holds a server reply made of the current activities, the past activities and a total count, on
 * top of the DnAck fields.
 */
package com.raltaro.jcenterprise.activity;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.newmodel.getactivities.ActivitiesOverdue;
import com.raltaro.framework.newmodel.getactivities.Activity;

import java.util.ArrayList;

/**
 * activity的ack
 *
 *
 */
public class DnGetActivityAck extends DnAck {

    /** 活动 */
    private ArrayList<Activity> activities;
    /** 活动回顾 */
    private ArrayList<ActivitiesOverdue> activitiesOverdues;

    private int totalCount;

    public ArrayList<Activity> getActivities() {
        return activities;
    }

    /**
     * Keeps the list it is given rather than a copy, so later changes the caller makes to that
     * list show through getActivities.
     */
    public void setActivities(ArrayList<Activity> activities) {
        this.activities = activities;
    }

    public ArrayList<ActivitiesOverdue> getActivitiesOverdues() {
        return activitiesOverdues;
    }

    public void setActivitiesOverdues(
            ArrayList<ActivitiesOverdue> activitiesOverdues) {
        this.activitiesOverdues = activitiesOverdues;
    }

    /**
     * totalCount stays 0 until setTotalCount is called.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
