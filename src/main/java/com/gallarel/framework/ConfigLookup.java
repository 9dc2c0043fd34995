package com.gallarel.framework;

import java.lang.reflect.Method;

/**
 * Mac system services: the folders the system names by a four-character code and the
 * application-menu handler.
 */
public final class ConfigLookup {

    private ConfigLookup() {
    }

    /**
     * The path of the user's system folder with the given four-character code (such as 'docs' or
     * 'pref'), or null where the system does not name one.
     */
    public static String findFolder(int folderType) {
        try {
            Class<?> fileManager = Class.forName("com.apple.eio.FileManager");
            return (String) fileManager.getMethod("findFolder", int.class).invoke(null,
                    Integer.valueOf(folderType));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hands the Mac application menu's requests to the given method of the target, which takes
     * (OSXAdapter.OSX_REQUEST_TYPE, File).
     * 
     * @throws Exception when this is not a Mac
     */
    public static void registerAppMenuHandler(Object target, Method handler) throws Exception {
        OSXAdapter.register(target, handler);
    }
}
