/*
 * Plain mutable holder for one fee entry: an exam ID and name, optional module and activity
 * identifiers and names, a fee amount, a discount and a currency. Each getter returns the field
 * exactly as its setter last stored it, with no checks or conversions, so every field reads null
 * until it is set.
 */
package com.pelmelix.Gets.Modal;

public class PackFee {

    private String examFeeID;
    private String examID;
    /**
     * These four fields are declared as Object rather than String, so they accept any value;
     * readers must check the runtime type before casting.
     */
    private Object examModuleID;
    private Object activityID;
    private String examName;
    private Object moduleName;
    private Object activityName;
    /**
     * The fee is kept as text, and this class never combines it with the discount, so any parsing
     * or arithmetic happens in the caller.
     */
    private String fee;

    /**
     * This is a boxed Float, so an unset discount is null rather than 0, and unboxing it without a
     * null check throws NullPointerException.
     */
    private Float discount;
    private String currency;

    public String getExamFeeID() {
        return examFeeID;
    }

    public void setExamFeeID(String examFeeID) {
        this.examFeeID = examFeeID;
    }
    public String getExamID() {
        return examID;
    }

    public void setExamID(String examID) {
        this.examID = examID;
    }

    public Object getExamModuleID() {
        return examModuleID;
    }

    public void setExamModuleID(Object examModuleID) {
        this.examModuleID = examModuleID;
    }

    public Object getActivityID() {
        return activityID;
    }

    public void setActivityID(Object activityID) {
        this.activityID = activityID;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public Object getModuleName() {
        return moduleName;
    }

    public void setModuleName(Object moduleName) {
        this.moduleName = moduleName;
    }

    public Object getActivityName() {
        return activityName;
    }

    public void setActivityName(Object activityName) {
        this.activityName = activityName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public Float getDiscount() {
        return discount;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }


}
