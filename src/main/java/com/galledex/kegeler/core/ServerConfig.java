package com.galledex.kegeler.core;

/**
 * The server address: with the system property kegeler.server set (e.g. http://127.0.0.1:8080),
 * a URL's scheme, host and port are swapped for it; without it the URL stands.
 */
public class ServerConfig {
    public static final String PROPERTY = "kegeler.server";

    public static String url(String address) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.length() == 0) {
            return address;
        }
        int path = address.indexOf('/', address.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "" : address.substring(path));
    }
}
