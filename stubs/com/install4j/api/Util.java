/*
 * Stand-in for the install4j installer runtime (not served by any registry): operating-system
 * checks the program asks the installer runtime for.
 */
package com.install4j.api;

public final class Util {

    private Util() {
    }

    /** True on Windows 6.0 (Vista) or later. */
    public static boolean isAtLeastWindowsVista() {
        if (!System.getProperty("os.name", "").startsWith("Windows")) {
            return false;
        }
        String version = System.getProperty("os.version", "0");
        try {
            int dot = version.indexOf('.');
            return Integer.parseInt(dot < 0 ? version : version.substring(0, dot)) >= 6;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
