/*
 * Stand-in for the install4j installer runtime's Windows registry access (not served by any
 * registry). This machine has no Windows registry, so every value reads as absent (null).
 */
package com.install4j.api.windows;

public final class WinRegistry {

    /** A registry string holding %VARIABLE% references. */
    public static class ExpandString {
        private final String value;

        public ExpandString(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private WinRegistry() {
    }

    public static Object getValue(RegistryRoot root, String keyName, String valueName) {
        return null;
    }
}
