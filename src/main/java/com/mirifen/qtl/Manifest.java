/*
 * Holds a permission name string as a compile-time constant for the app.
 */
package com.mirifen.qtl;

public final class Manifest {
    /**
     * This class contains constants for the names of the requested permissions.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mirifen.qtl.permission.JPUSH_MESSAGE";
    }
}
