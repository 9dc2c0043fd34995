package com.gallarel.dlog;

// Starts the recent-album carousel of the chooser.
final class RefreshTask implements Runnable {
	private DiscChooser owner;
	
	RefreshTask(DiscChooser dialog) {
		super();
		
		this.owner = dialog;
	}
	
    /**
     * Only starts the carousel; the caller chooses the thread it runs on.
     */
    public final void run () {
		this.owner.albumSelector.startAnimation();
    }
}
