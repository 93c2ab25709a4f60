/*
 * Serializable record for one activity question and its answer state: a serial number, answer text
 * and answer id, a priority, option and answer lists, a selected flag, a right/wrong string, a
 * list of right answers, a file path, a correct-answer string and a count of answers given. It
 * only stores these values. Nothing checks that the answer lists fit the options or that the count
 * matches any list.
 */
package com.pelmelix.Gets.Modal;

import java.io.Serializable;
import java.util.ArrayList;

public class GetActivityQuestion implements Serializable {
    private String serialNo;
    private String answerText;
    private String answerID;
    private String priority;
    /**
     * Each list starts null. Its setter stores the reference it is given, so later changes the
     * caller makes to that list show up here.
     */
    private ArrayList<String> optionList;
    private ArrayList<String> AnswerList;
    /**
     * For a new instance, isSelected is false and noOfAnsGiven is 0 until they are set.
     */
    private boolean isSelected;
    /**
     * rightWromg is a free-form string, not a boolean, and nothing limits its values.
     */
    private String rightWromg;
    private ArrayList<String> rightAnsList;
    private String filePath;
    private String correctAns;
    /**
     * This count is set only by its setter and is never derived from AnswerList or any other list.
     */
    private int noOfAnsGiven;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getAnswerID() {
        return answerID;
    }

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public ArrayList<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<String> lsOption) {
        this.optionList = lsOption;
    }

    public ArrayList<String> getAnswerList() {
        return AnswerList;
    }

    public void setAnswerList(ArrayList<String> answerList) {
        AnswerList = answerList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getRightWromg() {
        return rightWromg;
    }

    public void setRightWromg(String rightWromg) {
        this.rightWromg = rightWromg;
    }

    public ArrayList<String> getRightAnsList() {
        return rightAnsList;
    }

    public void setRightAnsList(ArrayList<String> rightAnsList) {
        this.rightAnsList = rightAnsList;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCorrectAns() {
        return correctAns;
    }

    public void setCorrectAns(String correctAns) {
        this.correctAns = correctAns;
    }

    public int getNoOfAnsGiven() {
        return noOfAnsGiven;
    }

    public void setNoOfAnsGiven(int noOfAnsGiven) {
        this.noOfAnsGiven = noOfAnsGiven;
    }
}
