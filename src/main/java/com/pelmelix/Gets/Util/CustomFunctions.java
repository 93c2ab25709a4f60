package com.pelmelix.Gets.Util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Shared typeface loading.
 */
public class CustomFunctions {

    /**
     * Loads Roboto Medium from assets/fonts.
     */
    public static Typeface setTypefaceRobotoMedium(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }
}
