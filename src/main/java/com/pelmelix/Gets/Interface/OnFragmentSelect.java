/*
 * Single-method callback that receives one string argument, isFor.
 */
package com.pelmelix.Gets.Interface;

public interface OnFragmentSelect {
    void onCallNextFragment(String isFor);
}
