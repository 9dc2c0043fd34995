package com.gallarel.dlog;

/**
 * Refreshes the chooser's current directory and then waits for the target's worker thread to end.
 */
final class DirectoryRefreshTask implements Runnable {
    private ThreadStarter owner;

    DirectoryRefreshTask(ThreadStarter owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.target.refreshDirectory(owner.target.chooser.getCurrentDirectory());
        // The thread is read after the refresh, so a thread started by that refresh is the one
        // joined.
        if (owner.target.thread != null) {
            try {
                owner.target.thread.join();
            } catch (InterruptedException interruptedexception) {
            }
        }
    }
}
