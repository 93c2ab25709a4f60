/*
 * Holds the result of one scored attempt: test score and percentage, total and obtained score,
 * duration, CEFR and getsLevel texts, a marked flag, attempted and completed dates, and activity
 * and user-activity IDs. getTestDate and setTestDate are a second pair of accessors over
 * testAttemptedDate, so a write through either pair is visible through the other. Apart from
 * testPercentage, an int, and isMarked, a boolean, every value is kept as a String.
 */
package com.pelmelix.Gets.Modal;

public class RevisionModelScore {
    String testScore;
    String testAttemptedDate;
    /**
     * A primitive int, so it reads 0 until set and holds no fraction; for example, 7 of 9 (77.7%)
     * must be rounded or truncated by the caller before setTestPercentage.
     */
    int testPercentage;
    String totalScore;
    String obtainScore;
    String duration;
    String CEFRLevel;
    String getsLevel;
    boolean isMarked;
    String completedDate;
    /**
     * Spelled activityiD, and its accessors getActivityiD and setActivityiD use that spelling.
     */
    String activityiD;
    String userActivityID;


    /**
     * Bean tools see this as a property named marked; it stays false until setMarked(true).
     */
    public boolean isMarked() {
        return isMarked;
    }

    public void setMarked(boolean marked) {
        isMarked = marked;
    }

    public String getGetsLevel() {
        return getsLevel;
    }

    public void setGetsLevel(String getsLevel) {
        this.getsLevel = getsLevel;
    }

    public String getCEFRLevel() {
        return CEFRLevel;
    }
    public void setCEFRLevel(String CEFRLevel) {
        this.CEFRLevel = CEFRLevel;
    }

    public String getObtainScore() {
        return obtainScore;
    }

    public void setObtainScore(String obtainScore) {
        this.obtainScore = obtainScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getTestAttemptedDate() {
        return testAttemptedDate;
    }

    public void setTestAttemptedDate(String testAttemptedDate) {
        this.testAttemptedDate = testAttemptedDate;
    }

    public String getUserActivityID() {
        return userActivityID;
    }
    public void setUserActivityID(String userActivityID) {
        this.userActivityID = userActivityID;
    }

    public String getActivityiD() {
        return activityiD;
    }

    public void setActivityiD(String activityiD) {
        this.activityiD = activityiD;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    /**
     * An alias of getTestAttemptedDate: both return the same field.
     */
    public String getTestDate() {
        return testAttemptedDate;
    }

    /**
     * Overwrites testAttemptedDate, the same field setTestAttemptedDate writes, so when both are
     * called the value from the later call remains.
     */
    public void setTestDate(String testDate) {
        this.testAttemptedDate = testDate;
    }


    public String getTestScore() {
        return testScore;
    }

    public void setTestScore(String testScore) {
        this.testScore = testScore;
    }

    public int getTestPercentage() {
        return testPercentage;
    }

    public void setTestPercentage(int testPercentage) {
        this.testPercentage = testPercentage;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
