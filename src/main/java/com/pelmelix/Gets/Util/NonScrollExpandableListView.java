/*
 * An expandable list measured at the full height of all its rows, so it does not scroll within
 * itself.
 */
package com.pelmelix.Gets.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class NonScrollExpandableListView extends ExpandableListView
{

    public NonScrollExpandableListView(Context context) {
        super(context);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public NonScrollExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so every row is laid out.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(536870911,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        // Writes the measured height into the layout params so the parent gives the view that full
        // height; the view must already have layout params from its parent.
        getLayoutParams().height = getMeasuredHeight();
    }
}
