package com.pelmelix.Gets.Modal;

/**
 * One exam module of the practice lists. All values are Strings from the reply.
 */
public class RowData {

    private String examModuleID;
    /**
     * Text shown in the list row.
     */
    private String moduleDesc;
    private String moduleName;
    /**
     * Null when the caller did not set it.
     */
    private String examID;

    public String getExamModuleID() {
        return examModuleID;
    }

    public void setExamModuleID(String examModuleID) {
        this.examModuleID = examModuleID;
    }

    public String getModuleDesc() {
        return moduleDesc;
    }

    public void setModuleDesc(String moduleDesc) {
        this.moduleDesc = moduleDesc;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getExamID() {
        return examID;
    }

    public void setExamID(String examID) {
        this.examID = examID;
    }
}
