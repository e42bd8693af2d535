/*
 * Holds one permission name string as a constant for code that refers to it.
 */
package com.talvatec;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.talvatec.permission.C2D_MESSAGE";
    }
}
