/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.pelmetec.mykisan;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.pelmetec.mykisan.permission.C2D_MESSAGE";
    }
}
