/*
 * Holds one speaking part entry with a name, a part ID, a description and a part title, each
 * stored and returned unchanged.
 */
package com.pelmelix.Gets.Modal;

public class Speak {
    /**
     * Capitalised field name; setName can assign it without this. because its parameter is the
     * lowercase name, so the two do not clash.
     */
    private String Name;
    private String activityPartID;
    private String desc;
    private String partTitle;

    public String getPartTitle() {
        return partTitle;
    }

    public void setPartTitle(String partTitle) {
        this.partTitle = partTitle;
    }

    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getActivityPartID() {
        return activityPartID;
    }

    public void setActivityPartID(String activityPartID) {
        this.activityPartID = activityPartID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;

    }
}
