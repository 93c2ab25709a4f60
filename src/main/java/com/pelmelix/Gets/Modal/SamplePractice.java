/*
 * Holds one sample practice item: activity ID and name, a sample ID, a file path, a listened flag,
 * a last activity date and a noListen text. The accessors store and return values unchanged.
 */
package com.pelmelix.Gets.Modal;

public class SamplePractice {
    String activityID;
    String activityName;
    String activitySampleID;
    String filePath;
    /**
     * A boolean flag exposed as isListen and setListen, false until set. The noListen field is a
     * separate String, and nothing here keeps the two consistent.
     */
    boolean isListen;

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivitySampleID() {
        return activitySampleID;
    }

    public void setActivitySampleID(String activitySampleID) {
        this.activitySampleID = activitySampleID;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isListen() {
        return isListen;
    }

    public void setListen(boolean listen) {
        isListen = listen;
    }

    public String getLastActivityDate() {
        return lastActivityDate;
    }

    public void setLastActivityDate(String lastActivityDate) {
        this.lastActivityDate = lastActivityDate;
    }

    public String getNoListen() {
        return noListen;
    }

    public void setNoListen(String noListen) {
        this.noListen = noListen;
    }

    /**
     * Declared after their accessors; both are package-private Strings that stay null until set.
     */
    String lastActivityDate;
    String noListen;

}
