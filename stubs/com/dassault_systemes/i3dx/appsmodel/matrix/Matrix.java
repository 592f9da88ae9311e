package com.dassault_systemes.i3dx.appsmodel.matrix;

import com.dassault_systemes.i3dx.appsmodel.model.ComputingEnvironment;
import com.dassault_systemes.i3dx.appsmodel.model.Service;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Stand-in for the platform's database, kept in the Properties file that the context names:
 * "environment.NAME=" marks a computing environment, "service.NAME.FIELD=value" holds a service.
 * A transaction reads the whole file and nothing is written back before commit().
 */
public class Matrix {

    private final Context context;
    private Properties store;

    public Matrix(Context context) {
        this.context = context;
    }

    public void beginTransactionReadWrite() throws MatrixException {
        Properties read = new Properties();
        try (InputStream in = new FileInputStream(context.getStorePath())) {
            read.load(in);
        } catch (IOException e) {
            throw new MatrixException("cannot read " + context.getStorePath(), e);
        }
        store = read;
    }

    public boolean exists(ComputingEnvironment ce) {
        return store.containsKey("environment." + ce.getName());
    }

    public boolean exists(Service service) {
        return store.containsKey("service." + service.getName() + ".url");
    }

    public void fetch(Service service) throws MQLException {
        if (!exists(service)) {
            throw new MQLException("no service " + service.getName());
        }
        service.setUrl(store.getProperty("service." + service.getName() + ".url"));
        service.setRoles(store.getProperty("service." + service.getName() + ".roles"));
    }

    public void update(Service service) {
        set(service.getName(), "url", service.getUrl());
        set(service.getName(), "roles", service.getRoles());
    }

    /** Sets one field of a service in the open transaction; a null value is not written. */
    public void set(String service, String field, String value) {
        if (value != null) {
            store.setProperty("service." + service + "." + field, value);
        }
    }

    public void commit() throws MatrixException {
        try (OutputStream out = new FileOutputStream(context.getStorePath())) {
            store.store(out, null);
        } catch (IOException e) {
            throw new MatrixException("cannot write " + context.getStorePath(), e);
        }
    }
}
