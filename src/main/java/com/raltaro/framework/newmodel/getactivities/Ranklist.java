/*
 * One ranking row for an activity, with fields filled by JSON name. runMile is a boxed Double, and
 * the class is Serializable so it can travel inside an AllActivity.
 */
package com.raltaro.framework.newmodel.getactivities;

import java.io.Serializable;

/**
 * 活动排行榜条目
 */
public class Ranklist implements Serializable {

    private Integer rank;
    private String sim;
    private String lpn;
    private Double runMile;
    private String statDay;

    public Integer getRank() {
        return rank;
    }

    public String getSim() {
        return sim;
    }

    public String getLpn() {
        return lpn;
    }

    public Double getRunMile() {
        return runMile;
    }

    public String getStatDay() {
        return statDay;
    }
}
