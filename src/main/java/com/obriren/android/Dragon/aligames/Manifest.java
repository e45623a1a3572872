/*
 * Exposes one custom permission name as a constant under Manifest.permission.
 */
package com.obriren.android.Dragon.aligames;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.amazonaws.unity.permission.C2D_MESSAGE";
    }
}
