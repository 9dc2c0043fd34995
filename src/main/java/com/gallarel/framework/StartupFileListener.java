package com.gallarel.framework;

import com.install4j.api.launcher.StartupNotification;

import java.io.File;

/**
 * Open the startup file passed through install4j.
 */
final class StartupFileListener implements StartupNotification.Listener {
    
    public final void startupPerformed(String parameters) {
        
        // strip the quotes
        String fileName = parameters.replace("\"", "");
        // All double quotes are removed, not only the outer ones, and the rest is opened as one
        // path.
        AppLauncher.openProjectFile(new File(fileName));
    }
}
