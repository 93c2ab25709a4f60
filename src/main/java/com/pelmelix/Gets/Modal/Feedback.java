package com.pelmelix.Gets.Modal;

/**
 * One feedback thread (feedback list) or one message of a thread (feedback detail). The list fills
 * the feedback fields and read; the detail fills the reply fields, reusing feedbackDate for the reply
 * date. Unset Strings are null.
 */
public class Feedback {

    private String feedbackID;
    private String feedbackTitle;
    private String feedbackDesc;
    /**
     * "User" when the student wrote it.
     */
    private String feedbackBy;
    private String feedbackDate;
    /**
     * Date text compared with today and yesterday to show a relative day.
     */
    private String feedbackDisplayDate;
    private String feedbackTime;
    private String replyText;
    private String replyTime;
    /**
     * "User" for the student's own messages, anything else is support.
     */
    private String replyBy;
    /**
     * Attached image URL, or the text "null" when there is none.
     */
    private String image;
    /**
     * False until set.
     */
    private boolean read;

    public String getFeedbackID() {
        return feedbackID;
    }

    public void setFeedbackID(String feedbackID) {
        this.feedbackID = feedbackID;
    }

    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    public void setFeedbackTitle(String feedbackTitle) {
        this.feedbackTitle = feedbackTitle;
    }

    public String getFeedbackDesc() {
        return feedbackDesc;
    }

    public void setFeedbackDesc(String feedbackDesc) {
        this.feedbackDesc = feedbackDesc;
    }

    public String getFeedbackBy() {
        return feedbackBy;
    }

    public void setFeedbackBy(String feedbackBy) {
        this.feedbackBy = feedbackBy;
    }

    public String getFeedbackDate() {
        return feedbackDate;
    }

    public void setFeedbackDate(String feedbackDate) {
        this.feedbackDate = feedbackDate;
    }

    public String getFeedbackDisplayDate() {
        return feedbackDisplayDate;
    }

    public void setFeedbackDisplayDate(String feedbackDisplayDate) {
        this.feedbackDisplayDate = feedbackDisplayDate;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public void setFeedbackTime(String feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplyBy() {
        return replyBy;
    }

    public void setReplyBy(String replyBy) {
        this.replyBy = replyBy;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
