/*
 * Mutable holder for one practice activity: its ID and name, current scores, durations, CEFR and
 * getsLevel texts, status and a marked flag. It also holds a parallel set of values for the last
 * attempt, plus attempt, time, test and date texts. Scores, durations and counts are all stored as
 * strings, so callers parse them when they need arithmetic. The accessors only read and write
 * fields, and nothing here derives one value from another.
 */
package com.pelmelix.Gets.Modal;

public class ReadingListeningPractice {
    /**
     * A primitive boolean, so it reads false until setMarked is called; lastIsMarked below is a
     * separate flag with its own accessors.
     */
    private boolean isMarked;
    private String activityId;
    private String activityName;
    private String totalScore;
    private String obtainScore;
    private String overallPerformance;
    /**
     * The last* fields sit beside the overall ones, but the class never copies between the two
     * sets, so the caller must fill both.
     */
    private String lastTotalScore;
    private String lastDuration;
    private String overallDuration;
    private boolean lastIsMarked;
    private String cefrLevelText;
    private String lastCefrLevelText;
    private String getsLevel;
    private String activityStatus;
    /**
     * Six String fields are declared together here. Their accessors mix casing, getMtotalAttempts
     * beside getmLastScore and getmLastTime, and callers must match those names exactly.
     */
    private String mtotalAttempts, mLastScore, mLastTime, mtest, mdate, lastUserActivityID;

    public String getLastUserActivityID() {
        return lastUserActivityID;
    }
    public void setLastUserActivityID(String lastUserActivityID) {
        this.lastUserActivityID = lastUserActivityID;
    }

    /**
     * The getter is isMarked and the setter is setMarked, so bean-style tools see a property named
     * marked, not isMarked.
     */
    public boolean isMarked() {
        return isMarked;
    }
    public void setMarked(boolean marked) {
        isMarked = marked;
    }

    public String getCefrLevelText() {
        return cefrLevelText;
    }
    public void setCefrLevelText(String cefrLevelText) {
        this.cefrLevelText = cefrLevelText;
    }
    public String getLastCefrLevelText() {
        return lastCefrLevelText;
    }
    public void setLastCefrLevelText(String lastCefrLevelText) {
        this.lastCefrLevelText = lastCefrLevelText;
    }
    public String getGetsLevel() {
        return getsLevel;
    }
    public void setGetsLevel(String getsLevel) {
        this.getsLevel = getsLevel;
    }
    public String getActivityStatus() {
        return activityStatus;
    }
    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    public String getMtotalAttempts() {
        return mtotalAttempts;
    }

    public void setMtotalAttempts(String mtotalAttempts) {
        this.mtotalAttempts = mtotalAttempts;
    }

    public String getmLastScore() {
        return mLastScore;
    }

    public void setmLastScore(String mLastScore) {
        this.mLastScore = mLastScore;
    }

    public String getmLastTime() {
        return mLastTime;
    }

    public void setmLastTime(String mLastTime) {
        this.mLastTime = mLastTime;
    }

    public String getMtest() {
        return mtest;
    }

    public void setMtest(String mtest) {
        this.mtest = mtest;
    }

    public String getMdate() {
        return mdate;
    }

    public void setMdate(String mdate) {
        this.mdate = mdate;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getObtainScore() {
        return obtainScore;
    }

    public void setObtainScore(String obtainScore) {
        this.obtainScore = obtainScore;
    }

    public String getOverallPerformance() {
        return overallPerformance;
    }

    public void setOverallPerformance(String overallPerformance) {
        this.overallPerformance = overallPerformance;
    }

    public String getLastTotalScore() {
        return lastTotalScore;
    }

    public void setLastTotalScore(String lastTotalScore) {
        this.lastTotalScore = lastTotalScore;
    }

    public String getLastDuration() {
        return lastDuration;
    }

    public void setLastDuration(String lastDuration) {
        this.lastDuration = lastDuration;
    }

    public String getOverallDuration() {
        return overallDuration;
    }

    public void setOverallDuration(String overallDuration) {
        this.overallDuration = overallDuration;
    }

    /**
     * Returns the last-attempt flag, which defaults to false when never set, just like isMarked.
     */
    public boolean isLastIsMarked() {
        return lastIsMarked;
    }

    public void setLastIsMarked(boolean lastIsMarked) {
        this.lastIsMarked = lastIsMarked;
    }
}
