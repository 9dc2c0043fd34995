package com.gallarel.dlog;

// Refreshes the disc panel of the chooser.
final class RefreshTask implements Runnable {
	private DiscChooser owner;
	
	RefreshTask(DiscChooser dialog) {
		super();
		
		this.owner = dialog;
	}
	
    /**
     * Does only the refresh; the caller chooses the thread it runs on.
     */
    public final void run () {
		this.owner.discPanel.refresh();
    }
}
