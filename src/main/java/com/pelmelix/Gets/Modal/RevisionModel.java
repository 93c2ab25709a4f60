/*
 * Holds one revision entry: a content name, a status text, an ID and an integer growth value, each
 * stored and returned unchanged.
 */
package com.pelmelix.Gets.Modal;

public class RevisionModel {
    String revision_ContentName;
    String revision_status;
    /**
     * The field is spelled revisonID, and its accessors getRevisonID and setRevisonID carry the
     * same spelling.
     */
    String revisonID;


    public String getRevision_ContentName() {
        return revision_ContentName;
    }

    public void setRevision_ContentName(String revision_ContentName) {
        this.revision_ContentName = revision_ContentName;
    }

    public String getRevision_status() {
        return revision_status;
    }

    public void setRevision_status(String revision_status) {
        this.revision_status = revision_status;
    }

    public int getGrowth() {
        return growth;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }
    /**
     * Declared after its accessors; as an int it reads 0 until setGrowth is called, so 0 cannot be
     * told apart from unset.
     */
    int growth;

    public String getRevisonID() {
        return revisonID;
    }

    public void setRevisonID(String revisonID) {
        this.revisonID = revisonID;
    }

}
