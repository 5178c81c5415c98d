package com.cyverex.recchat;

/**
 * Holds the name of the app's C2D_MESSAGE permission as a constant string.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cyverex.recchat.permission.C2D_MESSAGE";
    }
}
