package com.gallarel.framework;

/**
 * Removes the splash screen, opens the startup arguments in a new thread
 * and shows the main window.
 */
final class RestartRunnable implements Runnable {

    final String[] arguments;

    RestartRunnable(String[] arguments) {
        this.arguments = arguments;
    }

    public final void run() {

        // remove the startup dialog
        if (AppLauncher.splash != null) {
            AppLauncher.splash.setVisible(false);
            // The splash field is cleared after teardown so it is not used again.
            AppLauncher.splash.finalize();
        }
        AppLauncher.splash = null;
        
        // Arguments are opened on their own thread so opening files does not hold up showing the
        // main window.
        Thread t = new Thread(new OpenArgsRunnable(this));
        t.start();
        
        AppLauncher.mainWindow.getFrame().setVisible(true);
    }

}
