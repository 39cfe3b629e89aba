/*
 * A user's result within one activity as Gson fills it. runMile is a boxed Float here, unlike the
 * Double in Ranklist, and signInDates keeps each date as a plain string.
 */
package com.raltaro.framework.newmodel.getuserInfoInActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户在活动中的成绩与签到记录
 */
public class Score implements Serializable {

    private Integer rank;
    private String lpn;
    private Float runMile;
    private Integer signInTimes;
    private List<String> signInDates;

    public Integer getRank() {
        return rank;
    }

    public String getLpn() {
        return lpn;
    }

    public Float getRunMile() {
        return runMile;
    }

    public Integer getSignInTimes() {
        return signInTimes;
    }

    public List<String> getSignInDates() {
        return signInDates;
    }
}
