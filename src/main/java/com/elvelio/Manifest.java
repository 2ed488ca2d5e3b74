/*
 * Holds one permission name, C2D_MESSAGE, as a string constant for code to reference.
 */
package com.elvelio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.elvelio.permission.C2D_MESSAGE";
    }
}
