/*
 * Click callback carrying the clicked view, its position and a string payload.
 */
package com.pelmelix.Gets.Interface;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, String data);
}
