/*
 * Serializable container pairing a list of ExamModuleFee entries with one PackFee; it has only
 * getters and setters.
 */
package com.pelmelix.Gets.Modal;

import java.io.Serializable;
import java.util.List;

public class ExamModule implements Serializable {

    public List<ExamModuleFee> getExamModuleFee() {
        return examModuleFee;
    }

    public void setExamModuleFee(List<ExamModuleFee> examModuleFee) {
        this.examModuleFee = examModuleFee;
    }

    /**
     * Starts as null, not as an empty list, so callers must check it before iterating. Serializing
     * an instance succeeds only if the ExamModuleFee and PackFee objects it holds are serializable
     * too.
     */
    private List<ExamModuleFee> examModuleFee = null;

    public PackFee getPackFee() {
        return packFee;
    }

    public void setPackFee(PackFee packFee) {
        this.packFee = packFee;
    }

    private PackFee packFee;
}
