/*
 * Gson target for one ongoing activity. Its lists and winners are parsed into the Serializable
 * Picture, Ranklist and Winners_ types, so they can travel on inside an AllActivity.
 */
package com.raltaro.framework.newmodel.getactivities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * getActivities.do 应答中的进行中的活动
 */
public class Activity {

    private Integer aid;
    private Integer roundId;
    private Integer eventsRound;
    private String anum;
    private String title;
    private String rule;
    private String startTime;
    private String endTime;
    private Integer status;
    private Integer regNum;
    private List<Picture> pictures;
    private List<Ranklist> ranklist;
    /**
     * Binds the JSON key "winners" to this differently named field. Without it, Gson would look
     * for "winners_" and leave the field null.
     */
    @SerializedName("winners")
    private Winners_ winners_;

    public Integer getAid() {
        return aid;
    }

    public Integer getRoundId() {
        return roundId;
    }

    public Integer getEventsRound() {
        return eventsRound;
    }

    public String getAnum() {
        return anum;
    }

    public String getTitle() {
        return title;
    }

    public String getRule() {
        return rule;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getRegNum() {
        return regNum;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public List<Ranklist> getRanklist() {
        return ranklist;
    }

    public Winners_ getWinners_() {
        return winners_;
    }
}
