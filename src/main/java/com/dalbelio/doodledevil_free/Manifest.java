/*
 * Holds the app's custom permission name as a string constant for code use.
 */
package com.dalbelio.doodledevil_free;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalbelio.doodledevil_free.permission.C2D_MESSAGE";
    }
}
