package com.pelmelix.Gets.Modal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of a listening set, holding its answer options as ListeningChild rows. Serializable
 * because it travels inside a QuestionListModel in fragment arguments.
 */
public class ListeningParent implements Serializable {

    /**
     * Question text, may hold the app's custom tags.
     */
    private String parentQuestion;
    private String questionID;
    /**
     * "1" single choice, "8" multiple choice.
     */
    private String questionTypeID;
    /**
     * How many options must be picked, as text.
     */
    private String correctAnswer;
    /**
     * Audio URL shared by the whole set.
     */
    private String filePath;
    /**
     * Saved answers of the user. The caller's list itself, not a copy.
     */
    private List<String> answerText;
    private ArrayList<ListeningChild> listeningChild;

    private static final long serialVersionUID = 1L;

    public String getParentQuestion() {
        return parentQuestion;
    }

    public void setParentQuestion(String parentQuestion) {
        this.parentQuestion = parentQuestion;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getQuestionTypeID() {
        return questionTypeID;
    }

    public void setQuestionTypeID(String questionTypeID) {
        this.questionTypeID = questionTypeID;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setAnswerText(List<String> answerText) {
        this.answerText = answerText;
    }

    public ArrayList<ListeningChild> getListeningChild() {
        return listeningChild;
    }

    public void setListeningChild(ArrayList<ListeningChild> listeningChild) {
        this.listeningChild = listeningChild;
    }
}
