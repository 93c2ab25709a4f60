package com.pelmelix.Gets.Modal;

/**
 * One answer option for the question adapter, which only reads its text. No caller sets it, so
 * answerText stays null.
 */
public class Question {

    private String answerText;

    public String getAnswerText() {
        return answerText;
    }
}
