/*
 * Callback that receives the clicked view and its item position.
 */
package com.pelmelix.Gets.Util;

import android.view.View;

public interface OnItemClickListener{
    void onItemClick(View view, int position);
}
