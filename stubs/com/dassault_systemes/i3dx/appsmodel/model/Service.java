package com.dassault_systemes.i3dx.appsmodel.model;

/**
 * Stand-in for the platform: a service of a computing environment, with its URL and roles.
 */
public class Service {

    private final String name;
    private String url;
    private String roles;

    public Service(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }
}
