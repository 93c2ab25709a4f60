package com.pelmelix.Gets.Util;

import android.util.Log;

/**
 * The app's log helper: every screen logs through it.
 */
public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
