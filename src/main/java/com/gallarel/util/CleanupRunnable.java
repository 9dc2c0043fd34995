package com.gallarel.util;

/**
 * Runnable that calls BackgroundTask.runAndNotify() on its owner.
 *
 */
final class CleanupRunnable implements Runnable {
    CleanupRunnable(BackgroundTask owner) {
        this.owner = owner;
    }
    
    private BackgroundTask owner;
    
    /**
     * Runs on whichever thread executes this Runnable and adds no locking of its own.
     */
    public final void run() {
        owner.runAndNotify();
    };
}
