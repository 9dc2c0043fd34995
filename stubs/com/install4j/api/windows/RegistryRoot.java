/*
 * Stand-in for the install4j installer runtime's Windows registry roots (not served by any
 * registry).
 */
package com.install4j.api.windows;

public enum RegistryRoot {
    HKEY_CURRENT_USER, HKEY_LOCAL_MACHINE
}
