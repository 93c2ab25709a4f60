/*
 * Single-method callback that receives one string value, redoVal.
 */
package com.pelmelix.Gets.Interface;

public interface OnRedoCallSetListener {
    void onRedoCall(String redoVal);

}
