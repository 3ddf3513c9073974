/*
 * Exposes one permission name as a compile-time string constant.
 */
package com.calvinex.breaktheice;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.calvinex.breaktheice.permission.C2D_MESSAGE";
    }
}
