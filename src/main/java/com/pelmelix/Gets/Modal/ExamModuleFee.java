package com.pelmelix.Gets.Modal;

/**
 * The fee of one exam module (or activity) for the buy screen. Everything is a String as given by
 * the reply, including fee, quantity and discount, so callers parse before doing arithmetic.
 */
public class ExamModuleFee {

    private String examFeeID;
    private String examID;
    private String examModuleID;
    private String activityID;
    private String examName;
    /**
     * "Reading", "Listening", "Writing" or "Speaking".
     */
    private String moduleName;
    private String activityName;
    private String fee;
    private String currency;
    /**
     * Empty when the module has no token.
     */
    private String examTokenID;
    /**
     * Stays null for a module without a token.
     */
    private String quantity;
    private String discount;

    public void setExamFeeID(String examFeeID) {
        this.examFeeID = examFeeID;
    }

    public void setExamID(String examID) {
        this.examID = examID;
    }

    public String getExamModuleID() {
        return examModuleID;
    }

    public void setExamModuleID(String examModuleID) {
        this.examModuleID = examModuleID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExamTokenID() {
        return examTokenID;
    }

    public void setExamTokenID(String examTokenID) {
        this.examTokenID = examTokenID;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
