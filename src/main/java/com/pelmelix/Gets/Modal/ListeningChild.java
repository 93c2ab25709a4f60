package com.pelmelix.Gets.Modal;

import java.io.Serializable;

/**
 * One answer option of a ListeningParent question. Serializable for the same reason as its parent.
 */
public class ListeningChild implements Serializable {

    private String answerID;
    private String answerText;
    private String serialNo;
    /**
     * Whether the user has picked this option; false until set.
     */
    private boolean selected;

    private static final long serialVersionUID = 1L;

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
