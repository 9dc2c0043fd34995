package com.gallarel.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up user interface strings and formats them with their arguments.
 */

public final class Messages {
    /**
     * The main UI strings.
     */
    private static ResourceBundle uiBundle = ResourceBundle.getBundle ("com.gallarel.res.UI");

    /**
     * The framework strings, consulted when the UI bundle lacks a key.
     */
    private static ResourceBundle frameworkBundle = ResourceBundle.getBundle ("com.gallarel.framework.resource.framework");

    /**
     * Returns the string for the key, or a placeholder text if neither bundle has it.
     */
    public static String getString(String key) {
        String ret = null;
        try {
            ret = uiBundle.getString(key);
        } catch (MissingResourceException e) {
        }
        // Anything the UI bundle lacks falls through to the framework bundle.
        if (ret != null) {
            return ret;
        }
        try {
            return frameworkBundle.getString(key);
        } catch (MissingResourceException e2) {
            // A missing key yields visible placeholder text rather than an exception.
            return "[MISSING TEXT FOR KEY \"" + key + "\"]";
        }
    }

    public static String getFormattedString(String key, Object... args) {
        // The text is used as a MessageFormat pattern, so single quotes in it must be doubled.
        return MessageFormat.format(getString(key), args);
    }
}
