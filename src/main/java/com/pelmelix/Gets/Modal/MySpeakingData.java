/*
 * Bean holding a rate id, a description, a name, an activity part id, and a list of Speak items.
 */
package com.pelmelix.Gets.Modal;

import java.util.ArrayList;

public class MySpeakingData {
    private String rateID;
    private String desc;
    private String nameString;
    private String activityPartID;

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRateID() {
        return this.rateID;
    }

    public void setRateID(String rateID) {
        this.rateID = rateID;
    }

    public String getNameString() {
        return this.nameString;
    }

    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    /**
     * This list is reached through getRate and setRate even though the field is named examsList.
     * It starts empty rather than null, and getRate returns the stored list, so adding to that
     * list changes this object. The field is package-private, so classes in this package can also
     * reach it directly.
     */
    ArrayList<Speak> examsList = new ArrayList<>();

    public ArrayList<Speak> getRate() {
        return this.examsList;
    }

    public void setRate(ArrayList<Speak> examsList) {
        this.examsList = examsList;
    }

    public String getActivityPartID() {
        return this.activityPartID;
    }

    public void setActivityPartID(String activityPartID) {
        this.activityPartID = activityPartID;
    }
}
