/*
 * Holds one activity row built from either an Activity or an ActivitiesOverdue, so list and detail
 * screens handle both kinds through a single type. The class and all its nested types are
 * Serializable, which lets a row travel as an Intent extra. Each nested list must also be a
 * serializable implementation, as the ArrayList that Gson creates is.
 */
package com.raltaro.framework.newmodel.getactivities;

import java.io.Serializable;
import java.util.List;

/**
 * 活动列表的一行（进行中或以往活动），随Intent传给活动详情
 */
public class AllActivity implements Serializable {

    private Integer aid;
    private Integer roundId;
    private Integer eventsRound;
    private String anum;
    private String title;
    private String rule;
    private String startTime;
    private String endTime;
    private Integer status;
    private List<Picture> pictures;
    private Winners_ winners_;
    private List<Ranklist> ranklist;
    private Integer regNum;

    public AllActivity(Integer aid, Integer roundId, Integer eventsRound, String anum, String title,
                       String rule, String startTime, String endTime, Integer status, List<Picture> pictures,
                       Winners_ winners_, List<Ranklist> ranklist, Integer regNum) {
        // The lists and the winners object are stored as passed, not copied, so later changes to
        // the caller's list show up in this row.
        this.aid = aid;
        this.roundId = roundId;
        this.eventsRound = eventsRound;
        this.anum = anum;
        this.title = title;
        this.rule = rule;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.pictures = pictures;
        this.winners_ = winners_;
        this.ranklist = ranklist;
        this.regNum = regNum;
    }

    public Integer getAid() {
        return aid;
    }

    public Integer getRoundId() {
        return roundId;
    }

    public String getAnum() {
        return anum;
    }

    public String getTitle() {
        return title;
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

    public List<Picture> getPictures() {
        return pictures;
    }

    public Winners_ getWinners_() {
        return winners_;
    }

    public List<Ranklist> getRanklist() {
        return ranklist;
    }

    public Integer getRegNum() {
        return regNum;
    }
}
