package com.obtetec.util;

/**
 * Map service that answers geocoding and route requests.
 */
public enum MapApiType {
    google,
    here;

    /** The map service of a request is neither of the known ones. */
    public static class NotFoundException extends RuntimeException {
    }
}
