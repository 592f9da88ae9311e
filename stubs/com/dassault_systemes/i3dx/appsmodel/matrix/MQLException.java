package com.dassault_systemes.i3dx.appsmodel.matrix;

/**
 * Stand-in for the platform: a failed query on the database.
 */
public class MQLException extends Exception {

    public MQLException(String message) {
        super(message);
    }
}
