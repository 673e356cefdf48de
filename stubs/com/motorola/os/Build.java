/*
 * Stand-in for the platform's build information: CUSTOMERID, the carrier the build is made for,
 * comes from the system property ro.mot.build.customerid (empty when unset), read when this class
 * is first used.
 */
package com.motorola.os;

import android.os.SystemProperties;

public final class Build {

    public static String CUSTOMERID = SystemProperties.get("ro.mot.build.customerid");

    private Build() {
    }
}
