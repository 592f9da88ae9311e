package com.dassault_systemes.i3dx.appsmodel.model;

/**
 * Stand-in for the platform: a computing environment, known by its name.
 */
public class ComputingEnvironment {

    private final String name;

    public ComputingEnvironment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
