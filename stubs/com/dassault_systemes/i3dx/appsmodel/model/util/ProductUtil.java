package com.dassault_systemes.i3dx.appsmodel.model.util;

/**
 * Stand-in for the platform: what it knows of the platform licence.
 */
public final class ProductUtil {

    /**
     * The role list of the platform licence's first manager, from the system property
     * platform.license.first.manager; null when it is unset.
     */
    public static String getPlatformLicenseFirstManager() {
        return System.getProperty("platform.license.first.manager");
    }
}
