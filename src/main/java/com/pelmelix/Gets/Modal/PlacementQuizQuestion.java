package com.pelmelix.Gets.Modal;

/**
 * One option of a placement quiz question. The adapter only reads it and no caller sets it, so
 * answerText stays null and selected false.
 */
public class PlacementQuizQuestion {

    /**
     * Text of the option; parts are separated by "//N//".
     */
    private String answerText;
    private boolean selected;

    public String getAnswerText() {
        return answerText;
    }

    public boolean isSelected() {
        return selected;
    }
}
