package com.pelmelix.Gets.Modal;

/**
 * One row of the premium support list: a question, who answered it, when, and the answer. The
 * values are fixed by the constructor; there are no setters.
 */
public class PremiumSupport {

    private String question;

    /**
     * Day label as shown, e.g. "Today" or "Yesterday".
     */
    private String day;

    /**
     * Who wrote the row, e.g. "Support" or "You".
     */
    private String support;
    private String time;
    private String answer;

    /**
     * Arguments are stored as given, with no check.
     */
    public PremiumSupport(String question, String day, String support, String time, String answer) {
        this.question = question;
        this.day = day;
        this.support = support;
        this.time = time;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getDay() {
        return day;
    }

    public String getSupport() {
        return support;
    }

    public String getTime() {
        return time;
    }

    public String getAnswer() {
        return answer;
    }
}
