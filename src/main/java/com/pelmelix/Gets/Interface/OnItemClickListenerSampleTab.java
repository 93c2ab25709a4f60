/*
 * Same click callback shape as OnItemClickListener, declared as a separate type.
 */
package com.pelmelix.Gets.Interface;

import android.view.View;

public interface OnItemClickListenerSampleTab {
    void onItemClick(View view, int position, String data);
}
