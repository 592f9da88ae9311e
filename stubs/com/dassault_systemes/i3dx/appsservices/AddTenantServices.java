package com.dassault_systemes.i3dx.appsservices;

import com.dassault_systemes.i3dx.appsmodel.matrix.Matrix;
import com.dassault_systemes.i3dx.appsmodel.model.ComputingEnvironment;

/**
 * Stand-in for the platform: adds services to a computing environment.
 */
public final class AddTenantServices {

    /**
     * Adds the service "<environment name upper-cased>_<name>" to the matrix's open transaction.
     * The two values that the program always passes as null are not kept.
     */
    public static void createService(Matrix matrix, ComputingEnvironment ce, String name, String url, String synchro,
            String ticket, Object unused1, Object unused2, String type, String key, String roles) {
        String service = ce.getName().toUpperCase() + "_" + name;
        matrix.set(service, "environment", ce.getName());
        matrix.set(service, "url", url);
        matrix.set(service, "synchro", synchro);
        matrix.set(service, "ticket", ticket);
        matrix.set(service, "type", type);
        matrix.set(service, "key", key);
        matrix.set(service, "roles", roles);
    }
}
