package com.pelmelix.Gets.Modal;

/**
 * One child row under a Download_data group: a document (downloads) or a tip text (top tips).
 */
public class ChilDataDownload {

    /**
     * Title shown for the row.
     */
    private String activityName;
    private String downloadDocID;
    /**
     * False until set.
     */
    private boolean downloaded;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getDownloadDocID() {
        return downloadDocID;
    }

    public void setDownloadDocID(String downloadDocID) {
        this.downloadDocID = downloadDocID;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
