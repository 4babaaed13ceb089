/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.quanoto.imgmessenger;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quanoto.imgmessenger.permission.C2D_MESSAGE";
    }
}
