package com.dassault_systemes.i3dx.appsmodel;

/**
 * Stand-in for the platform: the service names that the program uses.
 */
public final class AppsMngtConstants {

    public enum ServiceName {
        DRIVE, SPACE, TAGGER, GEOSERVICE, GLOBE, SPACONTENTOPTIMIZER, RTC, MARKETPLACE, EBOM, COMMENT, SWYM, PASSPORT
    }
}
