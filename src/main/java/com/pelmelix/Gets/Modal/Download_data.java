package com.pelmelix.Gets.Modal;

import java.util.ArrayList;

/**
 * One group row of an expandable document or tips list: a title and its child rows. A group with
 * no children stands for a document by itself, identified by downloadDocID.
 */
public class Download_data {

    private String nameString;
    private String downloadDocID;
    /**
     * Icon name from the reply; the downloads screen picks a drawable from it.
     */
    private String iconPath;
    /**
     * The caller's list itself, not a copy. Null until set.
     */
    private ArrayList<ChilDataDownload> childlist;

    public String getNameString() {
        return nameString;
    }

    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    public String getDownloadDocID() {
        return downloadDocID;
    }

    public void setDownloadDocID(String downloadDocID) {
        this.downloadDocID = downloadDocID;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public ArrayList<ChilDataDownload> getChildlist() {
        return childlist;
    }

    public void setChildlist(ArrayList<ChilDataDownload> childlist) {
        this.childlist = childlist;
    }
}
