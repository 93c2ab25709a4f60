/*
 * Bean pairing a city string with an exam_based string, built either from both values or empty and
 * then filled through setters.
 */
package com.pelmelix.Gets.Modal;

public class ExamCity {
    private String exam_city;
    private String exam_based;

    public ExamCity(String exam_city, String exam_based) {
        this.exam_city = exam_city;
        this.exam_based = exam_based;
    }

    /**
     * The no-arg constructor leaves both fields null until they are set.
     */
    public ExamCity(){}
    public String getExam_city() {
        return exam_city;
    }

    public void setExam_city(String exam_city) {
        this.exam_city = exam_city;
    }

    public String getExam_based() {
        return exam_based;
    }

    public void setExam_based(String exam_based) {
        this.exam_based = exam_based;
    }
}
