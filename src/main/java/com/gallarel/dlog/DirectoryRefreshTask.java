/*
 * Loads thumbnails for the chooser's current folder and then, if a loader thread exists, waits for
 * it, so run returns only once loading has ended; an interrupt just ends the wait.
 */
package com.gallarel.dlog;

final class DirectoryRefreshTask implements Runnable {
    private ThreadStarter owner;

    DirectoryRefreshTask(ThreadStarter owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.target.loadThumbnails(owner.target.fileChooser.getCurrentDirectory());
        if (owner.target.thumbnailLoader != null) {
            try {
                owner.target.thumbnailLoader.join();
            } catch (InterruptedException interruptedexception) {
            }
        }
    }
}
