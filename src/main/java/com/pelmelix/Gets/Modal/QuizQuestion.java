package com.pelmelix.Gets.Modal;

/**
 * One answer option of a choice question, as shown by the quiz adapters.
 */
public class QuizQuestion {

    private String answerID;
    /**
     * Serial label shown beside the option, e.g. "3.".
     */
    private String questionIndex;
    private String answerText;
    /**
     * False until set.
     */
    private boolean selected;
    /**
     * "true" when this option is marked right.
     */
    private String rightWromg;
    /**
     * How many options the question needs, as text.
     */
    private String noOfSelection;
    private int noOfAnsGiven;

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    public String getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(String questionIndex) {
        this.questionIndex = questionIndex;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRightWromg() {
        return rightWromg;
    }

    public void setRightWromg(String rightWromg) {
        this.rightWromg = rightWromg;
    }

    public String getNoOfSelection() {
        return noOfSelection;
    }

    public void setNoOfSelection(String noOfSelection) {
        this.noOfSelection = noOfSelection;
    }

    public void setNoOfAnsGiven(int noOfAnsGiven) {
        this.noOfAnsGiven = noOfAnsGiven;
    }
}
