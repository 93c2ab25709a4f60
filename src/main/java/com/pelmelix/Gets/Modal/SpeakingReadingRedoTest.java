/*
 * Serializable record of one past attempt: performance and CEFR texts, total and obtained score,
 * attempted date, duration, user-activity and activity IDs, an activity name, feedback purchased
 * and marked flags, a written-data flag and an int payment code. Its fields are Strings, booleans
 * and one int, all of which serialize. Accessors store and return values unchanged.
 */
package com.pelmelix.Gets.Modal;

import java.io.Serializable;

public class SpeakingReadingRedoTest implements Serializable {
    /**
     * Spelled overallPerofmance, and its accessors getOverallPerofmance and setOverallPerofmance
     * carry the same spelling.
     */
    String overallPerofmance;
    String cefrLevelText;
    String totalScore;
    String obtainScore;
    String attemptedDate;
    String duration;
    String userActivityID;
    /**
     * All three flags are primitive booleans that default to false, so an object that was never
     * filled reports no feedback purchased, none marked and no written data.
     */
    boolean isFeedbackPurchased;
    boolean isFeedbackMarked;
    boolean isWrittingDataAvailable;
    /**
     * Capitalised field; setActivityID can assign it without this. because its parameter
     * activityID differs in case.
     */
    String ActivityID;

    /**
     * Reads activityNameTest, the field that setActivityName writes. Because the names differ,
     * bean tools see a read-only activityNameTest and a write-only activityName.
     */
    public String getActivityNameTest() {
        return activityNameTest;
    }

    public void setActivityName(String activityName) {
        this.activityNameTest = activityName;
    }

    String activityNameTest;




    public boolean isWrittingDataAvailable() {
        return isWrittingDataAvailable;
    }

    public void setWrittingDataAvailable(boolean writtingDataAvailable) {
        isWrittingDataAvailable = writtingDataAvailable;
    }

    public String getActivityID() {
        return ActivityID;
    }

    /**
     * paymentCode is a primitive int declared below, so it reads 0 until setPaymentCode is called,
     * and 0 cannot mark "not set".
     */
    public int getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(int paymentCode) {
        this.paymentCode = paymentCode;
    }

    private int paymentCode;

    public void setActivityID(String activityID) {
        ActivityID = activityID;
    }

    public String getUserActivityID() {
        return userActivityID;
    }

    public void setUserActivityID(String userActivityID) {
        this.userActivityID = userActivityID;
    }

    public boolean isFeedbackPurchased() {
        return isFeedbackPurchased;
    }

    public void setFeedbackPurchased(boolean feedbackPurchased) {
        isFeedbackPurchased = feedbackPurchased;
    }

    public boolean isFeedbackMarked() {
        return isFeedbackMarked;
    }

    public void setFeedbackMarked(boolean feedbackMarked) {
        isFeedbackMarked = feedbackMarked;
    }

    public String getOverallPerofmance() {
        return overallPerofmance;
    }

    public void setOverallPerofmance(String overallPerofmance) {
        this.overallPerofmance = overallPerofmance;
    }

    public String getCefrLevelText() {
        return cefrLevelText;
    }

    public void setCefrLevelText(String cefrLevelText) {
        this.cefrLevelText = cefrLevelText;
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

    public String getAttemptedDate() {
        return attemptedDate;
    }

    public void setAttemptedDate(String attemptedDate) {
        this.attemptedDate = attemptedDate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }






}
