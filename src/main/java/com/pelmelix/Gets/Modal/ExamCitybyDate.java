/*
 * Bean holding a paper type, a month string and a date string.
 */
package com.pelmelix.Gets.Modal;

public class ExamCitybyDate {
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * without the accessors.
     */
    String Paper_type;
    String e_month;
    String date;

    /**
     * date is not a constructor parameter, so it stays null until setDate is called.
     */
    public ExamCitybyDate(String paper_type, String e_month) {
        Paper_type = paper_type;
        this.e_month = e_month;
    }
    /**
     * Leaves all three fields null.
     */
    public ExamCitybyDate(){}

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPaper_type() {
        return Paper_type;
    }

    public void setPaper_type(String paper_type) {
        Paper_type = paper_type;
    }

    public String getE_month() {
        return e_month;
    }

    public void setE_month(String e_month) {
        this.e_month = e_month;
    }
}
