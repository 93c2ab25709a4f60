/*
 * Callback passing an answer string and whether an answer is selected.
 */
package com.pelmelix.Gets.Interface;

public interface OnAnswerSelectionSetListener {
    void onAnswerSelectData(String corrAns, boolean isAnsSelected);

}
