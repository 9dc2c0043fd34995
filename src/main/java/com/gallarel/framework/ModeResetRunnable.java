package com.gallarel.framework;

/**
 * Switches the store pop-up off.
 */
final class ModeResetRunnable implements Runnable {

    private ProjectController owner;
    
    ModeResetRunnable(ProjectController owner) {
        this.owner = owner;
    }

    public final void run() {
        // Hides the store pop-up through the static ProjectController call.
        ProjectController.showStorePopup(false);
    }
}
