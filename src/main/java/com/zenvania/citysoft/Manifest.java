/*
 * Exposes one permission name as a string constant for code to reference.
 */
package com.zenvania.citysoft;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="com.zypush.permission.ACCESS_DOWNLOAD_MANAGER";
    }
}
