/*
 * Describes one speaking question: its activity, part and question IDs, name, two titles, text,
 * type, URL, file path, marks, a native flag and a speaking time. Two public static counters sit
 * beside the per-question fields. Every instance and any code in the program share them, so a
 * change made while handling one question is seen everywhere. The instance accessors only store
 * and return values.
 */
package com.pelmelix.Gets.Modal;

public class SpeakingQuestions {
    private String activityID;
    private String questionID;
    /**
     * Static and public, so it holds one value for the whole process, not one per question, and
     * reads 0 until assigned. For example, setting it while handling one question also changes
     * what is read while handling the next.
     */
    public static int UserActivityID;
    /**
     * Also static and shared. Nothing in this class increments or resets it, so its value is
     * whatever callers last assigned.
     */
    public static int questionCounter;

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    private String questionName;
    /**
     * questionTitle and qTitle are separate fields with separate accessors, and setting one does
     * not affect the other.
     */
    private String questionTitle;
    private boolean isNative;
    private String questionUrl, questionText, filePath;
    /**
     * A primitive int, 0 until setSpeakingTime is called; this class does not fix its unit.
     */
    private int speakingTime;
    private String activityPartID, qTitle, marks;

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean aNative) {
        isNative = aNative;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getSpeakingTime() {
        return speakingTime;
    }

    public void setSpeakingTime(int speakingTime) {
        this.speakingTime = speakingTime;
    }

    public String getActivityPartID() {
        return activityPartID;
    }

    public void setActivityPartID(String activityPartID) {
        this.activityPartID = activityPartID;
    }

    public String getqTitle() {
        return qTitle;
    }

    public void setqTitle(String qTitle) {
        this.qTitle = qTitle;
    }

    private String questionType;

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }


    /**
     * Marks are kept as text, so callers parse them before any sum.
     */
    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }
}
