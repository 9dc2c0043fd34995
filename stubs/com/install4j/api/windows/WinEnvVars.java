/*
 * Stand-in for the install4j installer runtime's Windows environment access (not served by any
 * registry): reads the process environment.
 */
package com.install4j.api.windows;

public final class WinEnvVars {

    private WinEnvVars() {
    }

    public static String getenv(String name) {
        return System.getenv(name);
    }
}
