package com.pelmelix.Gets.Modal;

/**
 * One downloadable document of the download list.
 */
public class Download {

    private String title;
    private String docId;
    /**
     * True once the document has been sent to the user; false until set.
     */
    private boolean download;
    private String iconName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
