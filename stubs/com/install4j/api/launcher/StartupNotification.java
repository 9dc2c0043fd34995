/*
 * Stand-in for the install4j installer runtime's startup notification (not served by any
 * registry). An installed launcher hands files opened through the operating system to the
 * running program; without an installer launcher no such notices come, so the listener is only
 * kept.
 */
package com.install4j.api.launcher;

public final class StartupNotification {

    /** Receives the command-line parameters of a later start. */
    public interface Listener {
        void startupPerformed(String parameters);
    }

    private static Listener listener;

    private StartupNotification() {
    }

    public static void registerStartupListener(Listener l) {
        listener = l;
    }
}
