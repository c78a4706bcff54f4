/*
 * Holds the app's permission names as compile-time constants.
 */
package com.mirifen.qtl;

public final class Manifest {
    /**
     * This class contains constants for the names of the requested permissions.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mirifen.qtl.permission.JPUSH_MESSAGE";
        // Held only by apps signed as this one; the app's own broadcasts need it.
        public static final String BROADCAST = "com.mirifen.qtl.permission.BROADCAST";
    }
}
