/*
 * Serializable pair of lists that carries activity questions alongside ListeningParent entries.
 * The setters store the given list references directly, so later changes to those lists show
 * through the getters.
 */
package com.pelmelix.Gets.Modal;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionListModel implements Serializable {

    /**
     * Package-private and null until set; nothing here keeps the two lists' lengths or order
     * aligned.
     */
    ArrayList<GetActivityQuestion> getActivityQuestion;
    ArrayList<ListeningParent> getActivityQuestionParent;

    public ArrayList<GetActivityQuestion> getGetActivityQuestion() {
        return getActivityQuestion;
    }

    public void setGetActivityQuestion(ArrayList<GetActivityQuestion> getActivityQuestion) {
        this.getActivityQuestion = getActivityQuestion;
    }

    public ArrayList<ListeningParent> getGetActivityQuestionParent() {
        return getActivityQuestionParent;
    }

    public void setGetActivityQuestionParent(ArrayList<ListeningParent> getActivityQuestionParent) {
        this.getActivityQuestionParent = getActivityQuestionParent;
    }
}
