/*
 * Holds one document record as strings: the user, the device, selected examiner, city and date
 * ids, the image, the file name, the date and time, and retake and impersonation values. The only
 * non-string field is an int counter, which is also the sort key. compareTo orders instances by
 * ascending counter, and that is the only behavior beyond getters and setters. toString always
 * returns an empty string, so printing or concatenating a Batch yields no text.
 */
package com.pelmelix.Gets.Modal;

/**
 * Raw Comparable, so compareTo accepts any Object and casts it to Batch.
 */
public class Batch implements Comparable {
    private String markingType;
    private String candidate;
    private String mBatchCount;
    private String module;
    private String selectedExaminerID;
    private String selectedCityID;
    private String selectedDateID;
    private String deviceID;
    private String userID;
    private String GUID;
    private String image;
    private String documentDate;
    /**
     * IsImpersonate and IsRetake are strings rather than booleans, and nothing here limits their
     * values.
     */
    private String IsImpersonate;
    /**
     * counter is the sort key read by compareTo.
     */
    private int counter;
    private String fileName;
    private String documentTime;
    private String retakeCount;
    private String IsRetake;


    /**
     * The parameter order does not follow the field order: retakeCount is first and markingType
     * last. Callers must match this signature and not the field list, because every argument is a
     * String except counter.
     */
    public Batch(String retakeCount, String isRetake, String documentTime, int counter, String isImpersonate, String documentDate, String image, String GUID, String userID, String deviceID, String selectedDateID, String selectedCityID, String selectedExaminerID, String module, String mBatchCount, String fileName, String candidate, String markingType) {
        this.retakeCount = retakeCount;
        IsRetake = isRetake;
        this.documentTime = documentTime;
        this.counter = counter;
        IsImpersonate = isImpersonate;
        this.documentDate = documentDate;
        this.image = image;
        this.GUID = GUID;
        this.userID = userID;
        this.deviceID = deviceID;
        this.selectedDateID = selectedDateID;
        this.selectedCityID = selectedCityID;
        this.selectedExaminerID = selectedExaminerID;
        this.module = module;
        this.mBatchCount = mBatchCount;
        this.fileName = fileName;
        this.candidate = candidate;
        this.markingType = markingType;

    }


    public String getFileName() {
        return fileName;
    }

    public int getCounter() {
        return counter;
    }

    /**
     * Changing counter changes where this Batch sorts, so a list that is already sorted must be
     * sorted again.
     */
    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDocumentTime() {
        return documentTime;
    }

    public void setDocumentTime(String documentTime) {
        this.documentTime = documentTime;
    }

    public String getIsRetake() {
        return IsRetake;
    }

    public void setIsRetake(String isRetake) {
        IsRetake = isRetake;
    }

    public String getRetakeCount() {
        return retakeCount;
    }

    public void setRetakeCount(String retakeCount) {
        this.retakeCount = retakeCount;
    }

    public String getmBatchCount() {
        return mBatchCount;
    }

    public void setmBatchCount(String mBatchCount) {
        this.mBatchCount = mBatchCount;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getSelectedDateID() {
        return selectedDateID;
    }

    public void setSelectedDateID(String selectedDateID) {
        this.selectedDateID = selectedDateID;
    }

    public String getSelectedCityID() {
        return selectedCityID;
    }

    public void setSelectedCityID(String selectedCityID) {
        this.selectedCityID = selectedCityID;
    }

    public String getSelectedExaminerID() {
        return selectedExaminerID;
    }

    public void setSelectedExaminerID(String selectedExaminerID) {
        this.selectedExaminerID = selectedExaminerID;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getIsImpersonate() {
        return IsImpersonate;
    }

    public void setIsImpersonate(String isImpersonate) {
        IsImpersonate = isImpersonate;
    }

    public String getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(String documentDate) {
        this.documentDate = documentDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getCandidate() {
        return candidate;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }

    public String getMarkingType() {
        return markingType;
    }

    public void setMarkingType(String markingType) {
        this.markingType = markingType;
    }

    @Override
    public int compareTo(Object another) {

        // A non-Batch argument throws ClassCastException, and a null argument throws
        // NullPointerException.
        int compare = ((Batch) another).getCounter();
        // Subtraction gives the sign: counters 3 and 7 give 3 - 7 = -4, so 3 sorts first. If the
        // two counters lie far apart near the int limits, the difference overflows and the sign
        // flips.
        return /* For Ascending order*/ this.counter - compare;


    }

    @Override
    public String toString() {

        // Returns "" for every instance, whatever its fields hold.
        return "";
    }
}
