/*
 * Subclasses AppCompatEditText without adding behavior; each of its three constructors passes its
 * arguments straight to the matching superclass constructor, so it can be created from code or
 * XML.
 */
package com.pelmelix.Gets.Util;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
