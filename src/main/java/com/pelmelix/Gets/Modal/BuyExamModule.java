/*
 * Carries one exam-module purchase line: a module id, a quantity, and four money amounts (actual,
 * discount, tax and payment), all held as strings. It is a plain bean with one getter and one
 * setter per field and no checks. Nothing ties the amounts to each other, so any arithmetic must
 * parse the strings first.
 */
package com.pelmelix.Gets.Modal;

public class BuyExamModule {
    private String ExamModuleID;
    /**
     * Quantity is a string as well, and it is not parsed or checked here.
     */
    private String Quantity;
    private String ActualAmount;
    private String DiscountAmount;
    private String TaxAmount;
    private String PaymentAmount;

    public String getExamModuleID() {
        return ExamModuleID;
    }

    public void setExamModuleID(String examModuleID) {
        ExamModuleID = examModuleID;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getActualAmount() {
        return ActualAmount;
    }

    public void setActualAmount(String actualAmount) {
        ActualAmount = actualAmount;
    }

    public String getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        DiscountAmount = discountAmount;
    }

    public String getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        TaxAmount = taxAmount;
    }

    public String getPaymentAmount() {
        return PaymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        PaymentAmount = paymentAmount;
    }
}
