/*
 * Constants for two permission name strings, one in the app's own package and one platform
 * permission.
 */
package com.pelmelix.Gets;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelmelix.Gets.permission.C2D_MESSAGE";
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
