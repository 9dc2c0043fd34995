/*
 * Stand-in for the install4j installer runtime's launcher (not served by any registry). Only an
 * installed copy has launchers (such as the updater) registered by id; this stand-in has none,
 * so launching one fails with an IOException, as it does for an unknown id.
 */
package com.install4j.api.launcher;

import java.io.IOException;

public final class ApplicationLauncher {

    /** Told when the launched application asks the program to shut down, and when it exits. */
    public interface Callback {
        void exited(int exitCode);

        void prepareShutdown();
    }

    private ApplicationLauncher() {
    }

    public static void launchApplication(String launcherId, String[] arguments, boolean blocking,
            Callback callback) throws IOException {
        throw new IOException("No installed launcher with id " + launcherId);
    }
}
