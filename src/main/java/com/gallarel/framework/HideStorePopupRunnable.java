/*
 * Runnable that hides the store pop-up by calling the static ProjectController.showStorePopup with
 * false.
 */
package com.gallarel.framework;

/**
 * Switches the store pop-up off.
 */
final class HideStorePopupRunnable implements Runnable {

    private ProjectController owner;
    
    HideStorePopupRunnable(ProjectController owner) {
        this.owner = owner;
    }

    public final void run() {
        ProjectController.showStorePopup(false);
    }
}
